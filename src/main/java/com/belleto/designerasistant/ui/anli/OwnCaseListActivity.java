/*
 * Shows the signed-in user's own cases as a paged pull-to-refresh list, filtered by one of three
 * status tabs and an optional search text, and lets the user delete selected rows or share
 * approved ones. Every load goes through freshView, which sends currentPage, the stored userId,
 * currentStatus and the query to CaseDao. The answer comes back in callBack tagged "CASE_LIST",
 * which replaces the rows on page 1 and appends them on later pages. beanList is the same list
 * instance the adapter renders, so rows change only by mutating it and calling
 * notifyDataSetChanged. The adapter talks back through mHandler to toggle the delete bar and to
 * request a share, and deletions return through callBack tagged "CASE_DELETE".
 */
package com.belleto.designerasistant.ui.anli;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.anli.OwnCaseItemAdapter;
import com.belleto.designerasistant.dao.CaseDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.CaseBean;
import com.belleto.designerasistant.util.DensityUtil;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.util.Util;
import com.belleto.designerasistant.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.util.LogUtils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的案例列表
 * 
 */
public class OwnCaseListActivity extends BaseActivity implements DaoListener, View.OnClickListener, IWeiboHandler.Response {
	private RelativeLayout titleLay;
	private RelativeLayout mainView;
	private PullToRefreshListView listView;
	private OwnCaseItemAdapter itemAdapter;
	private PopupWindow popWin;
	private LinearLayout bottomDeleteView;
	private TextView removeText;
	private ImageView removeImage;
	private RelativeLayout type1Lay;
	private RelativeLayout type2Lay;
	private RelativeLayout type3Lay;
	private TextView type1Text;
	private TextView type2Text;
	private TextView type3Text;
	private View type1View;
	private View type2View;
	private View type3View;
	/**
	 * One-based page number. Every reset to 1 makes callBack clear the rows before adding the
	 * answer, so a reset means a full reload rather than an append.
	 */
	private int currentPage = 1;
	/**
	 * Handed to the adapter by reference in init, so it is never replaced, only cleared and
	 * appended to.
	 */
	private List<CaseBean> beanList;
	/**
	 * Status filter sent with each load. The three tabs set "2", "1" and "-1", and it starts as
	 * "2", the first tab's value.
	 */
	private String currentStatus = "2";
	private SharedPreferences share;
	private EditText searchEdit;
	/**
	 * When true, freshView sends the search box text as the query. When false it sends null, so
	 * text left in the hidden box is ignored.
	 */
	private boolean isSearching = false;
	private ImageButton searchBtn;
	private Button cancelBtn;
	private ImageButton moreBtn;
	private IWXAPI api;
	
