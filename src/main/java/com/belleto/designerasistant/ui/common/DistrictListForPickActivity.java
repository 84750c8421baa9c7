/*
 * Shows a list of districts to pick from. getTownList posts base request parameters with no filter
 * and expects a JSON array of objects with name and id. Each object becomes a map, the list is
 * rebuilt, and a new adapter is attached. Selecting a row sends its name and id back to the caller
 * with result code 15 and closes the screen.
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
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("all")
public class DistrictListForPickActivity extends BaseActivity {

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
		titleText.setText("城区列表");
		getTownList();
		// The listener reads the current list, so it only works after a successful load has filled
		// it.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("name", list.get(position).get("name"));
				bundle.putString("id", list.get(position).get("id"));
				// Result code 15 marks a district pick; the extras are added to the launching
				// intent and that intent is returned.
				setResult(15, getIntent().putExtras(bundle));
				finish();
			}

		});
	}

	public void back(View v){
		this.finish();
	}
	public void getTownList(){

		// No body parameters are added beyond what BaseRequestParams itself sets.
		BaseRequestParams params = new BaseRequestParams();


		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://mobile.decor-service.example/index.php/Home/Province/getTownList",
				params,
				new CustomRequestCallBack(mContext,"正在加载数据..."){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Rebuilt on every success; a null body or the text "null" leaves it empty,
					// with no adapter set.
					list=new ArrayList<Map<String,String>>();
					if(null==responseInfo.result||"null".equals(responseInfo.result)){
					}else{

						JSONArray root=new JSONArray(responseInfo.result);
						for(int i=0;i<root.length();i++){
							Map<String,String> map=new HashMap<String,String>();
							// Keys are copied as-is, e.g. {"name":"X","id":"3"} becomes {name=X,
							// id=3}.
							map.put("name",root.getJSONObject(i).getString("name"));
							map.put("id", root.getJSONObject(i).getString("id"));
							list.add(map);
						}
						adapter = new NormalItemAdapter(mContext,list);
						listView.setAdapter(adapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Unlike the apartment picker, a parse error here also shows a failure toast.
					ToastUtil.showCustomToast(mContext, "请求失败！");
				}finally{
					// In finally, so the loading dialog closes whether or not parsing succeeded.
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
