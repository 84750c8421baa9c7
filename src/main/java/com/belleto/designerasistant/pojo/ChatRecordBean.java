/*
 * A read-only holder for one chat log entry from the server: sender id, nickname, message text and
 * send time in seconds, all kept as strings.
 */
package com.belleto.designerasistant.pojo;

/**
 * 服务器聊天记录（chatloglist 的一行）
 */
public class ChatRecordBean {

	private String from_id;// 发送者id
	private String nickname;// 发送者昵称
	private String content;// 消息内容
	private String create_datetime;// 发送时间（秒）

	public String getFrom_id() {
		return from_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getCreate_datetime() {
		return create_datetime;
	}
}
