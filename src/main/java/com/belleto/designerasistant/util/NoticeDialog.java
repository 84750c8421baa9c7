/*
 * Confirmation dialog that shows a tip text and a single button, whose label and click listener
 * the caller sets.
 */
package com.belleto.designerasistant.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;

public class NoticeDialog extends Dialog {

	public NoticeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	private TextView tipTextView;
	private Button sureBtn;
	/**
	 * Only this constructor inflates notice_dialog and binds tipTextView and sureBtn; the other
	 * two leave those fields null, so the setters below need a dialog built here.
	 */
	public NoticeDialog(Context context, int theme) {
		super(context, theme);
		View loadLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.notice_dialog, null);
		RelativeLayout layout = (RelativeLayout) loadLayout
				.findViewById(R.id.confirm_view);
		
		tipTextView = (TextView) loadLayout.findViewById(R.id.tipTextView);
		sureBtn = (Button) loadLayout.findViewById(R.id.bt_sure);
		// Only the confirm_view subtree becomes the content, stretched to fill the dialog window.
		setContentView(layout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	public NoticeDialog(Context context) {
		super(context);
	}
	
	public void setTipText(String content){
		tipTextView.setText(content);
	}
	
	public void setBtnText(String sure){
		sureBtn.setText(sure);
	}
	
	/**
	 * Nothing here dismisses the dialog on click; the listener must call dismiss itself if the
	 * dialog should close.
	 */
	public void setSureBtnListener(View.OnClickListener clickListener){
		sureBtn.setOnClickListener(clickListener);
	}

}
