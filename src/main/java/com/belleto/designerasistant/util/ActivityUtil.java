/*
 * Static checks of system state: whether a service class is running, whether a class is the top
 * activity of the front task, and whether the active network is connected. Class names are
 * compared with equals, so they must be fully qualified.
 */
package com.belleto.designerasistant.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class ActivityUtil {

	/**
	 * 服务是否在运行
	 */
	public static boolean isServiceRun(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service. The first exact class-name match
		// returns true.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 该界面是否在最前
	 */
	public static boolean isTopActivity(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is requested, so only its top activity is compared.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// A null or empty task list, or a missing topActivity, gives false instead of an
		// exception.
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& tasks.get(0).topActivity.getClassName().equals(className);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
