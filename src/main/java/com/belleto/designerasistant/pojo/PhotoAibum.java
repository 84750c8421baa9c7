/*
 * A named album holding a mutable list of photo items. Callers fill it by adding to the list
 * returned by getBitList.
 */
package com.belleto.designerasistant.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称与其中的图片
 */
public class PhotoAibum {

	private String name;
	private List<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
