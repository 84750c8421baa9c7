/*
 * Runs the settings screen. Each row on the screen starts a task: the download list, clearing
 * caches, sharing, a version check, feedback, about, or logout. Sharing works through a reused
 * ShareListDialog that is given mHandler; the handler's message codes pick QQ, Qzone or Weibo, and
 * Weibo results come back through onResponse. The update path goes checkNewVersion, then
 * showNewVersionDialog, then createNotification, then downloadApk. createNotification must run
 * first because the download callbacks update the notification objects it builds. Logout clears
 * the shared "basic_data" preferences, closes the XMPP connection and exits the whole application.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.ExitApplication;
import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.CustomRoundProgressDialog;
import com.belleto.designerasistant.core.ShareListDialog;
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.ui.common.DownLoadList;
import com.belleto.designerasistant.ui.setting.AboutUsActivity;
import com.belleto.designerasistant.ui.setting.FeedbackActivity;
import com.belleto.designerasistant.util.AccessTokenKeeper;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.DataCleanManager;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.util.Util;
import com.belleto.designerasistant.xmpp.XmppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so it can pass itself to handleWeiboResponse; every Weibo
 * share result then arrives in onResponse.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, IWeiboHandler.Response {
	private RelativeLayout downLoadList;
	private RelativeLayout clearCache;
	private RelativeLayout ShareBtn;
	private RelativeLayout newVersion;
	private RelativeLayout feedback;
	private RelativeLayout about;
	private RelativeLayout logout;

	/**
	 * Opened on the "basic_data" file, the same file the logout confirmation clears.
	 */
	private SharedPreferences share;

	/**
	 * Created in the download's onStart and dismissed in onSuccess or onFailure, so it exists only
	 * while a download is running.
	 */
	private CustomRoundProgressDialog customDialog;
	private Context mContext;
	private ShareListDialog shareDialog;

	private ImageLoader imageLoader;
	private NotificationManager notificationManager;
	private Notification notification;
	/**
	 * A fixed id, so each notify call replaces the single download notification instead of adding
	 * a new one.
	 */
	private int notification_id = 100000011;
	/**
	 * Starts as the "open MainActivity" intent from createNotification. A verified download
	 * replaces it with the install intent, and the failure paths reuse whichever intent is
	 * current.
	 */
	private PendingIntent pendingIntent;
	private Intent updateIntent;
	/**
	 * Built in createNotification and written to on every onLoading progress callback.
	 */
	RemoteViews contentView;

	private IWeiboShareAPI mWeiboShareAPI = null;

	public static final String KEY_SHARE_TYPE = "key_share_type";
	/**
	 * These two values tell sendMultiMessage whether to go through the installed Weibo client or
	 * through the web authorization path.
	 */
	public static final int SHARE_CLIENT = 1;
	public static final int SHARE_ALL_IN_ONE = 2;

	private int mShareType = SHARE_CLIENT;

	/**
	 * ShareListDialog is given this handler. Codes 1, 2 and 3 start the QQ, Qzone and Weibo
	 * shares, and any other code does nothing. The dialog is dismissed after every message,
	 * whichever target was chosen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 1:
					shareToQQ();
					break;
				case 2:
					LogUtils.i("分享到QQ空间");
					shareToQzone();
					break;
				case 3:
					shareToWeibo();
					break;
				default:
					break;
			}

			if (null != shareDialog) {
				shareDialog.dismiss();
			}
		}
	};

	/**
	 * qqShareListener.onCancel compares this field with 5. Nothing in this class changes it from
	 * 6, so the QQ cancel toast is always shown.
	 */
	private int shareType = 6;
	private int mExtarFlag = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mContext = this;
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		// findView must run before init, because init attaches click listeners to the views that
		// findView looks up.
		findView();
		init();
		// Creates mWeiboShareAPI, which onNewIntent and shareToWeibo dereference later.
		initWeibo(savedInstanceState);
		// The Tencent instance is a static shared with LoginActivity. It is created here only if
		// missing, so that QQ sharing and logout have an instance to use.
		if (LoginActivity.mTencent == null) {
			LoginActivity.mTencent = Tencent.createInstance(LoginActivity.mAppid, this);
		}

		// These size readings are only logged. Any exception is caught here so that a failed cache
		// lookup cannot stop the screen from opening.
		try {
			LogUtils.i("缓存大小2:" + DataCleanManager.getCacheSize(imageLoader.getDiskCache().getDirectory()));
			LogUtils.i("缓存大小3:" + DataCleanManager.getCacheSize(new File(Constant.CASHE_PATH)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// When the Weibo client returns, the result arrives as a new intent; handleWeiboResponse
		// routes it to onResponse.
		super.onNewIntent(intent);
		// 从微博客户端返回当前应用时，接收微博客户端返回的数据
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	// 将控件初始化
	public void findView() {
		downLoadList = (RelativeLayout) findViewById(R.id.down_load_list);
		clearCache = (RelativeLayout) findViewById(R.id.clear_cache);
		ShareBtn = (RelativeLayout) findViewById(R.id.share);
		newVersion = (RelativeLayout) findViewById(R.id.new_version);
		feedback = (RelativeLayout) findViewById(R.id.feed_back);
		about = (RelativeLayout) findViewById(R.id.about);
		logout = (RelativeLayout) findViewById(R.id.logout);
	}

	public void init() {
		// The image loader is initialized with a default configuration only if no other screen has
		// initialized it yet. The clear-cache row needs its memory and disk caches.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		downLoadList.setOnClickListener(this);
		clearCache.setOnClickListener(this);
		newVersion.setOnClickListener(this);
		ShareBtn.setOnClickListener(this);
		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	public void initWeibo(Bundle savedInstanceState) {
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		// 注册第三方应用到微博客户端中
		mWeiboShareAPI.registerApp();

		// 当 Activity 被重新初始化时，接收微博客户端返回的数据
		if (savedInstanceState != null) {
			// A non-null saved state means the activity was recreated. The intent that started it
			// may still carry a Weibo result, so that result is handled here.
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.down_load_list:
				startActivity(new Intent(mContext, DownLoadList.class));
				break;
			case R.id.new_version:
				// 获取网络最新版本号
				checkNewVersion();
				break;
			case R.id.clear_cache:
				// 清除缓存
				imageLoader.clearMemoryCache();
				imageLoader.clearDiskCache();
				DataCleanManager.cleanCustomCache(Constant.CASHE_PATH);
				ToastUtil.showCustomToast(SettingActivity.this, "清除缓存成功！");
				break;
			case R.id.share:
				// 点击后弹出分享框
				if (null == shareDialog) {
					// The dialog is created on the first tap and reused after that.
					shareDialog = new ShareListDialog(mContext, mHandler);
				}
				
				shareDialog.show();
				break;
			case R.id.feed_back:
				// 意见反馈
				startActivity(new Intent(mContext, FeedbackActivity.class));
				break;
			case R.id.about:
				// 关于我们
				startActivity(new Intent(mContext, AboutUsActivity.class));
				break;
			case R.id.logout:
				showConfirmLogoutDialog();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != LoginActivity.mTencent) {
			// Only releases the SDK resources. The static field keeps its reference, so the next
			// onCreate does not create a new instance.
			LoginActivity.mTencent.releaseResource();
		}
	}

	/**
	 * 返回
	 */
	public void back(View v) {
		// 回到上一页
		this.finish();
	}

	/**
	 * Only the webpage flag is true, so each path shares the object from getWebpageObj. With the
	 * client installed, API level 10351 or higher uses a multi-message and lower levels use a
	 * single message. Without the client, the share goes through SHARE_ALL_IN_ONE.
	 */
	public void shareToWeibo() {
		boolean bText = false; //分享文字
		boolean bImage = false; //分享图片
		boolean bVideo = false; //分享视频
		boolean bNews = true; //分享网页
		boolean bMusic = false; //分享音频
		boolean bVoice = false; //分享语音

		// 微博客户端可用时走客户端分享，否则走网页分享
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportVersion = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportVersion >= 10351) {
				sendMultiMessage(bText, bImage, bNews, bMusic, bVideo, bVoice, SHARE_CLIENT);
			} else {
				sendSingleMessage(bText, bImage, bNews, bMusic, bVideo);
			}
		} else {
			sendMultiMessage(bText, bImage, bNews, bMusic, bVideo, bVoice, SHARE_ALL_IN_ONE);
		}
	}

	/**
	 * Only hasWebpage changes the message that is built; the other content flags are accepted but
	 * not read.
	 */
	private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice, int shareType){
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}
		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		if(shareType == SHARE_CLIENT) {
			// 3. 发送请求消息到微博，唤起微博分享界面
			mWeiboShareAPI.sendRequest(this, request);
		} else if(shareType == SHARE_ALL_IN_ONE) {
			// The web path needs authorization. It uses a saved token if AccessTokenKeeper returns
			// one, and otherwise passes an empty string.
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				
				@Override
				public void onWeiboException( WeiboException e ) {
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					// Stores the newly authorized token, so later web shares read it back through
					// AccessTokenKeeper.readAccessToken.
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
					Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onCancel() {
				}
			});
		}
	}
	
	/**
	 * Used for installed clients below the multi-message API level. It always sends through the
	 * client, with no web fallback.
	 */
	private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
		
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		if (hasWebpage) {
			weiboMessage.mediaObject = getWebpageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}
	
	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		// Each call creates a fresh object with a new GUID. The logo drawable must be a
		// BitmapDrawable, or the cast below throws ClassCastException.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = "分享家装手机助手";
		mediaObject.description = "家装省心、省力、又省钱的好应用";
		
		// 设置缩略图
		mediaObject.setThumbImage(((BitmapDrawable)getResources().getDrawable(R.drawable.icon_logo)).getBitmap());
		mediaObject.actionUrl = "http://www.baidu.com";
		mediaObject.defaultText = "家装省心、省力、又省钱的好应用.....";
		return mediaObject;
	}
	
	/**
	 * 分享到手机QQ
	 */
	public void shareToQQ() {
		// Depends on LoginActivity.mTencent, which onCreate guarantees is non-null. Results are
		// reported through qqShareListener.
		Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", "分享家装手机助手");
		params.putString("summary", "家装省心、省力、又省钱的好应用。");
		params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putString("appName", "施工助手");
		doShareToQQ(params);
	}
	
	/**
	 * 分享到QQ，具体实现方法
	 */
	private void doShareToQQ(final Bundle bundle) {
		LoginActivity.mTencent.shareToQQ(this, bundle, qqShareListener);
	}
	
	/**
	 * 分享到QQ空间
	 */
	private void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", "分享家装手机助手");
		params.putString("summary", "家装省心、省力、又省钱的好应用。");
        // Qzone takes "imageUrl" as a list of strings, while the QQ share passes a single string.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putStringArrayList("imageUrl", imageUrls);
        final Activity activity1 = this;
        
        // The Qzone call runs on a new background thread, and its results go to
        // qZoneShareListener.
        new Thread(new Runnable() {
			public void run() {
				LogUtils.i("开始分享到QQ空间");
				LoginActivity.mTencent.shareToQzone(activity1, params, qZoneShareListener);
			}
		}).start();
	}
	
	/**
	 * Shows every QQ share outcome as a toast. Cancellation is shown only while shareType is not
	 * 5.
	 */
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			if (shareType != 5) {
				Util.toastMessage(SettingActivity.this, "onCancel: ");
			}
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(SettingActivity.this, "onComplete: " + response.toString());
		}


		@Override
		public void onError(UiError e) {
			Util.toastMessage(SettingActivity.this, "onError: " + e.errorMessage, "e");
		}
	};

	/**
	 * Same toasts as qqShareListener, but cancellation is always shown.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(SettingActivity.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(SettingActivity.this, "onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(SettingActivity.this, "onComplete: " + response.toString());
		}

	};

	// 退出当前登录用户
	public void showConfirmLogoutDialog() {

		// Builds a modal confirm dialog from a layout. Cancel only dismisses it; confirm runs the
		// full logout.
		View v = LayoutInflater.from(mContext).inflate(R.layout.confirm_logout_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.confirm_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);
		tipTextView.setText("您确定退出当前账号吗？");
		// 定义Dialog布局和参数
		final Dialog confirmDialog = new Dialog(mContext, R.style.MyDialogStyle);
		confirmDialog.setCancelable(true);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 取消按钮的点击事件
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// 确定按钮的点击事件
		sureBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				confirmDialog.dismiss();
				// 注销
				LoginActivity.mTencent.logout(mContext);
				SharedPreferences share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
				share.edit().clear().commit();

				// 注销Xmpp
				XmppUtils.closeConnection();
				SettingActivity.this.finish();
				// 退出应用
				ExitApplication.getInstance().exit();
			}
		});

		confirmDialog.show();
	}

	// 从网络上获取最新版本号
	public void checkNewVersion() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// CustomRequestCallBack shows the "loading data" progress. Both onSuccess, in its finally
		// block, and onFailure close it.
		http.send(HttpRequest.HttpMethod.POST, "http://mobile.sample-vendor.example/index.php/Home/Index/getApkVersion", params,
						new CustomRequestCallBack(mContext, "正在获取数据...") {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {

								try {
									JSONObject root = new JSONObject(responseInfo.result);
									int vercode = SystemMethod.getVerCode(SettingActivity.this.getApplicationContext());
									// "new_version" is read as a string and parsed as an int. For
									// example, a server value of "12" against an installed code of
									// 11 opens the update dialog, while "11" shows "already the
									// latest version". A value that is not numeric or JSON that
									// cannot be parsed ends in the "request failed" toast.
									if (Integer.parseInt(root.getString("new_version")) > vercode) {
										showNewVersionDialog();
									} else {
										ToastUtil.showCustomToast(mContext, "当前已经是最新版本了！");
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.showCustomToast(mContext, "请求失败！");
								} finally {
									closeDialog();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								closeDialog();
								ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
							}
						});
	}

	// 提示用户确定升级新版本
	public void showNewVersionDialog() {

		View v = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.confirm_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);
		tipTextView.setText("有新版本了，确定下载安装吗？");
		// 定义Dialog布局和参数
		final Dialog confirmDialog = new Dialog(mContext, R.style.MyDialogStyle);
		confirmDialog.setCancelable(true);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 取消按钮的点击事件
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		// 确定按钮的点击事件
		sureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				// 下载最新版本
				File tFile = new File(Constant.DOWNLOAD_PATH + "/designerasistant.apk");
				if (tFile.exists()) {// 如果文件已经存在,则删除
					tFile.delete();
				}
				// Must come before downloadApk, because onLoading uses notificationManager,
				// notification and contentView.
				createNotification();
				downloadApk("http://view.sample-vendor.example/apk/designerasistant_1.0.apk", Constant.DOWNLOAD_PATH + "/designerasistant.apk");
			}
		});
		confirmDialog.show();
	}

	// 下载apk程序
	public void downloadApk(String fileUrl, String downloadFile) {
		HttpUtils http = new HttpUtils();
		http.download(fileUrl, downloadFile, true,false,
						new RequestCallBack<File>() {
							@Override
							public void onStart() {
								customDialog = new CustomRoundProgressDialog(mContext, "正在下载中...");
								customDialog.show();
							}

							@Override
							public void onLoading(long total, long current,
											boolean isUploading) {

								// The percentage is computed in long arithmetic before the cast.
								// For example, 512 of 2048 bytes gives 512*100/2048 = 25, and the
								// progress dialog, the label and the notification bar all show 25.
								customDialog.setProgress((int) (current * 100 / total));
								contentView.setTextViewText(R.id.notificationPercent, (int) (current * 100 / total)
												+ "%");
								contentView.setProgressBar(R.id.notification_progress, 100, (int) (current * 100 / total),
												false);
								notificationManager.notify(notification_id, notification);

							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								customDialog.dismiss();
								// The archive is checked before any install is offered. A file
								// that fails the check is deleted, and the notification switches
								// to "download failed".
								if (!isSignedAsThisApp(responseInfo.result)) {
									if (responseInfo.result != null) {
										responseInfo.result.delete();
									}
									ToastUtil.showCustomToast(mContext, "下载失败！");
									notification = Notification.Builder.recoverBuilder(SettingActivity.this, notification).setContentTitle("施工助手").setContentText("下载失败").setContentIntent(pendingIntent).build();
									notificationManager.notify(notification_id, notification);
									return;
								}
								// Wraps the archive in an install intent with the package-archive
								// MIME type. Tapping the notification then starts the install
								// instead of opening MainActivity.
								Uri uri = Uri.fromFile(responseInfo.result);
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(uri, "application/vnd.android.package-archive");
								pendingIntent = PendingIntent.getActivity(SettingActivity.this, 0, intent, 0);
								notification = Notification.Builder.recoverBuilder(SettingActivity.this, notification).setContentTitle("施工助手").setContentText("下载成功，点击安装").setContentIntent(pendingIntent).build();
								notificationManager.notify(notification_id, notification);
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// The failure path keeps the current pendingIntent, so tapping the
								// notification still opens MainActivity.
								ToastUtil.showCustomToast(mContext, "下载失败！");
								customDialog.dismiss();
								LogUtils.i(msg);
								notification = Notification.Builder.recoverBuilder(SettingActivity.this, notification).setContentTitle("施工助手").setContentText("下载失败").setContentIntent(pendingIntent).build();
								notificationManager.notify(notification_id, notification);
							}
						});
	}

	// 校验下载的安装包与当前应用的包名和签名一致
	private boolean isSignedAsThisApp(File apk) {
		// Returns true only when the archive declares this app's package name and its signature
		// array equals the installed one, element by element and in order. A missing file, missing
		// package info, an empty signature list or any exception returns false.
		if (apk == null || !apk.exists()) {
			return false;
		}
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null || installed.signatures.length == 0) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 标题栏状态显示
	public void createNotification() {
		// Builds the download notification from a custom layout, starting at 0 of 100. Tapping it
		// opens MainActivity with FLAG_ACTIVITY_SINGLE_TOP.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		notification = new Notification();
		// 设置图标
		notification.icon = R.drawable.icon_logo;
		// 这个参数是通知提示闪出来的值.
		notification.tickerText = "开始下载";
		// 这里面的参数是 通知栏view显示的内容 比如一个图片和 一个progressBar
		contentView = new RemoteViews(getPackageName(), R.layout.notification_item);
		contentView.setTextViewText(R.id.notificationTitle, "正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notification_progress, 100, 0, false);

		notification.contentView = contentView;
		// 点击这个通知栏后跳转到主界面
		updateIntent = new Intent(this, MainActivity.class);
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;

		notificationManager.notify(notification_id, notification);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 show the success, cancel and failure toasts; the failure toast also
		// includes the SDK's message. Any other code is ignored.
		switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, "weibosdk_demo_toast_share_success", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this, "weibosdk_demo_toast_share_canceled", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, 
						"weibosdk_demo_toast_share_failed" + "Error Message: " + baseResp.errMsg, 
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
}
