/*
 * Wall-tile calculator built on eleven fields kept in a fixed order. One shared watcher enables
 * the button only when every field has text. calculateClick parses all eleven and passes them by
 * position to wallTileCalculate. findView must run before init, because init reads edits and
 * calculateBtn.
 */
package com.belleto.designerasistant.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.util.ToolCalculateUtil;

/**
 * Wall-brick calculator. It collects the room, window, door and brick sizes and opens
 * ResultActivity with type "3" and the number of bricks.
 */
public class WallBrickActivity extends BaseActivity {

	private Button calculateBtn;
	private TextView titleText;
	// Room length, width, height; window and door height, width, count; brick length, width.
	private EditText[] edits;
	/**
	 * This order is the argument order of wallTileCalculate: edits[i] becomes argument i.
	 * Inserting an id in the middle shifts every later argument.
	 */
	private static final int[] EDIT_IDS = { R.id.room_length, R.id.room_width, R.id.room_height,
			R.id.window_length, R.id.window_width, R.id.window_amount, R.id.door_length, R.id.door_width,
			R.id.door_amount, R.id.brick_length, R.id.brick_width };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_brick);
		findView();
		init();
	}

	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		calculateBtn = (Button) findViewById(R.id.calculate_btn);
		edits = new EditText[EDIT_IDS.length];
		for (int i = 0; i < EDIT_IDS.length; i++) {
			edits[i] = (EditText) findViewById(EDIT_IDS[i]);
		}
	}

	public void init(){
		titleText.setText("墙砖计算器");
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The button is enabled only when every field is non-empty.
				boolean filled = true;
				for (EditText edit : edits) {
					// &= keeps the result false once any field is empty. For example, ten filled
					// fields and one empty field give false. A field holding only a space counts
					// as filled here and is rejected later by parsing.
					filled &= !"".equals(edit.getText().toString());
				}
				calculateBtn.setEnabled(filled);
			}
		};
		for (EditText edit : edits) {
			edit.addTextChangedListener(textWatcher);
		}
	}

	public void calculateClick(View v){
		// d[i] holds the parsed value of edits[i], so d[0..10] follow the EDIT_IDS order.
		double[] d = new double[edits.length];
		try {
			for (int i = 0; i < edits.length; i++) {
				d[i] = Double.parseDouble(edits[i].getText().toString());
			}
		} catch (NumberFormatException e) {
			// Text that passes the non-empty check but is not a number, such as "." or a lone
			// space, shows this toast and stops the calculation.
			ToastUtil.showCustomToast(this, "请输入正确的数字！");
			return;
		}
		String result = ToolCalculateUtil.wallTileCalculate(d[0], d[1], d[2], d[3], d[4], d[5], d[6], d[7], d[8], d[9], d[10]);
		Intent intent = new Intent(this,ResultActivity.class);
		// The calculator's string result gets the unit appended before it is passed on.
		intent.putExtra("result", result + "块");
		intent.putExtra("type", "3");
		startActivity(intent);
	}

	public void back(View v){
		finish();
	}
}
