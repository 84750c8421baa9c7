/*
 * Binds a third-party login to an existing account after the server confirms the account. The user
 * types a mobile number and a password. Each edit of the mobile field clears isUserRight, disables
 * the submit button and, for a valid number, calls UserDao.checkUserExist; the answer comes back
 * through callBack with type CHECK_USER_EXIST. Submitting calls LoginDao.bindThirdUser with the
 * "token" extra of the launching Intent. A BIND_THIRD_LOGIN reply with status "200" stores the
 * profile in "basic_data", opens MainActivity, starts an XMPP login on a background thread and
 * closes this screen.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.LoginDao;
import com.belleto.designerasistant.dao.UserDao;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.xmpp.XmppUtils;
import com.lidroid.xutils.util.LogUtils;

import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;

/**
 * 第三方登录，账号绑定
 */
public class BindThirdLoginActivity extends Activity implements DaoListener{
	
	private TextView titleText;
	private EditText mobileEdit;	//用户账号
	private EditText passwordEdit; 	//用户密码
	
	private Button submitBtn;
	private SharedPreferences share;
	
	/**
	 * Set to true only by callBack, when the check passes with role_id "79", and cleared on every
	 * mobile edit. The password watcher reads it to tell whether the number now in the field has
	 * been accepted.
	 */
	private boolean isUserRight = false;	//用户账号是否正确

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_third_login);
		
		// The same "basic_data" preferences file that ConfirmLoginDialog and LoginActivity open.
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		
		findView();
		init();
	}

	public void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		mobileEdit = (EditText) findViewById(R.id.mobile);
		passwordEdit = (EditText) findViewById(R.id.password);
		submitBtn = (Button) findViewById(R.id.save);
	}

	public void init() {
		titleText.setText("奇爱账号绑定");
		
		mobileEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				//初始化按钮为不可点击
				isUserRight = false;
				// Every mobile edit leaves the button off until callBack accepts the new number,
				// including edits that make the number invalid, where no check is sent.
				submitBtn.setEnabled(false);
				
				//输入用户名完毕后，验证用户名是否存在
				if(SystemMethod.isMobileNO(mobileEdit.getText().toString())){
					UserDao.checkUserExist(mobileEdit.getText().toString(), BindThirdLoginActivity.this, BindThirdLoginActivity.this);
				}
			}
		});
		
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				//当用户名正确且密码不为空时，启用提交按钮
				if(isUserRight && !"".equals(passwordEdit.getText().toString())){
					submitBtn.setEnabled(true);
				}
				else{
					submitBtn.setEnabled(false);
				}
			}
		});
	}
	
	/**
	 * 完成登录
	 */
	public void submit(View v){
		// Both fields are trimmed before validation, so surrounding spaces never reach
		// bindThirdUser.
		String mobile = mobileEdit.getText().toString().trim();
		String pwd = passwordEdit.getText().toString().trim();
		
		if(!"".equals(mobile) && SystemMethod.isMobileNO(mobile)){
			if("".equals(pwd)){
				ToastUtil.showCustomToast(BindThirdLoginActivity.this, "请输入登录密码！");
			}
			else{
				// The reply is delivered to callBack with type BIND_THIRD_LOGIN.
				LoginDao.bindThirdUser(getIntent().getStringExtra("token"), mobile, pwd, BindThirdLoginActivity.this, this);
			}
		}
		else{
			ToastUtil.showCustomToast(BindThirdLoginActivity.this, "请输入正确的奇爱账号！");
		}
	}
	
	/**
	 * 返回
	 */
	public void back(View v){
		finish();
	}
	
	/**
	 * xmpp登录
	 * @param username
	 * @return
	 */
	public boolean XmppLogin(String username) {
		// Returns true only when XmppUtils.login returns without throwing. The username is the
		// user id and the password is the shared CommonData.LOGIN_PASSWORD. On any exception the
		// connection is closed and false is returned.
		boolean flag = false;
		try {	
			//登录openfire
			XmppUtils.login(getLocalClassName(), username, com.belleto.designerasistant.xmpp.CommonData.LOGIN_PASSWORD, this);
			
			flag = true;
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

		return flag;
	}

	/**
	 * 网络服务回调函数
	 */
	@Override
	public void callBack(String backMsg, String type, String remark) {
		
		try{
			// A reply that is not JSON, or that lacks a field read below, throws and falls to the
			// catch, which shows the server error toast.
			final JSONObject result = new JSONObject(backMsg);
			
			//绑定第三方账号
			if("BIND_THIRD_LOGIN".equals(type)){
				LogUtils.i("绑定返回：" + backMsg);
				
				if("200".equals(result.getString("status"))){
					JSONObject userResult = result.getJSONObject("info");
					
					ToastUtil.showCustomToast(this, "登录成功！");
					
					//保存用户信息
					SharedPreferences.Editor edit = share.edit();
					edit.putString("userId", userResult.getString("id"));
					edit.putString("mobile", userResult.getString("mobile"));
					edit.putString("nickName", userResult.getString("nickname"));
					edit.putString("realName", userResult.getString("real_name"));
					edit.putString("signature", userResult.getString("signature"));
					edit.putString("avatar", userResult.getString("avatar"));
					edit.commit();
					
					//进入应用
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					
					// A final copy is needed because the anonymous Runnable can only capture final
					// locals.
					final String uid  = userResult.getString("id");
					//开启线程，进行xmpp登录
					new Thread(new Runnable() {
						@Override
						public void run() {
							BindThirdLoginActivity.this.XmppLogin(uid);
						}
					}).start();
					
					finish();
				}
				else{
				  // On any status other than "200", the server's "data" field is shown directly as
				  // the toast text.
				  ToastUtil.showCustomToast(BindThirdLoginActivity.this, result.getString("data"));
				}
				
			}
			//验证用户存在
			else if("CHECK_USER_EXIST".equals(type)){
				LogUtils.i("验证用户存在：" + backMsg);
				
				//该用户不存在
				if("300".equals(result.getString("status"))){
					ToastUtil.showCustomToast(BindThirdLoginActivity.this, "用户不存在！");
					// Clearing the field fires the mobile watcher again, which clears isUserRight
					// and disables the button.
					mobileEdit.setText("");
				}
				//该用户存在
				else if("200".equals(result.getString("status"))){
					
					//只有项目监理用户才能绑定
					if("79".equals(result.getString("role_id"))){
						isUserRight = true;
						
						//当输入密码不为空时，启用登录按钮
						if(!"".equals(passwordEdit.getText().toString())){
							submitBtn.setEnabled(true);
						}
					}
					else{
						ToastUtil.showCustomToast(BindThirdLoginActivity.this, "抱歉，该用户不是项目监理，无法绑定！");
						mobileEdit.setText("");
					}
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			ToastUtil.showCustomToast(BindThirdLoginActivity.this, "服务器异常，请稍后重试");
		}
	}

}
