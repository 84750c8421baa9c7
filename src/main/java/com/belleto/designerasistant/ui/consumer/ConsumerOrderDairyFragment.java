/*
 * Loads follow-up diary entries for the consumerID in the host activity's intent, page by page,
 * and lists them. In onAttach the host is required to implement IBtnCallListener. The host drives
 * further loads through transfermMessage: "write_dairy" reloads from page 1, and any other message
 * asks for the next page. Replies arrive in callBack, which replaces the rows for page 1 and
 * appends them for later pages.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.consumer.ConsumerOrderDairyItemAdapter;
import com.belleto.designerasistant.core.ListViewForScrollView;
import com.belleto.designerasistant.dao.ConsumerDairyDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerDairyBean;
import com.belleto.designerasistant.util.IBtnCallListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 跟单日志
 *
 */
public class ConsumerOrderDairyFragment extends Fragment implements DaoListener,IBtnCallListener{
	private View parentView;
	private SharedPreferences share;
	private ListViewForScrollView listView;
	private List<ConsumerDairyBean> list;
	private ConsumerOrderDairyItemAdapter itemAdapter;
	/**
	 * 1-based page of the latest request. callBack lowers it again when a page brings nothing or
	 * fails.
	 */
	private int currentPage=1;
	
	private IBtnCallListener mbtnListener=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.consumer_order_dairy, container, false);
		share=getActivity().getSharedPreferences("basic_data",Context.MODE_PRIVATE);
		findView();
		init();
		return parentView;
	}

	public void findView() {
		listView=(ListViewForScrollView) parentView.findViewById(R.id.list_view);
	}

	public void init() {
		list=new ArrayList<ConsumerDairyBean>();
		// The user id comes from "basic_data" ("" if missing); the consumer id comes from the host
		// activity's intent.
		ConsumerDairyDao.getConsumerDairyList(currentPage, share.getString("userId", ""), getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);
		itemAdapter=new ConsumerOrderDairyItemAdapter(list, getActivity());
		listView.setAdapter(itemAdapter);
	}
	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i("跟单日志列表:"+backMsg);
		try {
			// The list is cleared before the reply is parsed, so on page 1 even a failed or
			// malformed reply leaves it empty.
			if (currentPage==1) {
				list.clear();
				itemAdapter.notifyDataSetChanged();
			}
			JSONObject root = new JSONObject(backMsg);
			Type lt = new TypeToken<List<ConsumerDairyBean>>(){}.getType();
			Gson gson=new Gson();
			if(!root.isNull("list")){
				// An empty array undoes the page increase: asking for page 3 and receiving []
				// leaves currentPage at 2.
				if(root.getJSONArray("list").length()>0){
					list.addAll(gson.fromJson(root.getJSONArray("list").toString(), lt));
					itemAdapter.notifyDataSetChanged();
				}else{
					currentPage--;
				}
			}else{
				// A null list also rolls back, but never below page 1.
				if(currentPage>1){
					currentPage--;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(currentPage>1){
				currentPage--;
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		try {
			// If the host does not implement the interface, the cast fails and is rethrown as a
			// ClassCastException naming the activity.
			mbtnListener = (IBtnCallListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()
					+ "must implement mbtnListener");
		}
		super.onAttach(activity);
	}
	//刷新跟单日志
	@Override
	public void transfermMessage(String message) {
		// "write_dairy" restarts at page 1 so a newly written entry shows up; any other message
		// loads the next page.
		if("write_dairy".equals(message)){
			currentPage=1;
			ConsumerDairyDao.getConsumerDairyList(currentPage, share.getString("userId", ""), getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);
		}else{
			currentPage++;
			ConsumerDairyDao.getConsumerDairyList(currentPage, share.getString("userId", ""), getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);
		}
	}

}
