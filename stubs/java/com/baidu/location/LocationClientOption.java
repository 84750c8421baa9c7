// Plain stand-in for the Baidu Location SDK's LocationClientOption: the settings of a LocationClient, which has
// no location service to apply them to.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
