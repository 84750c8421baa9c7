/*
 * Lets one row at a time have its front view slid left to uncover what lies behind it. The open
 * row is tracked in openedPosition, and each visible front gets its offset back after every
 * layout. The list takes over a touch only once a mostly horizontal move passes the touch slop. On
 * release, the row opens if it passed half the open distance, closing any other open row first;
 * otherwise it snaps back.
 */
package com.belleto.designerasistant.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.belleto.designerasistant.R;

/**
 * 可左滑的列表：每行的前视图（id 为 front）向左滑开，露出其后的背部视图；前视图左移后只留 offsetLeft 宽。
 * 点击前视图回调 onClickFrontView。列表放在 ScrollView 中，所以按全部行的高度测量。
 */
public class SwipeListView extends ListView {

	private SwipeListViewListener listener;
	private float offsetLeft;
	private int openedPosition = INVALID_POSITION;
	private int downPosition = INVALID_POSITION;
	private float downX, downY;
	private boolean swiping;
	private final int touchSlop;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	/** 关闭已滑开的行 */
	public void closeOpenedItems() {
		if (openedPosition != INVALID_POSITION) {
			int position = openedPosition;
			openedPosition = INVALID_POSITION;
			moveFront(position, 0);
			if (listener != null) {
				listener.onClosed(position, false);
			}
		}
	}

	private float openX() {
		// Target offset for an open front, always negative and leaving offsetLeft pixels visible;
		// for example, a width of 1080 and offsetLeft 200 give -880.
		return offsetLeft - getWidth();
	}

	private void moveFront(int position, float x) {
		// Rows off screen have no child view, so only their open state changes, and layoutChildren
		// applies it when they return.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row != null && row.findViewById(R.id.front) != null) {
			row.findViewById(R.id.front).setTranslationX(x);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 行会被复用：按位置重新摆放前视图并绑定点击
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			if (front == null) {
				continue;
			}
			// Without this, recycled rows would keep the offset of the position they showed
			// before.
			front.setTranslationX(getFirstVisiblePosition() + i == openedPosition ? openX() : 0);
			front.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is looked up at click time, because the row may have been bound
					// to another position since this listener was set.
					int position = getPositionForView(v);
					if (listener != null && position != INVALID_POSITION) {
						listener.onClickFrontView(position);
					}
				}
			});
		}
	}

	private boolean startsSwipe(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		return downPosition != INVALID_POSITION && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			swiping = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			swiping = true;
			// Stops an enclosing scroll view from taking the gesture once the swipe has started.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && !(ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev))) {
			return super.onTouchEvent(ev);
		}
		swiping = true;
		float start = downPosition == openedPosition ? openX() : 0;
		// Clamped between fully open and closed; with openX at -880, an open row dragged 300
		// pixels right ends at -580.
		float x = Math.max(openX(), Math.min(0, start + ev.getX() - downX));
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			moveFront(downPosition, x);
			if (listener != null) {
				listener.onMove(downPosition, x);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			swiping = false;
			// Both values are negative, so this means more than halfway to open; for example, -500
			// passes -440 and opens.
			if (x < openX() / 2) {// 滑过一半则打开
				if (downPosition != openedPosition) {
					closeOpenedItems();
					openedPosition = downPosition;
					if (listener != null) {
						listener.onOpened(downPosition, false);
					}
				}
				moveFront(downPosition, openX());
			} else if (downPosition == openedPosition) {
				closeOpenedItems();
			} else {
				moveFront(downPosition, 0);
			}
			break;
		}
		return true;
	}
}
