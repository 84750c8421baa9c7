// Plain stand-in for the Baidu Map SDK's ReverseGeoCodeOption: the coordinates to look up (GeoCoder has no
// search service to send them to).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
	public ReverseGeoCodeOption location(LatLng location) {
		return this;
	}
}
