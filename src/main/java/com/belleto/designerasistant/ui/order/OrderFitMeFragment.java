/*
 * Lists orders suited to the current user, page by page, and lets the user grab one. Pull down
 * reloads page 1 and pull up requests the next page, and callBack replaces or appends the results.
 * The adapter posts message 1 with an orderId to the handler to grab an order. The ORDER_RUSH
 * reply shows a toast and reloads page 1.
 */
package com.belleto.designerasistant.ui.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.order.OrderFitMeItemAdapter;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.OrderDao;
import com.belleto.designerasistant.pojo.DemandBean;
import com.belleto.designerasistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFitMeFragment extends Fragment implements DaoListener {

	private PullToRefreshListView	listView;
	private OrderFitMeItemAdapter	itemAdapter;
	private List<DemandBean>		list;
	private View					parentView;

	private SharedPreferences		share;

	/**
	 * Holds the page last requested. Callbacks step it back when a page fails, so the next pull-up
	 * asks for that page again.
	 */
	private int						currentPage	= 1;

	/**
	 * Bound to the thread that creates the fragment. Message 1 from the adapter carries the
	 * orderId in its data bundle.
	 */
	private Handler					handler		= new Handler() {
													public void handleMessage(android.os.Message msg) {
														switch (msg.what) {
														case 1:
															OrderDao.rushOrder(msg.getData()
																			.getString("orderId"), share.getString("userId", ""), getActivity(), OrderFitMeFragment.this);
															break;
														}
													};
												};

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.order_fit_me_list, container, false);
		// The stored userId is sent with every list and grab request.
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
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		freshListView();
		list = new ArrayList<DemandBean>();
		itemAdapter = new OrderFitMeItemAdapter(list, getActivity(), handler);
		listView.setAdapter(itemAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;
				freshListView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page: after page 2 this requests page 3, and callBack appends
				// the result.
				currentPage++;
				freshListView();
			}
		});

	}

	/**
	 * 刷新列表
	 */
	public void freshListView() {
		OrderDao.getFitMeOrderList(currentPage, share.getString("userId", ""), getActivity(), this);
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i("适合我的订单列表:" + backMsg);
		// List replies and grab replies share this listener, and the type tag tells them apart.
		if ("RODER_FIT_ME".equals(type)) {
			if(backMsg == null){
				// A failed request steps the page back, as a failed parse does.
				if(currentPage > 1){
					currentPage--;
				}
				listView.onRefreshComplete();
			}else{
				// A page-1 reply replaces the list and later pages append. Because the list is
				// cleared before parsing, a failed page-1 parse leaves it empty.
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
		} else if ("ORDER_RUSH".equals(type)){
			if(backMsg == null){
				ToastUtil.showCustomToast(getActivity(), "抢单失败！");
			}else{
				LogUtils.i("抢单：" + backMsg);
				try {
					JSONObject result = new JSONObject(backMsg);
					if("200".equals(result.getString("status"))){
						ToastUtil.showCustomToast(getActivity(), "抢单成功！");
					}else{
						ToastUtil.showCustomToast(getActivity(), "抢单失败！");
					}
					
					// Whether the grab succeeded or not, the list is reloaded from page 1 to show
					// current order states.
					currentPage = 1;
					freshListView();
					
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(getActivity(), "抢单失败！");
					currentPage = 1;
					freshListView();
				}
			}
		}
	}

}
