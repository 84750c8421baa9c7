/*
 * Covers the main screen for a stored user: name and signature, server-driven badges, the drawer
 * items, the module buttons and avatar upload through the drawer header. It also covers XMPP
 * session handling, where a second login as user 1 with the app's resource name makes the app open
 * ConfirmLoginDialog, both from the login path and from the background service. After a drop, the
 * app logs in again by itself. Helpers come from LoginTest and ProfileTest. After each test the
 * XMPP connection and the local message database are closed, because both are static and would
 * carry over.
 */
package com.belleto.designerasistant.main;

import static com.belleto.designerasistant.TestUtil.post;
import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.type;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static com.belleto.designerasistant.main.LoginTest.next;
import static com.belleto.designerasistant.main.LoginTest.prefs;
import static com.belleto.designerasistant.main.LoginTest.start;
import static com.belleto.designerasistant.settings.ProfileTest.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.DragLayout;
import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.belleto.designerasistant.ui.anli.OwnCaseListActivity;
import com.belleto.designerasistant.ui.chat.ChatUserListActivity;
import com.belleto.designerasistant.ui.consumer.ConsumerListActivity;
import com.belleto.designerasistant.ui.main.ConfirmLoginDialog;
import com.belleto.designerasistant.ui.main.LoginActivity;
import com.belleto.designerasistant.ui.main.SettingActivity;
import com.belleto.designerasistant.ui.order.RushOrderActivity;
import com.belleto.designerasistant.ui.own.ResetPasswordActivity;
import com.belleto.designerasistant.ui.own.UserInfoEditActivity;
import com.belleto.designerasistant.ui.remind.NoticeListActivity;
import com.belleto.designerasistant.ui.tool.ToolBoxActivity;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.xmpp.CommonData;
import com.belleto.designerasistant.xmpp.RecieveService;
import com.belleto.designerasistant.xmpp.XmppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Main screen (drawer, badges, modules, avatar upload) and forced logout on an XMPP conflict, reconnect after a drop. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void close() {
		XmppUtils.closeConnection();
		DBUtil.closeDB();
	}

	private static String text(MainActivity m, int id) {
		return ((TextView) m.findViewById(id)).getText().toString();
	}

	/** The back end's count for user 2, as the badge shows it. */
	private static String count(String action, String param) throws Exception {
		// The badge shows the server's count without JSON quotes; for example, a reply of "3" in
		// quotes becomes 3, which then matches the badge text exactly.
		return post("http://api.service.example/index.php/" + action, param + "=2").replace("\"", "");
	}

	@Test
	public void mainScreenShowsUserBadgesAndModules() throws Exception {
		storeUser("2", "李设计");
		// The controller is kept so the test can later pause and resume the same activity.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		assertEquals("李设计", text(m, R.id.menu_user_name));
		assertEquals("编辑个性签名", text(m, R.id.sign));
		waitFor("badges", () -> m.findViewById(R.id.demand_count).getVisibility() == View.VISIBLE
				&& m.findViewById(R.id.remind_count).getVisibility() == View.VISIBLE);
		assertEquals(count("Home/Demand/enableGrabNum", "user_id"), text(m, R.id.demand_count));
		assertEquals(count("Manager/Remind/getNum", "create_by"), text(m, R.id.remind_count));
		// The unread-message badge stays invisible until an unread message exists in the local
		// database.
		assertEquals(View.INVISIBLE, m.findViewById(R.id.new_message_count).getVisibility());
		DBUtil.getInstance(m).saveMessage(new ChatMsgEntity("1", "2", "2024-01-01 10:00:00", "你好", true, 0));
		// The message badge is only refreshed on resume, so the saved unread message shows as 1
		// only after pause and resume.
		c.pause().resume();
		assertEquals("1", text(m, R.id.new_message_count));

		DragLayout drawer = m.findViewById(R.id.dl);
		int[] items = { R.id.user_account, R.id.reset_password, R.id.setting };
		Class<?>[] screens = { UserInfoEditActivity.class, ResetPasswordActivity.class, SettingActivity.class };
		// Each round reopens the drawer with the menu button, taps one item and checks both the
		// screen it launches and that the drawer closed.
		for (int i = 0; i < items.length; i++) {
			m.findViewById(R.id.menu_bt).performClick();
			assertTrue(drawer.isOpen());
			m.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), next(m));
			assertFalse(drawer.isOpen());
		}
		m.findViewById(R.id.menu_bt).performClick();
		// Back with the drawer open only closes the drawer; the activity does not finish.
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(drawer.isOpen() || m.isFinishing());

		m.remindClick(null);
		assertEquals(NoticeListActivity.class.getName(), next(m));
		m.myConsumerClick(null);
		assertEquals(ConsumerListActivity.class.getName(), next(m));
		m.contactClick(null);
		assertEquals(ChatUserListActivity.class.getName(), next(m));
		m.toolClick(null);
		assertEquals(ToolBoxActivity.class.getName(), next(m));
		m.rushOrderClick(null);
		assertEquals(RushOrderActivity.class.getName(), next(m));
		m.ownCaseClick(null);
		assertEquals(OwnCaseListActivity.class.getName(), next(m));

		// a new avatar picked from the album through the drawer header is uploaded and saved on the server
		m.findViewById(R.id.menu_header_lay).performClick();
		// The header click shows a popup window; its style2 option starts the album picker whose
		// intent is read next.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.style2).performClick();
		Intent pick = shadowOf(m).getNextStartedActivity();
		File png = new File(m.getCacheDir(), "head.png");
		// A real PNG, the app's default avatar, is written to the cache, so the upload sends a
		// valid image.
		try (FileOutputStream out = new FileOutputStream(png)) {
			out.write(Files.readAllBytes(Paths.get("src/main/res/drawable/user_avatar_default.png")));
		}
		// The picker result is delivered with result code 1 and a "data" list holding the file
		// path.
		shadowOf(m).receiveResult(pick, 1, new Intent().putStringArrayListExtra("data", new ArrayList<>(Arrays.asList(png.getPath()))));
		// The upload is done once the stored avatar path ends with the uploaded file's name.
		waitFor("avatar saved", () -> prefs().getString("avatar", "").endsWith("head.png"));
	}

	@Test
	public void cameraPhotoIsUploadedAfterRecreate() throws Exception {
		storeUser("2", "李设计");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.menu_header_lay).performClick();
		takePhoto(c.get());
		// the system recreates the screen while the camera app is open
		shadowOf(c.recreate().get()).callOnActivityResult(29, Activity.RESULT_OK, null);
		// A camera photo is saved as a .jpg, so that suffix marks the finished upload.
		waitFor("avatar saved", () -> prefs().getString("avatar", "").endsWith(".jpg"));
	}

	/** User 1 logs in to prosody on another device, with the app's resource name. */
	private static XMPPConnection loginElsewhere() throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration(CommonData.SERVER_IP, CommonData.SERVER_PORT, CommonData.SERVER_NAME);
		// TLS is turned off for this second client only, so it can reach the server directly.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection other = new XMPPConnection(config);
		other.connect();
		// Using user 1 with the app's own resource name takes over the app's session, which the
		// app receives as a conflict.
		other.login("1", CommonData.LOGIN_PASSWORD, CommonData.RESOURCE_NAME);
		return other;
	}

	@Test
	public void loginOnAnotherDeviceOpensConfirmDialog() throws Exception {
		// This is the same login as LoginTest.login, but on LoginActivity, which then receives the
		// conflict dialog launch.
		LoginActivity l = start(LoginActivity.class);
		type(l, R.id.mobile, "13800000001");
		type(l, R.id.password, "123456");
		l.login(null);
		waitFor("login", l::isFinishing);
		assertEquals(MainActivity.class.getName(), next(l));
		waitFor("XMPP login", XmppUtils::isAuthenticated);

		XMPPConnection other = loginElsewhere();
		waitFor("conflict dialog", () -> ConfirmLoginDialog.class.getName().equals(next(l)));
		// The second client is disconnected so it does not hold user 1's session for the steps
		// that follow.
		other.disconnect();

		// The first dialog button logs the app back in to XMPP.
		start(ConfirmLoginDialog.class).confirmbutton0(null);
		waitFor("XMPP login again", XmppUtils::isAuthenticated);
		// a dropped connection is logged in again 5 s later
		((Socket) ReflectionHelpers.getField(XmppUtils.getConnection(), "socket")).close();
		waitFor("connection dropped", () -> !XmppUtils.isAuthenticated());
		waitFor("XMPP login after the drop", XmppUtils::isAuthenticated);
		ConfirmLoginDialog d = start(ConfirmLoginDialog.class);
		// The second dialog button clears the stored session and returns to LoginActivity.
		d.confirmbutton1(null);
		assertEquals("", prefs().getString("userId", ""));
		assertEquals(LoginActivity.class.getName(), next(d));
	}

	@Test
	public void conflictOnTheServiceLoginOpensConfirmDialog() throws Exception {
		storeUser("1", "张设计");   // Android restarts the sticky service, which logs in itself
		// Flags 0 and start id 1 deliver one start command, as when the system restarts the
		// service.
		Robolectric.buildService(RecieveService.class).create().startCommand(0, 1);
		waitFor("XMPP login", XmppUtils::isAuthenticated);
		XMPPConnection other = loginElsewhere();
		Intent[] dialog = new Intent[1];
		// The dialog is started from the service, so it shows up on the application's shadow; the
		// one-slot array keeps the intent for the check after the wait.
		waitFor("conflict dialog", () -> (dialog[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& ConfirmLoginDialog.class.getName().equals(dialog[0].getComponent().getClassName()));
		other.disconnect();
		// Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, or
		// Android refuses the start.
		assertTrue((dialog[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
