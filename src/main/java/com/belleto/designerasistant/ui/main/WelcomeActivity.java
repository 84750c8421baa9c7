/*
 * Shows a splash image, stores the SDK level and screen size in Config, then after two seconds
 * routes by the saved user id: with none stored it opens WXEntryActivity, otherwise MainActivity,
 * and then closes itself. onCreate must run initDisplay before findView, because findView draws
 * through the loader that initDisplay prepares.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.Config;
import com.belleto.designerasistant.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class WelcomeActivity extends Activity {

	private ImageView			mImageView;
	private DisplayImageOptions	options;
	private ImageLoader			imageLoader;
	
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		
		// The "basic_data" preferences hold the userId that decides where the splash leads, and
		// the order screens read the same file.
		share = getSharedPreferences("basic_data", MODE_PRIVATE);
		
		initDisplay();
		findView();
		init();
	}

	/**
	 * 初始化图片显示
	 */
	public void initDisplay() {
		imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so init is skipped when another screen has
		// already configured it.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}

		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_default)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.icon_dlg_download_fail)
				.cacheInMemory(false).cacheOnDisk(false).displayer(new SimpleBitmapDisplayer()).build();
	}

	/**
	 * 绑定控件
	 */
	private void findView() {
		mImageView = (ImageView) findViewById(R.id.iv_welcome);
		imageLoader.displayImage("drawable://2130838038", mImageView);
	}

	/**
	 * 计算屏幕
	 */
	private void init() {
		Config.VersionCode = Integer.valueOf(android.os.Build.VERSION.SDK);
		Config.ScreenMap = Config.getScreenSize(this, this);
		// Posting on the image view runs the routing on the UI thread 2000 ms later.
		mImageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// If the user left during the delay, no next screen is started.
				if (isFinishing()) {
					return;
				}
				// A missing userId and an empty one both read as "" and both count as not logged
				// in.
				if("".equals(share.getString("userId", ""))){
					Intent intent = new Intent(WelcomeActivity.this, WXEntryActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
					startActivity(intent);
				}
				// Finishing takes the splash off the back stack, so Back from the next screen does
				// not return here.
				finish();
			}
		}, 2000);
	}
}
