/*
 * Shows a customer's follow-up diary entries as rows with a two-line date, the entry text, and
 * edit and remove controls. Edit opens ConsumerWriteDairyActivity for result 31 with the entry
 * bean. Remove asks in a ConfirmDialog, then calls ConsumerDairyDao with this adapter as its
 * listener. callBack removes the entry whose id comes back as the remark and redraws the rows.
 */
package com.belleto.designerasistant.adapter.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerDairyDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerDairyBean;
import com.belleto.designerasistant.ui.consumer.ConsumerWriteDairyActivity;
import com.belleto.designerasistant.util.ConfirmDialog;
import com.belleto.designerasistant.util.SystemMethod;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerOrderDairyItemAdapter extends BaseAdapter implements DaoListener{

	/**
	 * Shared with the caller by reference; may be null, which counts as empty.
	 */
	private List<ConsumerDairyBean> list;
	
	private Activity context;
	public ConsumerOrderDairyItemAdapter(List<ConsumerDairyBean> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Returns 0 for a null list, but getItem would still fail on one, so rows are only
		// requested when the count is positive.
		return list == null ? 0 : list.size();
	}

	@Override
	public ConsumerDairyBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift after an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.consumer_order_dairy_item, null);
			
			holder.timeText = (TextView)convertView.findViewById(R.id.date_text);
			holder.contentText = (TextView)convertView.findViewById(R.id.content);
			holder.editLay = (LinearLayout)convertView.findViewById(R.id.edit_lay);
			holder.removeLay = (LinearLayout)convertView.findViewById(R.id.remove_lay);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.contentText.setText(getItem(position).getContent());
		// The formatted time must be at least 6 characters. The year (characters 0–3) is shown
		// small on a shaded background, and the month and day after the separator (characters 5
		// onward) bold on the next line.
		String time = SystemMethod.getDate2(getItem(position).getCreate_datetime());
		// For a 10-character date, this span covers " " plus characters 0–3 plus " ", which is 6
		// characters. The second span is "\n" plus characters 5–9.
		SpannableString spanText = new SpannableString(" "+time.substring(0, 4)+" ");
		spanText.setSpan(new BackgroundColorSpan(Color.parseColor("#11000000")), 0, spanText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanText.setSpan(new RelativeSizeSpan(0.8f), 0, spanText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// setText must come before append: setText replaces the text, while append adds the bold
		// part and keeps the year's spans.
		holder.timeText.setText(spanText);
		SpannableString spanText1 = new SpannableString("\n"+time.substring(5));
		spanText1.setSpan(new StyleSpan(Typeface.BOLD), 0, spanText1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		holder.timeText.append(spanText1);
		
		// Reattached on every bind so a recycled row acts on its current position. The activity's
		// onActivityResult gets request code 31.
		holder.editLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConsumerWriteDairyActivity.class);
				// Requires ConsumerDairyBean to be Serializable or Parcelable.
				intent.putExtra("bean", getItem(position));
				context.startActivityForResult(intent, 31);
			}
		});
		
		holder.removeLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap and closed by either button.
				final ConfirmDialog dialog = new ConfirmDialog(context, R.style.MyDialogStyle);
				dialog.setTipText("您确定要删除该跟单日志吗？");
				dialog.setCancelBtnListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setSureBtnListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The entry's id comes back as the remark in callBack, where it selects
						// the entry to remove.
						ConsumerDairyDao.deleteConsumerDairy(position, getItem(position).getId(), 
								context.getSharedPreferences("basic_data", Context.MODE_PRIVATE).getString("userId", ""), context, ConsumerOrderDairyItemAdapter.this);
					}
				});
				
				dialog.show();
			}
		});
		
		return convertView;
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		// A response that is not JSON skips the removal entirely; the exception is only printed.
		try {
			// parsed only to reject responses that are not JSON
			new JSONObject(backMsg);
			if("DELETE".equals(type)){
				// The remark is the deleted entry's id, so that entry goes wherever it is now.
				for (ConsumerDairyBean bean : list) {
					// For a DELETE, remark must be non-null. The break stops the for-each right
					// after the removal, before its iterator can throw
					// ConcurrentModificationException.
					if (remark.equals(bean.getId())) {
						list.remove(bean);
						break;
					}
				}
				// Redraws even when no id matched.
				notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds one row's views, looked up once when the row is inflated.
	 */
	public class ViewHolder{
		public TextView timeText;
		public TextView contentText;
		public LinearLayout editLay,removeLay;
	}
}
