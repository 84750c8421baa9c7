// Plain stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the answer to a search by coordinates.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
	String address;

	public String getAddress() {
		return address;
	}
}
