/*
 * A loading dialog that shows a message and an animated image. The animation starts on each show()
 * and is cleared on dismiss(), and taps outside the dialog do not cancel it.
 */
package com.belleto.designerasistant.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleto.designerasistant.R;

public class CustomDataLoadingDialog extends AlertDialog {
	private ImageView loadingImage;//动画视图
	private String title;//提示信息
	private TextView title_text;//提示信息显示的文本
	public CustomDataLoadingDialog(Context context) {
		super(context);
	}
	
	protected CustomDataLoadingDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected CustomDataLoadingDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public CustomDataLoadingDialog(Context context, String title) {
		super(context);
		// Only this constructor sets the message; the other constructors leave title null.
		this.title = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_loading_dialog);
		loadingImage = (ImageView)findViewById(R.id.loading_img);
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(title);
		setCanceledOnTouchOutside(false);
	}

	
	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	@Override
	public void show() {
		// super.show() runs onCreate on the first show, so loadingImage is bound before the
		// animation below starts.
		super.show();
		Animation loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_anim);
		loadingImage.startAnimation(loadingAnimation);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// dismiss() can be called before the dialog was ever shown, when onCreate has not yet set
		// loadingImage.
		if(loadingImage != null)
			loadingImage.clearAnimation();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
