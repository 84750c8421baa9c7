// Plain stand-in for the Baidu Location SDK's LocationClient: there is no location service behind it, so
// started or not it delivers no fix to the listeners registered with it.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
	}

	public void stop() {
	}
}
