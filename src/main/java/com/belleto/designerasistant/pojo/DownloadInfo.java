/*
 * A mutable record of one download, mapped by xUtils to the download_info table. It holds the
 * source url, target name and path, bytes done against total length, resume and rename flags, and
 * a State. progress divided by fileLength gives the fraction done; for example, 512 of 2048 is
 * 25%. While fileLength is 0, no fraction can be computed.
 */
package com.belleto.designerasistant.pojo;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 下载列表中的一项，存于数据库，应用重启后仍在列表中
 */
@Table(name = "download_info")
public class DownloadInfo {

	/**
	 * The lifecycle states of a download, from waiting through loading or stopped to success or
	 * failure.
	 */
	public enum State {
		WAITING, LOADING, STOPPED, SUCCESS, FAILURE
	}

	/**
	 * There is no setter, so code here never changes the id.
	 */
	private long id;
	private String url;
	private String fileName;
	private String fileSavePath;
	private long progress;
	private long fileLength;
	private boolean autoResume;
	private boolean autoRename;
	private State state;

	public long getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}
}
