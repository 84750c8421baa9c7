// Plain stand-in for the Weibo SDK's SsoHandler: there is no Weibo app or web login here, so authorizeWeb ends in
// the listener's onCancel() on the main thread, as when the user backs out.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorizeWeb(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}

	// Only the Weibo app's login screen returns a result to hand on, and it never runs here.
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
