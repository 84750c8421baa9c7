/*
 * Tests the profile editor against seeded user 1. One test edits every field, including the
 * signature and map point, which round-trip through their own screens. It then reloads the profile
 * to see the edits kept. The answer helper plays each child screen and hands its result back to
 * the editor, so the editor's result handling runs as in the app. The @After step posts the seeded
 * profile back, because other tests read it. takePhoto is public and static so other areas can
 * reuse it.
 */
package com.belleto.designerasistant.settings;

import static com.belleto.designerasistant.TestUtil.post;
import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.ui.own.GeoCoderMapActivity;
import com.belleto.designerasistant.ui.own.UserInfoEditActivity;
import com.belleto.designerasistant.ui.own.UserSignActivity;
import com.belleto.designerasistant.wheelView.WheelView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The profile editor against the stand-in back end (seeded user 1, 上海市 黄浦区). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@After
	public void restoreSeededProfile() throws Exception { // other areas' tests read it
		// This runs even when a test fails midway, so the shared seeded user never stays edited.
		post("http://mobile.server.example/index.php/User/User/saveUserInfo", "id=1&tag_basicinfo=1&nickname=张设计&sex=1&longitude=121.4737"
				+ "&latitude=31.2304&birthday=1990-01-01&town_id=1&zoom_id=1&signature=用心设计每一个家&detailed=人民路1号");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static UserInfoEditActivity open() {
		UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
		waitFor("profile", () -> text(a, R.id.nickname_edit).length() > 0);
		return a;
	}

	/** Runs the screen the intent names, lets it act, and hands its result back to the caller. */
	private static <T extends Activity> T answer(Activity caller, Class<T> screen, java.util.function.Consumer<T> act) {
		// Takes the intent the caller started, runs that screen, and requires it to finish. Its
		// result code and data are then delivered to the caller as an activity result, as the
		// framework would.
		Intent intent = shadowOf(caller).getNextStartedActivity();
		T s = Robolectric.buildActivity(screen, intent).setup().get();
		act.accept(s);
		assertTrue(s.isFinishing());
		shadowOf(caller).receiveResult(intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		return s;
	}

	/**
	 * Waits for a list dialog newer than before and clicks one item. The dialog is returned so
	 * calls can chain, each waiting for the dialog the previous pick opened.
	 */
	private static AlertDialog pick(AlertDialog before, int item) {
		waitFor("list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
		return d;
	}

	@Test
	public void editSaveAndReload() {
		storeUser("1", "张设计");
		UserInfoEditActivity a = open();
		assertEquals("上海市 黄浦区", text(a, R.id.address_Text));
		// the signature goes to UserSignActivity as it is, and the edited one comes back
		a.findViewById(R.id.sign_text).performClick();
		answer(a, UserSignActivity.class, s -> {
			assertEquals("用心设计每一个家", text(s, R.id.signEdit));
			((TextView) s.findViewById(R.id.signEdit)).setText("新签名");
			s.save(null);
		});
		((TextView) a.findViewById(R.id.nickname_edit)).setText("新昵称");
		a.findViewById(R.id.sex_radio_woman).performClick();
		a.findViewById(R.id.birthday_bt).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.year)).setCurrentItem(1991 - 1960);
		((WheelView) pop.findViewById(R.id.month)).setCurrentItem(1);
		((WheelView) pop.findViewById(R.id.day)).setCurrentItem(2);
		pop.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("1991-02-03", text(a, R.id.birthday_text));
		// area: 北京市 then its first zone 朝阳区; the geocoder stand-in finds no point for it
		a.findViewById(R.id.address_select_lin).performClick();
		// The inner pick chooses item 1 of the first dialog (北京市); the outer one chooses item 0 of
		// the zone dialog it opens (朝阳区).
		pick(pick(null, 1), 0);
		// Running the queued main-thread work lets the area text update before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京市 朝阳区", text(a, R.id.address_Text));
		// so the point is tapped on the map
		a.findViewById(R.id.address_bt).performClick();
		double[] point = new double[2];
		answer(a, GeoCoderMapActivity.class, m -> {
			MapView map = m.findViewById(R.id.bMap);
			long t = SystemClock.uptimeMillis();
			// The tap is 40 pixels right of centre, so the chosen point differs from the map's
			// starting one.
			float x = map.getWidth() / 2f + 40, y = map.getHeight() / 2f;
			map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
			// The labels carry a fixed prefix that is stripped before parsing, so the point can be
			// checked after the reload.
			point[0] = Double.parseDouble(text(m, R.id.lat).replace("当前纬度：", ""));
			point[1] = Double.parseDouble(text(m, R.id.lon).replace("当前经度：", ""));
			m.save(null);
		});
		a.submit(null);
		waitFor("saved", a::isFinishing);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		assertEquals("新昵称", prefs.getString("nickName", ""));
		assertEquals("新签名", prefs.getString("signature", ""));

		// reloaded from the server; saved again without picking the area, which stays
		UserInfoEditActivity b = open();
		assertEquals("新昵称", text(b, R.id.nickname_edit));
		assertEquals(R.id.sex_radio_woman, ((RadioGroup) b.findViewById(R.id.select_group)).getCheckedRadioButtonId());
		assertEquals("1991-02-03", text(b, R.id.birthday_text));
		// The signature is shown with its prefix and two trailing spaces.
		assertEquals("个性签名：新签名  ", text(b, R.id.sign_text));
		b.findViewById(R.id.address_bt).performClick();
		Intent map = shadowOf(b).getNextStartedActivity();
		// The reloaded profile sends the point saved earlier to the map screen as its starting
		// latitude and longitude.
		assertEquals(point[0], map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(point[1], map.getDoubleExtra("longitude", 0), 1e-9);
		b.submit(null);
		waitFor("saved again", b::isFinishing);
		// The area saved in the first round must survive a second save that never reopens the area
		// dialogs.
		assertEquals("北京市 朝阳区", text(open(), R.id.address_Text));
	}

	/** Picks the camera in the latest photo popup and writes a photo where the app asked the camera to (external storage mounted). */
	public static void takePhoto(Activity a) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Robolectric lets the test change the app's targetSdkVersion directly.
		a.getApplicationInfo().targetSdkVersion = 30; // the camera gets the file Uri as it is, with no media scan
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.style1).performClick();
		Uri photo = shadowOf(a).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Files.copy throws if the target already exists, so a test may call this only once per
		// photo path.
		Files.copy(Paths.get("src/main/res/drawable/user_avatar_default.png"), Paths.get(photo.getPath()));
	}

	@Test
	public void cameraPhotoIsUploadedAfterRecreate() throws Exception {
		storeUser("1", "张设计");
		ActivityController<UserInfoEditActivity> c = Robolectric.buildActivity(UserInfoEditActivity.class).setup();
		c.get().findViewById(R.id.user_img).performClick();
		takePhoto(c.get());
		// the system recreates the screen while the camera app is open
		UserInfoEditActivity a = c.recreate().get();
		waitFor("profile", () -> text(a, R.id.address_Text).length() > 0);
		// No result data is passed; the photo must come from the file written by takePhoto.
		shadowOf(a).callOnActivityResult(7, Activity.RESULT_OK, null);
		// String.valueOf of a null field gives "null", so the wait keeps polling until an upload
		// path is set.
		waitFor("photo uploaded", () -> String.valueOf((Object) ReflectionHelpers.getField(a, "headerPath")).startsWith("upload/"));
	}
}
