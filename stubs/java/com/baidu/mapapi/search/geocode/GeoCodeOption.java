// Plain stand-in for the Baidu Map SDK's GeoCodeOption: the city and address to look up (GeoCoder has no search
// service to send them to).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		return this;
	}
}
