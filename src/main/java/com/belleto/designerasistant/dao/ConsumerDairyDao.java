/*
 * Wraps the customer-log endpoints (add, edit, delete and a paged list) as static calls that each
 * build a POST body, send it through a new HttpUtils, and hand the raw response string to a
 * DaoListener with a tag naming the operation. Add and edit use a plain RequestCallBack: a failure
 * shows a toast, and a success is forwarded without any status check. Delete and list use
 * CustomRequestCallBack with progress text and call closeDialog() on both outcomes. Delete also
 * parses the JSON status and notifies the listener only on "200". The class keeps no state between
 * calls.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerDairyDao {
	/**
	 * Sends the log entry without validating any argument; uid, customerId and the remind fields
	 * go into the body exactly as given.
	 */
	public static void addConsumerDairy(String uid, String content, String customerId, String remindTime, String remind,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("customer_id", customerId);
		params.addBodyParameter("remind_time", remindTime);
		params.addBodyParameter("remind", remind);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/addCustomerLog", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(activity, "保存失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The listener gets the raw body under "DAIRY_ADD" whatever the server's status,
				// so it must check the result itself; a transport failure only shows a toast and
				// never reaches the listener.
				listener.callBack(responseInfo.result, "DAIRY_ADD", null);
			}
		});
	}
	
	/**
	 * Same body as addConsumerDairy plus "id", which selects the entry to change; results are
	 * reported under "DAIRY_EDIT" with the same no-status-check rule.
	 */
	public static void editConsumerDairy(String id, String uid, String content, String customerId, String remindTime, String remind,
			final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("content", content);
		params.addBodyParameter("customer_id", customerId);
		params.addBodyParameter("remind_time", remindTime);
		params.addBodyParameter("remind", remind);
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/editCustomerLog", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(activity, "保存失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "DAIRY_EDIT", null);
			}
		});
	}
	
	public static void deleteConsumerDairy(final int positon, final String ids, String uid, final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		// ids is sent as one string, so several entries can be removed in one request if the
		// server accepts a combined value; the same string is echoed to the listener so the caller
		// can drop those rows.
		params.addBodyParameter("ids", ids);
		params.addBodyParameter("uid", uid);

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/deleteCustomerLog", params, new CustomRequestCallBack(activity, "正在提交数据...") {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject o;
				try {
					o = new JSONObject(responseInfo.result);
					// Only the exact string "200" counts as success; any other status, or a body
					// that is not JSON or has no "status" key, ends in the failure toast.
					if ("200".equals(o.getString("status"))) {
						ToastUtil.showCustomToast(activity, "删除成功！");
						listener.callBack(responseInfo.result, "DELETE", ids);
					}else {
						ToastUtil.showCustomToast(activity, "删除失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(activity, "删除失败！");
				}finally{
					// The finally block closes the dialog on every success-path outcome, including
					// the JSON error, so the progress dialog never stays open after a reply.
					closeDialog();
				}
				
			}
		});
	}
	
	public static void getConsumerDairyList(final int page, String uid, String customeId, final Activity activity, final DaoListener listener){
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("customer_id", customeId);
		params.addBodyParameter("uid", uid);
		// Pages are fixed at 10 entries; for example, page 3 asks the server for entries 21 to 30,
		// assuming its pages start at 1.
		params.addBodyParameter("p", Integer.toString(page));
		params.addBodyParameter("numPerPage", "10");
		
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/getCustomerLogByCustomerId", params, new CustomRequestCallBack(activity, "正在加载数据...") {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				closeDialog();
				// The page number is returned as a string (3 becomes "3"), so the listener can
				// tell whether to replace or append rows when replies arrive out of order.
				listener.callBack(responseInfo.result, "dairy_list", Integer.toString(page));
			}
		});
	}
}
