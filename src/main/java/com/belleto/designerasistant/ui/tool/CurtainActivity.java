/*
 * Curtain calculator screen: three numeric inputs keep the calculate button disabled until all are
 * filled, and calculateClick parses them, runs ToolCalculateUtil.curtainCalculate and opens
 * ResultActivity with the answer in metres and type 4. One shared TextWatcher rechecks all three
 * fields after any edit.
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

public class CurtainActivity extends BaseActivity {

	private Button calculateBtn;
	private TextView titleText;
	private EditText lengthEdit;
	private EditText widthEdit;
	private EditText defaultWidthEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curtain);
		findView();
		init();
	}
	
	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		calculateBtn = (Button) findViewById(R.id.calculate_btn);
		lengthEdit = (EditText) findViewById(R.id.length_edit);
		widthEdit = (EditText) findViewById(R.id.width_edit);
		defaultWidthEdit = (EditText) findViewById(R.id.default_width);
	}
	
	public void init(){
		titleText.setText("窗帘计算器");
		// Only afterTextChanged does work; it tests the three fields together, so clearing any one
		// of them disables the button again.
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
				if(!"".equals(lengthEdit.getText().toString())
						&& !"".equals(widthEdit.getText().toString())
						&& !"".equals(defaultWidthEdit.getText().toString())){
					calculateBtn.setEnabled(true);
				}else{
					calculateBtn.setEnabled(false);
				}
			}
		};
		lengthEdit.addTextChangedListener(textWatcher);
		widthEdit.addTextChangedListener(textWatcher);
		defaultWidthEdit.addTextChangedListener(textWatcher);
	}
	
	/**
	 * A field that is non-empty but not a number, such as a lone dot, still gets here; the parse
	 * then fails, a toast is shown and no result screen opens.
	 */
	public void calculateClick(View v){
		String result;
		try {
			result = ToolCalculateUtil.curtainCalculate(Double.parseDouble(lengthEdit.getText().toString()), 
					Double.parseDouble(widthEdit.getText().toString()), Double.parseDouble(defaultWidthEdit.getText().toString()));
		} catch (NumberFormatException e) {
			ToastUtil.showCustomToast(this, "请输入正确的数字！");
			return;
		}
		Intent intent = new Intent(this,ResultActivity.class);
		intent.putExtra("result", result + "米");
		// Type 4 selects the curtain title and caption in ResultActivity.
		intent.putExtra("type", "4");
		startActivity(intent);
	}
	
	public void back(View v){
		finish();
	}
}
