/*
 * A TextView that shows a string with its emoji codes drawn as images, taken from the shared
 * FaceConversionUtil table.
 */
package com.belleto.designerasistant.gif;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belleto.designerasistant.emoji.FaceConversionUtil;

/**
 * 显示带表情的文字，表情代码显示为图片
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 表情为静态图片，不需要用 handler 刷新动画帧 */
	public void setSpanText(Handler handler, String text) {
		// Codes appear as images only if getFileText has already filled the shared table;
		// otherwise the plain text is shown.
		setText(FaceConversionUtil.getInstace().getExpressionString(getContext(), text));
	}
}
