/*
 * Tool box menu: each click handler, wired from the layout, opens one calculator screen.
 */
package com.belleto.designerasistant.ui.tool;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;

public class ToolBoxActivity extends BaseActivity {

	private TextView titleText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tool_box);
		findView();
		init();
	}
	
	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
	}
	
	public void init(){
		titleText.setText("工具箱");
	}
	
	public void back(View v){
		finish();
	}

	/**
	 * Ground tile and floor board share GroundTileActivity; the type extra, "1" here and "2"
	 * below, picks the formula and is later reused as ResultActivity's type.
	 */
	public void groundTileClick(View v){
		Intent intent = new Intent(this,GroundTileActivity.class);
		intent.putExtra("type", "1");
		startActivity(intent);
	}
	
	/**
	 * The wall brick, curtain, wall paper and paint screens get no extras and are opened plainly.
	 */
	public void wallBrickClick(View v){
		Intent intent = new Intent(this,WallBrickActivity.class);
		startActivity(intent);
	}
	
	public void floorBoardClick(View v){
		Intent intent = new Intent(this,GroundTileActivity.class);
		intent.putExtra("type", "2");
		startActivity(intent);
	}
	
	public void curtainClick(View v){
		Intent intent = new Intent(this,CurtainActivity.class);
		startActivity(intent);
	}
	
	public void wallPaperClick(View v){
		Intent intent = new Intent(this,WallPaperActivity.class);
		startActivity(intent);
	}
	
	public void paintClick(View v){
		Intent intent = new Intent(this,PaintActivity.class);
		startActivity(intent);
	}
}