	/** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI = null;
    
    private int mShareType = SHARE_CLIENT;
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;

    public static final String KEY_SHARE_TYPE = "key_share_type";

	/**
	 * Created on the UI thread together with the activity, so messages the adapter sends are
	 * handled there and may touch views directly.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// what 1 makes the delete bar clickable and red, and what 2 makes it inert and grey.
			// Values not listed in this switch are ignored.
			case 1:
				bottomDeleteView.setEnabled(true);
				removeImage.setImageResource(R.drawable.icon_remove_checked);
				removeText.setTextColor(Color.parseColor("#ff3b30"));
				break;
			case 2:
				bottomDeleteView.setEnabled(false);
				removeImage.setImageResource(R.drawable.icon_remove_uncheck);
				removeText.setTextColor(Color.parseColor("#999999"));
				break;
			case 3:
				// 只有审核通过（状态"2"）的案例可以分享
				if("2".equals(beanList.get(msg.getData().getInt("position")).getStatus())){
					// The row index comes from the message's data bundle under "position". It
					// indexes beanList as it stands when the message is handled.
					showShareMenu(msg.getData().getInt("position"));
				}else{
					ToastUtil.showCustomToast(OwnCaseListActivity.this, "只有通过审核的案例才能进行分享！");
				}
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.own_case_list);
		
		// Each load reads userId from this store. If it is absent, an empty string is sent.
		share = getSharedPreferences("basic_data", MODE_PRIVATE); 
		
		findView();
		// init must follow findView because it attaches the adapter and listeners to the views
		// found there.
		init();
		// 分享
		initWeibo(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		// Runs after onCreate and on every return to this screen, for example from
		// OwnCaseAddActivity. It leaves delete mode and fetches page 1 again.
		super.onResume();
		bottomDeleteView.setEnabled(false);
		bottomDeleteView.setVisibility(View.GONE);
		itemAdapter.setDeleting(false);
		currentPage = 1;
		freshView();
	}
	
	/**
	 * 重写返回键处理方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press counts. Held-key repeats and all other keys go to the default
	    // handling.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	// In delete mode the back key only leaves that mode and is consumed, so the activity
	    	// stays open.
	    	if(itemAdapter.isDeleting()){
	    		bottomDeleteView.setEnabled(false);
				bottomDeleteView.setVisibility(View.GONE);
				itemAdapter.setDeleting(false);
				itemAdapter.notifyDataSetChanged();
				return true;
	    	}
	    }
	    return super.onKeyDown(keyCode, event);
	}

	public void findView(){
		titleLay = (RelativeLayout) findViewById(R.id.title_view);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listview);
		bottomDeleteView = (LinearLayout) findViewById(R.id.bottom_delete_view);
		removeText = (TextView) findViewById(R.id.remove_text);
		removeImage = (ImageView) findViewById(R.id.remove_image);
		type1Lay = (RelativeLayout) findViewById(R.id.select_type1_lay);
		type2Lay = (RelativeLayout) findViewById(R.id.select_type2_lay);
		type3Lay = (RelativeLayout) findViewById(R.id.select_type3_lay);
		type1Text = (TextView) findViewById(R.id.type1_text);
		type2Text = (TextView) findViewById(R.id.type2_text);
		type3Text = (TextView) findViewById(R.id.type3_text);
		type1View = (View) findViewById(R.id.type1_line);
		type2View = (View) findViewById(R.id.type2_line);
		type3View = (View) findViewById(R.id.type3_line);
		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		cancelBtn = (Button) findViewById(R.id.cancel_btn);
		moreBtn = (ImageButton) findViewById(R.id.more_btn);
		searchEdit = (EditText) findViewById(R.id.search_edit);
	}
	
	public void init(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		beanList = new ArrayList<CaseBean>();
		// The adapter gets mHandler so that selecting rows or asking for a share reaches
		// handleMessage on the UI thread.
		itemAdapter = new OwnCaseItemAdapter(beanList, this, mHandler);
		listView.setAdapter(itemAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, which makes callBack replace the rows
				// instead of appending.
				currentPage = 1;
				freshView();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request. callBack undoes this step when the page
				// fails, comes back empty or cannot be parsed.
				currentPage++;
				freshView();
			}
			
		});
		
		type1Lay.setOnClickListener(this);
		type2Lay.setOnClickListener(this);
		type3Lay.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {	}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit searches again from page 1 of the current tab.
				currentPage = 1;
				freshView();
			}
		});
		bottomDeleteView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter supplies the ids of the chosen rows. The server's answer arrives in
				// callBack tagged "CASE_DELETE".
				CaseDao.deleteCase(itemAdapter.getSelectedIds(), OwnCaseListActivity.this, OwnCaseListActivity.this);
			}
		});
	}
	
	public void initWeibo(Bundle savedInstanceState){
		 // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // 注册第三方应用到微博客户端
        mWeiboShareAPI.registerApp();

        // A saved state means the activity was recreated, so any Weibo share result in the
        // launching intent is passed on to onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each tab highlights itself, dims the other two and reloads page 1 with its own status
		// value. An active search query is kept.
		case R.id.select_type1_lay:
			type1Text.setTextColor(getResources().getColor(R.color.blue));
			type1View.setVisibility(View.VISIBLE);
			type2Text.setTextColor(getResources().getColor(R.color.light_black1));
			type2View.setVisibility(View.INVISIBLE);
			type3Text.setTextColor(getResources().getColor(R.color.light_black1));
			type3View.setVisibility(View.INVISIBLE);
			currentPage = 1;
			currentStatus = "2";
			freshView();
			break;
			
		case R.id.select_type2_lay:
			type1Text.setTextColor(getResources().getColor(R.color.light_black1));
			type1View.setVisibility(View.INVISIBLE);
			type2Text.setTextColor(getResources().getColor(R.color.blue));
			type2View.setVisibility(View.VISIBLE);
			type3Text.setTextColor(getResources().getColor(R.color.light_black1));
			type3View.setVisibility(View.INVISIBLE);
			currentPage = 1;
			currentStatus = "1";
			freshView();
			break;
			
		case R.id.select_type3_lay:
			type1Text.setTextColor(getResources().getColor(R.color.light_black1));
			type1View.setVisibility(View.INVISIBLE);
			type2Text.setTextColor(getResources().getColor(R.color.light_black1));
			type2View.setVisibility(View.INVISIBLE);
			type3Text.setTextColor(getResources().getColor(R.color.blue));
			type3View.setVisibility(View.VISIBLE);
			currentPage = 1;
			currentStatus = "-1";
			freshView();
			break;
			
		// Leaving search hides the box and reloads page 1 with no query. The typed text stays in
		// the box but is no longer sent.
		case R.id.cancel_btn:
			isSearching = false;
			searchEdit.setVisibility(View.GONE);
			searchBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
			currentPage = 1;
			freshView();
			break;
			
		case R.id.search_btn:
			isSearching = true;
			searchEdit.setVisibility(View.VISIBLE);
			searchBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
			// Clearing the box fires the text watcher, which reloads page 1 with an empty query.
			// This works only because isSearching was set true just above.
			searchEdit.setText("");
			break;
			
		case R.id.more_btn:
			showPopMenu();
			break;
		}
	}
	
	public void back(View v){
		finish();
	}
	
	public void freshView(){
		// Both listener arguments are this activity, so the answer returns through callBack.
		CaseDao.getOwnCaseList(currentPage, share.getString("userId", ""), currentStatus, isSearching ? searchEdit.getText().toString() : null, OwnCaseListActivity.this, OwnCaseListActivity.this);
	}
	
	public void showPopMenu(){
		View content = LayoutInflater.from(this).inflate(R.layout.case_top_right_pop, null);
		final LinearLayout addCase = (LinearLayout) content.findViewById(R.id.new_case);
		final LinearLayout removeCase = (LinearLayout) content.findViewById(R.id.remove_case);
		View.OnTouchListener onTouch = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE){
					v.setBackgroundColor(Color.parseColor("#000000"));
				}else{
					v.setBackgroundColor(Color.TRANSPARENT);
				}
				// Returning false leaves the event unconsumed, so the click listeners below still
				// fire. The dark highlight is cleared on up or cancel.
				return false;
			}
		};
		addCase.setOnTouchListener(onTouch);
		removeCase.setOnTouchListener(onTouch);
		addCase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OwnCaseListActivity.this, OwnCaseAddActivity.class);
				startActivity(intent);
				popWin.dismiss();
			}
		});
		removeCase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itemAdapter.setDeleting(true);
				itemAdapter.notifyDataSetChanged();
				bottomDeleteView.setVisibility(View.VISIBLE);
				popWin.dismiss();
			}
		});
		// Stored in the field so the item click handlers, which were created before it, can
		// dismiss it when they run.
		popWin = new PopupWindow(content, DensityUtil.dip2px(this, 170), ViewGroup.LayoutParams.WRAP_CONTENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// A background drawable lets the PopupWindow close on outside touches. This one is fully
		// transparent.
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#00000000")));
		// Anchored under the title bar and shifted right by the bar's width less dip2px(175),
		// while the menu is dip2px(170) wide, so the menu sits near the bar's right end.
		popWin.showAsDropDown(titleLay, titleLay.getWidth() - DensityUtil.dip2px(this, 175), 0);
	}

	/**
	 * 显示分享菜单
	 * @param position
	 */
	
