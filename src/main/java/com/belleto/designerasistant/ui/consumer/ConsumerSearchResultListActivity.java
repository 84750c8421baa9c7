/*
 * Lists consumers that match filter criteria passed in as intent extras, with pull-down refresh
 * and pull-up paging. onCreate copies the criteria into fields. Every ConsumerDao.getConsumerList
 * call sends those same criteria with currentPage, so only the page changes between requests.
 * Answers come back in callBack tagged "consumer_list". callBack stops the refresh indicator, then
 * clears, appends or steps the page back depending on status, remark and whether data.list is
 * present. The top-right button opens a popup menu for adding a consumer, opening the filter
 * screen or scanning.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.consumer.ConsumerListItemAdapter;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.util.DensityUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************
* 客户列表列表
* @name ConsumerSearchResultListActivity.java
*
**************************************************/
public class ConsumerSearchResultListActivity extends BaseActivity implements View.OnClickListener,DaoListener{
	private PullToRefreshListView listView;
	private List<ConsumerBean> list;
	/**
	 * This is the page of the latest request. Pull-down sets it to 1 and pull-up increments it.
	 * callBack decrements it when a page past the first brings no rows or an error.
	 */
	private int currentPage=1;
	private Activity mContext;
	private ConsumerListItemAdapter itemAdapter;
	private LinearLayout mainView;//主界面视图
	
	private SharedPreferences share;
	private TextView titleText;//标题
	private RelativeLayout titleLay;
	private ImageButton moreBtn;
	
	/**
	 * A new window is built on each showPopMenu, and this field is set to null when a menu item
	 * dismisses it.
	 */
	private PopupWindow popWin;//右上上菜单
	private String currentType=null;
	/**
	 * Each field is sent as given, and null means the extra was absent.
	 */
	private String minAmount,maxAmount,startTime,endTime,fromType,valueLevel,relationLevel,possibility;//客户列表中传过来的筛选条件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_result_list);
		mContext=ConsumerSearchResultListActivity.this;
		share=getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		currentType=getIntent().getStringExtra("consumer_type");
		
		fromType=getIntent().getStringExtra("from_type");
		
		//时间格式
		if("".equals(getIntent().getStringExtra("start_time"))){
			startTime=null;
		}else{
			LogUtils.i("开始时间："+getIntent().getStringExtra("start_time"));
			startTime=getIntent().getStringExtra("start_time");
		}
		if("".equals(getIntent().getStringExtra("end_time"))){
			endTime=null;
		}else{
			LogUtils.i("开始时间："+getIntent().getStringExtra("end_time"));
			endTime=getIntent().getStringExtra("end_time");
		}
		//金额范围
		minAmount=getIntent().getStringExtra("min_amount");
		maxAmount=getIntent().getStringExtra("max_amount");
		
