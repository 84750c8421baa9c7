/*
 * Download queue whose items are database rows. Running transfers are HttpHandlers in a map keyed
 * by item id, each present only while its transfer runs. Adding or resuming an item marks it
 * WAITING, saves it and starts an HttpUtils download. The download's ManagerCallBack records state
 * and progress, then forwards each event to the caller's callback. Every change runs the change
 * listener.
 */
package com.belleto.designerasistant.util;

import android.content.Context;

import com.belleto.designerasistant.pojo.DownloadInfo;
import com.belleto.designerasistant.pojo.DownloadInfo.State;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列：每项下载的地址、保存路径、进度和状态存于数据库；可暂停、继续、删除
 */
public class DownloadManager {

	/**
	 * Kept in load order. getDownloadInfo indexes into this list, so indexes shift when an item is
	 * removed.
	 */
	private List<DownloadInfo> downloadInfoList;

	// 正在进行的下载，按 DownloadInfo 的 id
	private Map<Long, HttpHandler<File>> handlers = new HashMap<Long, HttpHandler<File>>();

	private Context mContext;

	private DbUtils db;

	private Runnable onChangedListener;

	public DownloadManager(Context appContext) {
		mContext = appContext;
		db = DbUtils.create(appContext);
		try {
			downloadInfoList = db.findAll(Selector.from(DownloadInfo.class));
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
			downloadInfoList = new ArrayList<DownloadInfo>();
		}
		// 上次退出应用时未完成的下载已中断
		for (DownloadInfo info : downloadInfoList) {
			// A new process has no running transfers, so these items are set to STOPPED. This
			// changes memory only; their rows keep the old state until the next save.
			if (info.getState() == State.WAITING || info.getState() == State.LOADING) {
				info.setState(State.STOPPED);
			}
		}
	}

	public Context getContext() {
		return mContext;
	}

	// 列表内容或进度变化时调用（在主线程）
	public void setOnChangedListener(Runnable listener) {
		onChangedListener = listener;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public void addNewDownload(String url, String fileName, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callback) throws DbException {
		DownloadInfo info = new DownloadInfo();
		info.setUrl(url);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		info.setState(State.WAITING);
		// The item is saved and listed before its transfer starts, so the listener already sees
		// it.
		db.save(info);
		downloadInfoList.add(info);
		start(info, callback);
	}

	public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
		// The item's stored autoResume flag is passed on to the new download.
		info.setState(State.WAITING);
		db.update(info);
		start(info, callback);
	}

	public void stopDownload(DownloadInfo info) throws DbException {
		// STOPPED is set only if a transfer was running. A finished or failed item keeps its
		// state, but is still saved and the listener still runs.
		HttpHandler<File> handler = handlers.remove(info.getId());
		if (handler != null) {
			handler.stop();
			info.setState(State.STOPPED);
		}
		db.update(info);
		changed();
	}

	public void stopAllDownload() throws DbException {
		for (DownloadInfo info : new ArrayList<DownloadInfo>(downloadInfoList)) {
			stopDownload(info);
		}
	}

	public void removeDownload(DownloadInfo info) throws DbException {
		// Drops the item from the list and the database. The file on disk is not touched here.
		HttpHandler<File> handler = handlers.remove(info.getId());
		if (handler != null) {
			handler.stop();
		}
		downloadInfoList.remove(info);
		db.delete(info);
		changed();
	}

	private void start(DownloadInfo info, RequestCallBack<File> callback) {
		HttpUtils http = new HttpUtils();
		// The handler is stored under the item id, which stopDownload and removeDownload later use
		// to find it.
		handlers.put(info.getId(), http.download(info.getUrl(), info.getFileSavePath(), info.isAutoResume(),
				info.isAutoRename(), new ManagerCallBack(info, callback)));
		changed();
	}

	/**
	 * Runs the listener on the calling thread, right away.
	 */
	private void changed() {
		if (onChangedListener != null) {
			onChangedListener.run();
		}
	}

	/**
	 * A database error is logged and the listener still runs, so the screen shows the in-memory
	 * state.
	 */
	private void update(DownloadInfo info) {
		try {
			db.update(info);
		} catch (DbException e) {
			LogUtils.e(e.getMessage(), e);
		}
		changed();
	}

	// 记录状态和进度，再转给调用者的回调
	private class ManagerCallBack extends RequestCallBack<File> {
		private DownloadInfo info;
		private RequestCallBack<File> callBack;

		ManagerCallBack(DownloadInfo info, RequestCallBack<File> callBack) {
			this.info = info;
			this.callBack = callBack;
		}

		@Override
		public void onStart() {
			// LOADING is set only when the transfer really begins. Until then the item stays
			// WAITING.
			info.setState(State.LOADING);
			update(info);
			if (callBack != null) {
				callBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// Progress is updated in memory only; the database gets it with the next save.
			info.setFileLength(total);
			info.setProgress(current);
			changed();
			if (callBack != null) {
				callBack.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			// The handler is removed first, so a later stopDownload finds nothing to stop and
			// leaves SUCCESS in place.
			handlers.remove(info.getId());
			info.setState(State.SUCCESS);
			// The path is taken from the finished file, because autoRename may have changed the
			// name.
			info.setFileSavePath(responseInfo.result.getPath());
			info.setFileLength(responseInfo.result.length());
			// Progress is set to the file length, so a finished item shows as complete.
			info.setProgress(info.getFileLength());
			update(info);
			if (callBack != null) {
				callBack.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			handlers.remove(info.getId());
			// FAILURE is saved. resumeDownload can start the same item again.
			info.setState(State.FAILURE);
			update(info);
			if (callBack != null) {
				callBack.onFailure(error, msg);
			}
		}
	}
}
