/*
 * Home screen with a sliding side menu (DragLayout) that shows the user's avatar, nickname and
 * signature, badge counts for demands, notices and unread chat messages, and buttons that open the
 * feature screens. On every resume it requests the demand and notice counts through OrderDao and
 * RemindDao and reads the unread count from the local database. Tapping the avatar while logged in
 * opens a camera-or-gallery picker, and the chosen image comes back in onActivityResult and is
 * uploaded through FileUtil. callBack then picks the stored path from the reply, and save posts it
 * to the user profile and caches it in preferences on success.
 */
package com.belleto.designerasistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleto.designerasistant.core.CircleBitmapDisplayer;
import com.belleto.designerasistant.core.DragLayout;
import com.belleto.designerasistant.core.DrawArc;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.OrderDao;
import com.belleto.designerasistant.dao.RemindDao;
import com.belleto.designerasistant.ui.anli.OwnCaseListActivity;
import com.belleto.designerasistant.ui.chat.ChatUserListActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerListActivity;
import com.belleto.designerasistant.ui.main.LoginActivity;
import com.belleto.designerasistant.ui.main.SettingActivity;
import com.belleto.designerasistant.ui.order.RushOrderActivity;
import com.belleto.designerasistant.ui.own.ResetPasswordActivity;
import com.belleto.designerasistant.ui.own.UserInfoEditActivity;
import com.belleto.designerasistant.ui.remind.NoticeListActivity;
import com.belleto.designerasistant.ui.tool.ToolBoxActivity;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.FileUtil;
import com.belleto.designerasistant.util.ImageUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener,DaoListener{

	/**
	 * Preferences file basic_data; throughout this screen an empty userId in it is treated as
	 * logged out.
	 */
	private SharedPreferences share;
	private LinearLayout headerLay,itemUserCenter,itemSetting, itemResetPassword;
	private ImageButton menuBtn,ringBtn;
	private DragLayout mDragLayout;
	private MainActivity mContext;
	private ImageLoader imageLoader;
	private ImageView headerView;
	/**
	 * Server path of the last uploaded avatar, set in callBack and sent by save; it reaches the
	 * avatar preference only once the server confirms.
	 */
	private String headerPath;
	private TextView nickNameText,signText,remindCountText,demandCountText,newMessageCountText;

    private FrameLayout frame_head;
    private File tempFile;
    private PopupWindow popWin;
    private DrawArc upsor;
    /**
     * Camera photo file name, handed to ImageUtil when the picker opens and read in
     * onActivityResult to locate the photo; onSaveInstanceState keeps it so it survives the
     * activity being recreated while the camera is in front.
     */
    private StringBuffer tempPath = new StringBuffer();
    private static final int PHOTO_REQUEST_CUT = 3;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int PHOTO_REQUEST_CAMERA = 7;
    private static final int PHOTO_REQUEST_GALLERY = 8;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drag_layout);
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		mContext = this;
		// Restores the camera file name kept by onSaveInstanceState, so a photo taken before the
		// activity was recreated can still be found.
		if (savedInstanceState != null) {
			tempPath.append(savedInstanceState.getString("tempPath", ""));
		}
		ExitApplication.getInstance().addActivity(this);
		// findView must run before init, which attaches listeners to the views it looks up.
		findView();
		init();
		
	}

    @Override
    protected void onResume() {
        super.onResume();

        // Counts are requested on every resume so the badges refresh after returning from other
        // screens; this activity is passed as both context and DaoListener, and callBack handles
        // the ORDER_DEMAND_COUNT and NOTICE_COUNT results.
        OrderDao.getDemandCount(share.getString("userId", ""),MainActivity.this,MainActivity.this);

        RemindDao.getRemindCount(share.getString("userId", ""),MainActivity.this,MainActivity.this);

        String icon = share.getString("avatar", "");
        if(!("").equals(icon)){
            imageLoader.displayImage("http://img.designer-assistant.example/" + icon,headerView,options);
        }else{
            imageLoader.displayImage("drawable://2130838036",headerView,options);
        }
        // Name and signature are filled in only when logged in; the signature falls back to the
        // edit prompt when none is saved.
        if(!("").equals(share.getString("userId", ""))){
            nickNameText.setText(share.getString("nickName",""));
            signText.setText(share.getString("signature","编辑个性签名"));
        }

        // The unread badge is hidden for zero, so a 0 is never shown; INVISIBLE keeps its space in
        // the layout.
        long newCount = DBUtil.getInstance(mContext).getAllNewMessageCount(share.getString("userId", ""));
        if(newCount > 0){
            newMessageCountText.setText(Long.toString(newCount));
            newMessageCountText.setVisibility(View.VISIBLE);
        }else{
            newMessageCountText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempPath", tempPath.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 30 is the image picker opened through ImageUtil, which answers with result
        // code 1 and a string list under data; each chosen file is uploaded separately, and each
        // upload reports back through callBack.
        if (requestCode == 30 && resultCode == 1) {// 获取到选中的图片数据

            if (data != null) {
                ArrayList<String> results = data.getExtras().getStringArrayList("data");
                for(String result : results){
                    FileUtil.uploadFile(MainActivity.this,new File(result),share.getString("userId",""),1,MainActivity.this);
                }

                return;
            }
        } else if (requestCode == 29 && resultCode == RESULT_OK) {// 获取到拍照数据
            // Request code 29 is the camera: the photo is looked up under CAMERA_PATH by the name
            // kept in tempPath, and nothing is uploaded when there is no SD card.
            Uri uri = null;
            if (SystemMethod.hasSdcard()) {
                tempFile = new File(Constant.CAMERA_PATH, tempPath.toString());
                uri = Uri.fromFile(tempFile);
            } else {
                ToastUtil.showCustomToast(mContext,"未找到存储卡，无法存储照片！");
            }
            if(uri != null){
                try {
                    FileUtil.uploadFile(MainActivity.this,tempFile,share.getString("userId",""),1,MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void findView(){
		remindCountText = (TextView)findViewById(R.id.remind_count);
		demandCountText = (TextView)findViewById(R.id.demand_count);
		newMessageCountText = (TextView)findViewById(R.id.new_message_count);
		frame_head = (FrameLayout)findViewById(R.id.frame_head);
		headerView = (ImageView)findViewById(R.id.menu_header);
		nickNameText = (TextView)findViewById(R.id.menu_user_name);
		signText = (TextView)findViewById(R.id.sign);
		headerLay = (LinearLayout)findViewById(R.id.menu_header_lay);
		itemUserCenter = (LinearLayout)findViewById(R.id.user_account);
		itemSetting = (LinearLayout)findViewById(R.id.setting);
        itemResetPassword = (LinearLayout)findViewById(R.id.reset_password);
		menuBtn = (ImageButton)findViewById(R.id.menu_bt);
		ringBtn = (ImageButton)findViewById(R.id.ring_img);
		
	}

	public void init(){
		initDisplay();
		mDragLayout = (DragLayout)findViewById(R.id.dl);
		mDragLayout.setDragListener(new DragLayout.DragListener() {
			
			@Override
			public void onOpen() {
			}
			
			@Override
			public void onDrag(float percent) {
			}
			
			@Override
			public void onClose() {
			}
		});

		headerLay.setOnClickListener(this);
		itemUserCenter.setOnClickListener(this);
		itemSetting.setOnClickListener(this);
        itemResetPassword.setOnClickListener(this);

		itemUserCenter.setOnTouchListener(this);
		itemSetting.setOnTouchListener(this);

		menuBtn.setOnClickListener(this);	
		
	}
	
	public void initDisplay(){
		imageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is configured here only if no earlier
		// screen has done so.
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.user_avatar_default)          //设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.user_avatar_default)  //设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.user_avatar_default)       //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory()                        //设置下载的图片是否缓存在内存中
		.cacheOnDisc()                          //设置下载的图片是否缓存在SD卡中
		.displayer(new CircleBitmapDisplayer())  //设置显示圆形图片
		.build();                               
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		// Requiring repeat count 0 ignores auto-repeat from a held key; a press first closes an
		// open menu, and only a press with the menu closed finishes the activity; returning true
		// stops the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(mDragLayout.isOpen()){
				mDragLayout.close(true);
			}else{
				//退出
				finish();
			}
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Menu rows get a faint grey press highlight and other views a dark translucent one,
		// cleared on any other action such as up or cancel; returning false lets the click still
		// reach onClick.
		if(v == itemUserCenter || v == itemSetting){
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setBackgroundColor(Color.parseColor("#11858585"));
            } else {

                v.setBackgroundColor(Color.TRANSPARENT);
            }
		}else{
            if (event.getAction() == MotionEvent.ACTION_DOWN
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                v.setBackgroundColor(Color.parseColor("#22000000"));
            } else {

                v.setBackgroundColor(Color.TRANSPARENT);
            }
        }
		return false;
	}
	@Override
	public void onClick(View view) {
		// When logged in, the avatar area opens the photo picker with camera code 29 and gallery
		// code 30 and returns early so the menu stays open under the picker; when logged out, it
		// opens login and falls through to close the menu.
		if(view == headerLay){
			if(!("").equals(share.getString("userId", ""))){
                ImageUtil.selectPickStyleWindowWithRequest(29,30,MainActivity.this,mDragLayout,tempPath);
                return;
			}else{
				Intent intent = new Intent(mContext,LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mContext.startActivity(intent);
			}
		}else if(view == itemUserCenter){
			Intent intent = new Intent(mContext,UserInfoEditActivity.class);
			mContext.startActivity(intent);
			
		}else if(view == itemSetting){
			Intent intent = new Intent(mContext,SettingActivity.class);
			mContext.startActivity(intent);
		}else if(view == itemResetPassword){
            Intent intent = new Intent(mContext,ResetPasswordActivity.class);
            mContext.startActivity(intent);
        }else if(view == menuBtn){
			// The menu button opens the menu and returns so the close below does not undo it;
			// every other view, handled or not, ends by closing the menu.
			mDragLayout.open(true);
			return;
		}
		mDragLayout.close(true);
	}

	public void remindClick(View v){
		Intent intent = new Intent(this,NoticeListActivity.class);
		startActivity(intent);
	}

    public void myConsumerClick(View v){
        Intent intent = new Intent(this,ConsumerListActivity.class);
        startActivity(intent);
    }

	public void contactClick(View v){
		Intent intent = new Intent(this,ChatUserListActivity.class);
		startActivity(intent);
	}

	public void toolClick(View v){
		Intent intent = new Intent(this,ToolBoxActivity.class);
		startActivity(intent);
	}

    public void rushOrderClick(View v){
        Intent intent = new Intent(this,RushOrderActivity.class);
        startActivity(intent);
    }

    public void ownCaseClick(View v){
        Intent intent = new Intent(this,OwnCaseListActivity.class);
        startActivity(intent);
    }

    @Override
	public void callBack(String backMsg, String type, String remark) {
		// The upload reply names several stored variants, and the first non-empty of thumb, fixed,
		// water and path becomes headerPath: thumb "" and fixed "a_fixed.jpg" gives a_fixed.jpg.
		// The header shows the local file named in remark at once, so the avatar changes without
		// waiting for save.
		if("upload_image".equals(type)){
			LogUtils.i("上传图片返回："+backMsg);
			try {
				JSONObject obj = new JSONObject(backMsg);
				// Both success "1" and info "upload success" must match; any other reply, or a
				// missing key (getString throws), leaves the avatar unchanged.
				if("1".equals(obj.getString("success")) && "upload success".equals(obj.getString("info"))){
					if(("").equals(obj.getString("thumb"))){
						if(("").equals(obj.getString("fixed"))){
							if(("").equals(obj.getString("water"))){
								headerPath = obj.getString("path");
							}else{
								headerPath = obj.getString("water");
							}
						}else{
							headerPath = obj.getString("fixed");
						}
					}else{
						headerPath = obj.getString("thumb");
					}
					imageLoader.displayImage("file://" + remark,headerView,options);
					save();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if("ORDER_DEMAND_COUNT".equals(type)){
			// The count arrives as a JSON-quoted string: the text "5" with its surrounding quotes
			// shows 5 once the quotes are stripped, while null, the text null, or a quoted 0 hide
			// the badge.
			if(backMsg == null||("\"0\"").equals(backMsg) || "null".equals(backMsg)){
				demandCountText.setVisibility(View.INVISIBLE);
			}else{
				demandCountText.setText(backMsg.replace("\"",""));
				demandCountText.setVisibility(View.VISIBLE);
			}
		}else if("NOTICE_COUNT".equals(type)){
			if(backMsg == null||("\"0\"").equals(backMsg) || "null".equals(backMsg)){
				remindCountText.setVisibility(View.INVISIBLE);
			}else{
				remindCountText.setText(backMsg.replace("\"",""));
				remindCountText.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Posts the new avatar path to the user profile with tag_avatarinfo 1; the avatar preference
	 * is updated only when the reply's status is "200", so onResume keeps loading the old avatar
	 * if the save fails.
	 */
	public void save(){
		BaseRequestParams params = new BaseRequestParams();
		SharedPreferences share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		
		params.addBodyParameter("id", share.getString("userId", ""));
		params.addBodyParameter("avatar", headerPath);
		params.addBodyParameter("tag_avatarinfo", "1");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://mobile.designer-assistant.example/index.php/User/User/saveUserInfo", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onLoading(long total, long current,
					boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					JSONObject obj = new JSONObject(info.result);
					String status = obj.getString("status");
					if("200".equals(status)){
						SharedPreferences share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = share.edit();
						ed.putString("avatar", headerPath);
						ed.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
