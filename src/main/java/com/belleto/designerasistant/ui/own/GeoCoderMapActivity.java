/*
 * Shows a map where the user picks one coordinate and returns it to the caller as latitude and
 * longitude extras with result code 3, or result code 2 with isSaved false on the Back key. If the
 * caller passed a non-zero latitude and longitude, the map centres there with a draggable marker;
 * otherwise the location client centres it once on the device's first fix. Tapping the map or
 * finishing a drag moves the marker, updates currentPt and the two labels, and starts a reverse
 * geocode whose callback fills the address label. currentPt is the single value that save() reads.
 */
package com.belleto.designerasistant.ui.own;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

public class GeoCoderMapActivity extends Activity implements OnGetGeoCoderResultListener{

	private MapView mMapView;  
    private BaiduMap mBaiduMap;  
  
    /**
     * Created only in the self-location branch of initLocation, so it stays null when the caller
     * supplies a coordinate; onDestroy checks for that.
     */
    LocationClient mLocClient;  
    public MyLocationListenner myListener = new MyLocationListenner();  
    
    /**
     * Lets only the first location fix set currentPt and recentre the map; later fixes, which keep
     * arriving every second, only move the location dot.
     */
    boolean isFirstLoc = true; 
    // 定位相关  
    BitmapDescriptor mCurrentMarker; 
    // UI相关  
    private MyLocationConfiguration.LocationMode mCurrentMode;
    
    private TextView mStateLat;
    private TextView mStateLon;
    private TextView address;
    /**
     * Null until a caller coordinate, a first fix, a tap or a drag sets it; save() refuses to
     * return while it is null.
     */
    private LatLng currentPt;
    
