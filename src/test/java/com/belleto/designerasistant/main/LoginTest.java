/*
 * Drives the login-related screens under Robolectric against a running back end and XMPP server,
 * and relies on its seeded accounts: 13800000001 is user 1 with password 123456, 13800000002 is
 * user 2, and 13800000003 lacks the role. The static helpers are shared with other test classes.
 * prefs reads the stored session, next reads which screen was launched, start builds a screen, and
 * login drives a full password login. The forgotten-password test changes user 2's password and
 * then sets it back to 654321, which the binding test types for that account.
 */
package com.belleto.designerasistant.main;

import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.type;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.TestUtil;
import com.belleto.designerasistant.dao.LoginDao;
import com.belleto.designerasistant.ui.main.BindThirdLoginActivity;
import com.belleto.designerasistant.ui.main.ForgetPasswordActivity;
import com.belleto.designerasistant.ui.main.ResetPasswordResultActivity;
import com.belleto.designerasistant.ui.main.WelcomeActivity;
import com.belleto.designerasistant.ui.own.ResetPasswordActivity;
import com.belleto.designerasistant.wxapi.WXEntryActivity;
import com.belleto.designerasistant.xmpp.XmppUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/** Splash routing, password login, third-party login and binding, forgotten and changed passwords. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS for the HTTPS login
public class LoginTest {
	/**
	 * The app keeps the logged-in session in this "basic_data" file; userId, mobile and avatar are
	 * read from it after logins and uploads.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("basic_data", Context.MODE_PRIVATE);
	}

	@After
	public void closeXmpp() {
		// The XMPP connection is static, so it is closed after each test; otherwise a later wait
		// on isAuthenticated could pass on the previous test's session.
		XmppUtils.closeConnection();
	}

	static void waitToast(String text) {
		// Toasts raised from a server reply arrive later, so this polls until the latest toast
		// matches; toasts from local field checks are asserted directly instead.
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	static String next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call reports a newer
		// launch; null means nothing further was started.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	static <T extends Activity> T start(Class<T> type) {
		// setup runs create, start and resume, so the views exist and can be typed into.
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Logs in on the login screen and waits for it to close. */
	static void login(String mobile, String password) {
		WXEntryActivity a = start(WXEntryActivity.class);
		type(a, R.id.mobile, mobile);
		type(a, R.id.password, password);
		a.login(null);
		// The request is asynchronous, so the test waits for the screen to close before checking
		// that it opened MainActivity.
		waitFor("login of " + mobile, a::isFinishing);
		assertEquals(MainActivity.class.getName(), next(a));
	}

	@Test
	public void splashRoutesToLoginOrMainScreen() {
		WelcomeActivity w = start(WelcomeActivity.class);
		// After 1900 ms of main-looper time the splash has not routed yet; the next 100 ms,
		// reaching 2000 ms, makes it route, so its delay falls inside that window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(next(w));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(WXEntryActivity.class.getName(), next(w));
		assertTrue(w.isFinishing());

		// With a stored user, the same splash routes to MainActivity instead of the login screen.
		TestUtil.storeUser("1", "张设计");
		w = start(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(), next(w));
	}

	@Test
	public void loginChecksFieldsPasswordAndRole() {
		WXEntryActivity a = start(WXEntryActivity.class);
		// An empty mobile and then an empty password are rejected before any request, so those
		// toasts are already showing when the assertions run.
		a.login(null);
		assertEquals("请输入手机号！", toast());
		type(a, R.id.mobile, "13800000001");
		a.login(null);
		assertEquals("请输入密码！", toast());
		type(a, R.id.password, "654321");
		a.login(null);
		// A wrong password is only known from the server's reply, so the toast is awaited.
		waitToast("密码错误");
		type(a, R.id.mobile, "13800000003");
		type(a, R.id.password, "111111");
		a.login(null);
		// The credentials are accepted, but the account has no permission, so login is refused and
		// the screen stays open.
		waitToast("该用户无权限使用该系统！");
		assertFalse(a.isFinishing());

		login("13800000001", "123456");
		assertEquals("1", prefs().getString("userId", ""));
		assertEquals("13800000001", prefs().getString("mobile", ""));
		// A successful login also starts the XMPP login, which completes separately.
		waitFor("XMPP login", XmppUtils::isAuthenticated);
	}

	@Test
	public void thirdPartyLoginBindsAnAccount() {
		WXEntryActivity a = start(WXEntryActivity.class);
		a.loginByQQ(null);
		a.loginByWeibo(null);
		// Idling lets the queued Weibo callback run; its cancel toast is then the latest one, and
		// the screen has not closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onCancel: ", toast());
		assertFalse(a.isFinishing());
		a.loginByWeixin(null);
		// The Weixin path closes the login screen at once.
		assertTrue(a.isFinishing());

		// a Weibo account that nothing is bound to yet: bind it to a designer
		String token = "{\"access_token\":\"t\",\"expires_in\":1,\"refresh_token\":\"r\",\"openid\":\"wb" + System.nanoTime()
				+ "\",\"userInfo\":{\"type\":\"SINA\",\"name\":\"微博用户\",\"nick\":\"微博用户\",\"head\":\"\"}}";
		// The nanoTime-based openid makes the Weibo account new on every run, because a binding
		// stays on the server after the test.
		WXEntryActivity b = start(WXEntryActivity.class);
		// For an unbound account the check closes this screen and starts BindThirdLoginActivity,
		// carrying the same token JSON as an extra.
		LoginDao.thirdLoginCheck(token, b, b);
		waitFor("not bound yet", b::isFinishing);
		Intent bind = shadowOf(b).getNextStartedActivity();
		assertEquals(token, bind.getStringExtra("token"));
		BindThirdLoginActivity c = Robolectric.buildActivity(BindThirdLoginActivity.class, bind).setup().get();
		Button save = c.findViewById(R.id.save);
		// Typing the mobile triggers a lookup; this account is refused, and the field is cleared.
		type(c, R.id.mobile, "13800000003");
		waitToast("抱歉，该用户不是项目监理，无法绑定！");
		assertEquals("", ((TextView) c.findViewById(R.id.mobile)).getText().toString());
		type(c, R.id.password, "654321");
		type(c, R.id.mobile, "13800000002");
		// The save button becomes enabled only once the typed mobile resolves to an account that
		// can be bound.
		waitFor("designer found", save::isEnabled);
		c.submit(save);
		waitFor("bound", c::isFinishing);
		assertEquals(MainActivity.class.getName(), next(c));
		assertEquals("2", prefs().getString("userId", ""));

		// the bound account now logs straight in
		prefs().edit().clear().commit();
		WXEntryActivity d = start(WXEntryActivity.class);
		LoginDao.thirdLoginCheck(token, d, d);
		waitFor("third login", d::isFinishing);
		assertEquals(MainActivity.class.getName(), next(d));
		assertEquals("13800000002", prefs().getString("mobile", ""));
	}

	@Test
	public void forgottenPasswordIsResetThenChangedBack() throws Exception {
		ForgetPasswordActivity f = start(ForgetPasswordActivity.class);
		type(f, R.id.mobile, "13900000000");
		f.send(null);
		waitToast("账号不存在！");
		type(f, R.id.mobile, "13800000002");
		f.send(null);
		Button send = f.findViewById(R.id.send_btn);
		// A disabled send button marks that the code request went through.
		waitFor("code sent", () -> !send.isEnabled());
		// The server writes every SMS code to its log, and the loop keeps the last match, so codes
		// from earlier runs or earlier sends are skipped.
		Matcher m = Pattern.compile("SMS code for 13800000002: (\\d+)").matcher(
				new String(Files.readAllBytes(Paths.get("target/stubs/server.log")), StandardCharsets.UTF_8));
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		type(f, R.id.password, "new-pw");
		// Appending a digit makes the code wrong; this is caught locally, so the toast is asserted
		// right away.
		type(f, R.id.code, code + "1");
		f.nextStep(null);
		assertEquals("请输入正确的短信验证码！", toast());
		type(f, R.id.code, code);
		f.nextStep(null);
		waitFor("password reset", f::isFinishing);
		assertEquals(ResetPasswordResultActivity.class.getName(), next(f));
		// Logging in with the new password proves the reset took effect on the server.
		login("13800000002", "new-pw");

		// Change it back on the drawer's password screen
		ResetPasswordActivity r = start(ResetPasswordActivity.class);
		type(r, R.id.old_pwd, "654321");
		type(r, R.id.new_pwd, "654321");
		// The repeat differs by one character, so the mismatch is caught locally before the old
		// password is sent.
		type(r, R.id.new_pwd_again, "65432");
		r.save(null);
		assertEquals("输入的密码不一致！", toast());
		type(r, R.id.new_pwd_again, "654321");
		r.save(null);
		// The old password is checked by the server, so this toast is awaited.
		waitToast("原密码错误");
		type(r, R.id.old_pwd, "new-pw");
		r.save(null);
		waitFor("password changed", r::isFinishing);
		// This restores the original password, which the binding test relies on.
		login("13800000002", "654321");
	}
}
