/*
 * A chat contact whose identity fields are read-only, while online state, last message and unread
 * count have setters and are kept locally.
 */
package com.belleto.designerasistant.pojo;

/**
 * 聊天联系人：jid、name、face 来自服务器 getFriends，其余为本地状态
 */
public class ChatUserBean {

	private String jid;// <用户id>@<域名>
	private String name;// 昵称
	private String face;// 头像完整地址
	private int isOnline;// 0 离线, 1 在线, 2 查询出错
	private ChatMsgEntity lastMessage;// 本地最后一条消息
	/**
	 * Nothing here increments or resets the count; callers set it.
	 */
	private int newCount;// 本地未读消息数

	public String getJid() {
		return jid;
	}

	public String getName() {
		return name;
	}

	public String getFace() {
		return face;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public ChatMsgEntity getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(ChatMsgEntity lastMessage) {
		this.lastMessage = lastMessage;
	}

	public int getNewCount() {
		return newCount;
	}

	public void setNewCount(int newCount) {
		this.newCount = newCount;
	}
}
