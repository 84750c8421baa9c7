/*
 * Shows a calculator result: the type extra, sent as a string and parsed to an int, picks the
 * title and caption, and the result extra, which already carries its unit, is shown as is. doOK
 * returns to the tool box.
 */
package com.belleto.designerasistant.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;

public class ResultActivity extends BaseActivity{
	private TextView resultTypeText;
	private TextView resultText;
	private TextView titleText;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_result);
		type = Integer.parseInt(getIntent().getStringExtra("type"));
		findView();
		init();
	}
	
	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		resultTypeText = (TextView) findViewById(R.id.result_type);
		resultText = (TextView) findViewById(R.id.result);
	}
	
	public void init(){
		// Types 1 to 6 match the values the calculator screens send; any other number leaves the
		// layout's default texts.
		switch (type) {
		case 1:
			titleText.setText("地砖计算结果");
			resultTypeText.setText("计算出地砖的数量为");
			break;
		case 2:
			titleText.setText("地板计算结果");
			resultTypeText.setText("计算出地板的数量为");
			break;
		case 3:
			titleText.setText("墙砖计算结果");
			resultTypeText.setText("计算出墙砖的数量为");
			break;
		case 4:
			titleText.setText("窗帘计算结果");
			resultTypeText.setText("计算出窗帘的数量为");
			break;
		case 5:
			titleText.setText("壁纸计算结果");
			resultTypeText.setText("计算出壁纸的数量为");
			break;
		case 6:
			titleText.setText("涂料计算结果");
			resultTypeText.setText("计算出涂料的数量为");
			break;	
		}
		resultText.setText(getIntent().getStringExtra("result"));
	}
	
	public void back(View v){
		finish();
	}
	
	public void doOK(View v){
		Intent intent = new Intent(this,ToolBoxActivity.class);
		// CLEAR_TOP finishes the calculator and result screens stacked above an existing
		// ToolBoxActivity, so back from the tool box does not return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
