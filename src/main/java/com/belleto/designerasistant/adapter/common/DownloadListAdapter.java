/*
 * Presents the download manager's entries as rows with the file name, a percentage bar, a state
 * label and two buttons. Count and items are read straight from the manager, and the adapter
 * registers as the manager's change listener, so each change the manager reports triggers a full
 * redraw. The stop button pauses waiting or running downloads and resumes anything else. The
 * remove button deletes the entry. Database errors from either button are logged and shown as a
 * toast.
 */
package com.belleto.designerasistant.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.DownloadInfo;
import com.belleto.designerasistant.pojo.DownloadInfo.State;
import com.belleto.designerasistant.util.DownloadManager;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 下载列表：文件名、状态、进度，暂停/继续和删除按钮
 */
public class DownloadListAdapter extends BaseAdapter {

	private Context mContext;
	private DownloadManager downloadManager;

	public DownloadListAdapter(Context context, DownloadManager downloadManager) {
		this.mContext = context;
		this.downloadManager = downloadManager;
		// Each change the manager reports calls notifyDataSetChanged, which makes the list call
		// getCount and getView again against the manager's current data.
		downloadManager.setOnChangedListener(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getCount() {
		return downloadManager.getDownloadInfoListCount();
	}

	@Override
	public DownloadInfo getItem(int position) {
		return downloadManager.getDownloadInfo(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.download_item, parent, false);
		}
		final DownloadInfo info = getItem(position);
		// A zero or unknown length shows 0 instead of dividing by zero. Multiplying before
		// dividing keeps integer precision, for example 512 of 2048 bytes gives 51200 / 2048 = 25.
		int percent = info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0;
		((TextView) convertView.findViewById(R.id.download_label)).setText(info.getFileName());
		((ProgressBar) convertView.findViewById(R.id.download_pb)).setProgress(percent);
		TextView stateText = (TextView) convertView.findViewById(R.id.download_state);
		Button stopBtn = (Button) convertView.findViewById(R.id.download_stop_btn);
		Button removeBtn = (Button) convertView.findViewById(R.id.download_remove_btn);
		State state = info.getState();
		// Finished downloads disable the button; the default branch covers SUCCESS and any other
		// state.
		stopBtn.setEnabled(state != State.SUCCESS);
		switch (state) {
		case WAITING:
			stateText.setText("等待中");
			stopBtn.setText("暂停");
			break;
		case LOADING:
			stateText.setText("下载中 " + percent + "%");
			stopBtn.setText("暂停");
			break;
		case STOPPED:
			stateText.setText("已暂停 " + percent + "%");
			stopBtn.setText("继续");
			break;
		case FAILURE:
			stateText.setText("下载失败");
			stopBtn.setText("重试");
			break;
		default:
			stateText.setText("已完成");
			stopBtn.setText("完成");
			break;
		}
		stopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The state is read again at click time instead of using the one seen at bind
					// time, so a download that changed since the row was drawn is handled by its
					// current state.
					if (info.getState() == State.WAITING || info.getState() == State.LOADING) {
						downloadManager.stopDownload(info);
					} else {
						downloadManager.resumeDownload(info, null);
					}
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
					ToastUtil.showCustomToast(mContext, "操作失败！");
				}
			}
		});
		removeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					downloadManager.removeDownload(info);
				} catch (DbException e) {
					LogUtils.e(e.getMessage(), e);
					ToastUtil.showCustomToast(mContext, "删除失败！");
				}
			}
		});
		return convertView;
	}
}
