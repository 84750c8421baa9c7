/*
 * Loads the signed-in user's profile from the server, lets the user edit nickname, sex, birthday,
 * signature, area and zoom, detailed address, map coordinates and avatar, and posts everything
 * back in one save request. getData fills the views and also caches coordinates, area and zoom
 * ids, the signature and the avatar path in fields. The pickers overwrite those same fields: the
 * area and zoom dialogs, the date popup, the signature and map activities, and the camera or
 * gallery upload. save() then checks the fields and sends them. Coordinates can come from the
 * loaded profile, the map activity or a geocode run after an address change, and a failed geocode
 * clears them so saving is refused. The date popup and the avatar-source popup share popWin.
 */
package com.belleto.designerasistant.ui.own;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.DynamicDrawableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.CircleImageView;
import com.belleto.designerasistant.core.CustomDataLoadingDialog;
import com.belleto.designerasistant.core.DrawArc;
import com.belleto.designerasistant.core.FlowRadioGroup;
import com.belleto.designerasistant.ui.common.ImagePickActivity;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.wheelView.NumericWheelAdapter;
import com.belleto.designerasistant.wheelView.OnWheelChangedListener;
import com.belleto.designerasistant.wheelView.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 用户信息编辑
public class UserInfoEditActivity extends Activity implements OnGetGeoCoderResultListener {

	/**
	 * Anchor view; both popups are shown at its bottom edge.
	 */
	private LinearLayout mainView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CustomDataLoadingDialog loadingDialog;
	/**
	 * Shared by the date popup and the avatar-source popup, and replaced each time either one
	 * opens; the avatar buttons set it to null after dismissing.
	 */
	private PopupWindow popWin;
	private EditText nickNameEdit;
	private EditText addressEdit;
	private TextView birthdayText;
	private TextView signText;
	private TextView addressText;
	private FlowRadioGroup sexGroup;
	private CircleImageView header;
	private LinearLayout areaLin;
	private ImageView birthBtn;
	private ImageView gisLocation;
	private Dialog dialog;
	/**
	 * Boxed so that null can mean no coordinate is known; save() refuses null values and also
	 * refuses 0.0 for both.
	 */
	private Double longitude;
	private Double latitude;
	/**
	 * The zoom and area ids come from the loaded profile and are replaced together only when a
	 * zoom is picked; save() sends them as zoom_id and town_id.
	 */
	private String selectedZoomId;
	private String selectedAreaId;
	private File tempFile;
	/**
	 * File name of the pending camera shot, kept in the instance state so it survives the activity
	 * being recreated while the camera app runs.
	 */
	private String tempPath;
	private Context mContext;
	/**
	 * Server-side avatar path; an empty value shows the default avatar, and a successful upload
	 * replaces it before save() sends it.
	 */
	private String headerPath;
	/**
	 * Plain signature text, kept apart from signText, which also holds a label prefix and an icon
	 * span.
	 */
	private String sign;
	private FrameLayout frame_head;
	/**
	 * Progress arc laid over the avatar frame while an upload runs.
	 */
	private DrawArc upsor;
	// GEO地址匹配
	private GeoCoder mSearch = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// tempPath is restored first so that a camera result delivered after recreation can still
		// find its file.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.userinfo_edit);
		mContext = this;
		if (savedInstanceState != null) {
			tempPath = savedInstanceState.getString("tempPath");
		}
		// Keeps the soft keyboard hidden when the screen opens, even though the nickname field can
		// take focus.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound before init(), because init() wires listeners and starts the profile
		// request whose callback writes to them. The geocoder is created after init() but before
		// any callback that uses it, since those callbacks arrive only after the asynchronous
		// response.
		findView();
		init();
		// GEO地址匹配
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only tempPath is saved; the other edited values are reloaded from the server by getData
		// on recreate.
		outState.putString("tempPath", tempPath);
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder before the activity is torn down.
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * find控件
	 * */
	public void findView() {
		// Each view id is defined in the userinfo_edit layout; a missing id would leave a null
		// field and fail later in init().
		nickNameEdit = (EditText) findViewById(R.id.nickname_edit);
		addressEdit = (EditText) findViewById(R.id.address_edit);
		birthdayText = (TextView) findViewById(R.id.birthday_text);
		signText = (TextView) findViewById(R.id.sign_text);
		addressText = (TextView) findViewById(R.id.address_Text);
		sexGroup = (FlowRadioGroup) findViewById(R.id.select_group);
		areaLin = (LinearLayout) findViewById(R.id.address_select_lin);
		mainView = (LinearLayout) findViewById(R.id.mainView);
		gisLocation = (ImageView) findViewById(R.id.address_bt);
		header = (CircleImageView) findViewById(R.id.user_img);
		birthBtn = (ImageView) findViewById(R.id.birthday_bt);
		frame_head = (FrameLayout) findViewById(R.id.frame_head);
	}

