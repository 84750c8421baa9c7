/*
 * One screen serves two calculators, chosen by the type extra from the caller: "1" runs the ground
 * tile formula, any other value the floor board formula. Four size fields gate the calculate
 * button through a shared TextWatcher, and calculateClick parses them, calls the matching
 * ToolCalculateUtil method and passes the whole-number count plus the same type on to
 * ResultActivity.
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

public class GroundTileActivity extends BaseActivity {

	private Button calculateBtn;
	private TextView titleText;
	private EditText lengthEdit;
	private EditText widthEdit;
	private EditText tileLengthEdit;
	private EditText tileWidthEdit;
	/**
	 * Kept as received so the title, the formula and ResultActivity's heading all follow the same
	 * value.
	 */
	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ground_tile);
		type = getIntent().getStringExtra("type");
		findView();
		init();
	}
	
	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		calculateBtn = (Button) findViewById(R.id.calculate_btn);
		lengthEdit = (EditText) findViewById(R.id.length_edit);
		widthEdit = (EditText) findViewById(R.id.width_edit);
		tileLengthEdit = (EditText) findViewById(R.id.tile_length);
		tileWidthEdit = (EditText) findViewById(R.id.tile_width);
	}
	
	public void init(){
		// Any type other than "1", a missing extra included, gets the floor board title.
		if("1".equals(type)){
			titleText.setText("地砖计算器");
		}else{
			titleText.setText("地板计算器");
		}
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
				// All four fields must be non-empty; the button state is recomputed after each
				// edit in any of them.
				if(!"".equals(lengthEdit.getText().toString())
						&& !"".equals(widthEdit.getText().toString())
						&& !"".equals(tileLengthEdit.getText().toString())
						&& !"".equals(tileWidthEdit.getText().toString())){
					calculateBtn.setEnabled(true);
				}else{
					calculateBtn.setEnabled(false);
				}
			}
		};
		lengthEdit.addTextChangedListener(textWatcher);
		widthEdit.addTextChangedListener(textWatcher);
		tileLengthEdit.addTextChangedListener(textWatcher);
		tileWidthEdit.addTextChangedListener(textWatcher);
	}
	
	public void back(View v){
		finish();
	}
	
	public void calculateClick(View v){
		// The count is an int, so the result is shown as a whole number followed by 块, e.g. 42块.
		int result = 0;
		try {
			if("1".equals(type)){
				result = ToolCalculateUtil.groundTileCalculate(Double.parseDouble(lengthEdit.getText().toString()), 
						Double.parseDouble(widthEdit.getText().toString()), Double.parseDouble(tileLengthEdit.getText().toString()), 
						Double.parseDouble(tileWidthEdit.getText().toString()));
			}else{
				result = ToolCalculateUtil.floorBoardCalculate(Double.parseDouble(lengthEdit.getText().toString()), 
						Double.parseDouble(widthEdit.getText().toString()), Double.parseDouble(tileLengthEdit.getText().toString()), 
						Double.parseDouble(tileWidthEdit.getText().toString()));
			}
		} catch (NumberFormatException e) {
			ToastUtil.showCustomToast(this, "请输入正确的数字！");
			return;
		}
		Intent intent = new Intent(this,ResultActivity.class);
		intent.putExtra("result", result + "块");
		// Passing type through lets ResultActivity choose case 1 or 2 for its heading.
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
