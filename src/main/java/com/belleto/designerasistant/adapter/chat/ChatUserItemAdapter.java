/*
 * Shows the chat contact list in a swipe list, one row per ChatUserBean, with avatar, nickname,
 * last message preview, time, online mark and unread count, and lets a swiped row be closed or
 * deleted. getView binds each row through a recycled ViewHolder and wires the two swipe buttons to
 * the row's position. Deleting posts the signed-in user id and the contact's id to the server.
 * Only after a parsable reply does removeContact drop the contact from the shared userList and
 * refresh the list.
 */
package com.belleto.designerasistant.adapter.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.SwipeListView;
import com.belleto.designerasistant.gif.MyTextView;
import com.belleto.designerasistant.pojo.ChatUserBean;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表adapter
 */
public class ChatUserItemAdapter extends BaseAdapter {
	private List<ChatUserBean> userList = null;
	private SwipeListView mSwipeListView;
	private Context context = null;
	private DisplayImageOptions avatarOptions = null;
	private ImageLoader imageLoader = null;
	/**
	 * Made on the thread that builds the adapter and handed to every row's MyTextView in
	 * setSpanText.
	 */
	private Handler handler = new Handler();

	/**
	 * The list is kept by reference, not copied, so removeContact removes from the caller's list.
	 */
	public ChatUserItemAdapter(List<ChatUserBean> userList, Context context,
			SwipeListView mSwipeListView, DisplayImageOptions avatarOptions,
			ImageLoader imageLoader) {
		super();
		this.userList = userList;
		this.context = context;
		this.mSwipeListView = mSwipeListView;
		this.avatarOptions = avatarOptions;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {

		return userList.size();
	}

	@Override
	public ChatUserBean getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift after a delete.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chat_user_item, parent, false);

			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.offLine = (ImageView) convertView.findViewById(R.id.off_line);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.nick_name);
			holder.lastMsg = (MyTextView) convertView
					.findViewById(R.id.last_msg);
			holder.lastTime = (TextView) convertView
					.findViewById(R.id.last_time);
			holder.newCount = (TextView) convertView
					.findViewById(R.id.new_count);

			holder.rightBtn1 = (ImageButton) convertView
					.findViewById(R.id.item_right_btn1);
			holder.rightBtn2 = (ImageButton) convertView
					.findViewById(R.id.item_right_btn2);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind, not only on inflate, because a recycled row would
		// otherwise keep the position of the row it showed before.
		holder.rightBtn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSwipeListView.closeOpenedItems();
			}
		});

		holder.rightBtn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing through getItem(position) reads the list when clicked, so the list must
				// not have shrunk under a row still on screen.
				removeContact(getItem(position));
			}
		});

		imageLoader.displayImage(getItem(position).getFace(), holder.avatar,
				avatarOptions);
		holder.nickName.setText(getItem(position).getName());

		if (userList.get(position).getLastMessage() != null) {
			holder.lastMsg.setSpanText(
					handler,
					Html.fromHtml(userList.get(position).getLastMessage()
							.getText()).toString());

			holder.lastTime.setText(getItem(position).getLastMessage()
					.getDate());
			if (getItem(position).getIsOnline() == 1) {
				holder.offLine.setVisibility(View.INVISIBLE);
			} else {
				holder.offLine.setVisibility(View.VISIBLE);
			}

			int count = getItem(position).getNewCount();
			// A zero count hides the badge; a count of 3 shows it with the text "3".
			if (count == 0) {
				holder.newCount.setVisibility(View.INVISIBLE);
			} else {
				holder.newCount.setVisibility(View.VISIBLE);
				holder.newCount.setText(getItem(position).getNewCount() + "");
			}
		} else {
			// Rows without a last message clear every field a recycled view might still hold from
			// another contact.
			holder.lastMsg.setText("");
			holder.lastTime.setText("");
			holder.newCount.setVisibility(View.INVISIBLE);
			holder.offLine.setVisibility(getItem(position).getIsOnline() == 1 ? View.INVISIBLE : View.VISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		/** 聊天用户头像 */
		public ImageView avatar = null;
		/** 是否在线 */
		public ImageView offLine = null;
		/** 聊天用户昵称 */
		public TextView nickName = null;
		/** 最后消息 */
		public MyTextView lastMsg = null;
		/** 最后消息时间 */
		public TextView lastTime = null;
		/** 未读消息数 */
		public TextView newCount = null;

		ImageButton rightBtn1;
		ImageButton rightBtn2;
	}

	/**
	 * 删除联系人
	 * 
	 * @param cub
	 */
	public void removeContact(final ChatUserBean cub) {
		BaseRequestParams params = new BaseRequestParams();
		SharedPreferences sp = context.getSharedPreferences("basic_data",
				Context.MODE_PRIVATE);
		params.addBodyParameter("to_id", sp.getString("userId", ""));
		params.addBodyParameter(
				"from_id",
				cub.getJid().substring(0, cub.getJid().lastIndexOf("@"))
						);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/index.php/Chat/Chat/deleteContact", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Open rows are closed on both success and failure, so the swiped row
						// never stays open after the request.
						mSwipeListView.closeOpenedItems();
						LogUtils.i("删除联系人:" + responseInfo.result);
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							// The reply must be JSON with a "data" string. Otherwise the
							// JSONException is caught, no toast shows and the contact stays in the
							// list.
							ToastUtil.showCustomToast(context,
									json.getString("data"));
							// Removal uses ChatUserBean's equals, and notifyDataSetChanged then
							// rebinds the rows at their new positions.
							userList.remove(cub);
							notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mSwipeListView.closeOpenedItems();
						ToastUtil.showCustomToast(context, "删除失败");
					}
				});
	}
}
