/*
 * Lists past reminders, showing the reminder time converted by SystemMethod.getLocalDate and the
 * reminder text. It reuses the recycled row when one is given and otherwise inflates
 * notice_history_item.
 */
package com.belleto.designerasistant.adapter.remind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.util.SystemMethod;

import java.util.List;

/**
 * 过期记事提醒列表：日期和内容，没有闹钟开关。
 */
public class NoticeHistoryItemAdapter extends BaseAdapter {

	private Context context;

	private List<NoticeBean> list;

	public NoticeHistoryItemAdapter(Context context, List<NoticeBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NoticeBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against parent with attachToRoot false keeps the row's XML layout params and
		// leaves adding the view to the ListView; both lookups run on every bind.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.notice_history_item, parent, false);
		((TextView) view.findViewById(R.id.date_text)).setText(SystemMethod.getLocalDate(getItem(position).getRemind_time()));
		((TextView) view.findViewById(R.id.content)).setText(getItem(position).getContent());
		return view;
	}
}
