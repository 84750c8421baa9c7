/*
 * Shows the decoration styles and returns the tapped style's "name" and "id" with result code 35.
 * init asks CommonDao.getStyleList for the styles and passes this activity as the DaoListener, and
 * callBack parses the JSON array it receives into rows and shows them.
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
import com.belleto.designerasistant.dao.CommonDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//装修风格选择
public class StyleListForPickActivity extends BaseActivity implements
		DaoListener{

	private Context mContext;
	private ListView listView;
	private NormalItemAdapter adapter;
	private TextView titleText;
	/**
	 * Stays null until callBack has parsed at least one style.
	 */
	private List<Map<String, String>> list;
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

	public void findView() {
		listView = (ListView) findViewById(R.id.list_view);
		titleText = (TextView) findViewById(R.id.title);
	}

	public void init() {
		titleText.setText("装修风格");
		// The activity is passed both as context and as the DaoListener whose callBack parses the
		// response.
		CommonDao.getStyleList(this, this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", list.get(position).get("name"));
				bundle.putString("id", list.get(position).get("id"));
				setResult(35, getIntent()
						.putExtras(bundle));
				finish();
			}

		});
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		// A null message leaves the list as it is.
		if (backMsg != null) {
			LogUtils.i("装修风格：" + backMsg);
			try {
				// Expects an array of objects with "id" and "name"; [{"id":"2","name":"现代"}] gives
				// one row. Rows are appended, so each call adds to what earlier calls loaded.
				JSONArray result = new JSONArray(backMsg);
				for (int i = 0; i < result.length(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", result.getJSONObject(i).getString("id"));
					map.put("name", result.getJSONObject(i).getString("name"));
					// Created lazily inside the loop, so an empty array creates no list.
					if (list == null) {
						list = new ArrayList<Map<String, String>>();
					}
					list.add(map);
				}
				adapter = new NormalItemAdapter(mContext, list);
				listView.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
