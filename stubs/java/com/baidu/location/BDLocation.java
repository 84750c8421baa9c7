// Plain stand-in for the Baidu Location SDK's BDLocation: one position fix (this stand-in never produces one).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	private String time;
	private int locType;
	private String addrStr;
	private float radius;
	private double latitude;
	private double longitude;

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public float getRadius() {
		return radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
