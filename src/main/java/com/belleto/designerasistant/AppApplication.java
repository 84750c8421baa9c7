/*
 * Sets up process-wide services when the app starts: the Baidu map SDK, Bugly crash reporting, and
 * a Baidu LocationClient with one MyLocationListener registered on it. Each fix the listener
 * receives becomes one line of text: the fix time, plus the address for GPS or network fixes. That
 * text replaces the contents of the shared mLocationResult buffer and is logged.
 */
package com.belleto.designerasistant;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class AppApplication extends Application {
    
	public LocationClient mLocationClient;
	public StringBuffer mLocationResult,logMsg;
	public MyLocationListener mMyLocationListener;

	@Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", true);
        mLocationClient = new LocationClient(getApplicationContext());
        mMyLocationListener = new MyLocationListener();     
        mLocationClient.registerLocationListener(mMyLocationListener);
    }
	
    /**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append(location.getTime());
			if (location.getLocType() == BDLocation.TypeGpsLocation){
	            sb.append(location.getAddrStr());

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){
	            sb.append(location.getAddrStr());
            }
			// Replacing the whole range instead of appending keeps the buffer holding only the
			// latest fix, so a reader always sees a single result.
			mLocationResult.replace(0, mLocationResult.length(), sb.toString());
			LogUtils.i(sb.toString());
		}
	}
		
}
