/*
 * Sends the spending requests for one customer (the total, a paged list, delete, edit and add) as
 * POSTs through xUtils HttpUtils, with the form fields built in a BaseRequestParams. Each static
 * method fills its fields, starts the request and returns at once; the reply later reaches the
 * caller's DaoListener with a type tag ("TOTAL", "pay_list", "DELETE", "EDIT", "ADD") so one
 * listener can tell the replies apart. A failure never reaches the listener here: it ends in a
 * toast, a log or a dialog close. The delete, edit and add paths call the listener only when the
 * reply's "status" field is "200".
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerPayDao {
	/**
	 * Asks for the total spending of customerId under uid. The raw reply goes to the listener
	 * unchecked. A failure shows only a toast, so the listener hears nothing.
	 */
	public static void getConsumerPayTotal(String uid, String customerId,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("customer_id", customerId);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/CRM/CRM/getTotalExpenditureByCustomerId",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(activity, "获取支出总额失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "TOTAL", null);
					}

				});
	}

	/**
	 * Fetches one page of spending records. page is sent as decimal text in "p", so page 3 goes
	 * out as "3". CustomRequestCallBack is built with the activity and a loading message, and its
	 * closeDialog() is called after the base handler in both outcomes.
	 */
	public static void getConsumerPayList(final int page, String uid,
			String customerId, final Activity activity,
			final DaoListener listener) {
		// 消费列表
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("customer_id", customerId);
		params.addBodyParameter("p", Integer.toString(page));
		// The page size is fixed as the string "10" and the caller cannot change it.
		params.addBodyParameter("numPerPage", "10");

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/CRM/CRM/getCostFeeByCustomerId", params,
				new CustomRequestCallBack(activity, "正在加载数据...") {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						closeDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The base onSuccess runs first, then closeDialog(), and only then is the
						// listener reached; the reply is passed on with no status check.
						super.onSuccess(responseInfo);
						closeDialog();
						listener.callBack(responseInfo.result, "pay_list", null);
					}

				});

	}

	/**
	 * ids is sent as one string; nothing here builds or splits it.
	 */
	public static void deleteConsumerPay(String ids, String uid,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("uid", uid);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/CRM/CRM/deleteCostFee",
				params, new CustomRequestCallBack(activity, "正在删除...") {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						ToastUtil.showCustomToast(activity, "删除失败！");
						closeDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A reply that is not JSON or has no "status" key throws into the catch
						// and shows the failure toast; the finally makes closeDialog() run on
						// every path.
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							Object status = jsonObject.get("status");
							// Only a parsed status equal to the string "200" reaches the listener,
							// which is called before the success toast; any other value takes the
							// failure toast.
							if ("200".equals(status)) {
								listener.callBack(responseInfo.result, "DELETE",
										null);
								ToastUtil.showCustomToast(activity, "删除成功！");
							} else {
								ToastUtil.showCustomToast(activity, "删除失败！");
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showCustomToast(activity, "删除失败！");
						} finally {
							closeDialog();
						}
					}
				});
	}

	/**
	 * Saves changes to the record named by id; amount and cost_datetime are passed on as the
	 * caller's strings with no formatting.
	 */
	public static void editConsumerPay(String id, String uid,
			String customerId, String amount, String decoration,
			String costDatetime, final Activity activity,
			final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("customer_id", customerId);
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("decoration", decoration);
		params.addBodyParameter("cost_datetime", costDatetime);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/CRM/CRM/editCostFee",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("失败--" + msg);
						ToastUtil.showCustomToast(activity, "保存失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Android's getString turns a non-string value into text, so a numeric
							// 200 also matches the check below.
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								ToastUtil.showCustomToast(activity, "保存成功！");
								listener.callBack(responseInfo.result, "EDIT",
										null);
							} else {
								// On any other status the reply's "data" field becomes the toast
								// text; if that key is missing, the catch swallows the exception
								// and no toast appears.
								ToastUtil.showCustomToast(activity,
										jsonObject.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}

	/**
	 * 新增消费记录
	 */
	public static void addConsumerPay(String uid, String customerId,
			String amount, String decoration, String costDatetime,
			final Activity activity, final DaoListener listener) {
		// Follows the same flow as editConsumerPay but sends no id and tags success "ADD".
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		LogUtils.i("客户ID--" + customerId);
		params.addBodyParameter("customer_id", customerId);
		params.addBodyParameter("amount", amount);
		params.addBodyParameter("decoration", decoration);
		params.addBodyParameter("cost_datetime", costDatetime);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/CRM/CRM/addCostFee", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(activity, "保存失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String status = jsonObject.getString("status");
							if ("200".equals(status)) {
								ToastUtil.showCustomToast(activity, "保存成功！");
								listener.callBack(responseInfo.result, "ADD",
										null);
							} else {
								ToastUtil.showCustomToast(activity,
										jsonObject.getString("data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}
}
