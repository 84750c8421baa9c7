/*
 * Reacts to a lost XMPP connection. A normal close or a non-conflict error stops the receive
 * service if it is running and closes the connection. It then schedules a login retry after five
 * seconds: after a close only while still authenticated, after an error only when a network is
 * available. A conflict error, the case of the account being signed in elsewhere, opens a
 * confirmation dialog instead and does not retry. The reconnect callbacks only log.
 */
package com.belleto.designerasistant.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.belleto.designerasistant.ui.main.ConfirmLoginDialog;
import com.belleto.designerasistant.util.ActivityUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;

/**
 * After a dropped connection, stops the receive service and retries login on a timer; the timer
 * is cancelled once a retry logs in or the retries stop.
 */
public class TaxiConnectionListener implements ConnectionListener {

	private Context context;

	private Timer tExit;
	/**
	 * Delay before each login attempt, in milliseconds.
	 */
	private int logintime = 5000;

	private String username;
	private String password;

	public TaxiConnectionListener(String username, String password, Handler handler, Context context) {
		this.context = context;
		this.username = username;
		this.password = password;

	}

	public void connectionClosed() {
		Log.i("TaxiConnectionListener", "連接關閉");
		if(ActivityUtil.isServiceRun(this.context, "com.belleto.designerasistant.xmpp.RecieveService")){
			Intent myIntent = new Intent(context, RecieveService.class);
			context.stopService(myIntent);
		}
		if (XmppUtils.isAuthenticated()){
			XmppUtils.closeConnection();
			tExit = new Timer();
			tExit.schedule(new timetask(), logintime);
		}
	}

	public void connectionClosedOnError(Exception e) {
		Log.i("TaxiConnectionListener", "連接關閉異常");
		// The conflict case is recognised only by this exact message text; any other wording takes
		// the reconnect path.
		boolean error = "stream:error (conflict)".equals(e.getMessage());
		
		if (!error) {
			XmppUtils.closeConnection();
			if(ActivityUtil.isServiceRun(this.context, "com.belleto.designerasistant.xmpp.RecieveService")){
				Intent myIntent = new Intent(context, RecieveService.class);
				context.stopService(myIntent);
			}
			// 當以下情況出現，程式自動嘗試重新登錄
			// 如果網絡已連接，開始自動重登
			if (ActivityUtil.checkNetwork(context)) {
				tExit = new Timer();
				tExit.schedule(new timetask(), logintime);
			}
		} else {
			Log.i("TaxiConnectionListener", "账号已被登录");
			XmppUtils.closeConnection();
			Intent myIntent = new Intent(context, ConfirmLoginDialog.class);
			// Needed because the context may not be an activity, and starting an activity from a
			// non-activity context requires a new task.
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    context.startActivity(myIntent);
		}

	}

	public void reconnectingIn(int seconds) {
		Log.i("监听方法reconnectingIn", "重新登錄");

	}

	public void reconnectionFailed(Exception e) {
		Log.i("监听方法reconnectionFailed", "重新登錄失败");

	}

	public void reconnectionSuccessful() {
		Log.i("reconnectionSuccessful", "重新登錄成功");

	}

	class timetask extends TimerTask {
		public void run() {
			try {
				// Without credentials or a network the timer is cancelled and retrying stops; a
				// cancelled timer accepts no further tasks.
				if (username != null && password != null&& ActivityUtil.checkNetwork(context)) {
					Log.i("TaxiConnectionListener", "嘗試登錄");
					XmppUtils.login("", username, password, context);
					Log.i("TaxiConnectionListener", "登錄成功");
					tExit.cancel();
				} else {
					XmppUtils.closeConnection();
					tExit.cancel();
				}
			} catch (XMPPException e) {
				//异常处理
				XmppUtils.closeConnection();
				Log.i("TaxiConnectionListener", "重新登錄");
				// Each failure queues one more attempt five seconds later on the same timer, so
				// attempts continue until one succeeds or the credential and network check fails.
				tExit.schedule(new timetask(), logintime);
			}catch(Exception e){
				XmppUtils.closeConnection();
				tExit.schedule(new timetask(), logintime);
			}
			}
	}

}
