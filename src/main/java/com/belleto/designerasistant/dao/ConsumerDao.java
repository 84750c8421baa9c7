/*
 * Wraps the customer endpoints: config lookup, create, edit, delete, filtered paged list, monthly
 * amount statistics and detail, single-customer fetch, type change and signing-fee entry. Each
 * static method fills a BaseRequestParams body, sends one asynchronous POST through a new
 * HttpUtils, and passes the raw JSON string to the DaoListener with a tag and an optional extra
 * string. Create, edit and delete go through CustomRequestCallBack with a progress message: they
 * check for status "200" before notifying the listener, and they close the dialog on every
 * outcome. The remaining calls forward the body unchecked, and several of them ignore transport
 * failures silently.
 */
package com.belleto.designerasistant.dao;

import android.app.Activity;

import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerDao {

	/**
	 * Sends no body; the reply is forwarded under "CONFIG". Because onFailure is empty, the
	 * listener is never called when the request fails, so a caller that waits on it gets nothing.
	 */
	public static void getFromtypeAndSignPossibility(final Activity activity, final DaoListener listener) {
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/customerConfig", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CONFIG", null);
			}
		});
	}

	/**
	 * 储存用户信息
	 */
	public static void saveConsumerInfo(String uid, String name, String mobile, String sex, String developTime, String birthday, String quote, String type,
			String signAmount, String signTime, String signPossibility, String fromType, String addr, String qq, String weixin, String relationLevel,
			String valuationLevel, String creditLevel, String demand, String fileId, String avatar,String avatarThumb, final Activity activity, final DaoListener listener) {
		// Optional text fields are added only when non-null and non-empty, so the server receives
		// no key at all instead of an empty value; the level fields use "-1" as their "not chosen"
		// marker instead.
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("sex", sex);
		// develop_time is converted with no empty check, unlike birthday below, so this method
		// relies on the caller always supplying a parseable developTime; the value is sent as a
		// number string from getLongTime2.
		params.addBodyParameter("develop_time", Long.toString(SystemMethod.getLongTime2(developTime)));
		if (birthday != null && !"".equals(birthday)) {
			params.addBodyParameter("birthday", Long.toString(SystemMethod.getLongTime2(birthday)));
		}
		if (quote != null && !"".equals(quote)) {
			params.addBodyParameter("quote", quote);
		}
		params.addBodyParameter("type", type);
		// Signing data is sent only when type is exactly "2"; for any other type, signAmount and
		// signTime are ignored even if filled.
		if("2".equals(type)){
			params.addBodyParameter("sign_amount", signAmount);
			params.addBodyParameter("sign_time", Long.toString(SystemMethod.getLongTime2(signTime)));
		}
		params.addBodyParameter("sign_possibility", signPossibility);
		params.addBodyParameter("from_type", fromType);
		if (addr != null && !"".equals(addr)) {
			params.addBodyParameter("addr", addr);
		}
		if (qq != null && !"".equals(qq)) {
			params.addBodyParameter("qq", qq);
		}
		if (weixin != null && !"".equals(weixin)) {
			params.addBodyParameter("weixin", weixin);
		}
		// A spinner left on its "-1" choice omits the key, while any other value, including an
		// empty string, is sent as is.
		if (relationLevel != null && !"-1".equals(relationLevel)) {
			params.addBodyParameter("relation_level", relationLevel);
		}
		if (valuationLevel != null && !"-1".equals(valuationLevel)) {
			params.addBodyParameter("valuation_level", valuationLevel);
		}
		if (creditLevel != null && !"-1".equals(creditLevel)) {
			params.addBodyParameter("credit_level", creditLevel);
		}
		if (demand != null && !"".equals(demand)) {
			params.addBodyParameter("demand", demand);
		}
		// fileId and avatar are checked only for null, so an empty string is still sent. thumb
		// travels with avatar and is added even when avatarThumb is null.
		if (fileId != null) {
			params.addBodyParameter("file_id", fileId);
		}
		if (avatar != null) {
			params.addBodyParameter("avatar", avatar);
			params.addBodyParameter("thumb", avatarThumb);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/addCustomer", params, new CustomRequestCallBack(activity, "正在提交数据...") {
			@Override
			public void onStart() {
				super.onStart();

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// super.onFailure runs first so the base callback can do its own handling, then
				// the toast is shown, and closeDialog() follows so the dialog is closed even on a
				// transport error.
				super.onFailure(error, msg);
				ToastUtil.showCustomToast(activity, "新建客户失败");
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject o;
				try {
					o = new JSONObject(responseInfo.result);
					if ("200".equals(o.getString("status"))) {
						ToastUtil.showCustomToast(activity, "新建客户成功");
						listener.callBack(responseInfo.result, "add", null);
					} else {
						ToastUtil.showCustomToast(activity, "新建客户失败");
					}
				} catch (Exception e) {
					ToastUtil.showCustomToast(activity, "新建客户失败");
				} finally {
					closeDialog();
				}

			}
		});
	}

	/**
	 * 编辑用户信息
	 */
	public static void editConsumerInfo(String id, String uid, String name, String mobile, String sex, String developTime, String birthday, String quote,
			String type, String signAmount, String signTime, String signPossibility, String fromType, String addr, String qq, String weixin, String relationLevel,
			String valuationLevel, String creditLevel, String demand, String fileId, String avatar, String avatarThumb,final Activity activity, final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("name", name);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("sex", sex);
		// Unlike saveConsumerInfo, develop_time is optional here: an empty date keeps the stored
		// value because the key is not sent.
		if (developTime != null && !"".equals(developTime)) {
			params.addBodyParameter("develop_time", Long.toString(SystemMethod.getLongTime2(developTime)));
		}
		if (birthday != null && !"".equals(birthday)) {
			params.addBodyParameter("birthday", Long.toString(SystemMethod.getLongTime2(birthday)));
		}
		if (quote != null && !"".equals(quote)) {
			params.addBodyParameter("quote", quote);
		}
		params.addBodyParameter("type", type);
		if("2".equals(type)){
			params.addBodyParameter("sign_amount", signAmount);
			// sign_time is also optional when editing a type "2" customer, while sign_amount is
			// always sent for that type even if it is null.
			if (signTime != null && !"".equals(signTime)) {
				params.addBodyParameter("sign_time", Long.toString(SystemMethod.getLongTime2(signTime)));
			} 
		}
		params.addBodyParameter("sign_possibility", signPossibility);
		params.addBodyParameter("from_type", fromType);
		if (addr != null && !"".equals(addr)) {
			params.addBodyParameter("addr", addr);
		}
		if (qq != null && !"".equals(qq)) {
			params.addBodyParameter("qq", qq);
		}
		if (weixin != null && !"".equals(weixin)) {
			params.addBodyParameter("weixin", weixin);
		}
		if (relationLevel != null && !"-1".equals(relationLevel)) {
			params.addBodyParameter("relation_level", relationLevel);
		}
		if (valuationLevel != null && !"-1".equals(valuationLevel)) {
			params.addBodyParameter("valuation_level", valuationLevel);
		}
		if (creditLevel != null && !"-1".equals(creditLevel)) {
			params.addBodyParameter("credit_level", creditLevel);
		}
		if (demand != null && !"".equals(demand)) {
			params.addBodyParameter("demand", demand);
		}
		if (fileId != null) {
			params.addBodyParameter("file_id", fileId);
		}
		if (avatar != null) {
			LogUtils.i("--"+avatar);
			LogUtils.i("--"+avatarThumb);
			params.addBodyParameter("avatar", avatar);
			params.addBodyParameter("thumb", avatarThumb);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/editCustomer", params, new CustomRequestCallBack(activity, "正在提交数据...") {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				ToastUtil.showCustomToast(activity, "保存失败");
				closeDialog();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				JSONObject o;
				try {
					o = new JSONObject(responseInfo.result);
					if ("200".equals(o.getString("status"))) {
						ToastUtil.showCustomToast(activity, "保存成功");
						listener.callBack(responseInfo.result, "edit", null);
					} else {
						ToastUtil.showCustomToast(activity, "保存失败");
					}
				} catch (Exception e) {
					ToastUtil.showCustomToast(activity, "保存失败");
				} finally {
					closeDialog();
				}
			}
		});
	}
	
	public static void deleteConsumer(final String id, String uid, final int position, final Activity activity, final DaoListener listener){
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("uid", uid);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/deleteCustomer", params, new CustomRequestCallBack(activity, "正在删除...") {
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
				JSONObject o;
				try {
					o = new JSONObject(responseInfo.result);
					if ("200".equals(o.getString("status"))) {
						ToastUtil.showCustomToast(activity, "删除成功！");
						// The listener gets "DELETE" with the customer id as its third argument,
						// which is the same tag ConsumerDairyDao uses with log ids, so a listener
						// shared by both must tell them apart some other way.
						listener.callBack(responseInfo.result, "DELETE", id);
					}else {
						ToastUtil.showCustomToast(activity, "删除失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(activity, "删除失败！");
				}finally{
					closeDialog();
				}
			}
		});
	}

	/**
	 * Every filter is optional: a null or blank value omits its key, so calling with all filters
	 * null lists every customer of uid, 10 per page.
	 */
	public static void getConsumerList(final int page, String uid, String consumerName, String startTime, String endTime, String type, String rLevel,
			String sPossibility, String cLevel, String fromType, String vLevel, String minQuote, String maxQuote, final Activity activity,
			final DaoListener listener) {
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("p", Integer.toString(page));
		params.addBodyParameter("numPerPage", "10");
		
		// The blank test uses trim() but the untrimmed value is sent, so " Li " is posted with its
		// spaces, while "   " is skipped.
		if (consumerName != null && !"".equals(consumerName.trim())) {
			params.addBodyParameter("name", consumerName);
		}
		
		// The date filters are sent as the caller's raw strings, not converted with getLongTime2,
		// so their format must already match what the list endpoint expects.
		if (startTime != null && !"".equals(startTime.trim())) {
			LogUtils.i("开始时间："+startTime);
			params.addBodyParameter("start_time", startTime);
		}
		
		if (endTime != null && !"".equals(endTime.trim())) {
			LogUtils.i("结束时间："+endTime);
			params.addBodyParameter("end_time", endTime);
		}
		
		if (type != null && !"".equals(type.trim())) {
			params.addBodyParameter("type", type);
		}
		
		if (rLevel != null && !"".equals(rLevel.trim())) {
			params.addBodyParameter("relation_level", rLevel);
		}
		
		if (sPossibility != null && !"".equals(sPossibility.trim())) {
			params.addBodyParameter("sign_possibility", sPossibility);
		}
		
		if (cLevel != null && !"".equals(cLevel.trim())) {
			params.addBodyParameter("credit_level", cLevel);
		}
		
		if (fromType != null && !"".equals(fromType.trim())) {
			params.addBodyParameter("from_type", fromType);
		}
		
		if (vLevel != null && !"".equals(vLevel.trim())) {
			params.addBodyParameter("valuation_level", vLevel);
		}
		
		if (minQuote != null && !"".equals(minQuote.trim())) {
			params.addBodyParameter("min_quote", minQuote);
		}
		
		if (maxQuote != null && !"".equals(maxQuote.trim())) {
			params.addBodyParameter("max_quote", maxQuote);
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/getCustomerList", params, new CustomRequestCallBack(activity, "正在加载数据...") {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				closeDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				closeDialog();
				// As in the log list, the page number goes back as a string so the listener can
				// match the reply to the page it asked for.
				listener.callBack(responseInfo.result, "consumer_list", Integer.toString(page));
			}
		});
	}
	
	/**
	 * 统计指定月份流入(流出)
	 */
	public static void getIncomeOrPayOutWithMonth(String uid, String year, String month, final String type,final Activity activity, final DaoListener listener){
		// type is sent as amount_mark and echoed as the listener's third argument, so one listener
		// can tell the inflow and outflow totals apart when both are requested together.
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("amount_mark", type);
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/assetsStatisticsByMonth", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CONSUMER_AMOUNT", type);
			}
		});
	}
	
	/**
	 * 统计指定月份流入(流出)的详情列表
	 */
	public static void getIncomeOrPayOutDetailWithMonth(final int page, String uid, String year, String month, final String type,final Activity activity, final DaoListener listener){
		// Same query as the monthly total plus paging at 10 rows; the reply is tagged
		// "AMOUNT_LIST" with type, but the page is not echoed, so the caller must track which page
		// it asked for.
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("p", Integer.toString(page));
		params.addBodyParameter("numPerPage", "10");
		params.addBodyParameter("amount_mark", type);
		params.addBodyParameter("year", year);
		params.addBodyParameter("month", month);
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/assetsStatisticsDetailByMonth", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "AMOUNT_LIST", type);
			}
		});
	}
	
	/**
	 * 获取客户详细信息
	 */
	public static void getConsumerById(String uid, String sonsumerId,final Activity activity, final DaoListener listener){
		// No progress dialog and no failure handling, so the listener hears only of successes; the
		// body is forwarded under "CONSUMER_DETAIL" without checking its status.
		HttpUtils http = new HttpUtils();										     
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", sonsumerId);
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/getCusetomerById", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CONSUMER_DETAIL", null);
			}
		});
	}
	
	/**
	 * 修改客户类型
	 */
	public static void changeConsumerType(String uid, String sonsumerId, String type,final Activity activity, final DaoListener listener){
		// Failure shows a toast, but success passes the body under "CONSUMER_CHANGE_TYPE" without
		// checking status, so a server rejection must be detected by the listener.
		HttpUtils http = new HttpUtils();										     
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", sonsumerId);
		params.addBodyParameter("type", type);
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/changeCustomerType", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(activity, "变更客户类型失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CONSUMER_CHANGE_TYPE", null);
			}
		});
	}
	
	/**
	 * 添加签单金额
	 */
	public static void addSignFee(String uid, String sonsumerId, String amount, String time, final Activity activity, final DaoListener listener){
		// time is posted as given, unlike saveConsumerInfo's sign_time, which goes through
		// getLongTime2, so the caller must pass the form the endpoint expects; the result is
		// forwarded unchecked as "CONSUMER_ADD_FEE".
		HttpUtils http = new HttpUtils();										     
		BaseRequestParams params = new BaseRequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("id", sonsumerId);
		params.addBodyParameter("sign_amount", amount);
		params.addBodyParameter("sign_time", time);
		http.send(HttpMethod.POST, "http://mobile.crm.example/index.php/CRM/CRM/addSignFee", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(activity, "录入签单金额失败！");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				listener.callBack(responseInfo.result, "CONSUMER_ADD_FEE", null);
			}
		});
	}
}
