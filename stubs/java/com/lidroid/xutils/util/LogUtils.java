// Stand-in (small working replacement) for xUtils 2, written for this project: logs to android.util.Log, tagged with the caller's class.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static void i(String content) {
		Log.i(tag(), String.valueOf(content));
	}

	public static void e(String content, Throwable tr) {
		Log.e(tag(), String.valueOf(content), tr);
	}

	private static String tag() {
		String name = new Throwable().getStackTrace()[2].getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}
}
