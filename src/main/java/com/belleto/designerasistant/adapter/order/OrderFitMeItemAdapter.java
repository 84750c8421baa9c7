/*
 * Renders each DemandBean as a list row with a title, a summary line, and either a status label or
 * a grab button. Rows whose status is "2" get a label chosen from isGrab and isMine. Other rows
 * get the button, which opens a NoticeDialog. Confirming the dialog sends a what=1 Message
 * carrying the row's id under "orderId" to the Handler passed in by the owner. The adapter does no
 * network work itself, so what follows a grab is up to that Handler.
 */
package com.belleto.designerasistant.adapter.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.DemandBean;
import com.belleto.designerasistant.util.NoticeDialog;

import java.util.List;

public class OrderFitMeItemAdapter extends BaseAdapter{

	private List<DemandBean> list;
	
	private Activity context;
	
	private Handler mHandler;
	
	public OrderFitMeItemAdapter(List<DemandBean> list,Activity context,Handler mHandler){
		this.list=list;
		this.context=context;
		this.mHandler=mHandler;
	}
	
	@Override
	public int getCount() {
		// A null list shows as an empty list instead of throwing.
		return list==null ? 0 : list.size();
	}

	@Override
	public DemandBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are looked up once per inflated row and cached in the tag. Because recycled rows
		// reuse the holder, every branch below must reset any visibility and text it changes.
		if(convertView == null){
			
			holder=new ViewHolder();
			
			convertView=LayoutInflater.from(context).inflate(R.layout.order_fit_me_item, null);
			
			holder.titleText=(TextView) convertView.findViewById(R.id.title);
			
			holder.contentText=(TextView) convertView.findViewById(R.id.content);
			
			holder.rushBtn=(ImageButton) convertView.findViewById(R.id.rush_bt);
			
			holder.statusText=(TextView) convertView.findViewById(R.id.status);
			
			convertView.setTag(holder);
			
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		//已被抢
		if("2".equals(getItem(position).getStatus())){
			//隐藏抢单按钮
			holder.rushBtn.setVisibility(View.INVISIBLE);
			
			// The checks run in order, so a demand that is both grabbed and mine shows "已签单".
			if(getItem(position).isGrab()){
				holder.statusText.setText("已签单");
			}else if(getItem(position).isMine()){
				holder.statusText.setText("被自己抢了");
			}else{
				holder.statusText.setText("被抢了");
			}
			
			holder.statusText.setVisibility(View.VISIBLE);
			
		}else{//没有被抢
			//显示抢单按钮
			holder.rushBtn.setVisibility(View.VISIBLE);
			
			//隐藏状态文字
			holder.statusText.setVisibility(View.INVISIBLE);
			
			//抢单按钮监听，弹出提示框
			holder.rushBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					final NoticeDialog dialog=new NoticeDialog(context, R.style.MyDialogStyle);
					dialog.setTipText("1、每抢一个新的需求扣除10点积分。"+"\n"+"2、抢单后没有及时确认处理，或者被客户投诉情况属实，15天内禁止再次抢单。");
					dialog.setSureBtnListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what=1;
							Bundle bundle=new Bundle();
							// position is final and captured, so the id sent is read from the list
							// when the confirm button is tapped, not when the row was bound.
							bundle.putString("orderId", getItem(position).getId());
							msg.setData(bundle);
							mHandler.sendMessage(msg);
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
		}
		
		
		holder.titleText.setText(getItem(position).getTitle());
		
		String residiential=getItem(position).getResidential_name();
		String apartment=getItem(position).getApartment_name();
		String area=getItem(position).getArea();
		
		// Null parts are skipped. For example, residential "A", apartment null and area "90" give
		// "A  90平方". If all three are null the string stays empty and the row shows "暂无填写".
		String content="";
		content+=residiential==null ? "" : residiential+"  ";
		content+=apartment==null ? "" : apartment+"  ";
		content+=area==null ? "" : area+"平方";
		
		holder.contentText.setText("".equals(content) ? "暂无填写" : content);
		
		return convertView;
	}
	
	public class ViewHolder{
		
		//标题
		public TextView titleText;
		
		//内容
		public TextView contentText;
		
		//按钮
		public ImageButton rushBtn;
		
		//状态
		public TextView statusText;
		
	}

}
