// Plain stand-in for the QQ (Tencent Open) SDK's QQToken: the access token, expiry and open id of a session.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
	private String accessToken;
	private long expiresTime;
	private String openId;

	// expiresIn is the token's lifetime in seconds.
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresTime;
	}
}
