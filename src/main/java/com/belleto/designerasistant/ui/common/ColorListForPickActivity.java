/*
 * Shows a list of decoration colour tones to pick from. The data comes back asynchronously from
 * CommonDao, which reports to this activity through the DaoListener callBack. callBack parses a
 * JSON array into maps with id and name keys and sets a new adapter on the list. Tapping a row
 * returns that row's name and id to the caller with result code 36.
 */
package com.belleto.designerasistant.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.common.NormalItemAdapter;
import com.belleto.designerasistant.dao.CommonDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("all")
public class ColorListForPickActivity extends BaseActivity implements DaoListener{

	private ListView listView;
	private TextView titleText;
	private SharedPreferences share;
	private NormalItemAdapter adapter;
	private List<Map<String,String>> list;
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_list_normal);
		mContext=this;
		share=this.getSharedPreferences("basic_data", Activity.MODE_PRIVATE);
		findView();
		init();
	}
	public void findView(){

		listView=(ListView) findViewById(R.id.list_view);
		titleText=(TextView) findViewById(R.id.title);

	}
	
	public void init(){
		titleText.setText("装修色调");
		// This activity is passed as the DaoListener that receives the result in callBack.
		CommonDao.getColorList(this ,this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", list.get(position).get("name"));
				bundle.putString("id", list.get(position).get("id"));
				// Result code 36 identifies this picker's answer to the caller.
				setResult(36, getIntent().putExtras(bundle));
				finish();
			}
		});
	}

	public void back(View v){
		this.finish();
	}
	@Override
	public void callBack(String backMsg, String type, String remark) {
		// A null response is ignored, leaving the list empty; type and remark are not used.
		if(null!=backMsg){
			LogUtils.i("装修色调："+backMsg);
			JSONArray result;
			try {
				result = new JSONArray(backMsg);
				for(int i=0;i<result.length();i++){
					Map<String,String> map = new HashMap<String,String>();
					map.put("id", result.getJSONObject(i).getString("id"));
					map.put("name", result.getJSONObject(i).getString("name"));
					// The list is created lazily and never cleared, so a second callback appends
					// its rows after the first set.
					if(null==list){
						list = new ArrayList<Map<String,String>>();
					}
					list.add(map);
				}
				// Runs after the whole array parsed; a failing element jumps to the catch with a
				// toast, and no adapter is set.
				adapter = new NormalItemAdapter(mContext, list);
				listView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showCustomToast(mContext, "请求失败！");
			}
		}
	}
}
