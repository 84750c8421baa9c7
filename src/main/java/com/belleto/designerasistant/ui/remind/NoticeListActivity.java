/*
 * Shows the signed-in user's reminders as a paged list with pull-down refresh and pull-up loading,
 * plus a swipeable row that shows a history count and can delete all history. Requests go through
 * RemindDao with this activity as listener, and each reply comes back through callBack, which
 * routes on the type string. noticeList is the adapter's backing list, so it is changed in place
 * and followed by notifyDataSetChanged. currentPage is shared by the refresh handlers and
 * callBack: it is set before a request and rolled back in callBack when a later page fails.
 */
package com.belleto.designerasistant.ui.remind;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.remind.NoticeListItemAdapter;
import com.belleto.designerasistant.core.ListViewForScrollView;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.RemindDao;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListActivity extends BaseActivity implements DaoListener{
	private Context mContext;
	private ListViewForScrollView listView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private List<NoticeBean> noticeList;
	private NoticeListItemAdapter adapter;
	private SharedPreferences share;
	/**
	 * Page number of the latest list request; 1 means the next list reply replaces the rows rather
	 * than appending to them.
	 */
	private int currentPage = 1;
	private SwipeLayout historySwipe;
	private TextView noticeHistoryCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list);
		mContext = NoticeListActivity.this;
		// The user id for every request is read from this preferences file; a missing id is sent
		// as an empty string.
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		findView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 on each resume makes the reply replace the list, so returning to
		// this screen reloads the first page instead of appending to the old pages.
		currentPage = 1;
		getDataList(null,null,null,Integer.toString(currentPage));
		// The history count is requested with the current time, so the label is refreshed on each
		// resume as well.
		RemindDao.getNoticeHistoryCount(share.getString("userId", ""), SystemMethod.getCurrentDateTime(), this, this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBUtil.closeDB();//关闭数据库
	}
	
	public void findView(){
		historySwipe = (SwipeLayout) findViewById(R.id.history_swipe);
		noticeHistoryCount = (TextView) findViewById(R.id.remind_history_count);
		listView = (ListViewForScrollView) findViewById(R.id.list_view);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	}
	
	public void init(){
		historySwipe.setShowMode(SwipeLayout.ShowMode.PullOut);//设置滑动的属性
		historySwipe.addDrag(SwipeLayout.DragEdge.Right, historySwipe.findViewById(R.id.bottom_wrapper_2));//添加拖动控件的ID
		historySwipe.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(NoticeListActivity.this,NoticeHistoryListActivity.class);
				startActivity(intent);
			}
		});
		historySwipe.findViewById(R.id.remove_all).setOnClickListener(new View.OnClickListener (){
			@Override
			public void onClick(View v) {
				// The swipe is closed before the request so the row slides back; the count is
				// refreshed once REMIND_DELETE_ALL arrives in callBack.
				historySwipe.close();
				RemindDao.deleteAllHistoryRemind(SystemMethod.getCurrentDateTime(),share.getString("userId", ""), NoticeListActivity.this,NoticeListActivity.this); 
			}
		});
		noticeList = new ArrayList<NoticeBean>();
		adapter = new NoticeListItemAdapter(noticeList, this);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = new Intent(mContext,NoticeDetailActivity.class);
				// Position i indexes noticeList directly, which holds because the adapter was
				// built on this same list.
				intent.putExtra("noticeBean", (Parcelable) noticeList.get(i));
				startActivity(intent);
			}
		});
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				currentPage = 1;
				getDataList(null,null,null,Integer.toString(currentPage));
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The page is advanced before the request is sent. callBack steps it back if that
				// page comes back without a list or the request fails.
				currentPage = currentPage + 1;
				getDataList(null,null,null,Integer.toString(currentPage));
			}
		});
	}
	
	public void back(View view){
		finish();
	}
	
	public void addNotice(View view){
		Intent intent = new Intent(mContext,NoticeAddActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 获取列表
	 */
	public synchronized void getDataList(String creator,String stime,String etime,String pageNum){
		RemindDao.getRemindList(share.getString("userId", ""), creator, stime, etime, pageNum, this, this);
	}
	
	@Override
	public void callBack(String backMsg, String type,String remark) {
		if ("REMIND_LIST".equals(type)) {
			if ("OK".equals(remark)) {
				try {
					JSONObject jsonObj = new JSONObject(backMsg);
					if(!jsonObj.isNull("list")){
						// On page 1 the old rows are dropped before the new ones are added; on
						// later pages rows are appended, e.g. 10 rows plus a page 2 of 10 gives
						// 20.
						if(currentPage == 1){
							noticeList.clear();
						}
						Type lt = new TypeToken<List<NoticeBean>>() { }.getType();
						Gson gson = new Gson();
						noticeList.addAll(gson.fromJson(jsonObj.getJSONArray("list").toString(), lt));
						adapter.notifyDataSetChanged();
					}else{
						// No list on page 2 or later means there is nothing more, so currentPage
						// steps back, e.g. 3 to 2, and the shown rows stay. On page 1 it means
						// there are no reminders, so the list is emptied.
						if(currentPage>1){
							currentPage--;
						}else{
							noticeList.clear();
							adapter.notifyDataSetChanged();
						}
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
			// Runs for every list reply, success or failure, so the pull indicator stops.
			mPullRefreshScrollView.onRefreshComplete();
		}else if("NOTICE_HISTORY_COUNT".equals(type)){
			// Double quotes are stripped from the reply, so a quoted 5 is shown as 5.
			noticeHistoryCount.setText(backMsg.replace("\"", ""));
		}else if("REMIND_DELETE_ALL".equals(type)){
			// The toast does not check remark; the count is then fetched again so the label
			// follows the deletion.
			ToastUtil.showCustomToast(mContext, "删除成功！");
			RemindDao.getNoticeHistoryCount(share.getString("userId", ""), SystemMethod.getCurrentDateTime(), this, this);
		}
	}
}
