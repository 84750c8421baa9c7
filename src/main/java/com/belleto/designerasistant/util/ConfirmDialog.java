/*
 * Dialog built from the confirm_dialog layout with a message and sure/cancel buttons. Callers set
 * the text and both click listeners. The buttons get no listener here, so closing the dialog is up
 * to the caller's listeners.
 */
package com.belleto.designerasistant.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;

/**
 * 确定/取消对话框
 */
public class ConfirmDialog extends Dialog {

	private TextView tipTextView;
	private Button sureBtn;
	private Button cancelBtn;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		// The message and both buttons are looked up in the same inflated tree in the constructor,
		// so the setters below work as soon as the dialog exists.
		View loadLayout = LayoutInflater.from(getContext()).inflate(R.layout.confirm_dialog, null);
		RelativeLayout layout = (RelativeLayout) loadLayout.findViewById(R.id.confirm_view);
		tipTextView = (TextView) loadLayout.findViewById(R.id.tipTextView);
		sureBtn = (Button) loadLayout.findViewById(R.id.bt_sure);
		cancelBtn = (Button) loadLayout.findViewById(R.id.bt_cancel);
		// The confirm_view part becomes the content and fills the dialog's window in both
		// directions.
		setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setTipText(String content) {
		tipTextView.setText(content);
	}

	public void setSureBtnListener(View.OnClickListener clickListener) {
		sureBtn.setOnClickListener(clickListener);
	}

	public void setCancelBtnListener(View.OnClickListener clickListener) {
		cancelBtn.setOnClickListener(clickListener);
	}
}
