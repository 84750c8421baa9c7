/*
 * Static helpers for the login and share screens. Toasts are posted to the UI thread and can also
 * be logged as errors. At most one result dialog lives in a static field, so each new one
 * dismisses the previous. Image downloads block and yield null on any failure, and bitmaps are
 * encoded as PNG bytes.
 */
package com.belleto.designerasistant.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 第三方登录与分享用的小工具
 */
public class Util {

	/**
	 * Holds the last dialog from showResultDialog; dismissDialog always clears it so the next call
	 * starts fresh.
	 */
	private static Dialog dialog;

	public static void toastMessage(final Activity activity, final String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * logLevel 为 "e" 时同时记为错误日志
	 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if ("e".equals(logLevel)) {
			Log.e("Util", message);
		}
		// Posting through runOnUiThread lets background callbacks toast; the error log above still
		// runs on the calling thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showResultDialog(Context context, String message, String title) {
		dismissDialog();
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNegativeButton("知道了", null).create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/**
	 * 下载网络图片，失败时为 null
	 */
	public static Bitmap getbitmap(String imageUrl) {
		// Blocks on the network; try-with-resources closes the stream even when decoding throws,
		// and any exception becomes null.
		try (InputStream in = new URL(imageUrl).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e("Util", "getbitmap " + imageUrl, e);
			return null;
		}
	}

	/**
	 * 图片转为 PNG 字节
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
