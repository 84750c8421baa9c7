/*
 * Screen shown after a successful password reset. It sets its title, and both the back and
 * next-step buttons just finish it.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belleto.designerasistant.R;

/**
 * 修改密码
 *
 */
public class ResetPasswordResultActivity extends Activity {
	
	private TextView titleText;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_result);
		
		findView();
		init();
	}

    /**
     * 获取界面元素
     */
	public void findView(){
	   titleText = (TextView) findViewById(R.id.title_text);
    }

	/**
	 * 对界面进行初始化设置
	 */
	public void init(){
		//标题内容
		titleText.setText("安全效验");
	}
	
	/**
	 * 返回
	 */
    public void back(View v){
    	finish();
    }
	
	/**
	 * 下一步
	 * @param v
	 */
	public void nextStep(View v){
		// Does the same as back: it only finishes the activity.
		finish();
	}
}
