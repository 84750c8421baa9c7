/*
 * Static fields shared across the app, plus a helper that returns the display's pixel width and
 * height in a new map under the keys width and height.
 */
package com.belleto.designerasistant.core;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动时记录的系统版本与屏幕尺寸
 */
public class Config {

	public static int VersionCode;

	// "width"、"height"（像素）
	public static Map<String, Integer> ScreenMap;

	public static Map<String, Integer> getScreenSize(Context context, Activity activity) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("width", dm.widthPixels);
		map.put("height", dm.heightPixels);
		return map;
	}
}
