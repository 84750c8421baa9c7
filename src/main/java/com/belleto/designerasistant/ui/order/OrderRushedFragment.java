/*
 * Lists the orders the user has already grabbed, filtered by the search box text, page by page.
 * Pull down, any edit of the search text and message 1 from the adapter each reload page 1, while
 * pull up fetches the next page. callBack replaces the list for page 1, appends for later pages,
 * and steps the page back when a request or parse fails.
 */
package com.belleto.designerasistant.ui.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.order.OrderRushedItemAdapter;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.OrderDao;
import com.belleto.designerasistant.pojo.DemandBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OrderRushedFragment extends Fragment implements DaoListener {

	private PullToRefreshListView	listView;
	private OrderRushedItemAdapter	itemAdapter;
	private List<DemandBean>		list;
	private View					parentView;
	private EditText				searchEdit;

	private SharedPreferences		share;
	
	private int currentPage = 1;
	
	/**
	 * The adapter posts message 1 to make the fragment reload from page 1.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				currentPage = 1;
				freshListView();
				break;
			}
		};
	};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.order_rushed_list, container, false);
		share = getActivity().getSharedPreferences("basic_data", Context.MODE_PRIVATE);

		findView();
		init();

		return parentView;
	}

	/**
	 * 绑定控件
	 */
	public void findView() {
		listView = (PullToRefreshListView) parentView.findViewById(R.id.list_view);
		searchEdit = (EditText) parentView.findViewById(R.id.name_edit);
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		// The list and adapter are created before the first request, and freshListView reads
		// searchEdit, which findView has already bound.
		list = new ArrayList<DemandBean>();
		itemAdapter = new OrderRushedItemAdapter(list, getActivity(), handler);
		listView.setAdapter(itemAdapter);
		freshListView();
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				freshListView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage++;
				freshListView();
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// a new search starts again from the first page
				currentPage = 1;
				freshListView();
			}
		});

	}

	/**
	 * 刷新列表
	 */
	public void freshListView() {
		// The current search text goes with every request, so paging stays within the same filter.
		OrderDao.getRushedOrderList(currentPage, share.getString("userId", ""), searchEdit.getText().toString(), getActivity(), this);
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		// Only RODER_RUSHED replies are handled, and all other types are ignored.
		if ("RODER_RUSHED".equals(type)) {
			LogUtils.i("已抢的订单："+backMsg);
			if(backMsg == null){
				// A failed request steps the page back, as a failed parse does.
				if(currentPage > 1){
					currentPage--;
				}
				listView.onRefreshComplete();
			}else{
				// A page-1 reply replaces the list, and later pages are appended to it.
				if(currentPage == 1){
					list.clear();
					itemAdapter.notifyDataSetChanged();
				}
				try {
					JSONArray result = new JSONArray(backMsg);
					if(result == null && currentPage > 1){
						currentPage--;
						return;
					}
					Type lt = new TypeToken<List<DemandBean>>() {}.getType();
					Gson gson = new Gson();
					list.addAll(gson.fromJson(backMsg, lt));
					itemAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					if(currentPage > 1){
						currentPage--;
					}
				}finally{
					// The finally block also runs on the early return, so the pull indicator
					// always stops.
					listView.onRefreshComplete();
				}
			}
		}
	}

}
