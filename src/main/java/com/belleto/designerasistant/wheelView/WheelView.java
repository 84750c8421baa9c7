/*
 * Draws five rows of adapter text around the selected index and changes that index by drag or tap.
 * Every change, from touch or from callers, goes through setCurrentItem, which clamps or wraps the
 * index, notifies listeners only on a real change, and redraws. Row height is twice the
 * density-scaled text size.
 */
package com.belleto.designerasistant.wheelView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为当前项，上下拖动或点击上/下方的项切换
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	// 文字大小（像素）
	public int TEXT_SIZE;

	private NumericWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label = "";
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downY;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 18 scaled by density, e.g. 36 px at density 2.0, which gives 72 px rows.
		TEXT_SIZE = (int) (18 * context.getResources().getDisplayMetrics().density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Pulls the selection back to the last item when the new adapter has fewer items than the
		// current index.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// Cyclic mode wraps with a double modulo so negatives land in range: count 12, index -1
		// gives (-1 % 12 + 12) % 12 = 11; otherwise the index is clamped to 0..count-1.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		int h = itemHeight();
		int centerY = getHeight() / 2;
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
		canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
		paint.setTextSize(TEXT_SIZE);
		// i runs from -2 to 2, so each row sits i row heights from the centre and only the middle
		// row gets the label.
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index) + (i == 0 ? label : "");
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, getWidth() / 2f, centerY + i * h + TEXT_SIZE / 3f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			downY = lastY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 每拖过一行切换一项
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			// steps counts whole rows moved since lastY, truncated toward zero: dragging up 150 px
			// with 72 px rows gives 2, and lastY moves by 144 so the 6 px remainder carries into
			// the next move.
			if (steps != 0) {
				setCurrentItem(currentItem + steps);
				lastY -= steps * itemHeight();
			}
			// Moving more than a quarter row from the press point turns the release into a drag
			// rather than a tap.
			dragged |= Math.abs(event.getY() - downY) > itemHeight() / 4f;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// 点击上/下方的项
				int offset = Math.round((event.getY() - getHeight() / 2f) / itemHeight());
				// A tap selects the row under the finger: 80 px below centre with 72 px rows
				// rounds to offset 1.
				setCurrentItem(currentItem + offset);
			}
			break;
		}
		return true;
	}
}
