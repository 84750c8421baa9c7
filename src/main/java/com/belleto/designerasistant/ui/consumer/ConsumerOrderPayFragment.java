/*
 * Shows one consumer's expense records: a total in totalText and a paged list shown through
 * ConsumerOrderPayItemAdapter. init and transfermMessage send ConsumerPayDao requests, and each
 * answer comes back later in callBack, which tells them apart by the type tag "TOTAL" or
 * "pay_list". currentPage is the only paging state. It is set before a list request, and callBack
 * reads it to decide whether to clear the list or step the page back. The host activity must
 * implement IBtnCallListener, and it drives refresh and load-more through transfermMessage.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.consumer.ConsumerOrderPayItemAdapter;
import com.belleto.designerasistant.core.ListViewForScrollView;
import com.belleto.designerasistant.dao.ConsumerPayDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerPayBean;
import com.belleto.designerasistant.util.IBtnCallListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/*************************************************
* 客户详情-订单-费用支出
* @name ConsumerOrderPayFragment.java
*
**************************************************/
public class ConsumerOrderPayFragment extends Fragment implements DaoListener,IBtnCallListener{
	private View parentView;
	private SharedPreferences share;
	private TextView totalText;
	/**
	 * callBack clears and fills this list in place and then notifies itemAdapter, which is built
	 * over it, so item clicks index the rows shown.
	 */
	private List<ConsumerPayBean> list;
	private ConsumerOrderPayItemAdapter itemAdapter;
	private ListViewForScrollView listView;
    private IBtnCallListener mbtnListener;//回调函数
    /**
     * callBack reads this at response time, so it must already hold the page of the request being
     * answered.
     */
    private int currentPage=1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		parentView=inflater.inflate(R.layout.consumer_order_pay,container,false);
		share=getActivity().getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		findView();
		init();
		return parentView;
	}
	
	public void findView(){
		totalText=(TextView)parentView.findViewById(R.id.total_text);
		listView=(ListViewForScrollView)parentView.findViewById(R.id.pull_refresh_listview);
	}
	
	public void init(){
		list=new ArrayList<>();
		// Each request reads userId from the basic_data preferences, or an empty string if it is
		// absent, and the consumerID extra from the host activity's intent.
		ConsumerPayDao.getConsumerPayTotal(share.getString("userId",""), getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);//在callback中返回
		ConsumerPayDao.getConsumerPayList(currentPage, share.getString("userId",""),getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);//在callback中返回
		itemAdapter=new ConsumerOrderPayItemAdapter(list, getActivity());
		listView.setAdapter(itemAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转查看
				Intent intent=new Intent(getActivity(),ConsumerOrderPayDetailActivity.class);
				// The position indexes the same list that backs the adapter.
				intent.putExtra("bean", list.get(position));
				// The detail screen is started through the activity, so the result for request
				// code 32 goes to the host activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(intent, 32);
			}
		});
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i("费用支出:"+backMsg);
		// An exception is only printed, and a later page is rolled back. On page 1 the list is
		// cleared before the body is parsed, so a malformed first-page response leaves it empty.
		try{
			if("pay_list".equals(type)){
				if(currentPage==1){
					list.clear();
					itemAdapter.notifyDataSetChanged();
				}
				JSONObject root=new JSONObject(backMsg);
				Type lt = new TypeToken<List<ConsumerPayBean>>() {}.getType();
				Gson gson=new Gson();
				// A missing or null "list" keeps the rows and steps back only from pages above 1.
				// An empty array steps back on any page.
				if(!root.isNull("list")){
					if(root.getJSONArray("list").length()>0){
						list.addAll(gson.<List<ConsumerPayBean>>fromJson(root.getJSONArray("list").toString(), lt));
						itemAdapter.notifyDataSetChanged();
					}else{
						currentPage--;
					}
				}else{
					if(currentPage>1)
						currentPage--;
				}
			}else if("TOTAL".equals(type)){
				// Every double quote is stripped from the bare total and 元 is appended, so a body
				// of "350" in quotes shows as 350元.
				totalText.setText(backMsg.replace("\"", "")+"元");
			}
		}catch(Exception e){
			e.printStackTrace();
			if("pay_list".equals(type) && currentPage>1)
				currentPage--;
		}
	}
	
    @Override  
    public void onAttach(Activity activity) {  
        try{  
            // If the host does not implement IBtnCallListener, attaching fails with a
            // ClassCastException.
            mbtnListener = (IBtnCallListener) activity;  
        }catch(Exception e){  
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");  
        }  
        super.onAttach(activity);  
    } 

	@Override
	public void transfermMessage(String message) {
		//刷新或加载下一页支出列表
		if("write_pay".equals(message)){
			// "write_pay" reloads from scratch. The page resets to 1 so callBack clears the list,
			// and the total is requested again with it.
			currentPage=1;
			ConsumerPayDao.getConsumerPayTotal(share.getString("userId",""), getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);//在callback中返回
			ConsumerPayDao.getConsumerPayList(currentPage, share.getString("userId",""),getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);//在callback中返回
		}else{
			// Any other message asks for the next page. If that page brings nothing, callBack
			// steps currentPage back so the next load asks for it again.
			currentPage++;
			ConsumerPayDao.getConsumerPayList(currentPage, share.getString("userId",""),getActivity().getIntent().getStringExtra("consumerID"), getActivity(), this);//在callback中返回
		}
	}

}
