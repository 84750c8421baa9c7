/*
 * Exercises the customer screens against the CRM back end over HTTP: listing, filtering, adding
 * and editing customers, changing a customer's type, logs with reminders, expenses and the monthly
 * statistics. Tests drive activities through Robolectric and check the outcome by querying the
 * server directly through post. post picks the host from the action name and URL-encodes the
 * key/value pairs. Results between screens are handed over by hand: the test takes the intent a
 * screen started, starts the target activity with it, and feeds the target's result back through
 * receiveResult. A per-run tag keeps the names of rows created here apart from those of earlier
 * runs. Every asynchronous step is awaited with waitFor, and the database is closed after each
 * test.
 */
package com.belleto.designerasistant.consumer;

import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.type;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.TestUtil;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.pojo.ConsumerDairyBean;
import com.belleto.designerasistant.pojo.ConsumerPayBean;
import com.belleto.designerasistant.ui.charts.ChartsReportActivity;
import com.belleto.designerasistant.ui.charts.ReportDetailListActivity;
import com.belleto.designerasistant.ui.charts.StatisticsView;
import com.belleto.designerasistant.ui.consumer.ConsumerAddActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerDetailActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerFilterActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerListActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerOrderPayDetailActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerSearchResultListActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerTypeActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerWriteDairyActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerWritePayActivity;
import com.belleto.designerasistant.ui.consumer.FormalCustomerActivity;
import com.belleto.designerasistant.ui.common.NormalListForPickActivity;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Customers, their logs and expenses, and the month statistics, against the stand-in CRM back end. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The last six digits of the nanosecond clock. The value is not unique in general, only
	 * unlikely to repeat between runs, which is enough for name lookups.
	 */
	private final String tag = Long.toString(System.nanoTime() % 1000000);

	@Before
	public void login() {
		storeUser("1", "张设计");
	}

	@After
	public void closeDb() {
		DBUtil.closeDB();
	}

	/** POSTs a CRM action to the back end (expenses live on their own host) and reads the JSON reply. */
	private static JSONObject post(String action, String... kv) throws Exception {
		// Any action whose name contains "Cost" goes to the expense host; every other action goes
		// to the CRM host.
		String host = action.contains("Cost") ? "api.service.example" : "mobile.crm.example";
		StringBuilder body = new StringBuilder();
		// kv alternates keys and values, so post("x", "uid", "1", "p", "2") builds uid=1&p=2. An
		// odd count throws on kv[i + 1].
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		// TestUtil.post does the HTTP call. A reply that is not a JSON object makes the JSONObject
		// constructor throw, which fails the test.
		return new JSONObject(TestUtil.post("http://" + host + "/index.php/CRM/CRM/" + action, body.toString()));
	}

	private static JSONObject customer(String uid, String id) throws Exception {
		// optJSONObject returns null when the reply has no data object; the delete tests rely on
		// that to check a customer is gone.
		return post("getCusetomerById", "uid", uid, "id", id).optJSONObject("data");
	}

	private static JSONObject named(JSONArray list, String key, String value) throws Exception {
		// A null list, as optJSONArray gives when the key is absent, returns null just like no
		// match. The first matching element wins.
		for (int i = 0; list != null && i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private <T extends Activity> T start(Class<T> c, Intent intent) {
		// A null intent gives a plain start. Otherwise the given intent, often one captured from
		// another screen, is retargeted to c in place.
		return Robolectric.buildActivity(c, intent == null ? new Intent(app, c) : intent.setClass(app, c)).setup().get();
	}

	private Intent detail(String uid, String id) throws Exception {
		// Fetches the customer from the server and packs the id, name, development time and whole
		// bean as extras for the detail screen.
		ConsumerBean bean = new Gson().fromJson(customer(uid, id).toString(), ConsumerBean.class);
		return new Intent().putExtra("consumerID", id).putExtra("consumerName", bean.getName())
				.putExtra("consumerDevelopTime", bean.getDevelop_time()).putExtra("bean", bean);
	}

	private static String text(Activity a, int id) {
		TextView v = a.findViewById(id);
		// A missing view yields an empty string, so waitFor conditions can poll before a tab's
		// layout exists.
		return v == null ? "" : v.getText().toString();
	}

	private static void confirm() {
		// Presses the confirm button of the most recently shown dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
	}

	private static Adapter rows(Activity a) {
		Adapter adapter = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_listview)).getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once it has headers or footers.
		// Unwrapping it makes positions and counts cover data rows only.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static List<String> names(Activity a) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < rows(a).getCount(); i++) {
			names.add(((ConsumerBean) rows(a).getItem(i)).getName());
		}
		return names;
	}

	private static View byText(View v, String text) {
		// Depth-first search that returns the first TextView with exactly this text in child
		// order, or null if there is none.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Picks sex 男, today's date, type 潜在客户 and the second sign possibility and source, as a user does. */
	private void pickChoices(ConsumerAddActivity add) {
		add.findViewById(R.id.select_sex_lay).performClick();
		// Item 1 of the sex dialog, which the server later reports as sex "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		add.findViewById(R.id.select_date_lay).performClick();
		// Confirms the date picker without changing it, so the development date is today.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_datetime_sure).performClick();
		add.findViewById(R.id.select_consumer_type_lay).performClick();
		Intent typeRequest = shadowOf(add).getNextStartedActivity();
		ConsumerTypeActivity typeScreen = start(ConsumerTypeActivity.class, new Intent(typeRequest));
		typeScreen.findViewById(R.id.type1_lay).performClick();
		// Hands the type screen's result back as if it had returned from startActivityForResult.
		shadowOf(add).receiveResult(typeRequest, shadowOf(typeScreen).getResultCode(), shadowOf(typeScreen).getResultIntent());
		for (int lay : new int[]{R.id.select_possible_lay, R.id.select_from_lay}) {
			// The click is retried until the add screen starts the picker, because it starts
			// nothing until the customer configuration has loaded.
			waitFor("customer config", () -> {
				add.findViewById(lay).performClick();
				return shadowOf(add).peekNextStartedActivity() != null;
			});
			Intent pickRequest = shadowOf(add).getNextStartedActivity();
			NormalListForPickActivity pick = start(NormalListForPickActivity.class, new Intent(pickRequest));
			ListView options = pick.findViewById(R.id.list_view);
			// Position 1 is the second option; the server later reports it as 20% for sign
			// possibility and as the second source name.
			options.performItemClick(null, 1, 1);
			shadowOf(add).receiveResult(pickRequest, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		}
	}

	@Test
	public void listTabsNameFilterAndSearch() {
		ConsumerListActivity list = start(ConsumerListActivity.class, null);
		// Waits for both the type 1 list and the month totals. User 1's totals for this month are
		// zero, and the formal customer named in the search below is absent from this tab.
		waitFor("type 1 and this month's totals", () -> names(list).contains("陈先生") && !text(list, R.id.outcome_total).isEmpty());
		assertEquals("0", text(list, R.id.income_total));
		assertEquals("0", text(list, R.id.outcome_total));
		assertTrue(!names(list).contains("刘女士"));
		list.findViewById(R.id.select_type3_lay).performClick();
		waitFor("type 3", () -> names(list).equals(List.of("赵先生")));
		list.findViewById(R.id.select_type1_lay).performClick();
		// Back on the type 1 tab, the filter narrows the list by name locally.
		type(list, R.id.filter_edit, "陈");
		waitFor("name filter", () -> names(list).equals(List.of("陈先生")));

		ConsumerFilterActivity filter = start(ConsumerFilterActivity.class, null);
		ViewGroup from = filter.findViewById(R.id.from_type_group);
		waitFor("sources", () -> from.getChildCount() > 0);
		// Tag "2" selects a customer type in one group and a source in the other.
		filter.findViewById(R.id.consumer_type_group).findViewWithTag("2").performClick();
		from.findViewWithTag("2").performClick();
		filter.doFilter(null);
		Intent search = shadowOf(filter).getNextStartedActivity();
		// The chosen source travels to the search screen as the from_type extra.
		assertEquals("2", search.getStringExtra("from_type"));
		ConsumerSearchResultListActivity result = start(ConsumerSearchResultListActivity.class, search);
		waitFor("formal customers from the web", () -> names(result).equals(List.of("刘女士")));
	}

	@Test
	public void addWithPickersThenEdit() throws Exception {
		String name = "新客户" + tag;
		ConsumerAddActivity add = start(ConsumerAddActivity.class, null);
		type(add, R.id.name_text, name);
		type(add, R.id.phone_text, "1390000");
		add.saveConsumer(null);
		// Seven digits fail phone validation before any request is sent.
		assertEquals("请输入正确的客户电话", toast());
		type(add, R.id.phone_text, "13912345678");
		// The phone is corrected, then the sex, date, type, sign possibility and source are filled
		// in through their own screens.
		pickChoices(add);
		add.saveConsumer(null);
		waitFor("saved", add::isFinishing);
		// Result code 33 follows a successful add; the edit below returns 34.
		assertEquals(33, shadowOf(add).getResultCode());
		// Searching by the tagged name finds this run's customer as the first list entry.
		JSONObject c = post("getCustomerList", "uid", "1", "p", "1", "name", name).getJSONObject("data").getJSONArray("list").getJSONObject(0);
		assertEquals("13912345678", c.getString("mobile"));
		assertEquals("1", c.getString("sex"));
		assertEquals("1", c.getString("type"));
		assertEquals("20%", c.getString("sign_possibility_name"));
		assertEquals("网络推广", c.getString("from_type_name"));
		// Both dates go through getDate2, so only its precision matters and the seconds elapsed
		// since saving do not.
		assertEquals(SystemMethod.getDate2(Long.toString(System.currentTimeMillis() / 1000)), SystemMethod.getDate2(c.getString("develop_time")));

		ConsumerAddActivity edit = start(ConsumerAddActivity.class, new Intent().putExtra("status", "edit").putExtra("consumerID", c.getString("id")));
		// In edit mode the screen loads the customer from the server by consumerID, so the test
		// waits for the name field to fill.
		waitFor("customer loaded", () -> name.equals(text(edit, R.id.name_text)));
		assertEquals("确认修改", text(edit, R.id.save_btn));
		type(edit, R.id.address_text, "滨江路1号");
		edit.saveConsumer(null);
		waitFor("edited", edit::isFinishing);
		assertEquals(34, shadowOf(edit).getResultCode());
		assertEquals("滨江路1号", customer("1", c.getString("id")).getString("addr"));
	}

	@Test
	public void detailTabsThenDelete() throws Exception {
		ConsumerDetailActivity d = start(ConsumerDetailActivity.class, detail("1", "2"));
		// The logs tab inflates its list late, so the wait covers both the view appearing and its
		// first rows.
		waitFor("logs", () -> d.findViewById(R.id.list_view) != null && ((ListView) d.findViewById(R.id.list_view)).getCount() > 0);
		assertNotNull(byText(d.findViewById(R.id.list_view).getRootView(), "签订设计合同"));
		d.findViewById(R.id.tab1).performClick();
		// Tab 1 loads the expense total for customer 2 from the expense host.
		waitFor("expense total", () -> "6200.5元".equals(text(d, R.id.total_text)));
		d.findViewById(R.id.tab2).performClick();
		waitFor("base info", () -> "13900000002".equals(text(d, R.id.telphone)));
		assertEquals("正式客户", text(d, R.id.consumer_type));
		// Strips the label prefix and the whitespace after it, leaving just the address.
		assertEquals("滨江苑8号楼", text(d, R.id.addr).replaceAll("^联系地址\\s+", ""));

		// A customer is created directly on the server, so the deletion does not touch seeded
		// customers.
		String id = post("addCustomer", "uid", "1", "name", "待删" + tag, "mobile", "13911110000", "sex", "0", "develop_time", "1420070400",
				"type", "1", "sign_possibility", "1", "from_type", "1").getJSONObject("data").getString("id");
		ConsumerDetailActivity gone = start(ConsumerDetailActivity.class, detail("1", id));
		gone.showPopMenu();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.remove).performClick();
		confirm();
		waitFor("deleted", gone::isFinishing);
		// The deleted customer's lookup has no data object, so customer returns null.
		assertEquals(null, customer("1", id));
	}

	@Test
	public void changeTypeAndFormalSignFee() throws Exception {
		// Customer 4 belongs to user 2, so the type changes below run as that user.
		storeUser("2", "李设计");
		// the list and the detail screen pass the current type as a String
		ConsumerTypeActivity lost = start(ConsumerTypeActivity.class, new Intent().putExtra("type", "1").putExtra("consumerId", "4"));
		assertEquals(View.VISIBLE, lost.findViewById(R.id.type1_right_image).getVisibility());
		lost.findViewById(R.id.type3_lay).performClick();
		waitFor("lost", lost::isFinishing);
		assertEquals("变更客户类型成功！", toast());
		assertEquals("3", customer("2", "4").getString("type"));
		// Marking the customer lost stamps an invalid time, which becoming formal clears further
		// down.
		assertNotEquals("", customer("2", "4").getString("invalid_time"));

		ConsumerTypeActivity formal = start(ConsumerTypeActivity.class, new Intent().putExtra("type", "3").putExtra("consumerId", "4"));
		formal.findViewById(R.id.type2_lay).performClick();
		// Choosing formal first opens the sign fee screen; the type changes only after that
		// screen's result comes back.
		Intent feeRequest = shadowOf(formal).getNextStartedActivity();
		// a customer deleted elsewhere meanwhile: the server refuses the fee and the screen stays
		FormalCustomerActivity refused = start(FormalCustomerActivity.class, new Intent(feeRequest).putExtra("consumerId", "999"));
		type(refused, R.id.sign_price_text, "88000");
		type(refused, R.id.sign_time_text, "2016-02-01");
		refused.nextStep(null);
		// Stops at whichever comes first, closing or the failure toast. The next line fails if the
		// screen closed.
		waitFor("refused", () -> refused.isFinishing() || "录入签单金额失败！".equals(toast()));
		assertFalse(refused.isFinishing());
		FormalCustomerActivity fee = start(FormalCustomerActivity.class, new Intent(feeRequest));
		fee.nextStep(null);
		// An empty amount is rejected locally with a toast.
		assertEquals("请输入签单金额", toast());
		type(fee, R.id.sign_price_text, "88000");
		type(fee, R.id.sign_time_text, "2016-02-01");
		fee.nextStep(null);
		waitFor("sign fee", fee::isFinishing);
		shadowOf(formal).receiveResult(feeRequest, shadowOf(fee).getResultCode(), shadowOf(fee).getResultIntent());
		waitFor("formal", formal::isFinishing);
		JSONObject c = customer("2", "4");
		assertEquals("2", c.getString("type"));
		assertEquals("88000", c.getString("sign_amount"));
		// sign_time is stored as the seconds value getLongTime2 gives for the typed date.
		assertEquals(Long.toString(SystemMethod.getLongTime2("2016-02-01")), c.getString("sign_time"));
		assertEquals("", c.getString("invalid_time"));
	}

	@Test
	public void logWithReminderThenDeleteFromDetail() throws Exception {
		String content = "回访" + tag;
		ConsumerWriteDairyActivity w = start(ConsumerWriteDairyActivity.class, new Intent().putExtra("consumerID", "1"));
		type(w, R.id.content, content);
		((CheckBox) w.findViewById(R.id.notice_check)).setChecked(true);
		w.submit(null);
		// A checked reminder needs a time before anything is sent.
		assertEquals("请选择提醒时间", toast());
		type(w, R.id.notice_time_text, "2031-03-04 09:30");
		w.submit(null);
		waitFor("log saved", w::isFinishing);
		// Result code 31 follows a saved log.
		assertEquals(31, shadowOf(w).getResultCode());
		JSONObject log = named(post("getCustomerLogByCustomerId", "uid", "1", "customer_id", "1", "p", "1").optJSONArray("list"), "content", content);
		long at = SystemMethod.getLongTime("2031-03-04 09:30");
		// The reminder is scheduled with AlarmManager at the parsed time and also stored locally
		// under the server's remind_id.
		assertEquals(at, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime);
		assertEquals(Long.toString(at), DBUtil.getInstance(app).getNoticeAlarmByID(log.getString("remind_id")).getRemind_time());

		ConsumerDetailActivity d = start(ConsumerDetailActivity.class, detail("1", "1"));
		// More than the seeded logs must be shown, and this run's log is expected at position 0.
		waitFor("logs", () -> d.findViewById(R.id.list_view) != null && ((ListView) d.findViewById(R.id.list_view)).getCount() > 2);
		ListView logs = d.findViewById(R.id.list_view);
		View row = logs.getAdapter().getView(0, null, logs);
		Date created = new Date(Long.parseLong(log.getString("create_datetime")) * 1000);
		// the year small, then the month and day
		assertEquals(" " + new SimpleDateFormat("yyyy").format(created) + " \n" + new SimpleDateFormat("MM-dd").format(created),
				((TextView) row.findViewById(R.id.date_text)).getText().toString());
		// The count is taken before deleting, so the wait below can expect exactly one row fewer.
		int count = logs.getCount();
		row.findViewById(R.id.remove_lay).performClick();
		confirm();
		waitFor("log deleted", () -> logs.getCount() == count - 1);
		assertEquals(null, named(post("getCustomerLogByCustomerId", "uid", "1", "customer_id", "1", "p", "1").optJSONArray("list"), "content", content));
	}

	@Test
	public void addEditDeleteExpense() throws Exception {
		String remark = "打印费" + tag;
		ConsumerWritePayActivity w = start(ConsumerWritePayActivity.class, new Intent().putExtra("consumerID", "1"));
		type(w, R.id.amount_edit, "88.5");
		type(w, R.id.time_text, "2016-01-05");
		w.submit(null);
		// Amount and date alone are refused; the description is required.
		assertEquals("请填写支出费用说明", toast());
		type(w, R.id.remark_edit, remark);
		w.submit(null);
		waitFor("expense saved", w::isFinishing);
		// Result code 32 follows a saved expense.
		assertEquals(32, shadowOf(w).getResultCode());
		// Expenses are matched by their description, which the server keeps in the decoration
		// field.
		JSONObject e = named(post("getCostFeeByCustomerId", "uid", "1", "customer_id", "1", "p", "1").getJSONArray("list"), "decoration", remark);
		assertEquals(Long.toString(SystemMethod.getLongTime2("2016-01-05")), e.getString("cost_datetime"));

		// The detail screen takes the expense bean; the same intent is reused for both the edit
		// and the delete.
		Intent show = new Intent().putExtra("bean", new Gson().fromJson(e.toString(), ConsumerPayBean.class));
		ConsumerOrderPayDetailActivity edit = start(ConsumerOrderPayDetailActivity.class, show);
		assertEquals("2016-01-05", text(edit, R.id.time_text));
		type(edit, R.id.amount_edit, "99");
		edit.save(null);
		waitFor("expense edited", edit::isFinishing);
		// The edited amount comes back from the server as the string "99".
		assertEquals("99", named(post("getCostFeeByCustomerId", "uid", "1", "customer_id", "1", "p", "1").getJSONArray("list"), "decoration", remark).getString("amount"));

		ConsumerOrderPayDetailActivity delete = start(ConsumerOrderPayDetailActivity.class, show);
		delete.delete(null);
		confirm();
		waitFor("expense deleted", delete::isFinishing);
		assertEquals(null, named(post("getCostFeeByCustomerId", "uid", "1", "customer_id", "1", "p", "1").optJSONArray("list"), "decoration", remark));
	}

	@Test
	public void monthTotalsOpenTheirDetail() {
		ChartsReportActivity charts = start(ChartsReportActivity.class, new Intent().putExtra("income", "0"));
		// The statistics view is the first child of the layout root inside the content frame.
		View view = ((ViewGroup) ((ViewGroup) charts.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		((StatisticsView) view).setCurrDate(2015, 3);
		byText(view, "支出").performClick();
		// Chart sums are formatted with two decimals, while the report screen below shows whole
		// yuan.
		waitFor("March expenses", () -> byText(view, "合计：6200.50元") != null);
		byText(view, "收入").performClick();
		waitFor("March income", () -> byText(view, "合计：150000.00元") != null);
		byText(view, "第一项：150000.00元").performClick();
		Intent month = shadowOf(charts).getNextStartedActivity();
		// The first income item opens the month detail with year 2015, month 3 and type 1.
		assertEquals("2015/3/1", month.getStringExtra("year") + "/" + month.getStringExtra("month") + "/" + month.getStringExtra("type"));

		ReportDetailListActivity report = start(ReportDetailListActivity.class, month);
		// One signed customer in that month, totalling 150000.
		waitFor("signed customers", () -> rows(report).getCount() == 1 && "150000元".equals(text(report, R.id.total)));
		rows(report).getView(0, null, null).performClick();
		waitFor("customer opened", () -> shadowOf(report).peekNextStartedActivity() != null);
		// Tapping the row opens customer 2.
		assertEquals("2", shadowOf(report).getNextStartedActivity().getStringExtra("consumerID"));
	}

	@Test
	public void rowOfALaterPageOpensItsOwnCustomer() throws Exception {
		storeUser("3", "王经理");
		// Adds eleven signed customers with increasing sign times for user 3. The report shows 10
		// per page, so at least one lands on page 2.
		for (int i = 0; i < 11; i++) {
			post("addCustomer", "uid", "3", "name", "签约" + tag + "-" + i, "mobile", "13900000100", "sex", "1", "develop_time", "1420070400",
					"type", "2", "sign_amount", "100", "sign_time", Long.toString(1430438400L + i), "sign_possibility", "9", "from_type", "1");
		}
		ActivityController<ReportDetailListActivity> controller = Robolectric.buildActivity(ReportDetailListActivity.class,
				new Intent(app, ReportDetailListActivity.class).putExtra("year", "2015").putExtra("month", "5").putExtra("type", "1")).setup();
		ReportDetailListActivity report = controller.get();
		waitFor("page 1", () -> rows(report).getCount() == 10);
		PullToRefreshListView list = report.findViewById(R.id.pull_refresh_listview);
		((OnRefreshListener2) ReflectionHelpers.getField(list, "mOnRefreshListener2")).onPullUpToRefresh(list);
		waitFor("page 2", () -> rows(report).getCount() > 10);
		rows(report).getView(10, null, null).performClick();
		waitFor("customer opened", () -> shadowOf(report).peekNextStartedActivity() != null);
		// Page 2 is read straight from the server to learn which customer row 10 should open.
		JSONObject second = post("assetsStatisticsDetailByMonth", "uid", "3", "p", "2", "amount_mark", "1", "year", "2015", "month", "5")
				.getJSONObject("anountlist").getJSONArray("list").getJSONObject(0);
		assertEquals(second.getString("id"), shadowOf(report).getNextStartedActivity().getStringExtra("consumerID"));
		// back from the customer: the list is loaded again, no row shown twice
		controller.pause().resume();
		// Waits for the count to move away from 11, then expects exactly one page, not page 1
		// appended to the old rows.
		waitFor("reloaded", () -> rows(report).getCount() != 11);
		assertEquals(10, rows(report).getCount());
	}

	@Test
	public void quickDeletesRemoveTheirOwnRows() throws Exception {
		storeUser("3", "王监理");
		List<String> added = new ArrayList<>();
		for (String name : new String[]{"甲", "乙", "丙", "丁"}) {
			// Three type 1 customers show in the default tab. The type 3 one gets the logs and
			// stays out of the filtered list.
			added.add(post("addCustomer", "uid", "3", "name", name + tag, "mobile", "13900000200", "sex", "1", "develop_time", "1420070400",
					"type", "丁".equals(name) ? "3" : "1", "sign_possibility", "1", "from_type", "1").getJSONObject("data").getString("id"));
		}
		String logged = added.get(3);
		for (int i = 0; i < 3; i++) {
			post("addCustomerLog", "uid", "3", "customer_id", logged, "content", "记" + i + tag, "remind", "0");
		}
		// two rows deleted before the app handles the first reply
		ConsumerListActivity list = start(ConsumerListActivity.class, null);
		type(list, R.id.filter_edit, tag);
		// The tag as filter text leaves only this run's three type 1 customers.
		waitFor("three customers", () -> names(list).size() == 3);
		// The third row is the one that must survive both deletions.
		String kept = names(list).get(2);
		for (int i = 0; i < 2; i++) {
			String id = ((ConsumerBean) rows(list).getItem(i)).getId();
			// The row click opens a popup whose remove entry asks for confirmation.
			rows(list).getView(i, null, null).findViewById(R.id.item_view).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.remove).performClick();
			confirm();
			// Waits for the server to drop the row without running the main looper, so the app's
			// reply stays queued behind the next delete.
			gone(() -> customer("3", id));
		}
		waitFor("both replies", () -> names(list).size() == 1);
		// Each reply removed its own row: exactly the remembered third name is left.
		assertEquals(List.of(kept), names(list));

		ConsumerDetailActivity d = start(ConsumerDetailActivity.class, detail("3", logged));
		waitFor("logs", () -> d.findViewById(R.id.list_view) != null && ((ListView) d.findViewById(R.id.list_view)).getCount() == 3);
		ListView logs = d.findViewById(R.id.list_view);
		// Remembers the third log, which must be the one left after the two deletions.
		String last = ((ConsumerDairyBean) logs.getAdapter().getItem(2)).getContent();
		for (int i = 0; i < 2; i++) {
			String id = ((ConsumerDairyBean) logs.getAdapter().getItem(i)).getId();
			logs.getAdapter().getView(i, null, logs).findViewById(R.id.remove_lay).performClick();
			confirm();
			gone(() -> named(post("getCustomerLogByCustomerId", "uid", "3", "customer_id", logged, "p", "1").optJSONArray("list"), "id", id));
		}
		waitFor("logs deleted", () -> logs.getCount() == 1);
		assertEquals(last, ((ConsumerDairyBean) logs.getAdapter().getItem(0)).getContent());
	}

	/** Waits until the server no longer has the row, leaving the app's replies unhandled meanwhile (in the order they came). */
	private static void gone(Callable<Object> row) throws Exception {
		// Polls every 50 ms for at most 200 tries, about 10 seconds. On timeout it returns quietly
		// and the caller's later waitFor fails instead.
		for (int i = 0; row.call() != null && i < 200; i++) {
			Thread.sleep(50);
		}
	}

	@Test
	public void cancelledCameraUploadsNothing() throws Exception {
		// External storage is reported mounted, so the screen takes its camera path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConsumerAddActivity add = start(ConsumerAddActivity.class, null);
		// the camera (which Robolectric cannot start) comes back cancelled, for the avatar and for the attachment
		shadowOf(add).callOnActivityResult(7, Activity.RESULT_CANCELED, null);
		shadowOf(add).callOnActivityResult(29, Activity.RESULT_CANCELED, null);
		// then a photo from the album is the only upload
		add.findViewById(R.id.avatar).performClick();
		// style2 picks from the album, which starts the picker activity.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.style2).performClick();
		File png = new File(add.getCacheDir(), "head.png");
		// A real PNG from the app's resources gives the upload an existing file.
		Files.copy(Paths.get("src/main/res/drawable/user_avatar_default.png"), png.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// Returns result code 1 with the "data" path list, the same shape the image picker
		// returns.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 1, new Intent().putStringArrayListExtra("data", new ArrayList<>(List.of(png.getPath()))));
		waitFor("photo uploaded", () -> ReflectionHelpers.getField(add, "avatarPath") != null);
		// Exactly one dialog in the whole test, so the cancelled camera results showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void editSavedBeforeTheCustomerIsThere() {
		// Customer 999 is absent on the server, so the edit screen never gets the customer loaded.
		ConsumerAddActivity edit = start(ConsumerAddActivity.class, new Intent().putExtra("status", "edit").putExtra("consumerID", "999"));
		type(edit, R.id.name_text, "无此客户");
		type(edit, R.id.phone_text, "13912345678");
		pickChoices(edit);
		edit.saveConsumer(null);
		// Saving is refused with a toast, and the screen stays open.
		assertEquals("未获取到客户信息", toast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// Takes an existing log of customer 1 while the network still works, for the edit attempt
		// below.
		ConsumerDairyBean log = new Gson().fromJson(post("getCustomerLogByCustomerId", "uid", "1", "customer_id", "1", "p", "1")
				.getJSONArray("list").getJSONObject(0).toString(), ConsumerDairyBean.class);
		Intent detail = detail("1", "1");
		// the network is down: every request goes to a closed port
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			ConsumerWriteDairyActivity add = start(ConsumerWriteDairyActivity.class, new Intent().putExtra("consumerID", "1"));
			type(add, R.id.content, "回访");
			add.submit(null);
			waitFor("log not added", () -> "保存失败！".equals(toast()));
			// The toast shadow is cleared, so the next wait cannot match the previous failure
			// toast.
			ShadowToast.reset();
			ConsumerWriteDairyActivity edit = start(ConsumerWriteDairyActivity.class, new Intent().putExtra("bean", (Parcelable) log));
			((CheckBox) edit.findViewById(R.id.notice_check)).setChecked(false);
			edit.submit(null);
			waitFor("log not edited", () -> "保存失败！".equals(toast()));
			ShadowToast.reset();
			ConsumerWritePayActivity pay = start(ConsumerWritePayActivity.class, new Intent().putExtra("consumerID", "1"));
			type(pay, R.id.amount_edit, "10");
			type(pay, R.id.time_text, "2016-01-05");
			type(pay, R.id.remark_edit, "打印费");
			pay.submit(null);
			waitFor("expense not added", () -> "保存失败！".equals(toast()));
			ConsumerDetailActivity d = start(ConsumerDetailActivity.class, detail);
			d.findViewById(R.id.tab1).performClick();
			// The expense total request fails and is reported, not left blank silently.
			waitFor("no expense total", () -> "获取支出总额失败！".equals(toast()));
			// no sources came: the filter goes on without one
			ConsumerFilterActivity filter = start(ConsumerFilterActivity.class, null);
			filter.doFilter(null);
			// No sources loaded, so the search intent carries no from_type extra.
			assertEquals(null, shadowOf(filter).getNextStartedActivity().getStringExtra("from_type"));
		} finally {
			// Both proxy properties are JVM-wide, so they are cleared in finally for every later
			// test.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}
