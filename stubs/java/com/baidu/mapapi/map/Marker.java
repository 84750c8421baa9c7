// Plain stand-in for the Baidu Map SDK's Marker: a marker kept by BaiduMap with its position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private LatLng position;
	final boolean draggable;

	Marker(LatLng position, boolean draggable) {
		this.position = position;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
