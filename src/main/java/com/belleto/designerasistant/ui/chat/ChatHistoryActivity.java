/*
 * Shows the server-side chat log for one contact, fifteen records per page, with back and forward
 * paging. onCreate starts two independent POSTs: the count reply sets totalPage and the list reply
 * refills chatRecords, which the adapter shares. Both identify the pair by the userId in the
 * "basic_data" preferences and the "toID" intent extra. The replies can arrive in either order, so
 * totalPage may still be 0 when the first page lands; the label then reads "0/0" until the count
 * reply overwrites it.
 */
package com.belleto.designerasistant.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.chat.ChatRecordItemAdapter;
import com.belleto.designerasistant.core.CircleBitmapDisplayer;
import com.belleto.designerasistant.core.CustomDataLoadingDialog;
import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.belleto.designerasistant.pojo.ChatRecordBean;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryActivity extends Activity {

	/**
	 * Handed to the adapter at construction, so it is changed in place and never reassigned.
	 */
	private List<ChatRecordBean> chatRecords = new ArrayList<ChatRecordBean>();
	private List<ChatMsgEntity> list;
	private TextView pageText;
	private ListView listView;
	private ChatRecordItemAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;
	private Context mContext;
	private SharedPreferences share;
	private CustomDataLoadingDialog loadingDialog;

	/**
	 * Stays 0 until the count request succeeds with a nonzero total, and both paging buttons do
	 * nothing while it is 0.
	 */
	private long totalPage;
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_history_list);
		mContext = ChatHistoryActivity.this;
		findView();
		init();
		// Both calls only start asynchronous requests, so this order does not decide which reply
		// is handled first.
		getChatRecordsCount();
		getChatRecordsList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBUtil.closeDB();
	}

	public void findView() {
		listView = (ListView) findViewById(R.id.chat_list);
		pageText = (TextView) findViewById(R.id.page_num);
	}

	public void init() {
		initDisplay();
		loadingDialog = new CustomDataLoadingDialog(mContext, "数据加载中...");
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		// Besides the shared record list, the adapter gets the contact's avatar URL from the
		// "toAvatar" extra.
		adapter = new ChatRecordItemAdapter(mContext, chatRecords,
				avatarOptions, imageLoader, getIntent().getStringExtra(
						"toAvatar"));
		listView.setAdapter(adapter);
	}

	public void initDisplay() {
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		// While loading, for an empty URI or on failure, each avatar shows the default drawable,
		// and it is drawn through CircleBitmapDisplayer.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_avatar_default)
				.showImageForEmptyUri(R.drawable.user_avatar_default)
				.showImageOnFail(R.drawable.user_avatar_default)
				.cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
	}

	public void back(View view) {
		finish();
	}

	public void foreClick(View v) {
		// On page 1 the back button does nothing.
		if (totalPage != 0) {
			if (currentPage > 1) {
				currentPage--;
				getChatRecordsList();
			}
		}
	}

	public void nextClick(View v) {
		if (totalPage != 0) {
			// Stops at the last page: with totalPage 3, pages 1 and 2 advance and page 3 does
			// nothing. currentPage moves before the request, so a failed load leaves the label and
			// rows on the old page while currentPage has already changed.
			if (currentPage != totalPage) {
				currentPage++;
				getChatRecordsList();
			}
		}
	}

	public synchronized void getChatRecordsList() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", share.getString("userId", ""));
		params.addBodyParameter("from_id", getIntent().getStringExtra("toID"));
		params.addBodyParameter("p", Integer.toString(currentPage));
		// Must match the divisor of 15 used to compute totalPage in getChatRecordsCount.
		params.addBodyParameter("numPerPage", "15");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://mobile.chat-backend.example/index.php/Chat/Chat/chatloglist",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject root = new JSONObject(
									responseInfo.result);
							// A null or absent "data" keeps the previous records on screen, though
							// the label below is still refreshed.
							if (!root.isNull("data")) {
								Type listType = new TypeToken<List<ChatRecordBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<ChatRecordBean> list = gson.fromJson(root
										.getJSONArray("data").toString(),
										listType);
								chatRecords.clear();
								chatRecords.addAll(list);
							}
							if (totalPage == 0) {
								pageText.setText("0/0");
							} else {
								pageText.setText(currentPage + "/" + totalPage);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// The dialog is dismissed even when the reply is not valid JSON.
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(mContext, "加载数据失败");
						loadingDialog.dismiss();
					}
				});
	}

	public synchronized void getChatRecordsCount() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", share.getString("userId", ""));
		params.addBodyParameter("from_id", getIntent().getStringExtra("toID"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://mobile.chat-backend.example/index.php/Chat/Chat/getChatlogCount",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject root = new JSONObject(
									responseInfo.result);
							// The count arrives as a string under "data". For example, 31 records
							// give 31 % 15 = 1, so totalPage = 2 + 1 = 3, while exactly 30 give 2.
							// A total of 0 leaves totalPage at 0.
							int total = Integer.parseInt(root.getString("data"));
							if (total == 0) {
								pageText.setText("0/0");
							} else {
								// 15 records per page, rounded up
								totalPage = total % 15 == 0 ? total / 15
										: total / 15 + 1;
								pageText.setText(currentPage + "/" + totalPage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The count request shows no loading dialog, so there is none to dismiss
						// here.
						ToastUtil.showCustomToast(mContext, "加载数据失败");
					}
				});
	}
}
