/*
 * Keeps a single download queue for the whole app and ties it to a started service, so transfers
 * go on after screens close. getDownloadManager creates the queue and starts the service together.
 * When the service is destroyed, it stops every transfer still running.
 */
package com.belleto.designerasistant.ui.common;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.belleto.designerasistant.util.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 保持下载队列的服务：下载在界面关闭后继续，服务结束时暂停所有下载
 */
public class DownloadService extends Service {

	/**
	 * Shared by every caller in the process. It is replaced only when the context it holds is not
	 * the current application context.
	 */
	private static DownloadManager downloadManager;

	public static DownloadManager getDownloadManager(Context appContext) {
		Context app = appContext.getApplicationContext();
		// 整个应用共用一个下载队列（新的应用进程重新从数据库读出）
		if (downloadManager == null || downloadManager.getContext() != app) {
			// The service is started before the queue is created, so the service's onDestroy later
			// has a queue to stop.
			app.startService(new Intent(app, DownloadService.class));
			downloadManager = new DownloadManager(app);
		}
		return downloadManager;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (downloadManager != null) {
			try {
				// A database error while saving the stopped items is logged instead of thrown, so
				// super.onDestroy still runs.
				downloadManager.stopAllDownload();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
