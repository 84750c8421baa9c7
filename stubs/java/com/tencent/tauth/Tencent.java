// Plain stand-in for the QQ (Tencent Open) SDK's Tencent: QQ is not installed here, so login and the shares end in
// the listener's onCancel() (on the main thread) as when the user backs out; the session only holds what the app sets.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	private QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		cancel(listener);
	}

	public void logout(Context context) {
		token = new QQToken();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		cancel(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		cancel(listener);
	}

	public void releaseResource() {
	}

	// Only QQ's own login screen returns data to hand on, and it never runs here.
	public static void handleResultData(Intent data, IUiListener listener) {
	}

	private static void cancel(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onCancel();
			}
		});
	}
}
