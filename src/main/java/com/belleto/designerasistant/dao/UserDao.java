/*
 * Sends login and phone-lookup requests to a remote server with xUtils HttpUtils; each method
 * returns at once and its result arrives later in a callback. loginToServer posts the mobile
 * number and password, then parses the JSON reply. The user is accepted only when status is "200"
 * and data.role_id is "79". On acceptance it saves the profile fields to the private "basic_data"
 * SharedPreferences, starts MainActivity and hands the user id to the DaoListener tagged "LOGIN".
 * checkUserExist posts the mobile number and passes the raw reply body to the listener tagged
 * "CHECK_USER_EXIST".
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDao {
	/**
	 * 账号密码登录
	 * @param username
	 * @param password
	 * @param mContext
	 * @param listener
	 */
	public static void loginToServer(final String username, final String password, final Activity mContext, final DaoListener listener) {
		// The username argument is sent under the form field "mobile", next to "password".
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", username);
		params.addBodyParameter("password", password);
		HttpUtils http = new HttpUtils();
		// The callback is built from CustomRequestCallBack with the activity and a loading
		// message, and its inherited closeDialog is called on both the success and the failure
		// path.
		http.send(HttpRequest.HttpMethod.POST, "https://app.example/index.php/User/User/login", params, new CustomRequestCallBack(mContext, "正在登录...") {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result);
					// A reply without "status", or with a body that is not JSON, throws
					// JSONException and ends in the catch below as a failed login.
					if ("200".equals(resultJson.getString("status"))) {
						// Any other role_id gets a no-permission toast, and in that case nothing
						// is saved, no activity starts and the listener is not called.
						if ("79".equals(resultJson.getJSONObject("data").getString("role_id"))) {
							ToastUtil.showCustomToast(mContext, "登录成功！");
							
							//写SharedPreferences
							SharedPreferences sPerf = mContext.getSharedPreferences("basic_data", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sPerf.edit();
							editor.putString("userId", resultJson.getJSONObject("data").getString("id"));
							editor.putString("mobile", resultJson.getJSONObject("data").getString("mobile"));
							editor.putString("nickName", resultJson.getJSONObject("data").getString("nickname"));
							editor.putString("realName", resultJson.getJSONObject("data").getString("real_name"));
							editor.putString("signature", resultJson.getJSONObject("data").getString("signature"));
							editor.putString("avatar", resultJson.getJSONObject("data").getString("avatar"));
							// commit writes synchronously, so the values are already stored when
							// MainActivity starts on the next line.
							editor.commit();
							
							Intent mIntent = new Intent(mContext, MainActivity.class);
							mContext.startActivity(mIntent);
							
							String uid = resultJson.getJSONObject("data").getString("id");
							// The listener runs only on the accepted path, after MainActivity has
							// been started, and its third argument is always null here.
							listener.callBack(uid, "LOGIN", null);
						} else {
							ToastUtil.showCustomToast(mContext, "该用户无权限使用该系统！");
						}
					} else {
						ToastUtil.showCustomToast(mContext, "登录失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(mContext, "登录失败！");
				} finally {
					// The finally block closes the dialog on every outcome of onSuccess, including
					// the JSON-error path.
					closeDialog();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDialog();
				// On a network failure only a toast is shown, and the listener is never called.
				ToastUtil.showCustomToast(mContext, "网络异常，请稍候重试");
			}
		});
	}
	
	
	/**
	 * 查询手机号是否注册
	 * @param phone
	 * @param activity
	 * @param listener
	 */
	public static void checkUserExist(String phone, final Activity activity, final DaoListener listener){
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("mobile", phone);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.example/index.php/Home/ThirdPartyLogin/checkUser",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure is only logged, so the listener never hears about it and a
						// caller waiting on the callback gets nothing.
						LogUtils.i(msg);
					}
				
					@Override
					public void onSuccess(ResponseInfo<String> resultJson) {
						// The body is passed on unparsed, so the caller has to decode the JSON
						// itself.
						listener.callBack(resultJson.result, "CHECK_USER_EXIST", null);
					}
		});
	}
}
