/*
 * Folder paths on external storage: photos in the app folder itself, cache in /cache, downloads in
 * /download/. Each path is built once, when the class loads.
 */
package com.belleto.designerasistant.util;

import android.os.Environment;

/**
 * 应用在存储卡上的目录
 */
public class Constant {

	/**
	 * Read when the class is first used. Storage that is mounted later does not change these
	 * values.
	 */
	public static final String APP_PATH = Environment.getExternalStorageDirectory() + "/designerasistant";

	// 拍照目录
	public static final String CAMERA_PATH = APP_PATH;

	// 缓存目录
	public static final String CASHE_PATH = APP_PATH + "/cache";

	// 下载目录（以 / 结尾，可直接接文件名）
	public static final String DOWNLOAD_PATH = APP_PATH + "/download/";
}