	/**
	 * 页面初始化
	 * */
	public void init() {
		// Created before getData because that request's onStart shows this dialog.
		loadingDialog = new CustomDataLoadingDialog(this, "数据加载中...");
		// 获取用户信息
		getData();
		// getData has already been sent, but its response arrives asynchronously, so the shared
		// image loader and the options it uses are ready before the avatar is displayed.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(UserInfoEditActivity.this));
		}
		// The stub and empty-URI images are both the default avatar, so a slow or missing avatar
		// looks the same as having none.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_avatar_default)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.user_avatar_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_dlg_download_fail) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory()// 设置下载的图片是否缓存在内存中
				.cacheOnDisc()// 设置下载的图片是否缓存在SD卡中
				.displayer(new SimpleBitmapDisplayer()// 设置图片显示方式
				).build();
		// 设置触控反馈
		gisLocation.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps to the pressed background on down and back on up; returning false leaves
				// the event unconsumed so the click listener below still fires.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					gisLocation
							.setBackgroundResource(R.drawable.lty_ico_location_pressed);
					break;
				case MotionEvent.ACTION_UP:
					gisLocation
							.setBackgroundResource(R.drawable.lty_ico_location_normal);
					break;
				}
				return false;
			}
		});
		// 设置按钮事件
		gisLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Current coordinates, possibly null, go to the map screen; request code 3 is read
				// back in onActivityResult.
				Intent intent = new Intent(UserInfoEditActivity.this,
						GeoCoderMapActivity.class);
				intent.putExtra("longitude", longitude);
				intent.putExtra("latitude", latitude);
				startActivityForResult(intent, 3);
			}
		});

		signText.setOnClickListener(new OnClickListener() {// 个性签名

					@Override
					public void onClick(View v) {
						// Sends the current signature so the signature screen can start from it;
						// request code 1 returns the edited text.
						Intent intent = new Intent(UserInfoEditActivity.this,
								UserSignActivity.class);
						intent.putExtra("sign", sign);
						startActivityForResult(intent, 1);
					}
				});

		areaLin.setOnTouchListener(new OnTouchListener() {// 获取商圈信息

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Same pressed/normal background swap as the location icon; returning
							// false keeps the click working.
							areaLin.setBackgroundResource(R.drawable.lty_area_bg_pressed);
							break;
						case MotionEvent.ACTION_UP:
							areaLin.setBackgroundResource(R.drawable.lty_area_bg);
							break;
						}
						return false;
					}
				});
		areaLin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the two-step choice: an area list dialog, then a zoom list for the chosen
				// area.
				getAreaList();
			}
		});
		birthdayText.setOnClickListener(new OnClickListener() {// 点击生日

					@Override
					public void onClick(View v) {
						// The text and the calendar icon both open the same date popup, which
						// writes into birthdayText.
						showDateWindow(birthdayText);
					}
				});
		birthBtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					birthBtn.setBackgroundResource(R.drawable.lty_ico_birth_pressed);
					break;
				case MotionEvent.ACTION_UP:
					birthBtn.setBackgroundResource(R.drawable.lty_ico_birth_normal);
					break;
				}
				return false;
			}
		});
		birthBtn.setOnClickListener(new OnClickListener() {// 点击生日

					@Override
					public void onClick(View v) {
						showDateWindow(birthdayText);
					}

				});
		header.setOnClickListener(new OnClickListener() {// 设置头像

					@Override
					public void onClick(View v) {
						// Opens the popup that chooses between the camera and the gallery for a
						// new avatar.
						selectPickStyleWindow();
					}
				});
	}

	/**
	 * 返回
	 * */
	public void back(View view) {
		// Leaves without saving; edits are discarded.
		finish();
	}

	/**
	 * 保存
	 * */
	public void submit(View view) {
		// Runs validation and the save request; the screen closes only if the server accepts it.
		save();
	}
	/**
	 * 取消
	 * */
	public void cancel(View view){
		// Same effect as back(): closes without saving.
		finish();
	}
	/**
	 * 获取用户信息
	 * */
	public void getData() {
		// The request is keyed by the userId in the basic_data preferences, or by an empty string
		// if none is stored.
		BaseRequestParams p = new BaseRequestParams();
		SharedPreferences preferences = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		p.addBodyParameter("id", preferences.getString("userId", ""));
		HttpUtils h = new HttpUtils();
		h.send(HttpMethod.POST, "http://mobile.server.example/index.php/User/User/userinfo",
				p, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				// Shown for the duration of the request; it is dismissed in both the success path
				// (in finally) and the failure path.
				loadingDialog.show();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// Views are filled only when status is "200"; any other status leaves them
					// empty while the dialog still closes.
					JSONObject data = new JSONObject(responseInfo.result);
					String status = data.getString("status");
					if ("200".equals(status)) {
						JSONObject jo = data.getJSONObject("data");
						if (jo != null) {
							// A missing or empty coordinate stays null, so save() demands a
							// location until one is picked or geocoded.
							if (!jo.isNull("longitude")
									&& !"".equals(jo.getString("longitude"))) {
								longitude = Double.parseDouble(jo
										.getString("longitude"));
							}
							if (!jo.isNull("latitude")
									&& !"".equals(jo.getString("latitude"))) {
								latitude = Double.parseDouble(jo
										.getString("latitude"));
							}
							nickNameEdit.setText(jo.getString("nickname"));
							addressEdit.setText(jo.getString("detailed"));
							// The watcher is attached only after the server text is set, so
							// filling the field does not start a geocode. Each later edit geocodes
							// a fixed city with the area label plus the detail; for example, an
							// address label "A B" and a detail "C" query "A BC".
							addressEdit
									.addTextChangedListener(new TextWatcher() {

										@Override
										public void onTextChanged(
												CharSequence s, int start,
												int before, int count) {

										}

										@Override
										public void beforeTextChanged(
												CharSequence s, int start,
												int count, int after) {

										}

										@Override
										public void afterTextChanged(Editable s) {
											// 更新GIS坐标
											findGeoCoder(
													"无锡",
													addressText.getText()
															.toString()
															+ addressEdit
																	.getText()
																	.toString());
										}
									});
							// The raw birthday string is reformatted by SystemMethod.getDate2
							// before display; save() sends whatever text is shown.
							birthdayText.setText(SystemMethod.getDate2(jo
									.getString("birthday")));
							// Sex code "1" selects man and "0" selects woman; any other value
							// selects the third option, which save() sends back as "2".
							if ("1".equals(jo.getString("sex"))) {
								sexGroup.check(R.id.sex_radio_man);
							} else if ("0".equals(jo.getString("sex"))) {
								sexGroup.check(R.id.sex_radio_woman);
							} else {
								sexGroup.check(R.id.sex_radio_sec);
							}
							// Draws the signature edit icon as a square of size sign_image_size,
							// aligned to the text baseline.
							DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(
									DynamicDrawableSpan.ALIGN_BASELINE) {
								@Override
								public Drawable getDrawable() {
									Drawable d = getResources().getDrawable(
											R.drawable.lty_sign_edit_normal);
									d.setBounds(0,
											0,
											(int) getResources()
													.getDimension(
															R.dimen.sign_image_size),
											(int) getResources()
													.getDimension(
															R.dimen.sign_image_size));
									return d;
								}

							};
							// The plain signature is kept for save() and for the signature screen,
							// while the view shows it with a label prefix and the icon.
							sign = jo.getString("signature");
							signText.setText("个性签名：" + sign);
							// The span covers only the first of the two appended spaces, so the
							// icon replaces that character and the second space trails it.
							SpannableString spanText = new SpannableString("  ");
							spanText.setSpan(drawableSpan, 0, 1,
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							signText.append(spanText);
							// Displays area and zoom names separated by a space; the ids below let
							// save() resend them unchanged if the user picks nothing.
							addressText.setText(jo.getString("town_name")
									+ " " + jo.getString("zoom_name"));
							selectedAreaId = jo.getString("town_id");
							selectedZoomId = jo.getString("zoom_id");
							headerPath = jo.getString("avatar");
							// An empty path loads a bundled drawable URI instead of the remote
							// image path.
							if (!"".equals(headerPath)) {
								imageLoader.displayImage(
										"http://img.server.example//" + headerPath,
										header, options);
							} else {
								imageLoader.displayImage(
										"drawable://2130838036",
										header, options);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Runs after both success and JSON errors so the loading dialog never stays
					// up.
					loadingDialog.dismiss();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failure only shows a toast; fields stay empty and save() will reject an
				// empty nickname.
				Toast.makeText(UserInfoEditActivity.this, "服务器异常，请稍候重试！",
						Toast.LENGTH_SHORT).show();
				loadingDialog.dismiss();
			}
		});

	}

	/**
	 * 保存信息
	 * */
	public void save() {
		// Checks run in order and the first failure shows a toast and returns, so only one message
		// appears at a time.
		String nickname = nickNameEdit.getText().toString();
		if ("".equals(nickname)) {
			ToastUtil.showCustomToast(UserInfoEditActivity.this, "请输入用户昵称");
			return;
		}
		String birthday = birthdayText.getText().toString();
		if ("".equals(birthday)) {
			ToastUtil.showCustomToast(UserInfoEditActivity.this, "请选择出生日期");
			return;
		}
		if (longitude == null || latitude == null) {
			ToastUtil.showCustomToast(UserInfoEditActivity.this, "请标记地理坐标");
			return;
		}
		// Both coordinates at 0.0 are treated as unset, because the map result falls back to 0.0
		// when no value is returned.
		if (longitude == 0.0 && latitude == 0.0) {
			ToastUtil.showCustomToast(UserInfoEditActivity.this, "请标记地理坐标");
			return;
		}
		BaseRequestParams p = new BaseRequestParams();
		SharedPreferences preferences = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		p.addBodyParameter("id", preferences.getString("userId", ""));
		p.addBodyParameter("nickname", nickNameEdit.getText().toString());
		// If no radio button is checked, no sex parameter is sent.
		switch (sexGroup.getCheckedRadioButtonId()) {
		case R.id.sex_radio_man:
			p.addBodyParameter("sex", "1");
			break;
		case R.id.sex_radio_woman:
			p.addBodyParameter("sex", "0");
			break;
		case R.id.sex_radio_sec:
			p.addBodyParameter("sex", "2");
			break;
		}
		// Double.toString gives the full decimal form, for example 31.5 becomes "31.5".
		p.addBodyParameter("longitude", Double.toString(longitude));
		p.addBodyParameter("latitude", Double.toString(latitude));
		p.addBodyParameter("birthday", birthdayText.getText().toString());
		// The ids may still be null if the profile never loaded and no zoom was picked.
		p.addBodyParameter("town_id", selectedAreaId);
		p.addBodyParameter("zoom_id", selectedZoomId);
		p.addBodyParameter("signature", sign);
		p.addBodyParameter("detailed", addressEdit.getText().toString());
		p.addBodyParameter("avatar", headerPath);
		// tag_basicinfo is always sent; tag_avatarinfo is added only when an avatar path exists.
		p.addBodyParameter("tag_basicinfo", "1");
		if (headerPath != null && !"".equals(headerPath)) {
			p.addBodyParameter("tag_avatarinfo", "1");
		}
		HttpUtils h = new HttpUtils();
		h.send(HttpMethod.POST, "http://mobile.server.example/index.php/User/User/saveUserInfo",
				p,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LogUtils.i("conn...");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							String status = jo.getString("status");
							if ("200".equals(status)) {
								ToastUtil.showCustomToast(
										UserInfoEditActivity.this, "保存成功！");
								// After the server accepts the save, the avatar path, signature
								// and nickname are copied into basic_data preferences with
								// commit() before the screen closes.
								SharedPreferences preferences = getSharedPreferences(
										"basic_data", Context.MODE_PRIVATE);
								Editor editor = preferences.edit();
								editor.putString("avatar",
										UserInfoEditActivity.this.headerPath);
								editor.putString("signature",
										UserInfoEditActivity.this.sign);
								editor.putString("nickName", nickNameEdit.getText().toString());
								editor.commit();
								finish();
							} else {
								// A non-"200" status, a JSON error and a network failure all show
								// the same failure toast and leave the screen open for another
								// try.
								ToastUtil.showCustomToast(
										UserInfoEditActivity.this, "保存失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.showCustomToast(
									UserInfoEditActivity.this, "保存失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(UserInfoEditActivity.this,
								"保存失败！");
					}
				});

	}

	/**
	 * 获取区域列表
	 * */
	public void getAreaList() {
		// This request builds its own token fields instead of using BaseRequestParams; the token
		// value is passed through SystemMethod.shaCode.
		RequestParams p = new RequestParams();
		p.addBodyParameter("lty_view_mobile", "1");
		p.addBodyParameter("token_id", "lty_view");
		p.addBodyParameter("token_value",
				SystemMethod.shaCode("YOUR_VIEW_TOKEN"));
		HttpUtils h = new HttpUtils();
		h.send(HttpMethod.POST, "http://mobile.server.example/index.php/Home/Province/getTownList",
				p,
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
						LogUtils.i(responseInfo.result);
						// Ids are joined with commas and then split, so areaIds[i] matches
						// areaNames[i] as long as no id is empty or contains a comma; for example,
						// ids 3 and 7 become "3,7" and then ["3","7"].
						String ids = "";
						try {
							JSONArray data = new JSONArray(responseInfo.result);
							final String[] areaNames = new String[data.length()];
							for (int i = 0; i < data.length(); i++) {
								areaNames[i] = data.getJSONObject(i).getString(
										"name");
								if ("".equals(ids)) {
									ids = data.getJSONObject(i).getString("id");
								} else {
									ids += ","
											+ data.getJSONObject(i).getString(
													"id");
								}
							}
							final String[] areaIds = ids.split(",");

							new AlertDialog.Builder(UserInfoEditActivity.this)
									.setTitle("区域列表")
									.setItems(areaNames,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The chosen area id and name are passed on, and the
													// area is not stored until a zoom is also picked.
													getZoomList(areaIds[which],
															areaNames[which]);
													dialog.dismiss();
												}
											}).show();

						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(UserInfoEditActivity.this,
								"网络异常，请稍候重试");
					}
				});
	}

	/**
	 * 获取商圈列表
	 * */
	public void getZoomList(final String id, final String name) {
		BaseRequestParams p = new BaseRequestParams();
		// The zoom list is requested by the chosen area id as pid.
		p.addBodyParameter("pid", id);
		HttpUtils h = new HttpUtils();
		h.send(HttpMethod.POST, "http://mobile.server.example/index.php/Home/Province/getZooms",
				p,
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
						LogUtils.i("获取商圈信息：" + responseInfo.result);
						String ids = "";
						try {
							// An empty body or the literal text "null" means the area has no
							// zooms, so no dialog appears and the current selection stays.
							if (responseInfo.result != null
									&& !"null".equals(responseInfo.result)) {
								JSONArray ja = new JSONArray(
										responseInfo.result);
								final String[] zoomNames = new String[ja
										.length()];
								for (int i = 0; i < ja.length(); i++) {
									zoomNames[i] = ja.getJSONObject(i)
											.getString("name");
									if ("".equals(ids)) {
										ids = ja.getJSONObject(i).getString(
												"id");
									} else {
										ids += ","
												+ ja.getJSONObject(i).getString(
														"id");
									}
								}
								// Same join-then-split pairing of ids with names as in
								// getAreaList.
								final String[] zoomIds = ids.split(",");

								new AlertDialog.Builder(UserInfoEditActivity.this)
										.setTitle("商圈列表")
										.setItems(
												zoomNames,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// Area and zoom ids are replaced together here, so
														// cancelling either dialog leaves the previous pair
														// intact.
														selectedZoomId = zoomIds[which];
														selectedAreaId = id;
														addressText
																.setText(name
																		+ " "
																		+ zoomNames[which]);
														// The geocode query joins area, zoom and detail with
														// no spaces, unlike the label, which puts a space
														// between area and zoom.
														findGeoCoder(
																"无锡",
																name
																		+ zoomNames[which]
																		+ addressEdit
																				.getText()
																				.toString());
														dialog.dismiss();
													}
												}).show();
							}

						} catch (Exception e) {
							// Any parse or lookup error is only logged, and no dialog is shown.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(UserInfoEditActivity.this,
								"网络异常，请稍候重试");
					}
				});
	}

	/**
	 * 使用GeoCoder获取经纬度
	 * */
	public void findGeoCoder(String city, String detail) {
		// The lookup is asynchronous; the coordinates are set later in onGetGeoCodeResult.
		mSearch.geocode(new GeoCodeOption().city(city).address(detail));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A failed lookup clears both coordinates, so save() is blocked until a later lookup
		// succeeds or a point is picked on the map.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			LogUtils.i("抱歉，未能找到结果");
			latitude = null;
			longitude = null;
		} else {
			// A successful result overwrites any coordinates picked on the map earlier.
			latitude = result.getLocation().latitude;
			longitude = result.getLocation().longitude;
			String strInfo = String.format("纬度：%f 经度：%f",
					result.getLocation().latitude, result.getLocation().longitude);
			LogUtils.i(strInfo);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {

	}

	/**
	 * 显示日期窗口
	 * */
	public void showDateWindow(final TextView timeText) {
		// The wheels start at today's date, not at the birthday already shown; Calendar.MONTH is
		// 0-based.
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		// Month numbers are stored as strings and matched against String.valueOf(month index + 1);
		// February is the only month in neither list.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 获取控件
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_layout, null);
		final WheelView wv_year = (WheelView) view.findViewById(R.id.year);
		// Wheel index = year − START_YEAR, so a year of 1990 sits at index 30.
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
		wv_year.setCyclic(true);// 可循环滚动
		wv_year.setLabel("年");// 添加文字
		wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

		final WheelView wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The month wheel shows 1 to 12, so the 0-based calendar month is already the right index.
		wv_month.setCurrentItem(month);

		final WheelView wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		wv_day.setLabel("日");
		// Days start at 1, so day 15 is index 14.
		wv_day.setCurrentItem(day - 1);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A year change can only alter February's length, but the day adapter is rebuilt
				// for every month.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Recomputes the day range for the new month, using the year currently on the year
				// wheel.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
							.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 设置字符的大小
		int textSize = (int) getResources()
				.getDimension(R.dimen.date_text_size);
		// TEXT_SIZE is a public per-wheel field, set from the date_text_size dimension.
		wv_day.TEXT_SIZE = textSize;
		wv_month.TEXT_SIZE = textSize;
		wv_year.TEXT_SIZE = textSize;

		// 确定
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		// 取消
		Button btn_cancel = (Button) view
				.findViewById(R.id.btn_datetime_cancel);
		// 确定事件监听
		btn_sure.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The "00" pattern zero-pads month and day; for example, month index 2 and day
				// index 4 give "1990-03-05".
				String parten = "00";
				DecimalFormat decimal = new DecimalFormat(parten);
				timeText.setText(wv_year.getCurrentItem() + START_YEAR + "-"
						+ decimal.format((wv_month.getCurrentItem() + 1))
						+ "-"
						+ decimal.format((wv_day.getCurrentItem() + 1)));
				popWin.dismiss();
			}
		});
		// 取消事件监听
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});

		popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// Lets the popup take keyboard input and resize instead of letting the keyboard cover it.
		popWin.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWin.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 解决EditText可能被键盘遮挡的问题
		// 这里一定要设置backgroundDrawable ,否则点击外部不会dismiss
		popWin.setBackgroundDrawable(new PaintDrawable(Color
				.parseColor("#55000000")));

		// Replaces whatever popWin held before and shows the date popup along the bottom edge of
		// the main layout.
		popWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 选择获取照片方式
	 * */
	public void selectPickStyleWindow() {
		View content = LayoutInflater.from(this).inflate(
				R.layout.select_pick_style_pop, null);
		// style1 is the camera and style2 is the gallery, according to the handlers below.
		Button btn0 = (Button) content.findViewById(R.id.style1);
		Button btn1 = (Button) content.findViewById(R.id.style2);
		Button cancel = (Button) content.findViewById(R.id.cancel);
		btn0.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// An output file is given only when external storage is present; otherwise the
				// camera starts without one, and the result handler reports that no card was
				// found.
				if (SystemMethod.hasSdcard()) {
					// The file name gets the current time in milliseconds, so each capture has a
					// new file whose name is kept in tempPath.
					tempPath = "拍照" + System.currentTimeMillis() + ".jpg";
					File dir = new File(Constant.CAMERA_PATH);
					// mkdir creates only the last directory level, so the parent of CAMERA_PATH
					// must already exist.
					if (!(dir.exists() && dir.isDirectory())) {
						dir.mkdir();
					}
					Uri uri = Uri.fromFile(new File(dir, tempPath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				}
				// Request code PHOTO_REQUEST_CAMERA (7) makes onActivityResult look for the file
				// named by tempPath.
				startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
				popWin.dismiss();
				popWin = null;
			}
		});
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从相册获取
				Intent intent = new Intent(UserInfoEditActivity.this,
						ImagePickActivity.class);
				intent.putExtra("isSingle", true);
				// Single-choice gallery pick; onActivityResult accepts it only for request code 2
				// with result code 1.
				startActivityForResult(intent, 2);
				popWin.dismiss();
				popWin = null;
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
				popWin = null;
			}
		});
		// The background set below is what lets a tap outside dismiss the popup.
		popWin = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 这里一定要设置backgroundDrawable ,否则点击外部不会dismiss
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new PaintDrawable(Color
				.parseColor("#55000000")));

		popWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
	}

	/* 用来标识请求照相功能的activity */
	private static final int PHOTO_REQUEST_CAMERA = 7;// 照相
	/* 请求识别码 */
	private static final int PHOTO_REQUEST_GALLERY = 8;// 相册
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Limits of the year wheel, used both to fill it and to turn indices back into years.
	 */
	private static int START_YEAR = 1960, END_YEAR = 2100;

	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";// 头像名

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 updates the signature only when the signature screen reports isSaved, and then
		// rebuilds the label and icon exactly as getData does.
		if (requestCode == 1 && data != null) {// 个性签名返回
			boolean isSaved = data.getBooleanExtra("isSaved", false);
			if (isSaved) {
				sign = data.getStringExtra("signText");
				DynamicDrawableSpan drawableSpan = new DynamicDrawableSpan(
						DynamicDrawableSpan.ALIGN_BASELINE) {
					@Override
					public Drawable getDrawable() {
						Drawable d = getResources().getDrawable(
								R.drawable.lty_sign_edit_normal);
						d.setBounds(
								0,
								0,
								(int) getResources().getDimension(
										R.dimen.sign_image_size),
								(int) getResources().getDimension(
										R.dimen.sign_image_size));
						return d;
					}

				};
				signText.setText("个性签名：" + sign);
				SpannableString spanText = new SpannableString("  ");
				spanText.setSpan(drawableSpan, 0, 1,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				signText.append(spanText);
			}
		} else if (requestCode == 3 && data != null) {// 地址选择返回
			// Logs the coordinates before and after they are replaced by the map result.
			LogUtils.i("纬度：" + latitude + " 经度：" + longitude);
			if (data != null) {
				// A missing extra falls back to 0.0, which save() treats as no location.
				latitude = data.getDoubleExtra("latitude", 0.0);
				longitude = data.getDoubleExtra("longitude", 0.0);
				LogUtils.i("纬度：" + latitude + " 经度：" + longitude);
				
			}
		} else {
			if (requestCode == 2 && resultCode == 1) {// 相册返回
				if (data != null) {
					Bundle bundel = data.getExtras();
					// Each returned path is uploaded; every successful upload replaces headerPath,
					// so the one that finishes last wins.
					List<String> list = bundel.getStringArrayList("data");
					for (String string : list) {
						uploadImg(new File(string), mContext);
					}
				}
			} else if (requestCode == PHOTO_REQUEST_CAMERA) {// 拍照后返回
				Uri uri = null;
				if (SystemMethod.hasSdcard()) {
					// If the file named by tempPath does not exist, the capture is treated as
					// cancelled and nothing is uploaded.
					tempFile = new File(Constant.CAMERA_PATH, tempPath);
					if (!tempFile.exists()) {
						ToastUtil.showCustomToast(mContext, "取消上传图片!");
						return;
					}
					uri = Uri.fromFile(tempFile);
				} else {
					ToastUtil.showCustomToast(mContext, "未找到存储卡，无法存储照片！");
				}
				if (uri != null) {
					try {
						uploadImg(tempFile, mContext);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void uploadImg(final File file, final Context context) {
		RequestParams param = new RequestParams();
		// The file is sent as multipart form data under the field name "file".
		param.addBodyParameter("file", file);
		HttpUtils h = new HttpUtils();
		h.send(HttpMethod.POST, "http://img.server.example/view.php?s=/Home/FileService/upload",
				param,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						LogUtils.i("conn...");
						// A fresh progress arc starting at 0 is laid over the avatar frame for
						// each upload.
						upsor = new DrawArc(UserInfoEditActivity.this);
						upsor.setValue(0);
						upsor.setTextColor(Color.WHITE);
						frame_head.addView(upsor);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Percent = current × 100 / total; for example, 512 of 2048 bytes shows
						// 25.
						upsor.setValue((int) ((current * 100) / total));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The arc is removed on both success and failure, before the response is
						// parsed.
						frame_head.removeView(upsor);
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							// Success needs success equal to "1" and the exact info text "upload
							// success".
							if ("1".equals(jo.getString("success"))
									&& "upload success".equals(jo
											.getString("info"))) {// 上传成功
								// Prefers the thumb path, then fixed, then water, taking the first
								// one that is not empty.
								if ("".equals(jo.getString("thumb"))) {
									if ("".equals(jo.getString("fixed"))) {
										headerPath = jo.getString("water");
									} else {
										headerPath = jo.getString("fixed");
									}
								} else {
									headerPath = jo.getString("thumb");
								}
								// The local file is shown right away; the new headerPath reaches
								// the profile only when save() runs.
								imageLoader.displayImage("file://"
										+ file.getPath(), header, options);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure headerPath keeps its previous value, so saving still sends
						// the old avatar.
						frame_head.removeView(upsor);
						ToastUtil.showCustomToast(mContext, "头像上传失败！");
					}
				});
	}
}