		relationLevel=getIntent().getStringExtra("relation_level");
		valueLevel=getIntent().getStringExtra("value_level");
		possibility=getIntent().getStringExtra("posibility");
		findView();
		init();
	}
	
	public void findView(){
		titleText=(TextView)findViewById(R.id.title_text);
		titleLay=(RelativeLayout)findViewById(R.id.title_lay);
		mainView=(LinearLayout)findViewById(R.id.main_view);
		listView=(PullToRefreshListView)findViewById(R.id.pull_refresh_listview);
		moreBtn=(ImageButton)findViewById(R.id.more);
	}
	
	public void init(){
		titleText.setText("客户列表");
		Calendar.getInstance();
		// The nulls fill filter slots this screen does not use. The last two arguments pass this
		// activity, which is also the DaoListener whose callBack receives the answer.
		ConsumerDao.getConsumerList(currentPage,share.getString("userId",""), null, startTime, endTime, currentType, relationLevel, possibility, null, fromType,valueLevel,minAmount,maxAmount, this, this);
		moreBtn.setOnClickListener(this);
		list=new ArrayList<>();//存储客户列表
		itemAdapter=new ConsumerListItemAdapter(list,mContext,mainView);
		listView.setAdapter(itemAdapter);
		// OnRefreshListener2 gives each gesture its own handler. Pull-down restarts at page 1, and
		// pull-up asks for the next page with the same filters.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				currentPage=1;
				ConsumerDao.getConsumerList(currentPage,share.getString("userId",""), null, startTime, endTime, currentType, relationLevel, possibility, null, fromType,valueLevel,minAmount,maxAmount, ConsumerSearchResultListActivity.this, ConsumerSearchResultListActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				currentPage++;
				ConsumerDao.getConsumerList(currentPage,share.getString("userId",""), null, startTime, endTime, currentType, relationLevel, possibility, null, fromType,valueLevel,minAmount,maxAmount, ConsumerSearchResultListActivity.this, ConsumerSearchResultListActivity.this);
			}
		});
	}
	
	/**
	 * 返回
	 */
	public void back(View v){
		ConsumerSearchResultListActivity.this.finish();
	}
	
	/**
	 * 右上角更多按钮
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.more:
			showPopMenu();
		}
	}
	
	/**
	 * 显示右上角菜单（新增客户、筛选、扫一扫）
	 */
	public void showPopMenu(){
		View content=LayoutInflater.from(mContext).inflate(R.layout.consumer_top_right_pop,null);
		LinearLayout createConsumer=(LinearLayout)content.findViewById(R.id.new_consumer);//新增客户
		LinearLayout filterLin=(LinearLayout)content.findViewById(R.id.filter_lin);//筛选
		LinearLayout saoLin=(LinearLayout)content.findViewById(R.id.sao_lin);//扫一扫
		View.OnTouchListener onTouch=new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down and move paint the item black as press feedback, and any other action, such
				// as up or cancel, clears it. Returning false leaves the event unconsumed, so the
				// click listeners below still fire.
				if(event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_MOVE)
					v.setBackgroundColor(Color.parseColor("#000000"));
				else
					v.setBackgroundColor(Color.TRANSPARENT);
				return false;
			}
		};
		createConsumer.setOnTouchListener(onTouch);
		filterLin.setOnTouchListener(onTouch);
		saoLin.setOnTouchListener(onTouch);
		
		createConsumer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ConsumerAddActivity.class);
				startActivity(intent);
				popWin.dismiss();
				// The window is dismissed before the reference is dropped, and the next tap on
				// more builds a new one.
				popWin=null;
			}
		});
		
		filterLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,ConsumerFilterActivity.class);
				startActivity(intent);
				popWin.dismiss();
				popWin=null;
			}
		});
		saoLin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//扫描二维码
				popWin.dismiss();
				popWin=null;
			}
		});
		
		// Width and offset use the same dip2px scale. The window is 170 wide and its left edge
		// sits at the title bar's width minus 180, so its right edge ends 10 inside the bar's
		// right edge. For example, with a 1080 px bar and 3 px per unit, x is 1080-540=540 and the
		// right edge is at 1050.
		popWin=new PopupWindow(content,DensityUtil.dip2px(mContext, 170),android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		// Focusable, outside-touchable and a fully transparent background together let a tap
		// outside or the back key close the popup. Older platforms ignore outside touches when
		// there is no background drawable.
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#00000000")));
		popWin.showAsDropDown(titleLay,titleLay.getWidth()-DensityUtil.dip2px(mContext, 180),0);
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i(backMsg);
		try{
			// A malformed body throws here before onRefreshComplete; the catch stops the indicator.
			JSONObject root=new JSONObject(backMsg);
			if("consumer_list".equals(type)){
				// The indicator is stopped for every consumer_list answer, whether it succeeded or
				// failed.
				listView.onRefreshComplete();
				if("200".equals(root.getString("status"))){//数据正常成功返回
					//说明是刷新的，还是重新加载的，刷新则清楚内容
					if("1".equals(remark)){
						list.clear();
						itemAdapter.notifyDataSetChanged();
					}
					
					Type lt = new TypeToken<List<ConsumerBean>>() {}.getType();
					Gson gson=new Gson();
					// An absent or null data.list adds nothing. Page 1 is left as it is, and later
					// pages step back so the next pull-up asks for that page again.
					if(!root.getJSONObject("data").isNull("list")){
						list.addAll(gson.<List<ConsumerBean>>fromJson(root.getJSONObject("data").getJSONArray("list").toString(), lt));
						itemAdapter.notifyDataSetChanged();
					}else{
						if(currentPage>1)
							currentPage--;
					}
				}else{
					//没有数据则叫当前页减一
					if(currentPage>1)
						currentPage--;
					else{
						list.clear();
						itemAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}catch(JSONException e){
			e.printStackTrace();
			// Only consumer_list answers touch the indicator and the page, as in the try block.
			if("consumer_list".equals(type)){
				listView.onRefreshComplete();
				if(currentPage>1)
					currentPage--;
			}
		}
	}
	
}
