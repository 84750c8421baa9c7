/*
 * Deletes everything inside a folder tree and measures a file tree's size as text with a unit.
 */
package com.belleto.designerasistant.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录的大小和清除
 */
public class DataCleanManager {

	// 删除目录中的全部文件和子目录，目录本身保留
	public static void cleanCustomCache(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Subfolders are emptied first, because File.delete removes only empty folders.
				cleanCustomCache(file.getPath());
			}
			// The result of delete is ignored, so files that cannot be removed stay silently.
			file.delete();
		}
	}

	// 目录（或文件）大小，如 "1.50MB"
	public static String getCacheSize(File file) {
		double size = getFolderSize(file);
		String[] units = { "B", "KB", "MB", "GB" };
		int i = 0;
		// Divides until below 1024 or until GB is reached. For example, 1572864 bytes gives 1536
		// KB, then 1.5, shown as "1.50MB".
		while (size >= 1024 && i < units.length - 1) {
			size /= 1024;
			i++;
		}
		return new DecimalFormat("0.00").format(size) + units[i];
	}

	private static long getFolderSize(File file) {
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles is null for a plain file or a folder that cannot be read, so that entry
			// counts as its own length.
			return file.length();
		}
		long size = 0;
		for (File f : files) {
			size += getFolderSize(f);
		}
		return size;
	}
}
