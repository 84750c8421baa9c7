/*
 * Drives the settings screen and the screens it opens: version update, cache clearing, logout,
 * about, feedback and the share dialog. Each test starts from a fresh SettingActivity built after
 * storing user 1. Confirm dialogs are found by their tip text and accepted through the confirm
 * helper.
 */
package com.belleto.designerasistant.settings;

import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.ShareListDialog;
import com.belleto.designerasistant.ui.main.SettingActivity;
import com.belleto.designerasistant.ui.setting.AboutUsActivity;
import com.belleto.designerasistant.ui.setting.FeedbackActivity;
import com.belleto.designerasistant.ui.setting.ServiceTermActivity;
import com.belleto.designerasistant.util.Constant;
import com.belleto.designerasistant.xmpp.XmppUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen against the stand-in back end (seeded apk version 2, the app is versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private SettingActivity a;

	@Before
	public void open() {
		storeUser("1", "张设计");
		a = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/** Clicks 确定 of the confirm dialog that shows the tip. */
	private static void confirm(String tip) {
		// The click sits inside the wait condition, so polling ends on the first poll that finds
		// the dialog with this tip. performClick returns true when a click listener ran, so an
		// unwired button keeps the wait going.
		waitFor(tip, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			TextView t = d == null ? null : d.findViewById(R.id.tipTextView);
			return t != null && t.getText().toString().equals(tip) && d.findViewById(R.id.bt_sure).performClick();
		});
	}

	@Test
	public void newVersionIsDownloadedAndChecked() {
		a.findViewById(R.id.new_version).performClick();
		confirm("有新版本了，确定下载安装吗？");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The wait ends once the notification carries text, which the test treats as the end of
		// the download.
		waitFor("download end", () -> {
			Notification n = shadowOf(nm).getNotification(100000011);
			return n != null && n.extras.getCharSequence(Notification.EXTRA_TEXT) != null;
		});
		// The latest dialog is taken to be the download's progress dialog; it must have reached
		// 100 and be closed.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		// the served apk is this package as aapt built it, but not signed: the app's own check refuses it
		Notification n = shadowOf(nm).getNotification(100000011);
		assertEquals("下载失败", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("开始下载", n.tickerText.toString());   // what the download's notification was made with stays
		assertEquals("下载失败！", toast());
		// The refused apk must not stay on disk.
		assertFalse(new File(Constant.DOWNLOAD_PATH + "/designerasistant.apk").exists());
	}

	@Test
	public void clearCacheAndLogout() throws Exception {
		File cached = new File(Constant.CASHE_PATH, "img/a.jpg");
		cached.getParentFile().mkdirs();
		// An empty file is enough to make the cache folder non-empty.
		new FileOutputStream(cached).close();
		a.findViewById(R.id.clear_cache).performClick();
		assertEquals("清除缓存成功！", toast());
		// list() must return an empty array here, so the cache folder itself is kept and only its
		// contents go.
		assertEquals(0, new File(Constant.CASHE_PATH).list().length);

		// Waiting for the XMPP login first makes the later isAuthenticated() check show that
		// logout ended the session.
		waitFor("xmpp login", XmppUtils::isAuthenticated);
		a.findViewById(R.id.logout).performClick();
		confirm("您确定退出当前账号吗？");
		// Logout must empty the whole basic_data preferences file, not just selected keys.
		assertTrue(app.getSharedPreferences("basic_data", Context.MODE_PRIVATE).getAll().isEmpty());
		assertFalse(XmppUtils.isAuthenticated());
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutOpensServiceTerms() {
		a.findViewById(R.id.about).performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("版本号：V1.0", ((TextView) us.findViewById(R.id.version_text)).getText().toString());
		us.serviceTerm(null);
		assertEquals(ServiceTermActivity.class.getName(), shadowOf(us).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSent() {
		a.findViewById(R.id.feed_back).performClick();
		FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Sending with an empty box only shows a toast; the screen stays open until real text is
		// sent.
		f.send(null);
		assertEquals("请输入反馈内容", toast());
		((TextView) f.findViewById(R.id.feedback_content)).setText("希望增加报价功能");
		f.send(null);
		waitFor("sent", f::isFinishing);
		assertEquals("提交成功，感谢您的反馈！", toast());
	}

	@Test
	public void shareDialogWithTitleTakesTaps() {
		ShareListDialog d = new ShareListDialog(a, "分享");
		d.show();
		// Each share target is tapped once; the dialog must still be showing after all four.
		for (int id : new int[] { R.id.qq_view, R.id.qzone_view, R.id.weibo_view, R.id.weixin_view }) {
			d.findViewById(id).performClick();
		}
		assertTrue(d.isShowing());
	}
}