	public void showShareMenu(final int position){
		View content = LayoutInflater.from(this).inflate(R.layout.case_share_pop, null);
		ImageButton qZoneBtn = (ImageButton) content.findViewById(R.id.share_qzone);
		ImageButton sinaBtn = (ImageButton) content.findViewById(R.id.share_sina);
		ImageButton friendsBtn = (ImageButton) content.findViewById(R.id.share_friend);
		ImageButton tencentBtn = (ImageButton) content.findViewById(R.id.share_tencent);
		// A local window, separate from the popWin field, that fills the screen over a translucent
		// dark backdrop.
		final PopupWindow popWin = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#55000000")));
		// Touches that no button consumes reach the content view and close the sheet. Returning
		// false lets them continue. The share buttons do not close it themselves.
		content.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popWin.dismiss();
				return false;
			}
		});
		
		// qq空间分享
		qZoneBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQzone();
			}
		});
		
		// 新浪微博按钮
		sinaBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQzone();
			}
		});
		
		// 微信朋友圈
		friendsBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToWeixin();
			}
		});
		popWin.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
		
	}
	
	private void shareToQzone(){
		final Bundle params = new Bundle();
		params.putInt("req_type", 6);
		params.putString("title", "分享奇爱施工助手");
		params.putString("summary",  "家装省心、省力、又省钱的好应用。");
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putStringArrayList("imageUrl", imageUrls);
		final OwnCaseListActivity activity = OwnCaseListActivity.this;
		// 自动登录时未经过登录页，QQ实例还未创建
		if (WXEntryActivity.mTencent == null) {
			// The instance lives in WXEntryActivity's static field, so it is created once and then
			// shared with that class.
			WXEntryActivity.mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		// The share call runs on a new background thread. Its outcome arrives through
		// qZoneShareListener.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				LogUtils.i("开始分享到QQ空间");
				WXEntryActivity.mTencent.shareToQzone(activity, params, qZoneShareListener);
			}
		}).start();
		
	}
	
	/** 微信 分享 **/
	public void shareToWeixin(){
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.baidu.com";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "分享奇爱施工助手";
		msg.description = "家装省心、省力、又省钱的好应用。";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
		// The thumbnail is the app logo, decoded from resources and converted to bytes by Util.
		msg.thumbData = Util.bmpToByteArray(thumb, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Posts to the WeChat moments timeline rather than to a single chat.
		req.scene =  SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Builds a request tag from "webpage" followed by the current millisecond count, or from
		// the count alone when type is null, so that calls made at different milliseconds get
		// different tags.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

    /**
     * 接收微博分享的响应结果。
     * 
     * @param baseResp
     *            微博响应数据对象
     * @see {@link IWeiboShareAPI#handleWeiboResponse}
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0 shows a success toast, 1 a cancel toast, and 2 a failure toast with the SDK's errMsg
        // appended. Any other code shows nothing. This runs only through handleWeiboResponse,
        // which initWeibo calls only for recreated instances.
        switch (baseResp.errCode) {
        case 0:
           Toast.makeText(this, "weibosdk_demo_toast_share_success", Toast.LENGTH_LONG).show();
            break;
        case 1:
           Toast.makeText(this, "weibosdk_demo_toast_share_canceled", Toast.LENGTH_LONG).show();
            break;
        case 2:
           Toast.makeText(this, "weibosdk_demo_toast_share_failedError Message: " + baseResp.errMsg, Toast.LENGTH_LONG).show();
            break;
        }
    }
    
    /**
	 * QQ空间 分享
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		// One listener object serves every Qzone share. Each outcome is only reported with a
		// toast, and no state changes.
		@Override
		public void onCancel() {
			Util.toastMessage(OwnCaseListActivity.this, "onCancel: ");
		}

		public void onError(UiError e) {
			Util.toastMessage(OwnCaseListActivity.this, "onError: " + e.errorMessage, "e");
		}

		public void onComplete(Object response) {
			Util.toastMessage(OwnCaseListActivity.this, "onComplete: " + response.toString());
		}
	};
	
	
	
	@Override
	public void callBack(String backMsg, String type, String remark) {
		// Only answers tagged "CASE_LIST" or "CASE_DELETE" are handled. Any other tag is ignored.
		if("CASE_LIST".equals(type)){
			// A null answer stops the indicator and steps a pull-up's page counter back. The rows
			// stay as they were.
			if(backMsg == null){
				if(currentPage > 1){
					currentPage--;
				}
				listView.onRefreshComplete();
				return;
			}
			try{
				// On page 1 the rows are cleared before parsing. An empty or unparseable page-1
				// answer therefore leaves the list empty.
				if(currentPage == 1){
					beanList.clear();
					itemAdapter.notifyDataSetChanged();
				}
				Type listType = new TypeToken<List<CaseBean>>(){}.getType();
				Gson gson = new Gson();
				// Expects a JSON array of case objects. Gson throws on other shapes, and the catch
				// below handles that.
				List<CaseBean> beanList2 = gson.fromJson(backMsg, listType);
				// Example: on page 3 a pull-up asks for page 4. An empty array adds nothing and
				// currentPage drops back to 3, so the next pull-up asks for page 4 again.
				if(beanList2 != null && beanList2.size() > 0){
					beanList.addAll(beanList2);
				}else if(currentPage > 1){
					currentPage--;
				}
				itemAdapter.notifyDataSetChanged();
			}catch(Exception e){
				// A parse failure also steps the page back. No message is shown, and rows already
				// listed stay.
				if(currentPage > 1){
					currentPage--;
				}
			}finally{
				// Runs on every path, so the refresh indicator stops even when parsing throws.
				listView.onRefreshComplete();
			}
		}else if("CASE_DELETE".equals(type)){
			LogUtils.i("删除案例" + backMsg);
			if(backMsg != null){
				try{
					JSONObject object = new JSONObject(backMsg);
					// Success is a JSON object whose status field is the string "200". A missing
					// status field throws JSONException and counts as failure.
					if("200".equals(object.getString("status"))){
						ToastUtil.showCustomToast(this, "删除成功！");
						// On success, delete mode ends and page 1 is reloaded so the removed rows
						// disappear.
						itemAdapter.setDeleting(false);
						bottomDeleteView.setVisibility(View.GONE);
						currentPage = 1;
						freshView();
					}else{
						// Every failure path, including a null answer, keeps delete mode on so the
						// user can try again.
						ToastUtil.showCustomToast(this, "删除失败！");
					}
				}catch(JSONException e){
					e.printStackTrace();
					ToastUtil.showCustomToast(this, "删除失败！");
				}
			}else{
				ToastUtil.showCustomToast(this, "删除失败！");
			}
		}
	}
	
}
