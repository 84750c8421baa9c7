/*
 * Drives the reminder screens with Robolectric and checks that each reminder change shows up both
 * in the shadow AlarmManager and in the DBUtil alarm row keyed by the reminder's id. The @Before
 * step stores user 1, and tests that need other seeded data call storeUser again with another id.
 * Screens are built directly, and asynchronous loads are awaited with waitFor. The helpers list,
 * listed and detail are shared by the tests. listed opens a new list screen on each call, so it
 * always sees the server's current state. DBUtil.closeDB runs after every test.
 */
package com.belleto.designerasistant.remind;

import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.type;
import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.RemindDao;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.ui.remind.AlarmActivity;
import com.belleto.designerasistant.ui.remind.NoticeAddActivity;
import com.belleto.designerasistant.ui.remind.NoticeDetailActivity;
import com.belleto.designerasistant.ui.remind.NoticeHistoryListActivity;
import com.belleto.designerasistant.ui.remind.NoticeListActivity;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.daimajia.swipe.SwipeLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Reminders on the stand-in back end, their local alarms (AlarmManager + DBUtil rows) and the alarm screen. */
@RunWith(RobolectricTestRunner.class)
public class RemindTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own reference to the
	 * application and its AlarmManager shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Every alarm assertion reads this shadow: scheduled alarms can be peeked, counted and fired
	 * by hand.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void login() {
		storeUser("1", "张设计");
	}

	@After
	public void closeDb() {
		DBUtil.closeDB();
	}

	/** The loaded reminder list of the stored user (it always holds seeded ones). */
	private static ListView list(NoticeListActivity a) {
		ListView list = a.findViewById(R.id.list_view);
		// The wait ends only when at least one row has loaded, so a user with no reminders makes
		// the caller fail here rather than get an empty list.
		waitFor("reminder list", () -> list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Returns the first row whose content matches exactly, or null when none does; null is how a
	 * deletion is proven.
	 */
	private static NoticeBean listed(String content) {
		ListView list = list(Robolectric.buildActivity(NoticeListActivity.class).setup().get());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			NoticeBean bean = (NoticeBean) list.getAdapter().getItem(i);
			if (content.equals(bean.getContent())) {
				return bean;
			}
		}
		return null;
	}

	private static NoticeDetailActivity detail(NoticeBean bean) {
		// The Parcelable cast picks the putExtra overload that parcels the bean under the key the
		// detail screen reads.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailActivity.class).putExtra("noticeBean", (Parcelable) bean);
		return Robolectric.buildActivity(NoticeDetailActivity.class, intent).setup().get();
	}

	@Test
	public void addEditDeleteCarryTheLocalAlarm() {
		NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class).setup().get();
		type(add, R.id.content, "量房提醒");
		type(add, R.id.time, "2031-05-06 09:00");
		((ToggleButton) add.findViewById(R.id.clock_check)).setChecked(true);
		add.save(null);
		waitFor("add", add::isFinishing);
		assertEquals("保存成功！", toast());
		NoticeBean bean = listed("量房提醒");
		// The server keeps remind_time in whole seconds as a string, so the milliseconds from
		// getLongTime are divided by 1000 before comparing.
		long at = SystemMethod.getLongTime("2031-05-06 09:00");
		assertEquals(Long.toString(at / 1000), bean.getRemind_time());
		// The alarm itself is set in milliseconds, so the undivided value must match its trigger
		// time.
		assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
		assertNotNull(DBUtil.getInstance(app).getNoticeAlarmByID(bean.getId()));

		NoticeDetailActivity edit = detail(bean);
		assertTrue(((ToggleButton) edit.findViewById(R.id.clock_check)).isChecked());
		type(edit, R.id.time, "2031-05-07 10:30");
		edit.save(null);
		waitFor("edit", edit::isFinishing);
		at = SystemMethod.getLongTime("2031-05-07 10:30");
		assertEquals(Long.toString(at / 1000), listed("量房提醒").getRemind_time());
		// Exactly one alarm after the edit shows the old one was replaced and not left beside the
		// new one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);

		NoticeDetailActivity delete = detail(bean);
		delete.removeBtn(null);
		// Removing only opens a confirm dialog; the delete runs when its bt_sure button is
		// clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
		waitFor("delete", delete::isFinishing);
		assertEquals("删除成功！", toast());
		assertNull(listed("量房提醒"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertNull(DBUtil.getInstance(app).getNoticeAlarmByID(bean.getId()));
	}

	@Test
	public void addRefusesEmptyTimeOrContent() {
		NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class).setup().get();
		type(add, R.id.content, "量房提醒");
		// With only the content filled, the time check fires first; the second save fills the time
		// and empties the content to reach the other check.
		add.save(null);
		assertEquals("请选择提醒时间！", toast());
		type(add, R.id.content, "");
		type(add, R.id.time, "2031-05-06 09:00");
		add.save(null);
		assertEquals("请描述要提醒的内容！", toast());
		assertFalse(add.isFinishing());
	}

	@Test
	public void listToggleSetsAlarmThatOpensAlarmScreenAndCancelsIt() {
		// User 2's first row is reminder id 4, whose alarm starts switched off.
		storeUser("2", "李设计");
		ListView list = list(Robolectric.buildActivity(NoticeListActivity.class).setup().get());
		ToggleButton clock = list.getAdapter().getView(0, null, list).findViewById(R.id.clock_check);
		assertFalse(clock.isChecked());
		clock.performClick();
		assertEquals("闹钟提醒已经开启！", toast());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The expected trigger time is the seeded remind time in milliseconds; the date check
		// below passes getDate2 the same value in seconds.
		assertEquals(1893456000000L, alarm.triggerAtTime);
		assertNotNull(DBUtil.getInstance(app).getNoticeAlarmByID("4"));

		// Firing the alarm sends its pending intent, which is expected to start the alarm screen;
		// the test then builds that screen from the started intent.
		alarms.fireAlarm(alarm);
		waitFor("alarm screen", () -> shadowOf(app).peekNextStartedActivity() != null);
		AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("整理案例照片", ((TextView) screen.findViewById(R.id.content)).getText().toString());
		assertEquals(SystemMethod.getDate2("1893456000"), ((TextView) screen.findViewById(R.id.date)).getText().toString());

		// A second click on the same toggle turns the alarm off, which removes both the scheduled
		// alarm and the DB row.
		clock.performClick();
		assertEquals("闹钟提醒已经取消！", toast());
		assertNull(alarms.peekNextScheduledAlarm());
		assertNull(DBUtil.getInstance(app).getNoticeAlarmByID("4"));
	}

	@Test
	public void backFromAnotherScreenReloadsFirstPageOnly() {
		// User 3 has 16 reminders: a full first page of 15, and one more that only the pull-up
		// load adds.
		storeUser("3", "王监理");
		ActivityController<NoticeListActivity> screen = Robolectric.buildActivity(NoticeListActivity.class).setup();
		ListView list = list(screen.get());
		waitFor("page 1", () -> list.getAdapter().getCount() == 15);
		// The pull-up listener is read from the widget's private field so the second page can be
		// requested without a touch gesture.
		OnRefreshListener2<?> pull = ReflectionHelpers.getField(screen.get().findViewById(R.id.pull_refresh_scrollview), "mOnRefreshListener2");
		pull.onPullUpToRefresh(null);
		waitFor("page 2", () -> list.getAdapter().getCount() == 16);
		screen.pause().resume();
		// Waiting for any count other than 16, instead of exactly 15, lets a wrong reload end the
		// wait and fail on the assertion below.
		waitFor("reload", () -> list.getAdapter().getCount() != 16);
		assertEquals(15, list.getAdapter().getCount());
	}

	@Test
	public void historyCountListAndDeleteAll() {
		// a past reminder of its own keeps the test repeatable after its delete-all
		boolean[] added = { false };
		// The throwaway activity is only the context the DAO call needs; the callback flags that
		// the server answered.
		RemindDao.addRemind("1", "过期的提醒", "2015-03-01 09:00", false, Robolectric.buildActivity(Activity.class).setup().get(),
				(body, type, remark) -> added[0] = true);
		waitFor("past reminder", () -> added[0]);
		ActivityController<NoticeListActivity> screen = Robolectric.buildActivity(NoticeListActivity.class).setup();
		TextView count = screen.get().findViewById(R.id.remind_history_count);
		waitFor("history count", () -> count.length() > 0);
		// n counts every past reminder, not just the one added above, so the history list is
		// expected to hold n rows.
		int n = Integer.parseInt(count.getText().toString());
		assertTrue(n >= 1);

		((SwipeLayout) screen.get().findViewById(R.id.history_swipe)).getSurfaceView().performClick();
		NoticeHistoryListActivity history = Robolectric.buildActivity(NoticeHistoryListActivity.class,
				shadowOf(screen.get()).getNextStartedActivity()).setup().get();
		ListView items = history.findViewById(R.id.list_view);
		waitFor("history list", () -> items.getAdapter().getCount() == n);
		// The reminder added above is expected in the last row, at index n - 1.
		assertEquals("过期的提醒", ((TextView) items.getAdapter().getView(n - 1, null, items).findViewById(R.id.content)).getText().toString());

		history.removeAll(null);
		waitFor("delete all", () -> items.getAdapter().getCount() == 0);
		assertEquals("删除成功！", toast());
		// Pausing and resuming the list screen makes it fetch the history count again, which must
		// now read 0.
		screen.pause().resume();
		waitFor("count 0", () -> "0".equals(count.getText().toString()));
	}
}
