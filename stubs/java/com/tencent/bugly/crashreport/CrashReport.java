// Plain stand-in for Bugly's CrashReport: crash reports are not collected or sent anywhere.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	public static void initCrashReport(Context context, String appId, boolean debug) {
	}
}
