/*
 * Shows a one-to-one XMPP chat with the contact whose id, name and avatar come from the launching
 * intent. Creating the screen records that contact as the current chat in shared preferences,
 * opens a Smack chat, and registers a broadcast receiver. It then loads stored history from the
 * database into the list. Incoming messages travel from the broadcast receiver through the
 * main-thread handler into messageList, which the adapter displays. Sent messages go out through
 * the chat, are saved to the database, and are appended to the same list. onDestroy undoes the
 * receiver registration and closes the database.
 */
package com.belleto.designerasistant.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.adapter.chat.ChatItemAdapter;
import com.belleto.designerasistant.core.CircleBitmapDisplayer;
import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.belleto.designerasistant.xmpp.CommonData;
import com.belleto.designerasistant.xmpp.XmppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.XMPPException;

public class SigleChatActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Backing list shared by the adapter, the handler and sendMsg; every change must be followed
	 * by adapter.notifyDataSetChanged() so the ListView redraws.
	 */
	private List<ChatMsgEntity> messageList;
	private SharedPreferences share;
	private Chat singleChat;
	private ImageLoader imageLoader;
	private DisplayImageOptions avatarOptions;
	private ChatItemAdapter adapter;
	private Button chatRecordsBtn;
	private EditText inputEdit;
	private String pUSERID;
	private MyBroadcastReciver mbr;
	/**
	 * Created while the activity is constructed, so messages posted to it run on the main thread,
	 * where touching the list and adapter is allowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 异步信息返回
				ChatMsgEntity _cme = (ChatMsgEntity) msg.obj;
				if (_cme != null) {
					messageList.add(_cme);
					adapter.notifyDataSetChanged();
				}
				break;
			// what 6 is the code the broadcast receiver below uses; the entity only carries the
			// sender id, so the display name is filled in here from the intent's toName.
			case 6:
				// message received through the single-chat broadcast
				ChatMsgEntity cme = (ChatMsgEntity) msg.obj;
				cme.setName(getIntent().getStringExtra("toName"));
				messageList.add(cme);
				adapter.notifyDataSetChanged();
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findView();
		// Must be read before init(), which both stores it in preferences and uses it to build the
		// chat address.
		pUSERID = getIntent().getStringExtra("toID");
		init();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(mbr);
		DBUtil.closeDB();
	}

	public void findView() {
		listView = (ListView) findViewById(R.id.chat_list);
		chatRecordsBtn = (Button) findViewById(R.id.chat_record);
		inputEdit = (EditText) findViewById(R.id.et_sendmessage);
	}

	public void init() {
		initDisplay();
		share = this.getSharedPreferences("basic_data", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		// commit() writes synchronously, so the current peer id is saved before the method
		// continues.
		editor.putString("CurrentSigleChat", pUSERID);
		editor.commit();

		ChatManager cm = null;
		try {
			// If getting the connection throws, the exception is only printed and cm stays null.
			cm = XmppUtils.getConnection().getChatManager();
		} catch (XMPPException e1) {
			e1.printStackTrace();
		}

		// No chat when the connection failed: sendMsg then reports "发送失败！".
		if (cm != null) {
			// Address is built as id@server, e.g. "42" becomes "42@" plus CommonData.SERVER_NAME;
			// no listener is passed, so this screen sees incoming messages only through the
			// broadcast receiver registered next.
			singleChat = cm.createChat(pUSERID + "@" + CommonData.SERVER_NAME, null);
		}

		IntentFilter _if = new IntentFilter();
		_if.addAction("com.belleto.designerasistant.message.singlebroadcast");
		mbr = new MyBroadcastReciver();
		// Registered once per creation and unregistered in onDestroy; the two must stay paired.
		this.registerReceiver(mbr, _if);

		messageList = new ArrayList<ChatMsgEntity>();

		// History is looked up by peer id and own userId; a missing userId is passed as an empty
		// string.
		List<ChatMsgEntity> mList = DBUtil.getInstance(this)
				.getLastMessageList(getIntent().getStringExtra("toID"),
						share.getString("userId", ""));
		if (mList != null) {

			for (ChatMsgEntity cme : mList) {
				// A record whose sender is the logged-in user is shown with the own nickname and
				// msgType false; any other record gets the peer's name and msgType true, matching
				// how sendMsg and the receiver mark outgoing and incoming entries.
				if (share.getString("userId", "").equals(cme.getSenderID())) {
					cme.setName(share.getString("nickName", ""));
					cme.setMsgType(false);
				} else {
					cme.setName(getIntent().getStringExtra("toName"));
					cme.setMsgType(true);
				}

			}

			messageList.addAll(mList);
		}
		adapter = new ChatItemAdapter(this, messageList, avatarOptions,
				imageLoader, getIntent().getStringExtra("toAvatar"));
		listView.setAdapter(adapter);
		// Keeps the view pinned to the newest entry as messages are appended.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		// Posted so the scroll runs after the list has been laid out; with no history the target
		// position is -1.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.smoothScrollToPosition(adapter.getCount() - 1);
			}
		});
	}

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent _intent) {
			String action = _intent.getAction();
			// The message is tied to the handler, so sendToTarget hands the entity to the main
			// thread instead of changing the list from here.
			Message msg = handler.obtainMessage();
			if (action
					.equals("com.belleto.designerasistant.message.singlebroadcast")) {
				// Builds an incoming entry from the broadcast's from and body extras, stamped with
				// the current time and flagged true like other received messages.
				ChatMsgEntity cme = new ChatMsgEntity(
						_intent.getStringExtra("from"), "",
						SystemMethod.getCurrentDateTime(),
						_intent.getStringExtra("body"), true);
				msg.what = 6;
				msg.obj = cme;
				msg.sendToTarget();
			}
		}

	}

	/**
	 * Initialises the shared ImageLoader only once; avatars fall back to the default image while
	 * loading, for an empty URI or on failure, are cached in memory and on disc, and are drawn
	 * round.
	 */
	public void initDisplay() {
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_avatar_default)
				.showImageForEmptyUri(R.drawable.user_avatar_default)
				.showImageOnFail(R.drawable.user_avatar_default)
				.cacheInMemory().cacheOnDisc()
				.displayer(new CircleBitmapDisplayer()).build();

	}

	public void back(View view) {

		this.finish();
	}

	/**
	 * Opens the history screen for the same contact, forwarding the id, name and avatar extras
	 * this screen received.
	 */
	public void chatRecords(View view) {

		Intent intent = new Intent(this, ChatHistoryActivity.class);
		intent.putExtra("toID", pUSERID);
		intent.putExtra("toName", getIntent().getStringExtra("toName"));
		intent.putExtra("toAvatar", getIntent().getStringExtra("toAvatar"));
		startActivity(intent);

	}

	/**
	 * Empty input does nothing; without an authenticated connection only a failure toast is shown.
	 */
	public void sendMsg(View view) {

		if (!"".equals(inputEdit.getText().toString())) {
			if (!XmppUtils.isAuthenticated()) {

				ToastUtil.showCustomToast(SigleChatActivity.this, "发送失败！");

			} else {
				// The text is captured into the display entry now, because the input is cleared
				// later, before the entry is appended.
				ChatMsgEntity sentMsg = new ChatMsgEntity(
						share.getString("realName", "暂未设置"), "",
						SystemMethod.getCurrentDateTime(), inputEdit.getText()
								.toString(), false);

				org.jivesoftware.smack.packet.Message mme = new org.jivesoftware.smack.packet.Message();
				mme.setType(org.jivesoftware.smack.packet.Message.Type.chat);
				mme.setBody(inputEdit.getText().toString());

				try {
					// Send, save and clear run in this order inside one try; any exception,
					// including from a chat that was never created, shows the toast and returns,
					// so nothing is appended and the typed text stays in the box.
					singleChat.sendMessage(mme);
					ChatMsgEntity cme = new ChatMsgEntity(
							share.getString("userId", ""),
							pUSERID,
							SystemMethod.getCurrentDateTime(),
							inputEdit.getText().toString(),
							true,
							1);
					DBUtil.getInstance(SigleChatActivity.this).saveMessage(cme);
					inputEdit.setText("");
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCustomToast(SigleChatActivity.this, "发送失败！");
					return;
				}

				// Reached only after a successful send and save, so the list never shows a message
				// that failed to go out.
				messageList.add(sentMsg);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
