/*
 * Draws a translucent disc sized to the shorter side and centred in the view, fills a pie slice in
 * proportion to the progress, and writes the percentage in the middle.
 */
package com.belleto.designerasistant.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 上传进度：盖在头像上的半透明圆，已完成部分画成扇形，中间显示百分比
 */
public class DrawArc extends View {

	private int value;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public DrawArc(Context context) {
		super(context);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 进度，0-100 */
	public void setValue(int value) {
		this.value = Math.max(0, Math.min(100, value));
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		float left = (getWidth() - size) / 2, top = (getHeight() - size) / 2;
		oval.set(left, top, left + size, top + size);
		paint.setColor(0x88000000);
		canvas.drawOval(oval, paint);
		paint.setColor(0x8803a6e0);
		// The slice starts at -90 degrees, which is the top, and sweeps clockwise 3.6 degrees per
		// percent, so 25 gives a 90 degree quarter.
		canvas.drawArc(oval, -90, value * 3.6f, true, paint);
		textPaint.setTextSize(size / 4);
		// The baseline is moved down by a tenth of the size, so the quarter-size text sits about
		// in the centre.
		canvas.drawText(value + "%", getWidth() / 2f, getHeight() / 2f + size / 10, textPaint);
	}
}
