/*
 * Dialog-style screen that lets the user either log out or reconnect to XMPP. confirmbutton1
 * clears the "basic_data" preferences, stops RecieveService, calls ExitApplication's exit and
 * opens LoginActivity. confirmbutton0 closes the dialog and, after logintime ms, runs timetask.
 * timetask retries XmppLogin every logintime ms until an attempt succeeds.
 */
package com.belleto.designerasistant.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belleto.designerasistant.ExitApplication;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.xmpp.RecieveService;
import com.belleto.designerasistant.xmpp.XmppUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.XMPPException;

/**
 * 非法登陆对话框
 * 
 */
public class ConfirmLoginDialog extends Activity {
	private Timer tExit;
	/**
	 * Delay in milliseconds before the first attempt and between retries.
	 */
	private int logintime = 2000; // 間隔兩秒重新登錄,延遲
	private String username, password;
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_login_dialog);
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		username = share.getString("userId", null);
		password = com.belleto.designerasistant.xmpp.CommonData.LOGIN_PASSWORD;
		
	}

	 /**
     * 不让点屏幕外的时候消失
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps outside the dialog from closing it.
        return true;
    }

	// 俩个按钮监听方法（确定、取消）
	public void confirmbutton1(View view) {
		// Clears every key in the file, including userId, and not only the login fields.
		share.edit().clear().commit();
		Intent intent = new Intent(ConfirmLoginDialog.this,
				RecieveService.class);
		ConfirmLoginDialog.this.stopService(intent);
		ExitApplication.getInstance().exit();
		startActivity(new Intent(ConfirmLoginDialog.this,
				LoginActivity.class));
		finish();
	}

	public void confirmbutton0(View view) {
		tExit = new Timer();
		tExit.schedule(new timetask(), logintime);// 延迟后重新登录
		finish();
	}

	/**
	 * Runs on the Timer's thread after the activity has finished. A failed attempt schedules a new
	 * task on the same Timer, and success cancels it. username is read once in onCreate, so a
	 * missing stored userId means no attempt is made.
	 */
	class timetask extends TimerTask {
		@Override
		public void run() {
			if (username != null && password != null) {
				Log.i("TaxiConnectionListener", "嘗試登錄");
				String userId = share.getString("userId", "");
				boolean flag = XmppLogin(userId);
				if (flag) {
					Log.i("TaxiConnectionListener", "登錄成功");
					tExit.cancel();
				} else {
					Log.i("TaxiConnectionListener", "重新登錄");
					tExit.schedule(new timetask(), logintime);
				}
			}
		}
	}

	/**
	 * xmpp登录
	 * @param username
	 * @return
	 */
	public boolean XmppLogin(String username) {
		// Same contract as in BindThirdLoginActivity: true only when login returns without
		// throwing; on any exception the connection is closed.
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
}
