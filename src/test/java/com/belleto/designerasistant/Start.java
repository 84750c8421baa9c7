package com.belleto.designerasistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.xmpp.XmppUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

/**
 * The app's start (README "Start"), not a test: Robolectric creates AppApplication from the manifest, then this
 * launches the manifest's LAUNCHER activity as Android does and follows the screens the app starts, printing each
 * one reached (activity and the texts it shows) until the app rests for 8 s. With -Dstart.login=mobile:password
 * it types them on the login screen and logs in, as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS for the HTTPS login
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("== application " + app.getClass().getName());
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String login = System.getProperty("start.login", "");
		try {
			while (intent != null) {
				Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
				intent = rest(screen);
				print(screen);
				if (intent == null && login.contains(":") && screen.findViewById(R.id.password) != null) {
					((TextView) screen.findViewById(R.id.mobile)).setText(login.split(":", 2)[0]);
					((TextView) screen.findViewById(R.id.password)).setText(login.split(":", 2)[1]);
					login = "";
					System.out.println("   (登录 tapped)");
					screen.getClass().getMethod("login", View.class).invoke(screen, (Object) null);
					intent = rest(screen);
				}
			}
		} finally {
			XmppUtils.closeConnection();
		}
		System.out.println("== end");
	}

	/** Runs the app's clock and main looper until it starts the next screen, or rests 8 s (then null). */
	private static Intent rest(Activity screen) throws InterruptedException {
		for (int i = 0; i < 160; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	private static void print(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("== " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : ""));
		System.out.println("   " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView t = (TextView) view;
			String text = t.getText().toString().trim();
			if (text.isEmpty() && view instanceof EditText && t.getHint() != null) {
				text = "[" + t.getHint() + "]";
			}
			if (!text.isEmpty()) {
				texts.add(text);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
