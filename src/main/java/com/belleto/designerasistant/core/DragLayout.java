/*
 * Slides the last child to the right by up to 70% of the layout width to uncover the children
 * below it, either through open and close calls or through horizontal drags. The touch handling
 * chooses between dragging, closing on a tap on the uncovered main view, and passing events on to
 * the children. Every change of offset is reported to the listener as a fraction of the range.
 */
package com.belleto.designerasistant.core;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子视图是菜单，第二个是主界面。打开时主界面右移露出菜单，
 * 可用手指左右拖动；打开时点主界面即关闭。
 */
public class DragLayout extends FrameLayout {

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}

	private DragListener dragListener;
	private boolean open;
	private boolean dragging;
	/**
	 * The finger-down position and the main view's offset at that moment form the base for the
	 * drag offsets.
	 */
	private float downX, downY, startOffset;
	private final int touchSlop;

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public boolean isOpen() {
		return open;
	}

	public void open(boolean animate) {
		moveTo(true, animate);
	}

	public void close(boolean animate) {
		moveTo(false, animate);
	}

	/** 主界面右移的最大距离 */
	private float range() {
		return getWidth() * 0.7f;
	}

	/**
	 * The last child is drawn on top, so it is the view that slides.
	 */
	private View main() {
		return getChildAt(getChildCount() - 1);
	}

	private void offset(float x) {
		main().setTranslationX(x);
		report();
	}

	private void report() {
		if (dragListener != null) {
			// Reports 0 when closed and 1 when fully open. For example, a width of 1000 gives a
			// range of 700, so an offset of 350 reports 0.5. Before layout the width is zero, so
			// the open flag decides the value.
			dragListener.onDrag(range() > 0 ? main().getTranslationX() / range() : (open ? 1 : 0));
		}
	}

	private void moveTo(boolean toOpen, boolean animate) {
		boolean changed = toOpen != open;
		open = toOpen;
		float x = toOpen ? range() : 0;
		// A running slide is cancelled first, so an earlier animation cannot keep moving the view
		// after the new target is set.
		main().animate().cancel();
		if (animate) {
			main().animate().translationX(x).setDuration(200).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					report();
				}
			}).start();
		} else {
			offset(x);
		}
		if (changed && dragListener != null) {
			if (toOpen) {
				dragListener.onOpen();
			} else {
				dragListener.onClose();
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			startOffset = main().getTranslationX();
			dragging = false;
			// 打开时按在主界面上：交给本控件（拖动或点击关闭）
			return open && ev.getX() >= startOffset;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// Only a mostly horizontal move past the touch slop is taken from the children, and
			// only leftward when open or rightward when closed.
			dragging = Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && (open ? dx < 0 : dx > 0);
			return dragging;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				offset(Math.max(0, Math.min(range(), startOffset + ev.getX() - downX)));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				// Settles at whichever end is nearer. For example, with a range of 700, releasing
				// at 400 opens and releasing at 300 closes.
				moveTo(main().getTranslationX() > range() / 2, true);
			} else if (open) {
				close(true);
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}
}
