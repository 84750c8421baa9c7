/*
 * Stand-in for com.daimajia.swipe.SwipeLayout of daimajia's AndroidSwipeLayout 1.2.x, which no registry here
 * serves: own code, only the members the app calls. A FrameLayout whose last child (the surface view) slides
 * sideways under the finger to reveal the bottom view handed to addDrag; let go past half the bottom view's
 * width it stays open, else it slides back, and close() shuts it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	/** PullOut: the bottom view slides in with the surface; LayDown: it lies still under the surface. */
	public enum ShowMode {
		LayDown, PullOut
	}

	/** The edge the bottom view sits at; the surface slides away from it. */
	public enum DragEdge {
		Left, Right
	}

	private ShowMode showMode = ShowMode.PullOut;
	private DragEdge dragEdge = DragEdge.Right;
	private View bottomView;
	private final int touchSlop;
	private float downX;
	private float startOffset;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode) {
		showMode = mode;
		slideTo(getSurfaceView().getTranslationX());
	}

	public void addDrag(DragEdge edge, View bottom) {
		dragEdge = edge;
		bottomView = bottom;
		slideTo(0);
	}

	public View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	public void close() {
		slideTo(0);
	}

	/** Moves the surface to x (0 is shut) and, in PullOut mode, the bottom view along beside it. */
	private void slideTo(float x) {
		getSurfaceView().setTranslationX(x);
		if (bottomView != null) {
			float beside = (dragEdge == DragEdge.Right ? bottomView.getWidth() : -bottomView.getWidth()) + x;
			bottomView.setTranslationX(showMode == ShowMode.PullOut ? beside : 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (getChildCount() > 0) {
			slideTo(getSurfaceView().getTranslationX());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (bottomView == null) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			startOffset = getSurfaceView().getTranslationX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
			dragging = true;
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (bottomView == null) {
			return super.onTouchEvent(ev);
		}
		float width = bottomView.getWidth();
		float x = startOffset + ev.getX() - downX;
		x = dragEdge == DragEdge.Right ? Math.max(-width, Math.min(0, x)) : Math.max(0, Math.min(width, x));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			startOffset = getSurfaceView().getTranslationX();
			break;
		case MotionEvent.ACTION_MOVE:
			slideTo(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			slideTo(Math.abs(x) > width / 2 ? (dragEdge == DragEdge.Right ? -width : width) : 0);
			break;
		}
		return true;
	}
}
