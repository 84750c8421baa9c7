/*
 * Builds a progress dialog with a horizontal bar and the given message, which a back press cannot
 * dismiss.
 */
package com.belleto.designerasistant.core;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示百分比进度的对话框
 */
public class CustomRoundProgressDialog extends ProgressDialog {

	public CustomRoundProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
		setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		setCancelable(false);
	}
}
