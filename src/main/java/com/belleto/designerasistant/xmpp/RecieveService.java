/*
 * Keeps the signed-in user's XMPP chat listener running in the background and turns each incoming
 * chat message into a stored record, a broadcast and, when needed, a notification. On start it
 * logs in if the connection is not authenticated, then registers one chat manager listener, which
 * adds a message listener to each new chat. Incoming messages arrive on a Smack thread and are
 * handed to a main-thread Handler. The Handler checks whether the sender's chat screen is in
 * front, saves the message through DBUtil and broadcasts it. onDestroy removes the listener and
 * closes the database.
 */
package com.belleto.designerasistant.xmpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.belleto.designerasistant.ui.chat.ChatUserListActivity;
import com.belleto.designerasistant.util.ActivityUtil;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.SystemMethod;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

public class RecieveService extends Service {

	/**
	 * The handler reads the user's id, display name, current chat partner and vibrate setting from
	 * here; it is set in onCreate, before onStart registers the listener, so it is ready before
	 * any message arrives.
	 */
	private SharedPreferences share;
	// One listener per service: the chat manager keeps its listeners in a set, so a repeated start adds
	// it no second time; onDestroy removes it.
	private final MyChatManagerListener listener = new MyChatManagerListener();
	/**
	 * Written by the login thread in onStart and read on the main thread in onDestroy, hence
	 * volatile; it stays null if login fails, and onDestroy then has nothing to remove.
	 */
	private volatile ChatManager chatManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		share = this.getSharedPreferences("basic_data", MODE_PRIVATE);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The default implementation calls onStart, so login and listener setup run on every start
		// request.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		Log.i("启动", "-----------------------------------------------");
		SharedPreferences share = getSharedPreferences("basic_data", MODE_PRIVATE);
		final String accounts = share.getString("userId", "") + "@" + CommonData.SERVER_NAME;
		PWD = CommonData.LOGIN_PASSWORD;
		USERNAME = accounts;
		try {
			if (!XmppUtils.isAuthenticated()) {
				// Login does network I/O, which Android forbids on the main thread, so it runs on
				// a new thread; the listener can only be registered once login has produced a
				// connection.
				new Thread(new Runnable() {
					public void run() {
						try {
							XmppUtils.login(RecieveService.class.getName(), accounts, CommonData.LOGIN_PASSWORD, RecieveService.this);
							chatManager = XmppUtils.getConnection().getChatManager();
							chatManager.addChatListener(listener);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			} else {
				// Already authenticated, so the listener is registered straight away on the
				// calling thread.
				chatManager = XmppUtils.getConnection().getChatManager();
				chatManager.addChatListener(listener);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the listener keeps chats that arrive later from reaching this destroyed
		// service's handler.
		if (chatManager != null) {
			chatManager.removeChatListener(listener);
		}
		DBUtil.closeDB();
	}

	// 系统标示
	private static final int NOTIFICATION_FLAG = 1;

	public static final String ACTION = "com.belleto.designerasistant.xmpp.RecieveService";

	private String fromUserJid = null;

	private String toUserJid = null;

	/**
	 * Created on the main thread, so handleMessage runs there; message listeners post to it so the
	 * foreground check, database write and broadcast happen on the main thread rather than the
	 * Smack thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ChatMsgEntity cme = null;
				Intent intent = new Intent();
				// The message counts as read only when the single-chat screen is on top and its
				// current partner, stored under CurrentSigleChat, is the sender; it then goes out
				// on the single-chat broadcast with isLooked 1. Otherwise a notification is shown,
				// isLooked is 0 and the general broadcast is used.
				if (ActivityUtil.isTopActivity(RecieveService.this, "com.belleto.designerasistant.ui.chat.SigleChatActivity")
						&& msg.getData().getString("from").equals(share.getString("CurrentSigleChat", ""))) {
					// 判断当前界面是否是和发送者聊天
					cme = new ChatMsgEntity(msg.getData().getString("from"), share.getString("realName", ""), SystemMethod.getCurrentDateTime(), msg.getData().getString(
							"content"), true);
					intent.setAction("com.belleto.designerasistant.message.singlebroadcast");
					cme.setIsLooked(1);
				} else {
					notifyMessage();
					cme = new ChatMsgEntity(msg.getData().getString("from"), share.getString("realName", ""), SystemMethod.getCurrentDateTime(), msg.getData().getString(
							"content"), true);
					cme.setIsLooked(0);
					intent.setAction("com.belleto.designerasistant.message.broadcast");
				}
				// In both branches the sender and receiver are bare user ids, so saved rows match
				// the ids kept in preferences.
				cme.setSenderID(msg.getData().getString("from"));
				cme.setRecieverID(share.getString("userId", ""));
				DBUtil.getInstance(RecieveService.this).saveMessage(cme);
				intent.putExtra("from", msg.getData().getString("from"));
				intent.putExtra("body", msg.getData().getString("content"));
				RecieveService.this.sendBroadcast(intent);
				break;
			}
		}
	};

	public static String USERNAME;

	public static String PWD;

	public int notifiNum = 0;

	/**
	 * 监听Chat
	 * 
	 */
	class MyChatManagerListener implements ChatManagerListener {
		public void chatCreated(Chat chat, boolean createdLocally) {
			chat.addMessageListener(new MessageListener() {
				public void processMessage(Chat fromchat, org.jivesoftware.smack.packet.Message msg) {
					// Only messages of type chat are forwarded; other types such as error or
					// groupchat are dropped.
					if (msg.getType().equals(org.jivesoftware.smack.packet.Message.Type.chat)) {
						Message message = new Message();
						Bundle bu = new Bundle();
						bu.putString("from", msg.getFrom().toString().substring(0, msg.getFrom().toString().lastIndexOf("@")));
						bu.putString("content", msg.getBody());
						message.setData(bu);
						message.what = 0;
						handler.sendMessage(message);
					}
				}
			});
		}

	}

	public void notifyMessage() {
		NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		Notification myNotify = new Notification();
		myNotify.icon = R.drawable.icon_logo;
		myNotify.tickerText = "您有新消息，请注意查收！";
		myNotify.when = System.currentTimeMillis();
		myNotify.flags = Notification.FLAG_AUTO_CANCEL;
		myNotify.sound = Uri.parse("android.resource://" + this.getPackageName() + "/2131034112");
		// Vibration is added only when the shake preference is exactly "open".
		if (share.getString("shake", "").equals("open")) {
			myNotify.defaults |= Notification.DEFAULT_VIBRATE;
		}

		RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.my_notification);
		myNotify.contentView = rv;
		// Tapping the notification opens the chat user list.
		Intent intent = new Intent(this, com.belleto.designerasistant.ui.chat.ChatUserListActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION_FLAG, intent, NOTIFICATION_FLAG);

		// recoverBuilder turns the legacy fields set above into a builder, which then adds the
		// title, the text and the tap action.
		myNotify = Notification.Builder.recoverBuilder(this, myNotify).setContentTitle("施工助手").setContentText("您有新消息了!").setContentIntent(contentIntent).build();
		myNotify.contentIntent = contentIntent;
		// The id is fixed, so each new message replaces the previous notification instead of
		// adding another.
		manager.notify(100086, myNotify);
	};
}
