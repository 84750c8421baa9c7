/*
 * A pull-to-refresh list that measures its height to fit all of its content, so a scrolling parent
 * that holds it gets the full height instead of a clipped one.
 */
package com.belleto.designerasistant.core;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 说明：自定义的listview，用于与scrollView相互嵌套，放到scrolleView中之后无法滑动
 * 
 */
public class CustomPullToRefreshListViewForScroll extends PullToRefreshListView {

	public CustomPullToRefreshListViewForScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomPullToRefreshListViewForScroll(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	public CustomPullToRefreshListViewForScroll(Context context, Mode mode) {
		super(context, mode);
	}

	public CustomPullToRefreshListViewForScroll(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A measure spec keeps its mode in the top two bits, so the size is shifted down to 2^29-1
		// = 536870911 to fit. AT_MOST then lets the list grow to its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
