/*
 * Resets a password in two server calls. send validates the mobile number and posts it to
 * forgotPasswordCodeMobile. A "200" reply saves the returned code and mobile in code and phone,
 * and starts a 60-second countdown on the send button; MyThread posts the ticks and handler shows
 * them. nextStep requires a valid mobile, a non-empty new password, a typed code equal to code and
 * a mobile equal to phone before it calls submitData. A "200" reply from resetPasswordMobile then
 * opens ResetPasswordResultActivity and closes this screen.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 *
 */
public class ForgetPasswordActivity extends Activity {
	
	private TextView titleText;	
	private Button sendBtn;
	private EditText mobileEdit;
	private EditText passwordEdit;
	private EditText codeEdit;
	
	/**
	 * Null until a code request succeeds, so nextStep rejects any code typed before then.
	 */
	private String code;
	/**
	 * Mobile number returned with the code; nextStep compares the current field with it, so a code
	 * fetched for one number is refused after the field changes.
	 */
	private String phone;
	
	/**
	 * Seconds left before a new code may be requested; handler counts it down and puts it back to
	 * 60 when the countdown ends.
	 */
	private int recLen = 60;  //验证码重新获取的倒数时间
	/**
	 * MyThread keeps sending ticks while this is false; handler message 2 sets it to false.
	 */
	private boolean flag = false;  //倒数标志
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		
		findView();
		init();
	}

    /**
     * 获取界面元素
     */
	public void findView(){
	   titleText = (TextView) findViewById(R.id.title_text);
	   sendBtn = (Button) findViewById(R.id.send_btn);
	   mobileEdit = (EditText) findViewById(R.id.mobile);
	   passwordEdit = (EditText) findViewById(R.id.password);
	   codeEdit = (EditText) findViewById(R.id.code);
    }

	/**
	 * 对界面进行初始化设置
	 */
	public void init(){
		//标题内容
		titleText.setText("找回密码");
	}
	
	/**
	 * 执行下一步
	 */
	public void nextStep(View v){
		
		//校验模块
		if(!SystemMethod.isMobileNO(mobileEdit.getText().toString().trim()))
		{
			ToastUtil.showCustomToast(this, "请输入正确的手机号码！");
		}
		else if("".equals(passwordEdit.getText().toString().trim())){
			ToastUtil.showCustomToast(this, "请输入新的登录密码！");
		}
		else if(code == null || !code.equals(codeEdit.getText().toString().trim())){
			ToastUtil.showCustomToast(this, "请输入正确的短信验证码！");
		}
		else if(!mobileEdit.getText().toString().trim().equals(phone)){
			ToastUtil.showCustomToast(this, "手机号码发生变更，请重新获取短信验证码！");
		}
		else{
			submitData();
		}
	}
	
	/**
	 * 点击退出
	 */
    public void back(View v){
    	finish();
    }
	
	/**
	 * 发送验证码
	 * @param v
	 */
	public void send(View v){
		if(!SystemMethod.isMobileNO(mobileEdit.getText().toString().trim()))
		{
			ToastUtil.showCustomToast(this, "请输入正确的手机号码！");
		}
		else{
			getCode(mobileEdit.getText().toString().trim());
		}
	}
	
	/**
	 * 获取验证码
	 * @param mobile
	 */
	public void getCode(String mobile){
		  RequestParams params = new RequestParams();
		  params.addBodyParameter("mobile", mobile);
		  //公共参数
		  params.addBodyParameter("lty_view_mobile", "1");
		  // Shared fields sent with both requests; token_value is computed by
		  // SystemMethod.shaCode.
		  params.addBodyParameter("token_id", "YOUR_TOKEN_ID");
		  params.addBodyParameter("token_value", SystemMethod.shaCode("YOUR_TOKEN_SECRET"));
		  
		  HttpUtils http = new HttpUtils();
		  
		  //发送短信验证码
	      http.send(HttpRequest.HttpMethod.POST, "http://service.example/Home/UserViewMobile/forgotPasswordCodeMobile", params, 
				new RequestCallBack<String>(){
	
					@Override
					public void onStart() {
					}
	
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}
	
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try{
							JSONObject data = new JSONObject(responseInfo.result);
							
							String status = data.getString("status");
							
							//发送短信成功
							if("200".equals(status)){
								// The button is disabled and shows 60 before the thread's first
								// tick arrives one second later.
								sendBtn.setEnabled(false);
								sendBtn.setText(recLen + "秒后可重新获取");
								Thread thread = new Thread(new MyThread());  
								thread.start();//启动新线程
								
								// Read from the nested "data" object. A missing key throws
								// JSONException, which is only logged, after the countdown has
								// already started.
								code = data.getJSONObject("data").getString("randCode");
								phone = data.getJSONObject("data").getString("mob");
							}
							//账号不存在
							else if("1001".equals(status)){
								ToastUtil.showCustomToast(ForgetPasswordActivity.this, "账号不存在！");
							}
							else{
								ToastUtil.showCustomToast(ForgetPasswordActivity.this, "获取验证码失败！");
							}
						}
						catch(JSONException e){
							e.printStackTrace();
						}
					}
		
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showCustomToast(ForgetPasswordActivity.this, "获取验证码失败！");
					}
		      });
	}
	
	/**
	 * 提交数据
	 */
	public void submitData(){
		RequestParams params = new RequestParams();
		// Sends phone from the code reply rather than the field text, and the password untrimmed,
		// although nextStep checked its trimmed form.
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("password", passwordEdit.getText().toString());
		//公共参数
		params.addBodyParameter("lty_view_mobile", "1");
		params.addBodyParameter("token_id", "YOUR_TOKEN_ID");
		params.addBodyParameter("token_value", SystemMethod.shaCode("YOUR_TOKEN_SECRET"));
		
		HttpUtils http = new HttpUtils();
		  
		  //提交新密码
	      http.send(HttpRequest.HttpMethod.POST, "https://service.example/Home/UserViewMobile/resetPasswordMobile", params, 
			new RequestCallBack<String>(){

				@Override
				public void onStart() {
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try{
						JSONObject result = new JSONObject(responseInfo.result);
						String status = result.getString("status");
						
						//修改成功
						if("200".equals(status)){
							Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordResultActivity.class);
							startActivity(intent);
							finish();
						}
						else{
							ToastUtil.showCustomToast(ForgetPasswordActivity.this, "修改密码失败!");
						}
					}
					catch(JSONException e){
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showCustomToast(ForgetPasswordActivity.this, "服务器异常，请稍后重试");
				}
		});
	}
	
	  
	  //当用户点击发送验证码提示60秒后可以重新获取，并跟随倒数
	  final Handler handler = new Handler(){  
		  // The handler is created with the activity on the main thread, so handleMessage runs
		  // there and may change sendBtn; message 1 is a one-second tick and message 2 resets the
		  // button.
		  @Override
		  public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	            case 1:  
	                    // Starting at 60, the first tick shows 59; the tick that brings recLen to
	                    // 0 re-enables the button and restores 60.
	                    recLen--;  
	                    if(recLen == 0){  
	                    	sendBtn.setEnabled(true);
	                    	sendBtn.setText("免费获取验证码");
	                        recLen = 60;
	                    }else{
	                    	sendBtn.setText(recLen + "秒后可重新获取");
	                    }  
	                    break;
	            case 2:  
                    flag = false;
                    sendBtn.setEnabled(true);
                    sendBtn.setText("免费获取验证码");
                    recLen = 60;
                    break;
	            }  
	            super.handleMessage(msg);  
	        }  
	    };  
	    
	/**
	 * Sleeps one second, then posts tick message 1. It returns once it sees recLen at 1 right
	 * after posting, so that last tick takes the count to 0 in handler.
	 */
	public class MyThread implements Runnable{  
		  @Override
		  public void run() {  
	            while (true) {  
	                while (!flag) {  
	                    try{  
	                        Thread.sleep(1000);  
	                         
	                        // 倒计时   
	                        Message message = new Message();  
	                        message.what = 1;  
	                        handler.sendMessage(message); 
	                        
	                        if(recLen == 1){
	                        	return;
	                        }
	                    }catch (Exception e) {  
	                    }  
	                }  
	                // Reached only when flag turns true; message 2 then resets the button.
	                handler.sendEmptyMessage(2); 
	                return;
	            }  
	        }  
	    } 
}
