// Plain stand-in for the Baidu Map SDK's GeoCodeResult: the answer to an address search (GeoCoder only gives
// RESULT_NOT_FOUND, without a location).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	public LatLng getLocation() {
		return null;
	}
}
