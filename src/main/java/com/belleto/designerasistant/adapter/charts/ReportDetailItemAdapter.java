/*
 * Binds a list of string maps to report_detail_item rows, showing the "name" value and the "price"
 * value with a yuan suffix. It turns each row click into a message on the supplied handler, so the
 * owner can look up the clicked entry by its index.
 */
package com.belleto.designerasistant.adapter.charts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;

import java.util.List;
import java.util.Map;

/**
 * 收支详情列表行（name、price；mainView未用）；点击行向handler发送what=1，data中"position"为行号
 */
public class ReportDetailItemAdapter extends BaseAdapter {

	private List<Map<String, String>> list;
	private Context context;
	private Handler handler;

	public ReportDetailItemAdapter(List<Map<String, String>> list, Context context, LinearLayout mainView, Handler handler) {
		this.list = list;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only new rows inflate the layout and cache the two TextViews in a ViewHolder tag;
		// recycled rows reuse the holder, so findViewById runs once per row view.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.report_detail_item, null);
			holder.nameText = (TextView)convertView.findViewById(R.id.name);
			holder.priceText = (TextView)convertView.findViewById(R.id.price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.nameText.setText(getItem(position).get("name"));
		// A missing price key shows the text null followed by 元, because string concatenation
		// turns null into "null".
		holder.priceText.setText(getItem(position).get("price")+"元");
		// The listener is replaced on every bind, so a recycled row always reports the position it
		// currently shows, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// obtainMessage takes a pooled Message with what set to 1 and the target already
				// set; the handler processes it on its own looper's thread.
				Message msg = handler.obtainMessage(1);
				Bundle data = new Bundle();
				data.putInt("position", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public class ViewHolder{
		public TextView nameText;
		public TextView priceText;
	}
}
