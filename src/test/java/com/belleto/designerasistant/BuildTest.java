package com.belleto.designerasistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's application starts and the resources that aapt built are found through R. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	@Test
	public void applicationStartsAndInflatesLayouts() {
		AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
		assertTrue(app.mLocationClient != null);
		ViewGroup root = (ViewGroup) LayoutInflater.from(app).inflate(R.layout.service_term, null);
		assertEquals(app.getString(R.string.service_term), ((TextView) root.getChildAt(1)).getText().toString());
		assertEquals(0x7f020214, R.drawable.user_avatar_default);
	}
}
