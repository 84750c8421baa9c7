/*
 * Shows one alarm reminder using the "content", "date" and "time" string extras of the intent that
 * started it. close ends the screen.
 */
package com.belleto.designerasistant.ui.remind;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleto.designerasistant.R;

/**
 * 闹钟提醒界面：AlarmReceiver 收到闹钟广播后打开，显示提醒内容、日期和时间。
 */
public class AlarmActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_alarm);
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
		((TextView) findViewById(R.id.date)).setText(getIntent().getStringExtra("date"));
		((TextView) findViewById(R.id.time)).setText(getIntent().getStringExtra("time"));
	}

	/**
	 * Takes a View so a button can call it on click. It only finishes the activity.
	 */
	public void close(View v) {
		finish();
	}
}
