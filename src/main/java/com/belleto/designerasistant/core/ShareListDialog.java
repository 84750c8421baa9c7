/*
 * A dialog with four share choices. Each tap becomes an empty message on the handler passed in,
 * and what follows is up to that handler's owner.
 */
package com.belleto.designerasistant.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.belleto.designerasistant.R;

public class ShareListDialog extends AlertDialog implements View.OnClickListener {
	private LinearLayout qqView;
	private LinearLayout qZoneView;
	private LinearLayout weiboView;
	private LinearLayout weixinView;
	/**
	 * Only the (Context, Handler) constructor sets this. The other constructors leave it null, and
	 * taps are then ignored.
	 */
	private Handler mHandler;
	public ShareListDialog(Context context ,Handler mHandler) {
		super(context);
		this.mHandler = mHandler;
	}
	
	protected ShareListDialog(Context context, int theme) {
		super(context, theme);
	}
	
	protected ShareListDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public ShareListDialog(Context context, String title) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_list_dialog);
		qqView = (LinearLayout)findViewById(R.id.qq_view);
		qZoneView = (LinearLayout)findViewById(R.id.qzone_view);
		weiboView = (LinearLayout)findViewById(R.id.weibo_view);
		weixinView = (LinearLayout)findViewById(R.id.weixin_view);
		
		// The dialog itself listens for clicks on all four rows.
		qqView.setOnClickListener(this);
		qZoneView.setOnClickListener(this);
		weiboView.setOnClickListener(this);
		weixinView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (mHandler == null) {
			return;
		}
		// Message codes are 1 for qq_view, 2 for qzone_view, 3 for weibo_view and 4 for
		// weixin_view; the receiving handler must use the same numbers.
		switch (v.getId()) {
		case R.id.qq_view:
			mHandler.sendEmptyMessage(1);
			break;
		case R.id.qzone_view:
			mHandler.sendEmptyMessage(2);
			break;
		case R.id.weibo_view:
			mHandler.sendEmptyMessage(3);
			break;
		case R.id.weixin_view:
			mHandler.sendEmptyMessage(4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * onStart(), show(), dismiss() and onStop() only forward to AlertDialog.
	 */
	@Override
	public void onStart() {
		super.onStart();
	
	}
	
	@Override
	public void show() {
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
