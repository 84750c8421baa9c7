/*
 * Inflates custom_toast_dialog, puts the text into its title_text view, and shows the result as a
 * toast built from the same context.
 */
package com.belleto.designerasistant.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belleto.designerasistant.R;

public class ToastUtil {
	public static void showCustomToast(Context con, String text){
		View loadLayout = LayoutInflater.from(con).inflate(
				R.layout.custom_toast_dialog, null);
		TextView tv = (TextView) loadLayout.findViewById(R.id.title_text);
		tv.setText(text);
		Toast toast = new Toast(con);
		// The toast is centered, then shifted 100 pixels down.
		toast.setGravity(Gravity.CENTER, 0, 100);
		toast.setDuration(1000);
		toast.setView(loadLayout);
		toast.show();
	}
}
