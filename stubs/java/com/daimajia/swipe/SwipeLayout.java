/*
 * Stand-in for com.daimajia.swipe.SwipeLayout of daimajia's AndroidSwipeLayout 1.2.x, which no registry here
 * serves: own code, only the members the app calls. A FrameLayout whose last child (the surface view) slides
 * left under the finger to reveal the bottom view handed to addDrag, which slides in beside it at the right
 * edge (PullOut); let go past half the bottom view's width it stays open, else it slides back, and close()
 * shuts it.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

	public enum ShowMode {
		PullOut
	}

	public enum DragEdge {
		Right
	}

	private View bottomView;
	private final int touchSlop;
	private float downX;
	private float startOffset;
	private boolean dragging;

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setShowMode(ShowMode mode) {
	}

	public void addDrag(DragEdge edge, View bottom) {
		bottomView = bottom;
		slideTo(0);
	}

	public View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	public void close() {
		slideTo(0);
	}

	/** Moves the surface to x (0 is shut, -width of the bottom view open) and the bottom view along beside it. */
	private void slideTo(float x) {
		getSurfaceView().setTranslationX(x);
		if (bottomView != null) {
			bottomView.setTranslationX(bottomView.getWidth() + x);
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
		float x = Math.max(-width, Math.min(0, startOffset + ev.getX() - downX));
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
			slideTo(x < -width / 2 ? -width : 0);
			break;
		}
		return true;
	}
}
