/*
 * Keeps one XMPP connection in a static field, created lazily and reconnected on demand by
 * getConnection. login drops any authenticated session first, then logs in with the part of the
 * username before '@'. It then attaches a connection listener holding the same credentials and
 * starts the receiving service. The synchronized methods serialise creation, login and close on
 * the class lock.
 */
package com.belleto.designerasistant.xmpp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 唯一的XMPP连接：连接、登录（注册断线监听并启动消息接收服务）与关闭
 */
public class XmppUtils {

	private static XMPPConnection connection;

	/**
	 * 取得连接，未连接时连接到服务器
	 */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		if (connection == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(CommonData.SERVER_IP, CommonData.SERVER_PORT, CommonData.SERVER_NAME);
			config.setSASLAuthenticationEnabled(true);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			connection = new XMPPConnection(config);
		}
		if (!connection.isConnected()) {
			connection.connect();
		}
		return connection;
	}

	public static boolean isAuthenticated() {
		// Reads the field once into a local, so a concurrent close cannot null it between the
		// check and the call.
		XMPPConnection con = connection;
		return con != null && con.isAuthenticated();
	}

	public static synchronized void closeConnection() {
		if (connection != null) {
			XMPPConnection con = connection;
			// Clears the field before disconnecting so the next getConnection builds a fresh
			// connection.
			connection = null;
			con.disconnect();
		}
	}

	/**
	 * 登录；username 可为用户id，也可为 id@SERVER_NAME
	 */
	public static synchronized void login(String tag, String username, String password, Context context) throws XMPPException {
		if (isAuthenticated()) {
			closeConnection();
		}
		XMPPConnection con = getConnection();
		// split("@")[0] turns both "42" and "42@host" into "42".
		con.login(username.split("@")[0], password, CommonData.RESOURCE_NAME);
		con.addConnectionListener(new TaxiConnectionListener(username, password, new Handler(Looper.getMainLooper()), context));
		context.startService(new Intent(context, RecieveService.class));
		Log.i(tag, "XMPP登录成功：" + username);
	}
}
