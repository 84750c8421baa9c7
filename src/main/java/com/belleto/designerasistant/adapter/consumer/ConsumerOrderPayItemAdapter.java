/*
 * Binds customer payment records to consumer_order_pay_item rows showing the description, the
 * amount with a ￥ prefix, and the date formatted by SystemMethod.getDate2. Row views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.belleto.designerasistant.adapter.consumer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.ConsumerPayBean;
import com.belleto.designerasistant.util.SystemMethod;

import java.util.List;

/**
 * 客户详情-费用支出列表行：说明、金额、日期；点击行由ConsumerOrderPayFragment处理
 */
public class ConsumerOrderPayItemAdapter extends BaseAdapter {

	private List<ConsumerPayBean> list;
	private Activity context;

	public ConsumerOrderPayItemAdapter(List<ConsumerPayBean> list, Activity context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ConsumerPayBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows carry their holder in the tag, so the three lookups run only when a row is
		// first inflated.
		if(convertView == null){
			holder = new ViewHolder();
			// Inflating with a null parent drops the layout params of the XML root, so the list
			// gives the row its default params.
			convertView = LayoutInflater.from(context).inflate(R.layout.consumer_order_pay_item, null);
			holder.remarkText = (TextView)convertView.findViewById(R.id.remark);
			holder.amountText = (TextView)convertView.findViewById(R.id.amount);
			holder.dateText = (TextView)convertView.findViewById(R.id.date_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.remarkText.setText(getItem(position).getDecoration());
		holder.amountText.setText("￥"+getItem(position).getAmount());
		holder.dateText.setText(SystemMethod.getDate2(getItem(position).getCost_datetime()));
		return convertView;
	}

	public class ViewHolder{
		public TextView remarkText;
		public TextView amountText;
		public TextView dateText;
	}
}
