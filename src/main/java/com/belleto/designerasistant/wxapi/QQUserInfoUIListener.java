/*
 * Builds the third-party login request from the user-info reply plus the access token and open id
 * held by WXEntryActivity.mTencent. The request is handed to LoginDao.thirdLoginCheck with the
 * same activity as its listener. Errors and cancellation end in a toast.
 */
package com.belleto.designerasistant.wxapi;

import android.app.Activity;

import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.LoginDao;
import com.belleto.designerasistant.util.Util;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ用户信息回调：拿到昵称和头像后，连同QQ授权令牌交给服务器做三方登录判断（结果回到登录界面的callBack）
 */
public class QQUserInfoUIListener implements IUiListener {

	private Activity activity;

	public QQUserInfoUIListener(Activity activity, String scope) {
		this.activity = activity;
	}

	@Override
	public void onComplete(Object response) {
		try {
			JSONObject info = (JSONObject) response;
			QQToken qqToken = WXEntryActivity.mTencent.getQQToken();
			JSONObject rootParam = new JSONObject();
			rootParam.put("access_token", qqToken.getAccessToken());
			rootParam.put("openid", qqToken.getOpenId());
			JSONObject userJson = new JSONObject();
			userJson.put("type", "QQ");
			userJson.put("name", info.getString("nickname"));
			userJson.put("nick", info.getString("nickname"));
			// Prefers figureurl_qq_2, falls back to figureurl, then to an empty string.
			userJson.put("head", info.optString("figureurl_qq_2", info.optString("figureurl", "")));
			rootParam.put("userInfo", userJson);
			// The cast requires the activity passed to the constructor to implement DaoListener,
			// or it throws here.
			LoginDao.thirdLoginCheck(rootParam.toString(), activity, (DaoListener) activity);
		} catch (JSONException e) {
			e.printStackTrace();
			Util.toastMessage(activity, "获取QQ用户信息失败！");
		}
	}

	@Override
	public void onError(UiError e) {
		Util.toastMessage(activity, "onError: " + e.errorDetail);
	}

	@Override
	public void onCancel() {
		Util.toastMessage(activity, "onCancel: ");
	}
}
