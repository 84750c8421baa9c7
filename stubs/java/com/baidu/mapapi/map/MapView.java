// Plain stand-in for the Baidu Map SDK's MapView: a plain View (no map is drawn) whose BaiduMap gets the user's
// taps as map clicks (a long press as a long click) and drags that start on a draggable marker as marker drags.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches never pan or zoom this map, unlike the Baidu SDK's MapView, where a drag or pinch moves
 * it; only taps and marker drags reach BaiduMap's listeners.
 */
public class MapView extends View {
	private final BaiduMap map = new BaiduMap();
	private float downX, downY;
	private Marker touchedMarker;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing here, since no map engine runs behind this view.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		boolean moved = Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
		BaiduMap.OnMarkerDragListener dragListener = map.markerDragListener;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			dragging = false;
			touchedMarker = map.draggableMarkerAt(x, y, getWidth(), getHeight(), 24 * getResources().getDisplayMetrics().density);
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchedMarker != null && (dragging || moved)) {
				if (!dragging && dragListener != null) {
					dragListener.onMarkerDragStart(touchedMarker);
				}
				dragging = true;
				touchedMarker.setPosition(map.fromScreen(x, y, getWidth(), getHeight()));
				if (dragListener != null) {
					dragListener.onMarkerDrag(touchedMarker);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				touchedMarker.setPosition(map.fromScreen(x, y, getWidth(), getHeight()));
				if (dragListener != null) {
					dragListener.onMarkerDragEnd(touchedMarker);
				}
			} else if (!moved) {
				if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
					if (map.mapLongClickListener != null) {
						map.mapLongClickListener.onMapLongClick(map.fromScreen(x, y, getWidth(), getHeight()));
					}
				} else if (map.mapClickListener != null) {
					map.mapClickListener.onMapClick(map.fromScreen(x, y, getWidth(), getHeight()));
				}
			}
			touchedMarker = null;
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			touchedMarker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
