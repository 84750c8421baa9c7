/*
 * Paint calculator screen: ten numeric inputs describe the room, its doors, its windows and a
 * rate, and the calculate button stays disabled until every one is filled. calculateClick parses
 * all ten, passes them to ToolCalculateUtil.paintingCalculate and opens ResultActivity with the
 * answer in litres and type 6.
 */
package com.belleto.designerasistant.ui.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.util.ToolCalculateUtil;

public class PaintActivity extends Activity {
	private Button calculateBtn;
	private TextView titleText;
	private EditText roomLengthEdit;
	private EditText roomHeightEdit;
	private EditText roomWidthEdit;
	private EditText doorWidthEdit;
	private EditText doorLengthEdit;
	private EditText doorNumberEdit;
	private EditText windowWidthEdit;
	private EditText windowLengthEdit;
	private EditText windowNumberEdit;
	private EditText ratePerEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paint);
		findView();
		init();
	}
	
	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		calculateBtn = (Button) findViewById(R.id.calculate_btn);
		roomLengthEdit = (EditText) findViewById(R.id.room_length);
		roomHeightEdit = (EditText) findViewById(R.id.room_height);
		roomWidthEdit = (EditText) findViewById(R.id.room_width);
		doorLengthEdit = (EditText) findViewById(R.id.door_length);
		doorWidthEdit = (EditText) findViewById(R.id.door_width);
		doorNumberEdit = (EditText) findViewById(R.id.door_amount);
		windowLengthEdit = (EditText) findViewById(R.id.window_length);
		windowWidthEdit = (EditText) findViewById(R.id.window_width);
		windowNumberEdit = (EditText) findViewById(R.id.window_amount);
		ratePerEdit = (EditText) findViewById(R.id.rate_per);
	}
	
	public void init(){
		titleText.setText("涂料计算器");
		// The same watcher is attached to all ten fields, so an edit in any one rechecks the full
		// set.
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
				// A single empty field, for example the window count, keeps the button disabled; a
				// zero is not empty and passes.
				if(!"".equals(roomLengthEdit.getText().toString())
						&& !"".equals(roomHeightEdit.getText().toString())
						&& !"".equals(roomWidthEdit.getText().toString())
						&& !"".equals(doorLengthEdit.getText().toString())
						&& !"".equals(doorWidthEdit.getText().toString())
						&& !"".equals(doorNumberEdit.getText().toString())
						&& !"".equals(windowLengthEdit.getText().toString())
						&& !"".equals(windowWidthEdit.getText().toString())
						&& !"".equals(windowNumberEdit.getText().toString())
						&& !"".equals(ratePerEdit.getText().toString())){
					calculateBtn.setEnabled(true);
				}else{
					calculateBtn.setEnabled(false);
				}
			}
		};
		roomLengthEdit.addTextChangedListener(textWatcher);
		roomHeightEdit.addTextChangedListener(textWatcher);
		roomWidthEdit.addTextChangedListener(textWatcher);
		doorLengthEdit.addTextChangedListener(textWatcher);
		doorWidthEdit.addTextChangedListener(textWatcher);
		doorNumberEdit.addTextChangedListener(textWatcher);
		windowLengthEdit.addTextChangedListener(textWatcher);
		windowWidthEdit.addTextChangedListener(textWatcher);
		windowNumberEdit.addTextChangedListener(textWatcher);
		ratePerEdit.addTextChangedListener(textWatcher);
	}
	
	public void calculateClick(View v){
		String result;
		// Any entry that is not a number, such as a lone dot, throws here; the catch shows a toast
		// and returns without opening the result screen. Counts are parsed as doubles too, so 1.5
		// windows is accepted.
		try {
			// Argument order differs from the field order: room length, width, height, then window
			// length, width, count, then door length, width, count, and the rate last; it must
			// stay matched to paintingCalculate's parameters.
			result = ToolCalculateUtil.paintingCalculate(Double.parseDouble(roomLengthEdit.getText().toString()), 
					Double.parseDouble(roomWidthEdit.getText().toString()), Double.parseDouble(roomHeightEdit.getText().toString()), 
					Double.parseDouble(windowLengthEdit.getText().toString()), Double.parseDouble(windowWidthEdit.getText().toString()), 
					Double.parseDouble(windowNumberEdit.getText().toString()), Double.parseDouble(doorLengthEdit.getText().toString()), 
					Double.parseDouble(doorWidthEdit.getText().toString()), Double.parseDouble(doorNumberEdit.getText().toString()), 
					Double.parseDouble(ratePerEdit.getText().toString()));
		} catch (NumberFormatException e) {
			ToastUtil.showCustomToast(this, "请输入正确的数字！");
			return;
		}
		Intent intent = new Intent(this,ResultActivity.class);
		// The litre unit is appended here, after the string from paintingCalculate.
		intent.putExtra("result", result + "升");
		// Type 6 selects the paint title and caption in ResultActivity.
		intent.putExtra("type", "6");
		startActivity(intent);
	}
	
	public void back(View v){
		finish();
	}
}
