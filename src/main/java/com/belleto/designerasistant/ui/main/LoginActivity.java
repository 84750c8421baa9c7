/*
 * Collects a mobile number and password and sends them with UserDao.loginToServer, passing this
 * activity as the DaoListener. When callBack gets type LOGIN, it starts an XMPP login on a new
 * thread and finishes the screen without waiting. That login uses backMsg as the username and the
 * shared CommonData.LOGIN_PASSWORD. The screen also hides the third-party login view and makes the
 * forgot-password label open ForgetPasswordActivity.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.UserDao;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.xmpp.CommonData;
import com.belleto.designerasistant.xmpp.XmppUtils;
import com.tencent.tauth.Tencent;

import org.jivesoftware.smack.XMPPException;

/**
 * 用户登录控制器
 */
public class LoginActivity extends Activity implements DaoListener{
	
	public static Tencent mTencent;
	public static String mAppid = "YOUR_QQ_APP_ID";
	
	private Context mContext;
	private TextView titleText;
	private TextView forgotLabel;
	private EditText mobileEdit;
	private EditText pwdEdit;
	
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		mContext = this;
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		
		findView();
	}
	
	/**
	 * 获取界面元素
	 */
	public void findView(){
		titleText = (TextView) findViewById(R.id.title_text);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		pwdEdit = (EditText) findViewById(R.id.password);
		forgotLabel = (TextView) findViewById(R.id.forgot_label);
		findViewById(R.id.third_login).setVisibility(View.GONE); //三方登录只在WXEntryActivity处理
		
		forgotLabel.setText("忘记密码？    ");
		
		//设置界面标题
		titleText.setText("登    录");
		
		//设置找回密码链接
		SpannableString spanText = new SpannableString("立即找回 >>");
		// Colours only the appended link text; the prefix set above keeps the default colour, and
		// the whole label takes the click.
		spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#03a6e0")), 0, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		
		forgotLabel.append(spanText);
		forgotLabel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
				startActivity(intent);
			}
		});
    }
	
	/**
	 * 点击退出当前用户登录页面
	 */
	public void back(View v){
		finish();
	}
	
	/**
	 * 完成登录
	 */
	public void login(View v){
		// Fields are not trimmed here, so only a completely empty field is rejected.
		String mobile = mobileEdit.getText().toString();
		if("".equals(mobile)){
			ToastUtil.showCustomToast(mContext, "请输入手机号！");
		}
		else{
			String pwd = pwdEdit.getText().toString();
			if("".equals(pwd)){
				ToastUtil.showCustomToast(mContext, "请输入密码！");
			}
			else{
				//向后台服务器进行登录
				UserDao.loginToServer(mobile, pwd, this, this);
			}
		}
	}
	
	
	/**
	 * Errors are caught, logged and the connection closed; the caller gets no success or failure
	 * signal.
	 */
	public void XmppLogin(String username)
	{
		try {	
			//登录openfire
			XmppUtils.login(getLocalClassName(), username,CommonData.LOGIN_PASSWORD, this);
		} 
		catch (XMPPException e) {
			XmppUtils.closeConnection();
			Log.i(getLocalClassName(), "catch xmppexception");
		} 
		catch (Exception e) {
			XmppUtils.closeConnection();
			Log.i(getLocalClassName(), "catch exception");
			e.printStackTrace();
		}
	}
	
	/**
	 * 后台服务器回调函数
	 */
	@Override
	public void callBack(final String backMsg, String type, String remark) {
		
		//请求登录
		if("LOGIN".equals(type)){
			// Any type other than LOGIN is ignored; backMsg is passed whole as the XMPP username.
			new Thread(new Runnable() {
				@Override
				public void run() {
					XmppLogin(backMsg);
				}
			}).start();
			finish();
		}
	}
}
