/*
 * Wallpaper calculator with four fields. One shared watcher enables the button only when all four
 * have text. calculateClick passes length, width and height, then six zeros, then the roll area to
 * wallpaperCalculate. The whole number of rolls goes to ResultActivity with type "5".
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
 * Wallpaper calculator. It collects the room size and the area of one roll (the only inputs
 * wallpaperCalculate uses) and opens ResultActivity with type "5" and the number of rolls.
 */
public class WallPaperActivity extends BaseActivity {

	private Button calculateBtn;
	private TextView titleText;
	private EditText roomLengthEdit;
	private EditText roomWidthEdit;
	private EditText roomHeightEdit;
	private EditText rollAreaEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_paper);
		// findView must run first, because init uses the fields it fills.
		findView();
		init();
	}

	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		calculateBtn = (Button) findViewById(R.id.calculate_btn);
		roomLengthEdit = (EditText) findViewById(R.id.room_length);
		roomWidthEdit = (EditText) findViewById(R.id.room_width);
		roomHeightEdit = (EditText) findViewById(R.id.room_height);
		rollAreaEdit = (EditText) findViewById(R.id.roll_area);
	}

	public void init(){
		titleText.setText("壁纸计算器");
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
				// All four fields must be non-empty before the button is enabled.
				if(!"".equals(roomLengthEdit.getText().toString())
						&& !"".equals(roomWidthEdit.getText().toString())
						&& !"".equals(roomHeightEdit.getText().toString())
						&& !"".equals(rollAreaEdit.getText().toString())){
					// The watcher is attached to all four fields and re-checks after every edit,
					// so clearing any one field disables the button again.
					calculateBtn.setEnabled(true);
				}else{
					calculateBtn.setEnabled(false);
				}
			}
		};
		roomLengthEdit.addTextChangedListener(textWatcher);
		roomWidthEdit.addTextChangedListener(textWatcher);
		roomHeightEdit.addTextChangedListener(textWatcher);
		rollAreaEdit.addTextChangedListener(textWatcher);
	}

	public void calculateClick(View v){
		// Windows and doors are not deducted by the formula, so they are passed as 0.
		int result;
		try {
			// All four values are parsed before the call, so one bad field cancels the whole
			// calculation. The six zeros sit between the room height and the roll area.
			result = ToolCalculateUtil.wallpaperCalculate(Double.parseDouble(roomLengthEdit.getText().toString()),
					Double.parseDouble(roomWidthEdit.getText().toString()), Double.parseDouble(roomHeightEdit.getText().toString()),
					0, 0, 0, 0, 0, 0, Double.parseDouble(rollAreaEdit.getText().toString()));
		} catch (NumberFormatException e) {
			// Reached for text such as "1.2.3" in any of the four fields.
			ToastUtil.showCustomToast(this, "请输入正确的数字！");
			return;
		}
		Intent intent = new Intent(this,ResultActivity.class);
		// The integer roll count gets the unit appended, for example 7 becomes "7卷".
		intent.putExtra("result", result + "卷");
		intent.putExtra("type", "5");
		startActivity(intent);
	}

	public void back(View v){
		finish();
	}
}
