/*
 * Renders one-to-one chat messages, using a left layout with the peer's avatar when getMsgType is
 * true and a right layout otherwise. Two view types keep a recycled row of one side from being
 * reused for the other, so the layout chosen at inflation always matches the message. Name, date
 * and content are bound again on every call, and the content goes through MyTextView.setSpanText.
 */
package com.belleto.designerasistant.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.gif.MyTextView;
import com.belleto.designerasistant.pojo.ChatMsgEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 单聊消息adapter：对方发来的消息在左（对方头像），自己发的在右
 */
public class ChatItemAdapter extends BaseAdapter {
	private Context context;
	private List<ChatMsgEntity> messageList;
	private DisplayImageOptions avatarOptions;
	private ImageLoader imageLoader;
	private String toAvatar;

	public ChatItemAdapter(Context context, List<ChatMsgEntity> messageList,
			DisplayImageOptions avatarOptions, ImageLoader imageLoader, String toAvatar) {
		this.context = context;
		this.messageList = messageList;
		this.avatarOptions = avatarOptions;
		this.imageLoader = imageLoader;
		this.toAvatar = toAvatar;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public ChatMsgEntity getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getMsgType() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity cme = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					cme.getMsgType() ? R.layout.chat_item_left : R.layout.chat_item_right, parent, false);
			// The peer avatar is loaded only when a left row is first inflated; every left row
			// shows the same toAvatar, so a recycled left row already displays it.
			if (cme.getMsgType()) {
				imageLoader.displayImage(toAvatar, (ImageView) convertView.findViewById(R.id.avatar), avatarOptions);
			}
		}
		((TextView) convertView.findViewById(R.id.chat_name)).setText(cme.getName());
		((TextView) convertView.findViewById(R.id.chat_time)).setText(cme.getDate());
		((MyTextView) convertView.findViewById(R.id.chat_content)).setSpanText(null, cme.getText());
		return convertView;
	}
}
