/*
 * Saves a Weibo Oauth2AccessToken's uid, token, refresh token and expiry time in the private
 * "weibo_token" preferences, reads them back into a new token, and wipes them. After clear, or
 * before any write, reading gives empty strings and an expiry of 0.
 */
package com.belleto.designerasistant.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 微博授权令牌的保存、读取和清除（SharedPreferences）
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null token leaves any stored values as they are.
		if (token == null) {
			return;
		}
		// commit writes the values synchronously before returning.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putString("refresh_token", token.getRefreshToken())
				.putLong("expires_time", token.getExpiresTime())
				.commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Always returns a new, non-null token, even if nothing was ever saved.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setRefreshToken(pref.getString("refresh_token", ""));
		// 0 when no expiry was ever stored.
		token.setExpiresTime(pref.getLong("expires_time", 0));
		return token;
	}

	public static void clear(Context context) {
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
