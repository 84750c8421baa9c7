/*
 * Lists past reminders page by page with pull-to-refresh and can clear them all. freshView asks
 * RemindDao for page currentPage of the history up to the current date and time. callBack under
 * REMIND_LIST replaces beanList on page 1 or appends to it on later pages, then notifies the
 * adapter, which holds the same list object. An empty or failed later page steps currentPage back,
 * so the next pull-up asks for that page again. REMIND_DELETE_ALL empties the shown list.
 */
package com.belleto.designerasistant.ui.remind;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.remind.NoticeHistoryItemAdapter;
import com.belleto.designerasistant.core.ListViewForScrollView;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.RemindDao;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeHistoryListActivity extends BaseActivity implements DaoListener{
	private NoticeHistoryItemAdapter itemAdapter;
	private ListViewForScrollView listView;
	private List<NoticeBean> beanList;
	private Context mContext;
	/**
	 * Pages are 1-based. Pulling down resets to 1 and pulling up adds one; a failed page steps it
	 * back.
	 */
	private int currentPage=1;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private SharedPreferences share;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_history_list);
        mContext = this;
        share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
        findView();
        init();
    }
	
	public void findView(){
		listView = (ListViewForScrollView) findViewById(R.id.list_view);
		mPullRefreshScrollView = (PullToRefreshScrollView)findViewById(R.id.pull_refresh_scrollview);
	}
	
	public void init(){
    	beanList = new ArrayList<NoticeBean>();
		// The adapter keeps this list instance; the list is only cleared and appended in place,
		// never reassigned, so notifyDataSetChanged sees every change.
		itemAdapter = new NoticeHistoryItemAdapter(this,beanList);
		listView.setAdapter(itemAdapter);
		// Loads page 1 as soon as the screen opens.
		freshView();
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				currentPage = 1;
				freshView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				currentPage++;
				freshView();
			}
		});
	}
	
	public void freshView(){   
		// The current date and time go with the request so the server returns history relative to
		// this moment; the page number is sent as a string.
		RemindDao.getRemindHistoryList(share.getString("userId", ""), SystemMethod.getCurrentDateTime(), Integer.toString(currentPage), this, this);
	}
	
	public void back(View v){
		finish();
	}
	
	public void removeAll(View v){
		// Sends the delete at once without a confirmation dialog; the reply arrives as
		// REMIND_DELETE_ALL.
		RemindDao.deleteAllHistoryRemind(SystemMethod.getCurrentDateTime(), share.getString("userId", ""), this, this);
	}

	@Override
	public void callBack(String backMsg, String type,String remark) {
		if("REMIND_LIST".equals(type)){
    		if("OK".equals(remark)){
    			try {
    				JSONObject root = new JSONObject(backMsg);
    				// isNull is true both for a missing "list" key and for a JSON null. For
    				// example, pulling up to page 3 with no result steps back to 2, and on page 1
    				// the shown list is emptied.
    				if(root.isNull("list")){
    					if(currentPage>1){
    						currentPage--;
    					}else{
    						beanList.clear();
    						itemAdapter.notifyDataSetChanged();
    					}
    				}else{
    					// Page 1 replaces the list; any later page appends to it.
    					if(currentPage==1){
    						beanList.clear();
    					}
    					// The TypeToken keeps the generic element type so Gson builds NoticeBean
    					// objects instead of untyped maps.
    					Type lt = new TypeToken<List<NoticeBean>>(){}.getType();
    					Gson gson = new Gson();  
    					beanList.addAll(gson.fromJson(root.getJSONArray("list").toString(), lt));
						itemAdapter.notifyDataSetChanged();
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    				ToastUtil.showCustomToast(mContext, "请求失败！");
    				if(currentPage>1){
    					currentPage--;
    				}
    			}
    		}else if(currentPage>1){
    			currentPage--;
    		}
    		// Runs on every REMIND_LIST path, including failures, so the pull indicator always
    		// stops.
    		mPullRefreshScrollView.onRefreshComplete();
    	}else if("REMIND_DELETE_ALL".equals(type)){
    		ToastUtil.showCustomToast(mContext, "删除成功！");
    		beanList.clear();
			itemAdapter.notifyDataSetChanged();
    	}
	}
}
