/*
 * Runs the chat screens end to end as user 1 against a local XMPP server and the chat back end. A
 * second Smack connection, logged in as user 2, sends messages to user 1 and records every chat
 * body it receives. Before each test, user 1 is stored and logged in through XmppUtils. After each
 * test, the second connection, the app's XMPP connection and the database are all closed, so no
 * connection carries over between tests. Friend lists and server history come over the network,
 * while unread counts and last messages are read from DBUtil's local store. Everything
 * asynchronous is awaited by polling with waitFor rather than fixed sleeps.
 */
package com.belleto.designerasistant.chat;

import static com.belleto.designerasistant.TestUtil.storeUser;
import static com.belleto.designerasistant.TestUtil.toast;
import static com.belleto.designerasistant.TestUtil.type;
import static com.belleto.designerasistant.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleto.designerasistant.MainActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.belleto.designerasistant.pojo.ChatUserBean;
import com.belleto.designerasistant.ui.chat.ChatHistoryActivity;
import com.belleto.designerasistant.ui.chat.ChatUserListActivity;
import com.belleto.designerasistant.ui.chat.SigleChatActivity;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.xmpp.CommonData;
import com.belleto.designerasistant.xmpp.RecieveService;
import com.belleto.designerasistant.xmpp.XmppUtils;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Contacts, messages and chat history as user 1, with seeded user 2 logged in to prosody here through Smack. Deletes user 3's friend 1. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A copy-on-write list, because Smack's listener thread appends while the test thread reads it
	 * inside waitFor.
	 */
	private final List<String> received = new CopyOnWriteArrayList<String>();   // bodies user 2 got
	private XMPPConnection other;

	@Before
	public void login() throws Exception {
		storeUser("1", "张设计");
		// Logging in as user 1 also records the start of RecieveService, which later tests pick up
		// with getNextStartedService.
		XmppUtils.login("ChatTest", "1", CommonData.LOGIN_PASSWORD, app);
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, CommonData.SERVER_NAME);
		// TLS is turned off, so the connection to the local server needs no certificate setup.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		other = new XMPPConnection(config);
		other.connect();
		other.login("2", CommonData.LOGIN_PASSWORD, "test");
		// The filter passes only chat-type messages, so every packet reaching the lambda is a
		// Message and the cast holds.
		other.addPacketListener(p -> received.add(((Message) p).getBody()), new MessageTypeFilter(Message.Type.chat));
	}

	@After
	public void logout() {
		// User 2's connection is dropped first, then the app's connection, then the local
		// database.
		other.disconnect();
		XmppUtils.closeConnection();
		DBUtil.closeDB();
	}

	private void fromOther(String text) throws Exception {
		// Sends to user 1's bare JID on the server's domain. There is no message listener, because
		// anything user 1 sends back is caught by the packet listener set up in login.
		other.getChatManager().createChat("1@" + CommonData.SERVER_NAME, null).sendMessage(text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void contactsShowPresenceLastMessageAndUnreadAndDelete() throws Exception {
		DBUtil db = DBUtil.getInstance(app);
		// The first seed gives contact 2 one unread message whose bracketed emoticon code must
		// render as one ImageSpan. The second gives contact 3 a last message with no unread count.
		db.saveMessage(new ChatMsgEntity("2", "1", "2015-01-04 08:00", "[微笑]方案好了", true, 0));
		db.saveMessage(new ChatMsgEntity("1", "3", "2015-01-05 09:00", "明天见", false, 1));
		ChatUserListActivity a = Robolectric.buildActivity(ChatUserListActivity.class).setup().get();
		ListView list = a.findViewById(R.id.address_list);
		// Waits for both the friend list and user 2's presence, because the presence can arrive
		// after the roster. The online contact is expected at position 0.
		waitFor("friends and presence", () -> list.getAdapter().getCount() == 2 && ((ChatUserBean) list.getAdapter()
				.getItem(0)).getIsOnline() == 1);
		View online = list.getAdapter().getView(0, null, list), offline = list.getAdapter().getView(1, null, list);
		assertEquals("李设计", text(online, R.id.nick_name));
		assertEquals(View.INVISIBLE, online.findViewById(R.id.off_line).getVisibility());
		// The unread badge shows the single seeded unread message from user 2.
		assertEquals("1", text(online, R.id.new_count));
		Spanned last = (Spanned) ((TextView) online.findViewById(R.id.last_msg)).getText();
		assertEquals(1, last.getSpans(0, last.length(), ImageSpan.class).length);
		assertEquals("王监理", text(offline, R.id.nick_name));
		assertEquals("明天见", text(offline, R.id.last_msg));
		assertEquals(View.VISIBLE, offline.findViewById(R.id.off_line).getVisibility());
		assertEquals(View.INVISIBLE, offline.findViewById(R.id.new_count).getVisibility());

		// Clicking the front layer of the first row starts the single chat, carrying the contact's
		// id as toID.
		list.getChildAt(0).findViewById(R.id.front).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(SigleChatActivity.class.getName(), chat.getComponent().getClassName());
		// toID holds the contact's plain user id, not a JID.
		assertEquals("2", chat.getStringExtra("toID"));

		storeUser("3", "王监理");   // deletes its only friend, user 1 (once per server start)
		// A fresh list activity loads user 3's friends from the server, which holds only user 1.
		ListView mine = Robolectric.buildActivity(ChatUserListActivity.class).setup().get().findViewById(R.id.address_list);
		waitFor("contact to delete", () -> mine.getAdapter().getCount() == 1);
		// The second action button of the row asks the server to delete the friend, and the list
		// then reloads empty.
		mine.getChildAt(0).findViewById(R.id.item_right_btn2).performClick();
		waitFor("contact removed", () -> mine.getAdapter().getCount() == 0);
		assertEquals("删除成功！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.title_text)).getText());
		URL friends = new URL("http://mobile.chat-backend.example/index.php/Chat/Chat/getFriends?uid=3");
		// The friend list is read straight from the back end; a reply with no jid field means the
		// friendship is gone on the server side too.
		assertFalse(new String(friends.openStream().readAllBytes(), "UTF-8").contains("jid"));
	}

	@Test
	public void messagesReachTheOpenChatOrAreNotified() throws Exception {
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(RecieveService.class.getName(), service.getComponent().getClassName());
		// Robolectric records started services but does not run them, so the service is created
		// and started here from the recorded intent.
		Robolectric.buildService(RecieveService.class, service).create().startCommand(0, 1);
		DBUtil db = DBUtil.getInstance(app);

		fromOther("在吗");   // no chat open: stored unread, notified, counted on the main screen
		waitFor("unread message", () -> db.getNewMessageCount("2", "1") == 1);
		// The unread message raised a notification under id 100086, whose tap target is the
		// contact list.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100086);
		assertEquals("施工助手", shadowOf(n).getContentTitle());
		assertEquals(ChatUserListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's badge reads the same local unread count of 1.
		assertEquals("1", ((TextView) main.findViewById(R.id.new_message_count)).getText().toString());

		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, SigleChatActivity.class);
		// Makes ActivityManager report the single chat as the top task, so the next incoming
		// message counts as arriving in an open chat.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
		SigleChatActivity chat = Robolectric.buildActivity(SigleChatActivity.class, new Intent(app, SigleChatActivity.class)
				.putExtra("toID", "2").putExtra("toName", "李设计").putExtra("toAvatar", "")).setup().get();
		ListView list = chat.findViewById(R.id.chat_list);
		// Opening the chat loads the stored message and marks it read, so the unread count drops
		// to 0.
		assertEquals("在吗", ((ChatMsgEntity) list.getAdapter().getItem(0)).getText());   // shown, now read
		assertEquals(0, db.getNewMessageCount("2", "1"));

		fromOther("收到");   // chat open: shown at once and stored read
		waitFor("message in the open chat", () -> list.getAdapter().getCount() == 2);
		assertEquals("收到", text(list.getAdapter().getView(1, null, list), R.id.chat_content));
		assertEquals(0, db.getNewMessageCount("2", "1"));
		// The message that arrived in the open chat is stored read, and it becomes the last
		// history entry.
		assertEquals("收到", db.getLastMessageHistory("2", "1").getText());

		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		// sendMsg reads the typed text from et_sendmessage and sends it over user 1's connection.
		chat.sendMsg(null);
		waitFor("message at user 2", () -> received.contains("你好"));
		// The sent message is now the latest local entry, with user 1 as its sender.
		assertEquals("1", db.getLastMessageHistory("2", "1").getSenderID());
	}

	@Test
	public void startedTwiceOrRestartedTheServiceStoresEachMessageOnce() throws Exception {
		Intent service = shadowOf(app).getNextStartedService();
		// One instance is started and destroyed; a second is created and then given two start
		// commands. Together they cover a restart and a repeated onStartCommand.
		Robolectric.buildService(RecieveService.class, service).create().startCommand(0, 1).destroy();
		Robolectric.buildService(RecieveService.class, service).create().startCommand(0, 1).startCommand(0, 2);
		DBUtil db = DBUtil.getInstance(app);
		fromOther("在吗");
		fromOther("收到");   // delivered after every copy of the first
		// Waits until the second message is stored last. By then every copy of the first has been
		// handled, so the count below is final.
		waitFor("both messages", () -> db.getLastMessageHistory("2", "1") != null && "收到".equals(db.getLastMessageHistory("2", "1").getText()));
		// Exactly two unread rows: storing either message more than once would push the count
		// above two.
		assertEquals(2, db.getNewMessageCount("2", "1"));
	}

	@Test
	public void chatOpensWhenTheServerIsUnreachable() {
		// Drops the login connection, so sending has to connect again and uses the patched port.
		XmppUtils.closeConnection();
		int port = CommonData.SERVER_PORT;
		CommonData.SERVER_PORT = 1;   // nothing listens there
		try {
			SigleChatActivity chat = Robolectric.buildActivity(SigleChatActivity.class, new Intent(app, SigleChatActivity.class)
					.putExtra("toID", "2").putExtra("toName", "李设计").putExtra("toAvatar", "")).setup().get();
			type(chat, R.id.et_sendmessage, "你好");
			chat.sendMsg(null);
			// The failed send is reported by a toast, and no row is added to the chat list.
			assertEquals("发送失败！", toast());
			assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
		} finally {
			// The port is restored in finally because SERVER_PORT is static and every later test
			// needs the real value.
			CommonData.SERVER_PORT = port;
		}
	}

	@Test
	public void historyPagesThroughTheServerLogWithSentMessages() {
		SigleChatActivity chat = Robolectric.buildActivity(SigleChatActivity.class, new Intent(app, SigleChatActivity.class)
				.putExtra("toID", "2").putExtra("toName", "李设计").putExtra("toAvatar", "")).setup().get();
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("记得带上卷尺和平面图");
		// Sends one new message first, so the server log ends with it.
		chat.sendMsg(null);
		waitFor("message at user 2", () -> received.contains("记得带上卷尺和平面图"));

		ChatHistoryActivity a = Robolectric.buildActivity(ChatHistoryActivity.class, new Intent(app, ChatHistoryActivity.class)
				.putExtra("toID", "2").putExtra("toAvatar", "")).setup().get();
		ListView list = a.findViewById(R.id.chat_list);
		TextView page = a.findViewById(R.id.page_num);
		// The server log pages 15 rows at a time and spans two pages. Page 1 opens with user 2's
		// earliest message, so pages run from oldest to newest.
		waitFor("page 1", () -> list.getAdapter().getCount() == 15 && "1/2".equals(page.getText().toString()));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("你好，方案做好了吗？", text(first, R.id.chat_content));
		assertEquals("李设计", text(first, R.id.chat_name));
		a.nextClick(null);
		waitFor("page 2", () -> "2/2".equals(page.getText().toString()) && list.getAdapter().getCount() < 15);
		View sent = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertEquals("记得带上卷尺和平面图", text(sent, R.id.chat_content));
		// The sent message sits last on page 2 and carries user 1's stored name.
		assertEquals("张设计", text(sent, R.id.chat_name));
		a.nextClick(null);   // no page after the last
		// nextClick on the last page leaves the counter unchanged.
		assertEquals("2/2", page.getText().toString());
		a.foreClick(null);
		// foreClick goes back and reloads a full first page.
		waitFor("page 1 again", () -> list.getAdapter().getCount() == 15 && "1/2".equals(page.getText().toString()));
	}
}