    private GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
    //定位Marker
    private Marker mMarkerA;  
    
    
    /**
     * Icon for both marker-creation paths, so a dropped marker looks the same whichever way it was
     * placed.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_gcoding);
    
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.geocoder_map);  
  
        mMapView = (MapView) findViewById(R.id.bMap);  
        mBaiduMap = mMapView.getMap();
        
        mSearch = GeoCoder.newInstance();  
        mSearch.setOnGetGeoCodeResultListener(this); 
        
        mStateLat = (TextView) findViewById(R.id.lat);
        mStateLon = (TextView) findViewById(R.id.lon);
        address = (TextView) findViewById(R.id.address);
        
        // The tap listener is registered before initLocation runs, so taps work in both branches;
        // mMarkerA is still null here, which makes initLocation create the marker.
        initListener();
        
        initLocation();
          
    }  
    
    /**
     * A value of exactly 0 in either extra counts as absent, so such a point takes the
     * self-location branch. The caller-coordinate branch does not reverse geocode, so the address
     * label stays empty until the user taps or drags.
     */
    public void initLocation() {  
      //获取值端传过来的经纬度
        if(getIntent().getDoubleExtra("longitude", 0)!=0 && getIntent().getDoubleExtra("latitude", 0)!=0){
        	LatLng cenpt = new LatLng(getIntent().getDoubleExtra("latitude", 0),getIntent().getDoubleExtra("longitude", 0));
        	  
        	  MapStatus mMapStatus = new MapStatus.Builder()  
		              .target(cenpt)  
		              .zoom(18)  
		              .build();  
		          
	        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory  
		              .newMapStatus(mMapStatus);  
	        mBaiduMap.setMapStatus(mMapStatusUpdate);  
	        
	        // The drag listener is registered only when the marker is first created, so it is
	        // attached once per map whichever path creates the marker.
	        if (mMarkerA == null) {  
                OverlayOptions ooA = new MarkerOptions().position(cenpt).icon(bd)  
                        .zIndex(9).draggable(true);  
                mMarkerA= (Marker) (mBaiduMap.addOverlay(ooA)); 
                mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {  
                    public void onMarkerDrag(Marker marker) {}  
      
                    // Drag end repeats the tap path: store the marker's new position, refresh the
                    // labels and ask for the address of that point.
                    public void onMarkerDragEnd(Marker marker) {  
                    	currentPt = marker.getPosition();
                    	updateMapState();
                    	mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
                    }
                    public void onMarkerDragStart(Marker marker) {}  
                });  
            } else { 
                mMarkerA.setPosition(cenpt); 
            }
	        currentPt = cenpt;
	        updateMapState();
        }else{
        	LogUtils.i("自己定位。。。。。");
        	 // 地图初始化  
            mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;  
            
            // 开启定位图层  
            mBaiduMap.setMyLocationEnabled(true);

            // 定位初始化  
            mLocClient = new LocationClient(this);  
            // Each fix is delivered to MyLocationListenner, whose first call sets currentPt; no
            // marker is placed in this branch until the user taps.
            mLocClient.registerLocationListener(myListener);  
            LocationClientOption option = new LocationClientOption();  
            option.setOpenGps(true);// 打开gps  
            option.setCoorType("bd09ll"); // 设置坐标类型  
            // Requests a fix every 1000 ms in bd09ll coordinates; updates continue until onDestroy
            // stops the client.
            option.setScanSpan(1000);  
            mLocClient.setLocOption(option);  
            mLocClient.start();
        }
          
    }  
    
    private void initListener(){

        // A tap creates the marker on first use and moves it afterwards, so at most one marker
        // exists.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {  
            public void onMapClick(LatLng point) {
                if (mMarkerA == null) {  
                    OverlayOptions ooA = new MarkerOptions().position(point).icon(bd)  
                            .zIndex(9).draggable(true);  
                    mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA)); 
                    mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {  
                        public void onMarkerDrag(Marker marker) {}
      
                        public void onMarkerDragEnd(Marker marker) {  
                        	currentPt = marker.getPosition();
                        	updateMapState();
                        	mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
                        }  
                        public void onMarkerDragStart(Marker marker) {}  
                    }); 
                } else { 
                    mMarkerA.setPosition(point); 
                }
                currentPt = point;
                updateMapState();
                
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(currentPt));
            }  
            // Returning false leaves point-of-interest taps to the map's default handling.
            public boolean onMapPoiClick(MapPoi poi) {  
                return false;  
            }  
        });  
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {  
            public void onMapLongClick(LatLng point) {  
            }  
        });  
        mBaiduMap.setOnMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {  
            public void onMapDoubleClick(LatLng point) {  
            }  
        });  
        
    }
    
    /**
     * Returns early while the label views are absent; otherwise writes the raw latitude and
     * longitude doubles into the two labels.
     */
    private void updateMapState() {  
        if (mStateLat == null || mStateLon == null) {  
            return;  
        }
        String state = String.format("当前经度： %f 当前纬度：%f", currentPt.longitude, currentPt.latitude);  
        state += "\n";  
        mStateLat.setText("当前纬度："+currentPt.latitude);
        mStateLon.setText("当前经度："+currentPt.longitude);
    }  
  
    /**
     * Forwarding pause and resume to the map view keeps its rendering in step with the activity.
     */
    @Override  
    protected void onPause() {  
        mMapView.onPause();  
        super.onPause();  
    }  
   
    @Override  
    protected void onResume() {  
        mMapView.onResume();  
        super.onResume();  
    }  
   
    @Override  
    protected void onDestroy() {  
        // 退出时销毁定位  
        if (mLocClient != null){
        	 // Stopping the client ends the one-second updates before the map view they write to
        	 // is destroyed.
        	 mLocClient.stop();  
        }
        // 关闭定位图层  
        mBaiduMap.setMyLocationEnabled(false);  
        mMapView.onDestroy();  
        // Releases the geocoder created in onCreate, after which no reverse-geocode callback is
        // expected.
        mSearch.destroy();
        super.onDestroy();  
    }  
   
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == event.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSaved", false);
			// Result code 2 with isSaved false tells the caller nothing was chosen; returning true
			// consumes the key so the default back handling does not run as well.
			setResult(2,getIntent().putExtras(bundle));
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
    
    /**
     * Finishes without calling setResult, so the caller receives no extras from this path.
     */
    public void back(View v){
    	finish();
    }
    
    public void save(View v){
    	if(currentPt==null){
    		ToastUtil.showCustomToast(GeoCoderMapActivity.this, "请标记坐标");
    	}else{
    		Bundle bundle = new Bundle();
	    	// The coordinate goes straight onto the launching intent, which is then returned with
	    	// result code 3.
	    	getIntent().putExtra("isSaved", true);
	    	getIntent().putExtra("latitude", currentPt.latitude);
	    	getIntent().putExtra("longitude", currentPt.longitude);
	    	setResult(3,getIntent().putExtras(bundle));
	    	finish();
    	}
    }
    
    
    
    /** 
     * 定位SDK监听函数 
     */  
    public class MyLocationListenner implements BDLocationListener {  
  
        /**
         * Every fix moves the location dot; only the first also changes the map centre and
         * currentPt.
         */
        @Override  
        public void onReceiveLocation(BDLocation location) {  
            // map view 销毁后不在处理新接收的位置  
            if (location == null || mMapView == null)  
                return;  
            MyLocationData locData = new MyLocationData.Builder()  
                    .accuracy(location.getRadius())  
                    .direction(100).latitude(location.getLatitude())  
                    .longitude(location.getLongitude()).build();  
            mBaiduMap.setMyLocationData(locData);  
            if (isFirstLoc) {  
                isFirstLoc = false; 
                
                
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());  
                currentPt = ll;
                updateMapState();
                
                // Pans to the first fix without changing the zoom level, unlike the
                // caller-coordinate branch, which fixes zoom at 18.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);  
                mBaiduMap.animateMapStatus(u);  
            }
        }  
  
        public void onReceivePoi(BDLocation poiLocation) {  
        }  
    }
    
    //地址方向编码
	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result clears the label so no stale address is left beside a newly
		// picked point.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			address.setText("");
			return;
		}else{
			address.setText("当前地址："+result.getAddress());
		}
		
	}
}
