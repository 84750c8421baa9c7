// Plain stand-in for the Baidu Map SDK's MyLocationConfiguration: only the location mode the app names.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL
	}
}
