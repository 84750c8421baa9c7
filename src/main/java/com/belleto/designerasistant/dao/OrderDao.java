/*
 * Sends the demand requests: the "fit me" list, the grabbable list with an optional title filter,
 * one demand's detail, grabbing a demand, changing a grab's status, and the count of demands still
 * grabbable. Each method posts its fields through xUtils HttpUtils and returns at once; the reply
 * later reaches the DaoListener. Every failure here also calls the listener, with null as the
 * JSON, so callers must handle a null first argument. No method reads the reply, and listeners
 * must match the tags exactly as spelled, such as "RODER_FIT_ME" and "RODER_RUSHED".
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.belleto.designerasistant.util.BaseRequestParams;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class OrderDao {
	/**
	 * fit me 需求列表
	 */
	public static void getFitMeOrderList(final int index, String uid,
			final Activity activity, final DaoListener listener) {
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("user_id", uid);
		params.addBodyParameter("p", Integer.toString(index));
		params.addBodyParameter("numPerPage", "10");

		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/Demand/fitme", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "RODER_FIT_ME", null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "RODER_FIT_ME",
								null);
					}

				});

	}

	/**
	 * 抢单列表
	 */
	public static void getRushedOrderList(final int index, String uid,
			String title, final Activity activity, final DaoListener listener) {
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("user_id", uid);

		// An empty title sends no "title" field, so no filter is asked for; a null title passes
		// this test and is handed to addBodyParameter.
		if (!"".equals(title)) {
			params.addBodyParameter("title", title);
		}
		params.addBodyParameter("p", Integer.toString(index));
		params.addBodyParameter("numPerPage", "10");

		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/Demand/index", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "RODER_RUSHED", null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "RODER_RUSHED",
								null);
					}

				});
	}

	/**
	 * 抢单详情
	 */
	public static void getRushedOrderDetail(String id,
			final Activity activity, final DaoListener listener) {
		// 创建HttpUtils对象
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);

		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/Demand/detail", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "ORDER_DETAIL", null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "ORDER_DETAIL",
								null);
					}

				});

	}

	/**
	 * 抢单操作
	 */
	public static void rushOrder(String id, String uid,
			final Activity activity, final DaoListener listener) {
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("user_id", uid);

		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/Demand/grabDemand", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "ORDER_RUSH", null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result, "ORDER_RUSH",
								null);
					}

				});
	}

	/**
	 * 修改抢单状态
	 */
	public static void changeStatus(String id, final String status,
			String demandId, final Activity activity, final DaoListener listener) {
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("status", status);
		params.addBodyParameter("demand_id", demandId);
		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/Demand/editGrabDemand",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "ORDER_CHANGE_STATUS", status);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result,
								"ORDER_CHANGE_STATUS", status);
					}

				});
	}

	/**
	 * 可抢单数量
	 */
	public static void getDemandCount(String uid, final Activity activity,
			final DaoListener listener) {
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("user_id", uid);

		httpUtils.send(HttpMethod.POST, "http://api.service.example/index.php/Home/Demand/enableGrabNum",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.callBack(null, "ORDER_DEMAND_COUNT", null);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						listener.callBack(responseInfo.result,
								"ORDER_DEMAND_COUNT", null);
					}
				});
	}
}
