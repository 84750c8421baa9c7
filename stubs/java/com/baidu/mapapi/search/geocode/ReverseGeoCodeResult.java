// Plain stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the answer to a search by coordinates (GeoCoder
// only gives RESULT_NOT_FOUND, without an address).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	public String getAddress() {
		return null;
	}
}
