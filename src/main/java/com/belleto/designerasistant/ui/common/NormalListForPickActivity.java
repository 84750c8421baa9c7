/*
 * Shows name/id rows that the caller passes in the "beans" extra and returns the tapped row's
 * "name" and "id". The "type" extra picks both the title and the result code: 26 for
 * SIGN_POSSIBILITY and 25 for FROM_TYPE. getStepList can instead load the rows from the server,
 * turning each key of a JSON object into a row.
 */
package com.belleto.designerasistant.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NormalListForPickActivity extends BaseActivity {
	
	private Context mContext;
	private ListView listView;
	private NormalItemAdapter adapter;
	private TextView titleText;
	/**
	 * Rows as maps with "name" and "id". Clicks read this list by position, so it is replaced
	 * together with the adapter.
	 */
	private List<Map<String,String>> list;
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_list_normal);
		mContext = this;
		share = getSharedPreferences("basic_data", MODE_PRIVATE);
		findView();
		init();
	}
	
	public void findView(){
		listView = (ListView)findViewById(R.id.list_view);
		titleText = (TextView)findViewById(R.id.title);
	}
	
	public void init(){
		// Any other type leaves the layout's default title.
		if("SIGN_POSSIBILITY".equals(getIntent().getStringExtra("type"))){
			titleText.setText("签单可能性");
		}else if("FROM_TYPE".equals(getIntent().getStringExtra("type"))){
			titleText.setText("客户来源");
		}
		
		// Unchecked cast: the caller must put a serializable List of maps with "name" and "id"
		// keys in "beans".
		list = (List<Map<String,String>>)getIntent().getSerializableExtra("beans");
		
		
		adapter = new NormalItemAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", list.get(position).get("name"));
				bundle.putString("id", list.get(position).get("id"));
				// For any other type setResult is never called, so the activity finishes with the
				// default RESULT_CANCELED.
				if("SIGN_POSSIBILITY".equals(getIntent().getStringExtra("type"))){
					setResult(26,getIntent().putExtras(bundle));
				}else if("FROM_TYPE".equals(getIntent().getStringExtra("type"))){
					setResult(25,getIntent().putExtras(bundle));
				}
				finish();
			}
			
		});
	}
	
	/**
	 * Takes a View so it can serve as a click handler; it only closes the screen with no result
	 * set.
	 */
	public void back(View v){
		this.finish();
	}
	public void getStepList(){
		
		
		BaseRequestParams params = new BaseRequestParams();
		
		
		HttpUtils http = new HttpUtils();
		// POST with default BaseRequestParams. The callback shows the loading message, and each
		// outcome calls closeDialog.
		http.send(HttpRequest.HttpMethod.POST, "http://app.example/index.php/Supervisor/Suggest/getType",params,new CustomRequestCallBack(mContext, "正在加载数据..."){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("阶段列表:"+responseInfo.result);
				try {
					list = new ArrayList<Map<String,String>>();
					if(responseInfo.result != null && !"null".equals(responseInfo.result)){
						
						JSONObject root = new JSONObject(responseInfo.result);
						// Each key is an id and its string value is the name, so {"3":"转介绍"} gives
						// one row with id 3 and name 转介绍.
						Iterator<String> iterator = root.keys();
						while(iterator.hasNext()){
							String key = iterator.next();
							String value = root.getString(key);
							Map<String,String> map = new HashMap<String,String>();
							map.put("name", value);
							map.put("id", key);
							list.add(map);
						}
						
						
						adapter = new NormalItemAdapter(mContext, list);
						listView.setAdapter(adapter);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// Runs after both a parsed response and a JSONException, so the dialog always
					// closes.
					closeDialog();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
				closeDialog();
			}
		});
	}
	
	
}
