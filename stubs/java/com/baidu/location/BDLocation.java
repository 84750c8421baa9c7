// Plain stand-in for the Baidu Location SDK's BDLocation: one position fix (this stand-in never produces one).
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;

	public String getTime() {
		return null;
	}

	public int getLocType() {
		return 0;
	}

	public String getAddrStr() {
		return null;
	}

	public float getRadius() {
		return 0;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}
}
