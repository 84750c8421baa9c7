// Plain stand-in for the Baidu Map SDK's BaiduMap: keeps the map status, the markers and the app's tap and drag
// listeners, and converts view points to LatLng around the status target (no tiles or location layer are drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Marker> markers = new ArrayList<Marker>();
	OnMapClickListener mapClickListener;
	OnMapLongClickListener mapLongClickListener;
	OnMarkerDragListener markerDragListener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.applyTo(status);
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		if (overlay instanceof Marker) {
			markers.add((Marker) overlay);
		}
		return overlay;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	// MapView passes on no double taps.
	public void setOnMapDoubleClickListener(OnMapDoubleClickListener listener) {
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	// Degrees of longitude per pixel: the whole world is 256 * 2^zoom pixels wide.
	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, status.zoom));
	}

	LatLng fromScreen(float x, float y, int width, int height) {
		double d = degreesPerPixel();
		LatLng c = status.target;
		return new LatLng(c.latitude - (y - height / 2f) * d * Math.cos(Math.toRadians(c.latitude)),
				c.longitude + (x - width / 2f) * d);
	}

	Marker draggableMarkerAt(float x, float y, int width, int height, float radius) {
		double d = degreesPerPixel();
		LatLng c = status.target;
		double cos = Math.cos(Math.toRadians(c.latitude));
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			LatLng p = m.getPosition();
			if (m.draggable && p != null && Math.hypot(width / 2f + (p.longitude - c.longitude) / d - x,
					height / 2f - (p.latitude - c.latitude) / (d * cos) - y) <= radius) {
				return m;
			}
		}
		return null;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapDoubleClickListener {
		void onMapDoubleClick(LatLng point);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}
}
