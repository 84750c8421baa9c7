package com.belleto.designerasistant;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Waits for the app's background HTTP/XMPP work, running the main looper meanwhile; stores a logged-in user. */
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
}
