/*
 * Shows the app's label and "V" plus its versionName, both read from PackageManager for this app's
 * own package. Buttons open ServiceTermActivity or close the screen.
 */
package com.belleto.designerasistant.ui.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;

/**
 * 关于我们：应用名称、版本，及服务条款入口
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		try {
			PackageManager pm = getPackageManager();
			// Flags 0 requests no extra package data. The label comes from applicationInfo and the
			// version text from versionName.
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.app_name)).setText(info.applicationInfo.loadLabel(pm));
			((TextView) findViewById(R.id.version_text)).setText("版本号：V" + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, both TextViews keep whatever text the layout gave them.
			e.printStackTrace();
		}
	}

	public void serviceTerm(View v) {
		startActivity(new Intent(this, ServiceTermActivity.class));
	}

	public void back(View v) {
		finish();
	}
}
