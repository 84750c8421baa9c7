/*
 * Revokes the OAuth2 access token given at construction by posting to the token-revocation
 * endpoint. The listener receives the result asynchronously.
 */
package com.belleto.designerasistant.api;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 说明：注销api，该接口用于回收用户给应用授权的 token，清理授权信息和缓存
 * 
 */
public class LogoutAPI extends AbsOpenAPI {
	private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

	public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		super(context, appKey, accessToken);
	}

	public void logout(RequestListener listener) {
		// The request body carries only the app key held by the base class.
		requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(mAppKey), "POST", listener);
	}
}
