/*
 * Shows server chat history in a single row layout. Records sent by someone else load the peer
 * avatar, and the current user's own records pass null, which leaves the picture to the empty-URI
 * image set in avatarOptions. The current user id is read once at construction, so a different
 * login needs a new adapter.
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
import com.belleto.designerasistant.pojo.ChatRecordBean;
import com.belleto.designerasistant.util.SystemMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务器聊天记录adapter：对方的记录显示对方头像，自己的显示默认头像
 */
public class ChatRecordItemAdapter extends BaseAdapter {
	private Context context;
	private List<ChatRecordBean> records;
	private DisplayImageOptions avatarOptions;
	private ImageLoader imageLoader;
	private String toAvatar;
	private String userId;

	public ChatRecordItemAdapter(Context context, List<ChatRecordBean> records,
			DisplayImageOptions avatarOptions, ImageLoader imageLoader, String toAvatar) {
		this.context = context;
		this.records = records;
		this.avatarOptions = avatarOptions;
		this.imageLoader = imageLoader;
		this.toAvatar = toAvatar;
		// Read once here rather than on each bind; the default keeps userId non-null, so the
		// equals call in getView cannot throw.
		userId = context.getSharedPreferences("basic_data", Context.MODE_PRIVATE).getString("userId", "");
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public ChatRecordBean getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the layout is recycled; every field, the avatar included, is set again on each bind
		// because rows from both senders share this layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_record_item, parent, false);
		}
		ChatRecordBean bean = getItem(position);
		// userId is the receiver of equals, so a null from_id is simply treated as another sender.
		imageLoader.displayImage(userId.equals(bean.getFrom_id()) ? null : toAvatar,
				(ImageView) convertView.findViewById(R.id.avatar), avatarOptions);
		((TextView) convertView.findViewById(R.id.chat_name)).setText(bean.getNickname());
		((TextView) convertView.findViewById(R.id.chat_time)).setText(SystemMethod.getDate(bean.getCreate_datetime()));
		((MyTextView) convertView.findViewById(R.id.chat_content)).setSpanText(null, bean.getContent());
		return convertView;
	}
}
