/*
 * Shows each map's "name" value in the platform's single-line list row, and treats a null list as
 * empty.
 */
package com.belleto.designerasistant.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 每行显示 map.get("name")；list 可为 null
 */
public class NormalItemAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public NormalItemAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks for no items and getItem is not
		// reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public Map<String, String> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Uses the framework layout simple_list_item_1, whose only TextView has the id
			// android.R.id.text1.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).get("name"));
		return convertView;
	}
}
