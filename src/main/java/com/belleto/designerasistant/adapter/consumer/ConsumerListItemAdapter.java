/*
 * Shows each customer as a row with their name, signed amount, days followed and address, plus a
 * button that calls them directly. Tapping a row opens a full-screen popup of actions: call after
 * a confirmation, edit, write a diary entry, add a payment, view details, change type or delete.
 * Each action launches an activity keyed by the customer's id, except call and delete, which
 * confirm in a dialog first. A confirmed delete goes to ConsumerDao with this adapter as its
 * listener. callBack then removes the matching bean from the shared list and redraws the rows.
 */
package com.belleto.designerasistant.adapter.consumer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.ui.consumer.ConsumerAddActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerDetailActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerTypeActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerWriteDairyActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerWritePayActivity;
import com.belleto.designerasistant.util.DateUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class ConsumerListItemAdapter extends BaseAdapter implements DaoListener {

	/**
	 * Held by reference and never copied, so removals in callBack also change the caller's list.
	 */
	private List<ConsumerBean> list;
	private Activity context;
	/**
	 * Shared by the delete and call dialogs; each show method builds a new Dialog and overwrites
	 * this field.
	 */
	private Dialog confirmDialog;
	/**
	 * Anchor view for the popup; showAtLocation pins the popup to the bottom of this view's
	 * window.
	 */
	private View mainView;
	/**
	 * Private "basic_data" preferences, read only for the "userId" sent with a delete request.
	 */
	private SharedPreferences share;
	
	public ConsumerListItemAdapter(List<ConsumerBean> list, Activity context, View mainView) {
		this.list = list;
		this.context = context;
		this.mainView = mainView;
		
		share = context.getSharedPreferences("basic_data", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ConsumerBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so after a removal the same id can refer to a different
		// customer.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated with a null parent, and their views are cached in a ViewHolder tag
		// so recycled rows skip findViewById.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.consumer_list_item, null);
			
			holder.itemView = (RelativeLayout)convertView.findViewById(R.id.item_view);
			holder.nameText = (TextView)convertView.findViewById(R.id.name);
			holder.priceText = (TextView)convertView.findViewById(R.id.price);
			holder.dayTimeText = (TextView)convertView.findViewById(R.id.day_time);
			holder.addressText = (TextView)convertView.findViewById(R.id.address);
			holder.phoneCallBtn = (ImageButton)convertView.findViewById(R.id.phone_call);
			holder.rightImage = (ImageView)convertView.findViewById(R.id.right_img);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.nameText.setText(getItem(position).getName());//姓名
		//金额
		if(getItem(position).getSign_amount() == null || "".equals(getItem(position).getSign_amount()) || "null".equals(getItem(position).getSign_amount())){
			// Both branches set visibility because rows are recycled; without the VISIBLE branch,
			// a row reused after an empty amount would stay hidden.
			holder.priceText.setVisibility(View.GONE);
		}else{
			holder.priceText.setVisibility(View.VISIBLE);
			holder.priceText.setText("￥"+getItem(position).getSign_amount());
		}
		//时间跟单
		if("1".equals(getItem(position).getType())){
			//意向客户：与立项时间相比
			holder.dayTimeText.setText("跟单："+DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), System.currentTimeMillis()/1000)+"天");
		}else if("2".equals(getItem(position).getType())){
			//履约中客户:与签约时间相比
			holder.dayTimeText.setText("跟单："+DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), Long.parseLong(getItem(position).getSign_time()))+"天");
		}else if("3".equals(getItem(position).getType())){
			//历史客户：如客户无业务失效时间，则与今天相比
			//如有，则与业务时间相比
			if(getItem(position).getInvalid_time() == null || "null".equals(getItem(position).getInvalid_time())){
				// The current time is divided by 1000, so the stored develop, sign and invalid
				// times are compared as seconds, not milliseconds.
				holder.dayTimeText.setText("跟单："+DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), System.currentTimeMillis()/1000)+"天");
			}else{
				holder.dayTimeText.setText("跟单："+DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), Long.parseLong(getItem(position).getInvalid_time()))+"天");
			}
		}
		holder.addressText.setText(getItem(position).getAddr());//地址
		
		// Listeners are reattached on every bind so the captured position matches the row's
		// current item. This button dials straight away with ACTION_CALL, which needs the
		// CALL_PHONE permission.
		holder.phoneCallBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+getItem(position).getMobile()));   
				context.startActivity(intent);
			}
		});
		
		// The tapped view is itemView, which showMoreMenu casts to RelativeLayout to find the
		// row's arrow image.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMoreMenu(v, position);
			}
		});
		
		return convertView;
	}

	/**
	 * Builds a new popup on each tap. Each button launches its action for the item at position and
	 * then dismisses the popup. The row's arrow points up while the popup is open and down again
	 * when it closes.
	 */
	public void showMoreMenu(View v, final int position) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.consumer_list_bottom_pop, null);
		
		ImageButton phoneCallBtn = (ImageButton)contentView.findViewById(R.id.phone_call);
		ImageButton editBtn = (ImageButton)contentView.findViewById(R.id.edit);
		ImageButton removeBtn = (ImageButton)contentView.findViewById(R.id.remove);
		ImageButton addDairyBtn = (ImageButton)contentView.findViewById(R.id.write_dairy);
		ImageButton addOrderBtn = (ImageButton)contentView.findViewById(R.id.add_order);
		ImageButton showDetailBtn = (ImageButton)contentView.findViewById(R.id.show_detail);
		ImageButton changeTypeBtn = (ImageButton)contentView.findViewById(R.id.change_type);
		
		// Sized to fill the screen, with a translucent background drawable. Focusable plus
		// outside-touchable lets the back key and outside taps close it.
		final PopupWindow popWin = new PopupWindow(contentView, 
				WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#55000000")));
		
		// Only touches that no button consumes reach this listener, so tapping the shaded area
		// closes the popup. Returning false leaves the event unconsumed.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popWin.dismiss();
				return false;
			}
		});
		
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConsumerAddActivity.class);
				intent.putExtra("status", "edit");
				intent.putExtra("consumerID", getItem(position).getId());
				// The hosting activity gets request code 34 in its onActivityResult.
				context.startActivityForResult(intent, 34);
				
				popWin.dismiss();
			}
		});
		
		phoneCallBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the row's call button, this path asks for confirmation before dialing.
				showPhoneCallDialog(getItem(position).getMobile());
				popWin.dismiss();
			}
		});
		
		addDairyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConsumerWriteDairyActivity.class);
				intent.putExtra("consumerID", getItem(position).getId());
				intent.putExtra("from", "consumer_list");
				// Passing the bean as an extra requires ConsumerBean to be Serializable or
				// Parcelable.
				intent.putExtra("consumerBean", getItem(position));
				context.startActivity(intent);
				
				popWin.dismiss();
			}
		});
		
		addOrderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConsumerWritePayActivity.class);
				intent.putExtra("consumerID", getItem(position).getId());
				intent.putExtra("consumerBean", getItem(position));
				intent.putExtra("from", "consumer_list");
				context.startActivity(intent);
				
				popWin.dismiss();
			}
		});
		
		removeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is only forwarded to the DAO; the row to remove is chosen later by id
				// in callBack.
				showConfirmDeleteDialog(getItem(position).getId(), position);
				
				popWin.dismiss();
			}
		});
		
		showDetailBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConsumerDetailActivity.class);
				intent.putExtra("consumerID", getItem(position).getId());
				intent.putExtra("consumerName", getItem(position).getName());
				intent.putExtra("consumerAvatar", getItem(position).getThumb());
				intent.putExtra("consumerSex", getItem(position).getSex());
				intent.putExtra("consumerDevelopTime", getItem(position).getDevelop_time());
				intent.putExtra("bean", getItem(position));
				//计算跟单天数
				int days = 0;
				if("1".equals(getItem(position).getType())){
					//意向客户：与立项时间相比
					days = DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), System.currentTimeMillis()/1000);
				}else if("2".equals(getItem(position).getType())){
					//履约中客户:与签约时间相比
					days = DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), Long.parseLong(getItem(position).getSign_time()));
				}else if("3".equals(getItem(position).getType())){
					//历史客户：如客户无业务失效时间，则与今天相比
					//如有，则与业务时间相比
					if(getItem(position).getInvalid_time() == null || "null".equals(getItem(position).getInvalid_time())){
						days = DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), System.currentTimeMillis()/1000);
					}else{
						days = DateUtil.getDaysBetwenTime(Long.parseLong(getItem(position).getDevelop_time()), Long.parseLong(getItem(position).getInvalid_time()));
					}
				}
				intent.putExtra("consumerDays", days);
				context.startActivity(intent);
				
				popWin.dismiss();
			}
		});
		
		changeTypeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ConsumerTypeActivity.class);
				intent.putExtra("type", getItem(position).getType());
				intent.putExtra("consumerId", getItem(position).getId());
				// The hosting activity gets request code 24 in its onActivityResult.
				context.startActivityForResult(intent, 24);
				
				popWin.dismiss();
			}
		});
		
		// v must be the row's RelativeLayout holding right_img; any other view type here throws
		// ClassCastException.
		RelativeLayout container = (RelativeLayout)v;
		final ImageView rImage = (ImageView)container.findViewById(R.id.right_img);
		rImage.setImageResource(R.drawable.icon_up0_big);
		popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				rImage.setImageResource(R.drawable.icon_down0_big);
			}
		});
		
        // 显示窗口
		popWin.showAtLocation(mainView,
                Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	/**
	 * The consumer id travels through ConsumerDao and returns as the remark in callBack, where it
	 * selects the row to remove. confirmDialog is replaced on each call.
	 */
	public void showConfirmDeleteDialog(final String cid,final int position) {
		View v = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.confirm_view);
		TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
		Button sureBtn = (Button)v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button)v.findViewById(R.id.bt_cancel);
		
		sureBtn.setText("删除");
		cancelBtn.setText("取消");
		tipTextView.setText("您是否确定删除该客户？");
		
		confirmDialog = new Dialog(context,R.style.MyDialogStyle);
		confirmDialog.setCancelable(true);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		//取消，返回时只是选中按钮，并没有发送请求，不需要数据回返
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		
		//提交状态到服务器
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before the request starts; the list changes only when the DAO
				// calls back.
				confirmDialog.dismiss();
				
				// An empty userId is sent if none is stored.
				ConsumerDao.deleteConsumer(cid,share.getString("userId", ""),position,context,ConsumerListItemAdapter.this);
			}
		});
		
		confirmDialog.show();
	}
	
	/**
	 * Reuses the delete dialog's layout with the phone number as the tip text; confirming dials
	 * with ACTION_CALL.
	 */
	public void showPhoneCallDialog(final String phone) {
		View v = LayoutInflater.from(context).inflate(R.layout.confirm_dialog, null);
		RelativeLayout layout = (RelativeLayout)v.findViewById(R.id.confirm_view);
		TextView tipTextView = (TextView)v.findViewById(R.id.tipTextView);
		Button sureBtn = (Button)v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button)v.findViewById(R.id.bt_cancel);
		
		sureBtn.setText("呼叫");
		cancelBtn.setText("取消");
		tipTextView.setText(phone);
		
		confirmDialog = new Dialog(context,R.style.MyDialogStyle);
		confirmDialog.setCancelable(true);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		
		//取消，返回时只是选中按钮，并没有发送请求，不需要数据回返
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		
		sureBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));   
				context.startActivity(intent);
			}
		});
		
		confirmDialog.show();
	}
	
	@Override
	public void callBack(String backMsg,String type,String remark) {
		// Every response is logged, whatever its type.
		LogUtils.i(backMsg);
		
		// Only "DELETE" changes the list; other types are only logged.
		if("DELETE".equals(type)){
			// The remark is the deleted consumer's id, so its own row goes wherever it is now.
			for (ConsumerBean bean : list) {
				// For a DELETE, remark must be non-null. The break after the removal ends the
				// for-each before its iterator can throw ConcurrentModificationException.
				if (remark.equals(bean.getId())) {
					list.remove(bean);
					break;
				}
			}
			// Redraws even when no id matched, which leaves the rows unchanged.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches one row's views; rightImage is looked up here, but showMoreMenu finds the arrow again
	 * from the tapped view.
	 */
	public class ViewHolder{
		public TextView nameText;
		public TextView priceText;
		public TextView dayTimeText;
		public TextView addressText;
		public ImageButton phoneCallBtn;
		private RelativeLayout itemView;
		public ImageView rightImage;
	}
}
