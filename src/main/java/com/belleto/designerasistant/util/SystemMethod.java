/*
 * Static helpers: format server second-count strings in several patterns, parse UI date strings
 * back to numbers, check storage and mobile-number format, make SHA-1 hex, read the version code,
 * and group gallery images into albums by folder.
 */
package com.belleto.designerasistant.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.belleto.designerasistant.pojo.PhotoAibum;
import com.belleto.designerasistant.pojo.PhotoItem;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用方法。服务端时间为秒数字符串；界面日期为 "yyyy-MM-dd"，日期时间为 "yyyy-MM-dd HH:mm"
 */
public class SystemMethod {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	/**
	 * A new SimpleDateFormat is made on each call, using the device's default time zone and
	 * locale.
	 */
	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	private static long parse(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (ParseException e) {
			// Text that cannot be parsed gives 0 instead of an exception.
			return 0;
		}
	}

	// 当前日期时间
	public static String getCurrentDateTime() {
		return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
	}

	// 秒 -> "yyyy-MM-dd HH:mm"
	public static String getDate(String seconds) {
		// Seconds become milliseconds, so "60" gives 60000. Text that is not a number throws
		// NumberFormatException.
		return format(DATE_TIME, Long.parseLong(seconds) * 1000);
	}

	// 秒 -> "yyyy-MM-dd"
	public static String getDate2(String seconds) {
		return format(DATE, Long.parseLong(seconds) * 1000);
	}

	// 秒 -> "HH:mm"
	public static String getTime(String seconds) {
		return format("HH:mm", Long.parseLong(seconds) * 1000);
	}

	// 秒 -> 显示用日期时间
	public static String getLocalDate(String seconds) {
		return format("yyyy年MM月dd日 HH:mm", Long.parseLong(seconds) * 1000);
	}

	// "yyyy-MM-dd HH:mm" -> 毫秒，无法解析时为 0
	public static long getLongTime(String dateTime) {
		return parse(DATE_TIME, dateTime);
	}

	// "yyyy-MM-dd" -> 秒，无法解析时为 0
	public static long getLongTime2(String date) {
		// Milliseconds are turned back into seconds. Unparseable text still gives 0.
		return parse(DATE, date) / 1000;
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isMobileNO(String mobile) {
		// Matches exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits. Spaces
		// or a country prefix fail.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	// SHA-1 摘要的十六进制文本
	public static String shaCode(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				// Two lowercase hex digits per byte, so the 20-byte SHA-1 digest becomes 40
				// characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must provide SHA-1 and UTF-8, so the checked exception is only
			// wrapped.
			throw new IllegalStateException(e);
		}
	}

	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// -1 means the version could not be read.
			return -1;
		}
	}

	// 手机中的图片，按所在目录分为相册
	public static List<PhotoAibum> getPhotoAlbum(Context context) {
		// A LinkedHashMap keeps albums in order of first appearance. Since the query sorts newest
		// first, the album holding the newest image comes first.
		Map<String, PhotoAibum> albums = new LinkedHashMap<String, PhotoAibum>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 1 is the folder name and column 0 the file path, following the projection
				// order.
				String name = cursor.getString(1);
				if (!albums.containsKey(name)) {
					albums.put(name, new PhotoAibum(name));
				}
				albums.get(name).getBitList().add(new PhotoItem(cursor.getString(0)));
			}
			// The cursor is closed after the loop. A null cursor gives an empty list.
			cursor.close();
		}
		return new ArrayList<PhotoAibum>(albums.values());
	}
}
