/*
 * Shows a paged, searchable list of the signed-in user's consumers together with this month's
 * income and expense totals, all loaded through ConsumerDao requests whose replies come back to
 * callBack. freshView sends the list request and two monthly-total requests. The search box, the
 * pull gestures and the three type tabs resend only the list request, built from the shared
 * currentPage, currentType and filter text. callBack tells the replies apart by type and remark:
 * it replaces or appends list rows, and it moves currentPage back when a page brings nothing. A
 * popup menu opens the add and filter screens, and results from add, edit or code 24 reload page
 * 1.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.consumer.ConsumerListItemAdapter;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.ui.charts.ChartsReportActivity;
import com.belleto.designerasistant.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerListActivity extends BaseActivity implements OnClickListener,DaoListener{
	
	/**
	 * Pull-to-refresh list. callBack must call its onRefreshComplete on every list reply, or the
	 * refresh indicator keeps spinning.
	 */
	private PullToRefreshListView listView;
	/**
	 * 1-based page of the latest list request. A pull-up raises it before sending, and callBack
	 * lowers it again when that page is empty or fails, so the next pull-up asks for the same
	 * page.
	 */
	private int currentPage=1;
	private SharedPreferences share;
	private Activity mContext;
	private ConsumerListItemAdapter itemAdapter;
	/**
	 * Backing rows for itemAdapter. This same instance is cleared and appended in place, so each
	 * change must be followed by notifyDataSetChanged.
	 */
	private List<ConsumerBean> list;
	
	
	private ImageButton moreBtn;
	/**
	 * Set in showPopMenu. Each menu item dismisses it and sets it back to null.
	 */
	private PopupWindow popWin;
	
	private RelativeLayout titleLay;
	private LinearLayout mainView,showMoreLin;
	
	private TextView incomeText,outcomeText;
	private EditText filterEdit;
	
	
	private RelativeLayout type1Lay,type2Lay,type3Lay;
	private TextView type1Text,type2Text,type3Text;
	private View type1View,type2View,type3View;
	private int currentType=1;//1为客户列表  2为跟单 3为存单
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_list);
		mContext=this;
		// Supplies the userId sent with every request; if none is stored, "" is sent.
		share=getSharedPreferences("basic_data",Context.MODE_PRIVATE);
		findView();
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Because && binds tighter than ||, this reads as (33 and status "add") or (34 and status
		// "edit"). Code 33 is the request code used to open ConsumerAddActivity.
		if(resultCode==33&&"add".equals(data.getStringExtra("status"))||resultCode==34&&"edit".equals(data.getStringExtra("status"))){
			currentPage=1;
			freshView();
		}else if(resultCode==24){
			currentPage=1;
			freshView();
		}
	}

	public void findView() {
		mainView=(LinearLayout) findViewById(R.id.main_view);
		titleLay=(RelativeLayout) findViewById(R.id.title_lay);
		showMoreLin=(LinearLayout) findViewById(R.id.show_more_lin);
		listView=(PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		moreBtn=(ImageButton) findViewById(R.id.more);
		incomeText=(TextView) findViewById(R.id.income_total);
		outcomeText=(TextView) findViewById(R.id.outcome_total);
		filterEdit=(EditText) findViewById(R.id.filter_edit);
		
		type1Lay=(RelativeLayout) findViewById(R.id.select_type1_lay);
		type2Lay=(RelativeLayout) findViewById(R.id.select_type2_lay);
		type3Lay=(RelativeLayout) findViewById(R.id.select_type3_lay);
		type1Text=(TextView) findViewById(R.id.type1_text);
		type2Text=(TextView) findViewById(R.id.type2_text);
		type3Text=(TextView) findViewById(R.id.type3_text);
		type1View=findViewById(R.id.type1_line);
		type2View=findViewById(R.id.type2_line);
		type3View=findViewById(R.id.type3_line);
	}

	// 客户列表及本月收入("1")、支出("0")统计
	public void freshView() {
		// Calendar.MONTH counts from zero, hence the +1 below: in March it returns 2, which is
		// sent as "3".
		Calendar cal=Calendar.getInstance();
		ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, this, this);
		// The trailing "1" and "0" come back as the remark in callBack and decide whether the
		// income or the expense text is set.
		ConsumerDao.getIncomeOrPayOutWithMonth(share.getString("userId", ""), Integer.toString(cal.get(Calendar.YEAR)), Integer.toString(cal.get(Calendar.MONTH)+1), "1", this, this);
		ConsumerDao.getIncomeOrPayOutWithMonth(share.getString("userId", ""), Integer.toString(cal.get(Calendar.YEAR)), Integer.toString(cal.get(Calendar.MONTH)+1), "0", this, this);
	}

	public void init() {
		
		freshView();
		moreBtn.setOnClickListener(this);
		showMoreLin.setOnClickListener(this);
		type1Lay.setOnClickListener(this);
		type2Lay.setOnClickListener(this);
		type3Lay.setOnClickListener(this);
		
		list=new ArrayList<ConsumerBean>();
		itemAdapter=new ConsumerListItemAdapter(list, mContext,mainView);
		listView.setAdapter(itemAdapter);
		
		filterEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts at page 1 with the whole current text, so typing "ab" sends
				// one request for "a" and another for "ab".
				currentPage=1;
				ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, ConsumerListActivity.this, ConsumerListActivity.this);
			}
		});
		
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down reloads page 1 with the current filter and type.
				currentPage=1;
				ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, ConsumerListActivity.this, ConsumerListActivity.this);
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before sending; if the reply is empty or fails, callBack
				// lowers it again.
				currentPage++;
				ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, ConsumerListActivity.this, ConsumerListActivity.this);
				
			}
		});
	}
	
	  /**
	   * Takes a View so it can serve as a click handler; it only closes the screen.
	   */
	  public void back(View v){
		  finish();
	  }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			showPopMenu();
			break;
			
		case R.id.show_more_lin://查看图表报表
			// The report opens only after callBack has filled the income total (at least "0" on a
			// status-200 reply). While the text is empty, the tap is ignored.
			if(!"".equals(incomeText.getText().toString())){
				Intent intent=new Intent(mContext, ChartsReportActivity.class);
				intent.putExtra("income", incomeText.getText().toString());
				startActivity(intent);
			}
			break;
		// Each tab repaints all three headers so only the chosen one is blue with a visible
		// underline, then reloads page 1 of that type. The monthly totals are not fetched again.
		case R.id.select_type1_lay:
			type1Text.setTextColor(getResources().getColor(R.color.blue));
			type1View.setVisibility(View.VISIBLE);
			type2Text.setTextColor(getResources().getColor(R.color.light_black1));
			type2View.setVisibility(View.INVISIBLE);
			type3Text.setTextColor(getResources().getColor(R.color.light_black1));
			type3View.setVisibility(View.INVISIBLE);
			currentPage=1;
			currentType=1;
			ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, this, this);
			break;
			
		case R.id.select_type2_lay:
			type1Text.setTextColor(getResources().getColor(R.color.light_black1));
			type1View.setVisibility(View.INVISIBLE);
			type2Text.setTextColor(getResources().getColor(R.color.blue));
			type2View.setVisibility(View.VISIBLE);
			type3Text.setTextColor(getResources().getColor(R.color.light_black1));
			type3View.setVisibility(View.INVISIBLE);
			currentPage=1;
			currentType=2;
			ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, this, this);
			break;
			
		case R.id.select_type3_lay:
			type1Text.setTextColor(getResources().getColor(R.color.light_black1));
			type1View.setVisibility(View.INVISIBLE);
			type2Text.setTextColor(getResources().getColor(R.color.light_black1));
			type2View.setVisibility(View.INVISIBLE);
			type3Text.setTextColor(getResources().getColor(R.color.blue));
			type3View.setVisibility(View.VISIBLE);
			currentPage=1;
			currentType=3;
			ConsumerDao.getConsumerList(currentPage, share.getString("userId", ""), filterEdit.getText().toString(), null, null, Integer.toString(currentType), null, null, null, null, null, null, null, this, this);
			break;
			
		default:

			break;
		}
	}
	
	// 右上角弹出菜单
	public void showPopMenu() {
		// The content is inflated anew on every tap, so each opening builds fresh views and
		// listeners.
		View content = LayoutInflater.from(mContext).inflate(R.layout.consumer_top_right_pop, null);
		LinearLayout createConsumer=(LinearLayout) content.findViewById(R.id.new_consumer);
		LinearLayout filterLin=(LinearLayout) content.findViewById(R.id.filter_lin);
		LinearLayout saoLin=(LinearLayout) content.findViewById(R.id.sao_lin);
		// Shared press feedback for the three items. It returns false so the touch still reaches
		// the click listeners set below.
		OnTouchListener onTouch=new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					v.setBackgroundColor(Color.parseColor("#000000"));
				}else {
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				return false;
			}
		};
		createConsumer.setOnTouchListener(onTouch);
		filterLin.setOnTouchListener(onTouch);
		saoLin.setOnTouchListener(onTouch);
		createConsumer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ConsumerAddActivity.class);
				// Request code 33 pairs with the resultCode check in onActivityResult.
				startActivityForResult(intent, 33);

				popWin.dismiss();
				popWin = null;
			}
		});
		filterLin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext, ConsumerFilterActivity.class);
				// Started without a result, so returning from the filter screen does not reload
				// anything here.
				startActivity(intent);
				
				popWin.dismiss();
				popWin = null;
			}
		});
		saoLin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWin.dismiss();
				popWin = null;
			}
		});
		// The width is 170dp converted to pixels for this screen's density.
		popWin = new PopupWindow(content, DensityUtil.dip2px(mContext, 170), LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// A background drawable, here fully transparent, is set so the focusable,
		// outside-touchable popup closes when the user touches outside it.
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#00000000")));
		// An x offset of the title width minus 180dp places the 170dp popup about 10dp in from the
		// title's right edge; for example, a 360px title at density 1 gives an offset of 180px.
		// The negative y offset lifts the popup up by the dimension's size.
		popWin.showAsDropDown(titleLay,titleLay.getWidth()-DensityUtil.dip2px(mContext, 180), -(int)getResources().getDimension(R.dimen.worklist_drop_height));
	}

	@Override
	public void callBack(String backMsg,String type,String remark) {
		LogUtils.i(backMsg);
		try {
			JSONObject root = new JSONObject(backMsg);
			if ("consumer_list".equals(type)) {
				// The refresh indicator is stopped for every list reply, before any status check.
				listView.onRefreshComplete();
				if ("200".equals(root.getString("status"))) {
					// A remark of "1" replaces the existing rows; any other remark appends.
					if("1".equals(remark)){
						list.clear();
						itemAdapter.notifyDataSetChanged();
					}
					Type lt = new TypeToken<List<ConsumerBean>>(){}.getType();
					Gson gson=new Gson();
					// A null list means the page brought nothing, so a pull-up from page 2 to 3
					// that returns null sets currentPage back to 2.
					if(!root.getJSONObject("data").isNull("list")){
						list.addAll(gson.fromJson(root.getJSONObject("data").getJSONArray("list").toString(), lt));
						itemAdapter.notifyDataSetChanged();
					}else {
						if(currentPage>1){
							currentPage--;
						}
					}
				}else{
					// On a failed status, later pages roll back; on the first page the list is
					// shown empty instead.
					if(currentPage>1){
						currentPage--;
					}else {
						list.clear();
						itemAdapter.notifyDataSetChanged();
					}
				}
			}else if("CONSUMER_AMOUNT".equals(type)){
				if ("200".equals(root.getString("status"))) {
					// "#.00" always gives two decimals and no forced leading zero: 1234.5 becomes
					// "1234.50" and 0.5 becomes ".50".
					DecimalFormat df=new DecimalFormat("#.00");
					if("1".equals(remark)){//数字为1为收入统计 0为支出统计
						// A null amount, or one that cannot be parsed below, is shown as "0".
						if(root.isNull("amount")){
							incomeText.setText("0");
						}else {
							try {
								String inAmout=df.format(Double.parseDouble(root.getString("amount")));
								incomeText.setText(inAmout);
							} catch (Exception e) {
								incomeText.setText("0");
							}
						}
					}else{
						if(root.isNull("amount")){
							outcomeText.setText("0");
						}else {
							try {
								String outAmout=df.format(Double.parseDouble(root.getString("amount")));
								outcomeText.setText(outAmout);
							} catch (Exception e) {
								outcomeText.setText("0");
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed list reply ends the refresh and undoes a page increase. A malformed
			// totals reply leaves both texts as they were.
			if ("consumer_list".equals(type)) {
				listView.onRefreshComplete();
				if (currentPage > 1) {
					currentPage--;
				}
			}
		}
	}
	
}
