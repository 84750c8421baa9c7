/*
 * Local SQLite store, through xUtils DbUtils, for chat messages (ChatMsgEntity) and notice alarms
 * (NoticeBean). A lazily built singleton shares one static handle. getInstance must run before any
 * instance method, and closeDB drops both so the next getInstance reopens. Each method first
 * checks that its table exists and prints any DbException, so reads yield null or 0 before the
 * first save or on failure. Unread messages have isLooked 0 and read ones have 1.
 */
package com.belleto.designerasistant.util;

import android.content.Context;

import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.Collections;
import java.util.List;

public class DBUtil {
	
	private static DBUtil instance ;
	private static DbUtils db;

	/**
	 * Synchronized so racing first calls build one handle; the Context matters only on that first
	 * call.
	 */
	public synchronized static DBUtil getInstance(Context con) {
		if (instance == null) {
			instance = new DBUtil();
			db = DbUtils.create(con);
			db.configAllowTransaction(true);
			db.configDebug(true);
		}
		return instance;
	}
	
	/**
	 * Clearing instance makes a later getInstance open a fresh handle; if no handle exists yet,
	 * this does nothing.
	 */
	public static void closeDB(){
		if(db != null){
			db.close();
			instance = null;
		}
	}
	
	/**
	 * Creates the table on first use, then inserts the message as a new row.
	 */
	public void saveMessage(ChatMsgEntity chatMsg) {
		try {
			if (!db.tableIsExist(ChatMsgEntity.class)) {
				db.createTableIfNotExist(ChatMsgEntity.class);
			}
			db.save(chatMsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// clear the message record for the sender and the reciever
	public void clearMessage(String uid) {
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				// Matching uid on either side deletes every conversation uid took part in, not
				// just one pair.
				WhereBuilder builder = WhereBuilder.b("senderID", "=", uid);
				builder.or("recieverID", "=", uid);
				db.delete(ChatMsgEntity.class, builder);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the whole conversation newest first, since xUtils orderBy with true sorts id
	 * descending; both columns use "in", so each side must be one of the two IDs.
	 */
	public List<ChatMsgEntity> getMessageHistoryList(String friendID,
			String myID) {
		List<ChatMsgEntity> msgList = null;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				String[] ids = new String[]{friendID,myID};
				msgList = db.findAll(Selector
										.from(ChatMsgEntity.class)
										.where("senderID", "in", ids)
										.and("recieverID", "in", ids).orderBy("id", true));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msgList;
	}
	
	public ChatMsgEntity getLastMessageHistory(String friendID,	String myID) {
		ChatMsgEntity lastMessage = null;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				String[] ids = new String[]{friendID,myID};
				// findFirst on the same descending order gives only the latest message.
				lastMessage = db.findFirst(Selector
										.from(ChatMsgEntity.class)
										.where("senderID", "in", ids)
										.and("recieverID", "in", ids)
										.orderBy("id", true));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lastMessage;
	}
	
	public long getNewMessageCount(String senderid, String recieverid){
		long count = 0;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				// Counts one direction only: unread rows from senderid to recieverid.
				count = db.count(Selector
						.from(ChatMsgEntity.class)
						.where("senderID", "=", senderid)
						.and("recieverID", "=", recieverid)
						.and("isLooked","=",0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}

	// count of all unread messages for the reciever
	public long getAllNewMessageCount(String recieverid){
		long count = 0;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				count = db.count(Selector
						.from(ChatMsgEntity.class)
						.where("recieverID", "=", recieverid)
						.and("isLooked","=",0));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	// if there is no new message, then show the last three messages
	// else show new all (new message as been set to old message after this called)
	public List<ChatMsgEntity> getLastMessageList(String senderid, String recieverid){
		List<ChatMsgEntity> lastNewMessageList = null;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				
				if(getNewMessageCount(senderid,recieverid) == 0){			// 3 message history
					String[] ids = new String[]{senderid,recieverid};
					lastNewMessageList = db
											.findAll(Selector
											.from(ChatMsgEntity.class)
											.where("senderID", "in", ids)
											.and("recieverID", "in", ids)
											.orderBy("id", true)
											.limit(3));
					// The three newest come back in descending order, so reversing makes them read
					// oldest first: ids 9, 8, 7 become 7, 8, 9.
					Collections.reverse(lastNewMessageList);
					
				} else {												// all new message 
					lastNewMessageList = db
											.findAll(Selector
											.from(ChatMsgEntity.class)
											.where("senderID", "=", senderid)
											.and("recieverID", "=", recieverid)
											.and("isLooked","=",0)
											.orderBy("id", false));
					// Marking after the fetch leaves the returned rows as they were read; the next
					// call then takes the three-message branch.
					lookNewMessage(senderid, recieverid);				// set new message -> old message
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return lastNewMessageList;
	}

	public void lookNewMessage(String sendrid, String recieverid) {
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				// The raw SQL names the table directly, so it must stay in step with
				// ChatMsgEntity's table mapping.
				db.execNonQuery(new SqlInfo("update messageHistory set isLooked=1 where senderID=? and recieverID=? and isLooked=0", sendrid, recieverid));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private static final int PAGESIZE = 12;

	// message history page display
	public List<ChatMsgEntity> getMessageListWithPage(String friendid,
			String myid, int page) {
		List<ChatMsgEntity> msgList = null;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				String[] ids = new String[]{friendid,myid};
				msgList = db.findAll(Selector
									.from(ChatMsgEntity.class)
									.where("senderID", "in", ids)
									.and("recieverID", "in", ids)
									.orderBy("id", true)
									.limit(PAGESIZE)
									.offset( page * PAGESIZE));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return msgList;
	}

	public long getTotalpage(String friendid, String myid) {
		long totalpage = 0;
		try {
			if (db.tableIsExist(ChatMsgEntity.class)) {
				String[] ids = new String[]{friendid,myid};
				long num = db.count(Selector
									.from(ChatMsgEntity.class)
									.where("senderID", "in", ids)
									.and("recieverID", "in", ids));
				// Ceiling division: 24 messages give 2 pages, 25 give 3, and none gives 0.
				totalpage = num % PAGESIZE == 0 ? num / PAGESIZE: num / PAGESIZE + 1;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return totalpage;
	}
	
	// notice
	public void saveNoticeAlarm(NoticeBean noticeBean){
		try {
			if (!db.tableIsExist(NoticeBean.class)) {
				db.createTableIfNotExist(NoticeBean.class);
			}
			db.save(noticeBean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public List<NoticeBean> getNoticeAlarmList(){
		List<NoticeBean> noticeList = null;
		try {
			if (db.tableIsExist(NoticeBean.class)) {
				noticeList = db.findAll(Selector
						.from(NoticeBean.class));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		return noticeList;
	}
	
	public NoticeBean getNoticeAlarmByID(String id) {
		NoticeBean noticeBean = null;
		try {
			if (db.tableIsExist(NoticeBean.class)) {
				// Matches the notice_id column and returns only the first row if several share it.
				noticeBean = db.findFirst(Selector.from(NoticeBean.class).where("notice_id", "=", id));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return noticeBean;
	}
	
	public void deleteNoticeAlarmByID(NoticeBean noticeBean) {
		try {
			if (db.tableIsExist(NoticeBean.class)) {
				// xUtils deletes by the bean's id column, so the bean must carry its stored id.
				db.delete(noticeBean);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void editNoticeAlarmByID(NoticeBean noticeBean) {
		try {
			if (db.tableIsExist(NoticeBean.class)) {
				// Only remind_time is written; other changed fields on the bean are not saved.
				db.update(noticeBean, "remind_time");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void clearNoticeAlarm(){
		try {
			if (db.tableIsExist(NoticeBean.class)) {
				// Empties the table but keeps it.
				db.deleteAll(NoticeBean.class);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
