/*
 * A custom view that draws a pie chart of float values with a white centre disc and label, and
 * maps a finished touch either to the centre or to one slice. onDraw and onTouchEvent compute the
 * same centre, radius and sum, so a touch angle lines up with the drawn slices. Changing the
 * radius or the start angle in one method means changing it in the other.
 */
package com.belleto.designerasistant.ui.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 饼图：每项一块扇形（从3点钟方向顺时针），中间一个圆；点中扇形回调onPieChartItemSelected，点中中心圆回调onTriggerClicked
 */
public class PieChartView extends View {

	/**
	 * Slice colours. With more than five items the colours repeat, through i % 5.
	 */
	private static final int[] COLORS = {0xff3399cc, 0xffff9933, 0xff66bb66, 0xffcc4466, 0xff9966cc};

	private float[] items;
	private String[] names;
	private String centerText = "";
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private OnPieChartItemSelectedLinstener listener;

	public PieChartView(Context context, float[] items, String[] names) {
		super(context);
		this.items = items;
		this.names = names;
	}

	public void setItems(float[] items) {
		this.items = items;
		invalidate();
	}

	public void setCenterText(String centerText) {
		this.centerText = centerText;
		invalidate();
	}

	public void setOnPieChartItemSelectedLinstener(OnPieChartItemSelectedLinstener listener) {
		this.listener = listener;
	}

	private float sum() {
		float sum = 0;
		for (float f : items) {
			sum += f;
		}
		return sum;
	}

	/**
	 * The radius is 45% of the shorter side, so a 400x600 view gets 180. The centre disc uses half
	 * of that.
	 */
	private float radius() {
		return Math.min(getWidth(), getHeight()) * 0.45f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		oval.set(cx - r, cy - r, cx + r, cy + r);
		float sum = sum();
		paint.setStyle(Paint.Style.FILL);
		// Slices cannot be sized when there is no positive total, so a grey full circle is drawn
		// instead of dividing by a zero sum.
		if (sum <= 0) {
			paint.setColor(Color.LTGRAY);
			canvas.drawCircle(cx, cy, r, paint);
		} else {
			float start = 0;
			for (int i = 0; i < items.length; i++) {
				// Each slice gets its share of 360 degrees. Values 1, 1 and 2 give sweeps of 90,
				// 90 and 180.
				float sweep = items[i] / sum * 360f;
				paint.setColor(COLORS[i % COLORS.length]);
				canvas.drawArc(oval, start, sweep, true, paint);
				start += sweep;
			}
		}
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, cy, r / 2, paint);
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(r / 6);
		paint.setTextAlign(Paint.Align.CENTER);
		// Shifting the baseline down by r/16 places the text roughly at the vertical centre.
		canvas.drawText(centerText, cx, cy + r / 16, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, including ACTION_DOWN, keeps the gesture routed to this
		// view so that ACTION_UP arrives.
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		double distance = Math.sqrt(dx * dx + dy * dy);
		// Touches outside the circle, and all touches while no listener is set, are ignored.
		if (listener == null || distance > radius()) {
			return true;
		}
		if (distance < radius() / 2) {
			listener.onTriggerClicked();
			return true;
		}
		float sum = sum();
		if (sum <= 0) {
			return true;
		}
		// With y pointing down, atan2 gives -180 to 180 degrees. Adding 360 to negative values
		// matches drawArc's clockwise 0–360 range; a touch straight below the centre gives 90.
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		if (angle < 0) {
			angle += 360;
		}
		// 找出该角度所在的扇形，beforePercent为它之前各项所占比例之和
		float before = 0;
		for (int i = 0; i < items.length; i++) {
			float percent = items[i] / sum;
			// The last slice also catches angles that float rounding leaves just short of 360.
			if (angle < (before + percent) * 360f || i == items.length - 1) {
				listener.onPieChartItemSelected(this, i, names[i], angle, percent, false, before);
				break;
			}
			before += percent;
		}
		return true;
	}
}
