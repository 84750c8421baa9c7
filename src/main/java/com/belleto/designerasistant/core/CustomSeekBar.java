/*
 * A seek bar over progress 0 to 100. When the user lets go, it snaps to the nearest key of a step
 * map and reports that value and its label to a listener. Sizes based on width are taken once, in
 * the first pre-draw pass after layout.
 */
package com.belleto.designerasistant.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.util.CustomSeekbarChangedListener;

import java.util.Map;

/**
 * 说明：自定义的SeekBar,拖动结束后停在最近的刻度上
 * 
 */
@SuppressWarnings("deprecation")
public class CustomSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener, ViewTreeObserver.OnPreDrawListener {
	
	/**
	 * Number of sections, used as the divisor for dSize and dProgress.
	 */
	private int select = 10;
	private int max = 100;
	private int dSize;
	private int seekBarWidth;
	private Map<String ,String> stepMap;
	private CustomSeekbarChangedListener changeListener;
	private String[] steps;
	private int dProgress; 

	public CustomSeekBar(Context context ,AttributeSet attibute) {
		super(context, attibute);
		this.setOnSeekBarChangeListener(this);
		this.getViewTreeObserver().addOnPreDrawListener(this);
		this.setMax(max);
	}

	/**
	 * 设置seekBar的总共分多少步之后再UI渲染之前执行
	 * 
	 * @param select
	 */
	public void setSection(int select) {
		// This only takes effect if called before the first pre-draw, because the sizes are
		// computed just once.
		this.select = select;
		this.invalidate();
	}

	public void setStepMap(Map<String, String> stepMap) {
		this.stepMap = stepMap;
		steps = new String[stepMap.keySet().size()];
		// Keys are progress values written as plain decimal strings such as "50". They must equal
		// Integer.toString of their parsed value, or the label lookup on release finds nothing.
		steps = stepMap.keySet().toArray(new String[]{});
		this.invalidate();
	}

	@Override
	public boolean onPreDraw() {
		// The zero-width check makes this run only once, after layout. For example, width 500 with
		// 10 sections gives dSize 50 and dProgress 100 / 10 = 10.
		if(seekBarWidth == 0){
			seekBarWidth = this.getWidth();
			dSize = seekBarWidth / select;
			dProgress = max / select;
			
			this.setThumb(getResources().getDrawable(R.drawable.seekbar_thumb_bar));
			this.setProgress(0);
		}

		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		Log.e("print", "onStart");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		int nearest = getNearest(progress);
		setProgress(nearest);
		// setStepMap and setChangeListener must have been called before the first release.
		changeListener.seekBarProgressChanged(nearest , stepMap.get(Integer.toString(nearest)));
	}
	
	public int getNearest(int progress){
		Integer min = null;
		Integer nearProgress = null;
		for(String value:steps){
			int v = Integer.parseInt(value);
			// The first key sets the best distance, and later keys replace it only when strictly
			// closer, so ties keep the earlier key. For example, keys 0, 50 and 100 with progress
			// 30 give distances 30, 20 and 70, so the result is 50.
			if(min == null || nearProgress == null){
				min = Math.abs(progress - v);
				nearProgress = v;
				continue;
			}
			if(min > Math.abs(progress - v)){
				min = Math.abs(progress - v);
				nearProgress = v;
			}
		}
		return nearProgress;
	}
	
	public Drawable getThumbDrawable(Context context, int drawableId, int width)
	{
		Bitmap bmp_9path = null;
		Bitmap bitmap = null;
		NinePatch np = null;
		RectF rectf_9path = null;

		bmp_9path = BitmapFactory.decodeResource(getResources(), drawableId);
		// Stretches the nine-patch to the given width at its natural height and draws it into a
		// new bitmap.
		bitmap = Bitmap.createBitmap(width, bmp_9path.getHeight(), Bitmap.Config.ARGB_8888);
		np = new NinePatch(bmp_9path, bmp_9path.getNinePatchChunk(), null);
		rectf_9path = new RectF(0, 0, width, bmp_9path.getHeight());

		Canvas canvas = new Canvas(bitmap);
		np.draw(canvas, rectf_9path);

		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public CustomSeekbarChangedListener getChangeListener() {
		return changeListener;
	}
	public void setChangeListener(CustomSeekbarChangedListener changeListener) {
		this.changeListener = changeListener;
	}
}
