/*
 * Sends the third-party login requests: checking a token, and binding that token to a mobile
 * number and password. Both POST through xUtils HttpUtils and hand the raw reply to the
 * DaoListener with the token as the third argument, tagged "THIRD_LOGIN" or "BIND_THIRD_LOGIN".
 * Neither method checks the reply's status. A failed check shows the library's error message as a
 * toast; a failed bind is only logged, and the listener is not told.
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

public class LoginDao {
	/**
	 * 三方登录判断
	 */
	public static void thirdLoginCheck(final String token,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("token", token);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/ThirdPartyLogin/thirdLogin",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i(msg);
						ToastUtil.showCustomToast(activity, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Passing the token back lets the listener go on to bindThirdUser with the
						// same token.
						listener.callBack(responseInfo.result, "THIRD_LOGIN",
								token);
					}

				});

	}
	
	/**
	 * 绑定手机号码
	 */
	public static void bindThirdUser(final String token,final String mobile,final String password,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("password", password);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "https://api.service.example/index.php/Home/ThirdPartyLogin/thirdRegisterUser",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "BIND_THIRD_LOGIN",
								token);
					}

				});

	}
}
