package com.belleto.designerasistant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Waits for the app's background HTTP/XMPP work, running the main looper meanwhile; stores a logged-in user; toasts, fields, POSTs. */
public final class TestUtil {

	private TestUtil() {
	}

	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Writes prefs basic_data as a login of the seeded user would. */
	public static void storeUser(String userId, String nickName) {
		RuntimeEnvironment.getApplication().getSharedPreferences("basic_data", Context.MODE_PRIVATE).edit()
				.putString("userId", userId).putString("nickName", nickName).commit();
	}

	/** Text of the latest toast (ToastUtil's have a custom view). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((TextView) t.getView().findViewById(R.id.title_text)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** POSTs a form straight to the back end and returns the reply's body. */
	public static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
