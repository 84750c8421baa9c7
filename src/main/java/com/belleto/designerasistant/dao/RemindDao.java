/*
 * Sends the reminder requests: listing by time range, adding, editing and deleting, plus the
 * expired-reminder history, its count, its bulk delete and the total count. Each method builds its
 * POST fields, sends them through xUtils HttpUtils and returns at once. The list and write calls
 * use CustomRequestCallBack, built with the activity and a progress message, and call its
 * closeDialog() on both success and failure; the two count calls use a plain RequestCallBack. Only
 * the bulk delete reads the reply's status, and the rest pass the raw JSON on. Both list calls
 * share the tag "REMIND_LIST" and set the third argument to "OK" or "FAIL".
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindDao {
	/**
	 * 根据时间段获取记事提醒列表
	 * */
	public static void getRemindList(String uid, String filter, String stime,
			String etime, String page, final Activity activity,
			final DaoListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("create_by", uid);
		if (filter != null) {
			params.addBodyParameter("filter", filter);
		}
		if (stime != null) {
			params.addBodyParameter("start_time", stime);
		}
		if (etime != null) {
			params.addBodyParameter("end_time", etime);
		}
		params.addBodyParameter("p", page);
		params.addBodyParameter("numPerPage", "15");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Supervisor/Remind/getList", params,
				new CustomRequestCallBack(activity, "正在加载数据...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("记事提醒列表:" + responseInfo.result);
						listener.callBack(responseInfo.result, "REMIND_LIST",
								"OK");
						closeDialog();
					}

					// This method has no @Override but matches RequestCallBack.onFailure, so it
					// still replaces it. The listener hears "FAIL" before the dialog closes and
					// the toast shows.
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "REMIND_LIST", "FAIL");
						closeDialog();
						ToastUtil.showCustomToast(activity, "网络异常，请稍候重试");
					};

				});
	}

	/**
	 * 添加记事提醒
	 * */
	public static void addRemind(String uid, String content, String time,
			boolean isImportant, final Activity activity,
			final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("create_by", uid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("remind_time", time);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Supervisor/Remind/add", params,
				new CustomRequestCallBack(activity, "正在提交数据...") {

					// onLoading and onStart are overridden with empty bodies and no super call, so
					// no start or progress handling in CustomRequestCallBack runs for this
					// request.
					public void onLoading(long total, long current,
							boolean isUploading) {
					};

					public void onStart() {
					};

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("新建记事提醒:" + responseInfo.result);
						closeDialog();
						listener.callBack(responseInfo.result, "REMIND_ADD",
								null);
					}

					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(activity, "网络异常，请稍候重试");
						closeDialog();
					};
				});
	}

	/**
	 * 编辑 记事提醒
	 * */
	public static void editRemind(String uid, String id, String content,
			String time, boolean ischecked, final Activity activity,
			final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("create_by", uid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("remind_time", time);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Supervisor/Remind/edit", params,
				new CustomRequestCallBack(activity, "正在保存数据...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "REMIND_EDIT",
								null);
						closeDialog();
					}

					public void onFailure(HttpException error, String msg) {
						closeDialog();
						ToastUtil.showCustomToast(activity, "网络异常，请稍候重试");
					};

				});
	}

	/**
	 * 删除记事提醒
	 * */
	public static void deleteRemind(String position, String id,
			final Activity activity, final DaoListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Supervisor/Remind/del", params,
				new CustomRequestCallBack(activity, "正在删除数据...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("删除记事提醒:" + responseInfo.result);
						listener.callBack(responseInfo.result,
								"REMIND_DELETE", position);
						closeDialog();
					}

					public void onFailure(HttpException error, String msg) {
						closeDialog();
						ToastUtil.showCustomToast(activity, "网络异常，请稍候重试");
					};

				});
	}

	/**
	 * 按日期，获取经理的记事提醒历史
	 * */
	public static void getRemindHistoryList(String uid, String date,
			String page, final Activity activity, final DaoListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("create_by", uid);
		if (date != null) {
			params.addBodyParameter("date", date);
		}
		params.addBodyParameter("p", page);
		params.addBodyParameter("numPerPage", "15");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Manager/Remind/outTimeList",
				params, new CustomRequestCallBack(activity, "正在加载数据...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("过期记事提醒列表:" + responseInfo.result);
						listener.callBack(responseInfo.result, "REMIND_LIST",
								"OK");
						closeDialog();
					}

					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "REMIND_LIST", "FAIL");
						closeDialog();
						ToastUtil.showCustomToast(activity, "网络异常，请稍候重试");
					};

				});
	}

	/**
	 * 删除所有的记事提醒历史
	 * */
	public static void deleteAllHistoryRemind(String date, String uid,
			final Activity activity, final DaoListener listener) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("create_by", uid);
		params.addBodyParameter("date", date);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST,
				"http://api.service.example/index.php/Manager/Remind/delOutTime", params,
				new CustomRequestCallBack(activity, "正在删除数据...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("删除所有过期的记事提醒:" + responseInfo.result);
						closeDialog();
						// Only a reply with status "200" counts as deleted and reaches the listener.
						try {
							if ("200".equals(new JSONObject(responseInfo.result).getString("status"))) {
								listener.callBack(responseInfo.result, "REMIND_DELETE_ALL", null);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached when the status is not "200" or the reply cannot be parsed; the
						// return above skips it on success.
						ToastUtil.showCustomToast(activity, "删除失败！");
					}

					public void onFailure(HttpException error, String msg) {
						closeDialog();
						ToastUtil.showCustomToast(activity, "网络异常，请稍候重试");
					};

				});
	}

	/**
	 * 获取过期记事提醒的总数
	 * */
	public static void getNoticeHistoryCount(String uid, String date,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("create_by", uid);
		params.addBodyParameter("date", date);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Manager/Remind/outTimeCount",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("过期记事提醒总数:" + responseInfo.result);
						listener.callBack(responseInfo.result,
								"NOTICE_HISTORY_COUNT", null);
					}
				});
	}

	/**
	 * 获取记事提醒的总数
	 * */
	public static void getRemindCount(String uid,
			final Activity activity, final DaoListener listener) {
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("create_by", uid);

		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Manager/Remind/getNum", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "NOTICE_COUNT", null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "NOTICE_COUNT",
								null);
					}

				});

	}

}
