/*
 * Lets the user pick a residential complex in the district given by the "selectDistrictId" extra,
 * optionally filtered by the name typed into the search box. getResidentialList posts both values
 * and rebuilds list and adapter from the JSON array it gets back. It runs once at start and again
 * after every edit of the box. A tapped row's "name" and "id" are returned with result code 17.
 */
package com.belleto.designerasistant.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.common.NormalItemAdapter;
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ResidentialListForPickActivity extends BaseActivity {
	
	private Context mContext;
	private ListView listView;
	private NormalItemAdapter adapter;
	private TextView titleText;
	private EditText nameEdit;
	/**
	 * Rows as maps with "name" and "id". Clicks read this list by position, so it is always
	 * replaced together with the adapter.
	 */
	private List<Map<String,String>> list;
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.residential_select_list);
		// Keeps the keyboard hidden on entry so the list is visible until the user taps the search
		// box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mContext = this;
		share = getSharedPreferences("basic_data", MODE_PRIVATE);
		findView();
		init();
	}
	
	public void findView(){
		listView = (ListView)findViewById(R.id.list_view);
		titleText = (TextView)findViewById(R.id.title);
		nameEdit = (EditText)findViewById(R.id.name_edit);
	}
	
	public void init(){
		// First load: the box is empty, so only town_id is sent.
		getResidentialList();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", list.get(position).get("name"));
				bundle.putString("id", list.get(position).get("id"));
				setResult(17,getIntent().putExtras(bundle));
				finish();
			}
			
		});
		nameEdit.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends a new request; only the response for the current text replaces
				// the list.
				getResidentialList();
			}
		});
	}
	
	public void back(View v){
		this.finish();
	}
	/**
	 * synchronized only covers building and sending the request; responses arrive later in the
	 * callback, each checked against the box's text.
	 */
	public synchronized void getResidentialList(){
		// Captured so the callback can compare it with the current text. If the user types "a" and
		// then "ab", the response for "a" sees "ab" and is dropped.
		final String name = nameEdit.getText().toString().trim();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("town_id", getIntent().getStringExtra("selectDistrictId"));
		// Blank or whitespace-only text leaves out town_name, so the server filters by district
		// alone.
		if(!"".equals(nameEdit.getText().toString().trim())){
			params.addBodyParameter("town_name", nameEdit.getText().toString().trim());
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.example/index.php/Home/Province/getResidentialList",params,new CustomRequestCallBack(mContext, "正在加载数据..."){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("楼盘列表:"+responseInfo.result);
				try {
					// Returning here still runs the finally block, so the dialog closes for stale
					// responses too.
					if(!name.equals(nameEdit.getText().toString().trim())){
						return;
					}
					list = new ArrayList<Map<String,String>>();
					// A null or "null" body leaves list empty, and the adapter is still rebuilt,
					// so earlier rows are cleared.
					if(responseInfo.result != null && !"null".equals(responseInfo.result)){
						// The body must be an array of objects with "name" and "id". A missing key
						// throws; the rows read so far are then shown with a failure toast.
						JSONArray root = new JSONArray(responseInfo.result);
						for(int i=0;i<root.length();i++){
							Map<String,String> map = new HashMap<String,String>();
							map.put("name", root.getJSONObject(i).getString("name"));
							map.put("id", root.getJSONObject(i).getString("id"));
							list.add(map);
						}
					}
					adapter = new NormalItemAdapter(mContext, list);
					listView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
					adapter = new NormalItemAdapter(mContext, list);
					listView.setAdapter(adapter);
					ToastUtil.showCustomToast(mContext, "请求失败！");
				}finally{
					closeDialog();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On network failure the previous list and adapter stay as they were.
				ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
				closeDialog();
			}
		});
	}
	

}
