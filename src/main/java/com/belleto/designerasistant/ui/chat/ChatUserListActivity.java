/*
 * Lists the signed-in user's chat contacts, each with an online status, its last stored message
 * and its unread count, and opens a one-to-one chat when a row is tapped. getContactList runs on
 * every resume and on pull-down. It POSTs the userId from the "basic_data" preferences, parses the
 * "data" array, and for each contact starts a presence lookup and reads the last message and
 * new-message count from the local database. The contacts then replace the contents of userList,
 * the list the adapter was built on. Each later presence reply changes its contact object in place
 * and notifies the adapter again.
 */
package com.belleto.designerasistant.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Toast;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.chat.ChatUserItemAdapter;
import com.belleto.designerasistant.core.BaseSwipeListViewListener;
import com.belleto.designerasistant.core.CircleBitmapDisplayer;
import com.belleto.designerasistant.core.CustomDataLoadingDialog;
import com.belleto.designerasistant.core.SwipeListView;
import com.belleto.designerasistant.emoji.FaceConversionUtil;
import com.belleto.designerasistant.pojo.ChatUserBean;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.DensityUtil;
import com.belleto.designerasistant.xmpp.CommonData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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

public class ChatUserListActivity extends BaseActivity {

	/**
	 * Created once in init and shared with the adapter, so refreshes clear and refill it instead
	 * of replacing it.
	 */
	private List<ChatUserBean> userList;
	private SwipeListView listView;
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;
	private ChatUserItemAdapter adapter;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private CustomDataLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_user_list);
		findView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume brings unread counts up to date when the user returns from a
		// chat.
		getContactList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBUtil.closeDB();
	}

	public void findView() {
		listView = (SwipeListView) findViewById(R.id.address_list);
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
	}

	public void init() {
		initDisplay();
		// FaceConversionUtil's file loading runs on a background thread so that onCreate is not
		// held up by it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(getApplication());
			}
		}).start();
		loadingDialog = new CustomDataLoadingDialog(this, "数据加载中...");
		userList = new ArrayList<ChatUserBean>();
		adapter = new ChatUserItemAdapter(userList, ChatUserListActivity.this,
				listView, avatarOptions, imageLoader);

		// The swipe offset is the screen width minus 136 dp in pixels. For instance, a 1080-pixel
		// screen where dip2px returns 408 gives an offset of 672.
		listView.setOffsetLeft(getResources().getDisplayMetrics().widthPixels
				- DensityUtil.dip2px(ChatUserListActivity.this, 136.0f));

		listView.setAdapter(adapter);

		listView.setSwipeListViewListener(new BaseSwipeListViewListener() {
			@Override
			public void onClickFrontView(int position) {
				super.onClickFrontView(position);
				// Any row left swiped open is closed before leaving the screen.
				listView.closeOpenedItems();
				Intent intent = new Intent(ChatUserListActivity.this,
						SigleChatActivity.class);
				// The chat screen gets the bare id, which is the jid up to its last "@", so
				// "u42@host" becomes "u42". A jid without "@" makes lastIndexOf return -1, and
				// substring then throws.
				intent.putExtra("toID", userList.get(position).getJid()
						.substring(0, userList.get(position).getJid().lastIndexOf("@")));
				intent.putExtra("toName", userList.get(position).getName());
				intent.putExtra("toAvatar", userList.get(position).getFace());
				startActivity(intent);
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
				adapter.notifyDataSetChanged();
			}
		});

		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						getContactList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up has nothing more to load, so it only ends the refresh indicator.
						mPullRefreshScrollView.onRefreshComplete();
					}
				});

	}

	public void initDisplay() {
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_avatar_default)
				.showImageForEmptyUri(R.drawable.user_avatar_default)
				.showImageOnFail(R.drawable.user_avatar_default)
				.cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();
	}

	public void back(View v) {
		Intent intent = new Intent(ChatUserListActivity.this,
				MainActivity.class);
		// CLEAR_TOP returns to an existing MainActivity in the task by finishing the activities
		// above it, and finish() also ends this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void getContactList() {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", getSharedPreferences("basic_data",
				Context.MODE_PRIVATE).getString("userId", ""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://mobile.chat-backend.example/index.php/Chat/Chat/getFriends",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						loadingDialog.show();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject root = new JSONObject(
									responseInfo.result);
							// When "data" is null or absent, the current rows stay as they are.
							if (!root.isNull("data")) {
								Type listType = new TypeToken<List<ChatUserBean>>() {
								}.getType();
								Gson gson = new Gson();
								List<ChatUserBean> list = gson.fromJson(root
										.getJSONArray("data").toString(),
										listType);
								// Presence lookups start before userList is updated. The replies
								// change the same objects that are added below, so a reply
								// arriving at any point still updates the row on screen.
								for (int k = 0; k < list.size(); k++) {
									checkPresent(list.get(k),k == (list.size() - 1)? true : false);
									// Both database lookups use the bare id (the jid before its
									// last "@") plus the current userId, the same id that is
									// passed to the chat screen.
									list.get(k)
											.setLastMessage(
													DBUtil.getInstance(ChatUserListActivity.this)
															.getLastMessageHistory(
																	list.get(k).getJid().substring(0,
                                                                            list.get(k).getJid().lastIndexOf("@")),
																			getSharedPreferences("basic_data",
                                                                    Context.MODE_PRIVATE).getString("userId", "")));
									// The database count is cast to int before it is stored on the
									// contact.
									list.get(k)
											.setNewCount(
													(int)DBUtil.getInstance(ChatUserListActivity.this)
														.getNewMessageCount(
																list.get(k)
																		.getJid().substring(0,
                                                                                list.get(k).getJid().lastIndexOf("@")),
																getSharedPreferences(
																		"basic_data",
																		Context.MODE_PRIVATE)
																		.getString("userId", "")));
								}
								userList.clear();
								userList.addAll(list);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(ChatUserListActivity.this,
									"服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
						} finally {
							// The loading dialog and the pull-to-refresh indicator are both ended
							// whether parsing succeeds or fails, and onFailure does the same.
							loadingDialog.dismiss();
							mPullRefreshScrollView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ChatUserListActivity.this,
								"服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
						loadingDialog.dismiss();
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
	}

	/**
	 * Asks the presence service on CommonData.SERVER_IP, port 9090, for the full jid's status as
	 * XML, and stores the result on cub.
	 */
	public void checkPresent(final ChatUserBean cub, final boolean isLast) {
		HttpUtils http = new HttpUtils();
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://" + CommonData.SERVER_IP + ":9090/plugins/presence/status?jid="
						+ cub.getJid() + "&type=xml",
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 0 = offline, 2 = presence lookup error, 1 = online
						if (responseInfo.result.indexOf("Unavailable") > 0) {
							// A match only counts if it starts after index 0, because indexOf
							// returns -1 when the text is absent. "Unavailable" is tested first,
							// so a reply containing both words counts as offline.
							cub.setIsOnline(0);
						} else if (responseInfo.result.indexOf("error") > 0) {
							cub.setIsOnline(2);
						} else {
							cub.setIsOnline(1);
						}
						// Each reply refreshes the list, as replies may arrive in any order.
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed lookup leaves the contact's status as it was and only shows a
						// toast, without refreshing the list.
						Toast.makeText(ChatUserListActivity.this,
								"服务器异常，请稍候重试！", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
