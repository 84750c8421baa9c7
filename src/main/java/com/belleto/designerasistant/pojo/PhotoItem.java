/*
 * Holds the path of one image, fixed at construction.
 */
package com.belleto.designerasistant.pojo;

/**
 * 相册中的一张图片（文件的绝对路径）
 */
public class PhotoItem {

	private String path;

	public PhotoItem(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}
