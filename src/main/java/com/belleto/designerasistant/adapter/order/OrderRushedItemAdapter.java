/*
 * Renders rushed DemandBeans as rows with a status label and a hidden action menu. At most one
 * menu is open at a time, tracked by selectedIndex. Tapping a row opens its menu, or closes it if
 * it is already open. The first menu item opens OrderDetailActivity for the demand. The second
 * asks OrderDao to set the status to "2", with this adapter as the DaoListener. callBack then
 * reads the reply. On success it clears the selection and sends an empty message 1 to the owner's
 * Handler; on failure it only shows a toast.
 */
package com.belleto.designerasistant.adapter.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.OrderDao;
import com.belleto.designerasistant.pojo.DemandBean;
import com.belleto.designerasistant.ui.order.OrderDetailActivity;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderRushedItemAdapter extends BaseAdapter implements DaoListener{

	private List<DemandBean> list;
	
	private Activity context;
	
	//选择位置
	private int selectedIndex = -1;
	
	//消息处理器
	private Handler mHandler;
	
	public OrderRushedItemAdapter(List<DemandBean> list,Activity context,Handler mHandler){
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

	/**
	 * Changes which menu is open without redrawing. -1 closes all menus, and the change only shows
	 * after the next notifyDataSetChanged or rebind.
	 */
	public void setSelectPosition(int position){
		selectedIndex=position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView == null){
			
			holder=new ViewHolder();
			
			convertView=LayoutInflater.from(context).inflate(R.layout.order_rushed_item, null);
			
			holder.titleText=(TextView) convertView.findViewById(R.id.title);
			
			holder.contentText=(TextView) convertView.findViewById(R.id.content);
			
			holder.statusText=(TextView) convertView.findViewById(R.id.status);
			
			//菜单按钮
			holder.menuBtn=(ImageView) convertView.findViewById(R.id.rush_bt);
			
			//菜单栏背景
			holder.menuContent=(LinearLayout) convertView.findViewById(R.id.menu_content);
			
			//菜单1
			holder.menu1=(LinearLayout) convertView.findViewById(R.id.menu1);
			
			//菜单2
			holder.menu2=(LinearLayout) convertView.findViewById(R.id.menu2);
			
			convertView.setTag(holder);
			
		}else{
			
			holder=(ViewHolder) convertView.getTag();
		}
		
		holder.titleText.setText(getItem(position).getTitle());
		
		String residiential=getItem(position).getResidential_name();
		String apartment=getItem(position).getApartment_name();
		String area=getItem(position).getArea();
		
		String content="";
		content+=residiential==null ? "" : residiential+"  ";
		content+=apartment==null ? "" : apartment+"  ";
		content+=area==null ? "" : area+"平方";
		
		holder.contentText.setText("".equals(content) ? "暂无填写" : content);
		
		// "1" means pending and "2" means handled. Any other status, null included, clears the
		// label and makes it INVISIBLE, so the row keeps its layout.
		if("1".equals(getItem(position).getStatus())){
			holder.statusText.setText("待处理");
			holder.statusText.setVisibility(View.VISIBLE);
		}else if("2".equals(getItem(position).getStatus())){
			holder.statusText.setText("已处理");
			holder.statusText.setVisibility(View.VISIBLE);
		}else{
			holder.statusText.setText("");
			holder.statusText.setVisibility(View.INVISIBLE);
		}
		
		//根据所选的position 决定菜单的显示与隐藏
		if(selectedIndex == position){
			holder.menuContent.setVisibility(View.VISIBLE);
		}else{
			// GONE rather than INVISIBLE, so closed rows reserve no space for the menu.
			holder.menuContent.setVisibility(View.GONE);
		}
		//从字面意义上可以解释为“某一项选定”。
		//点击每一项时，先判定该项是否已经被选定，如果被选定，
		//则点击后菜单隐藏(将其设置为Gone)，否则点击后菜单
		//出现(将其设置为visible)，selectedIndex代表点击
		//某项后将其position设置给它，来作为判定该项是否为选定项
		
		//每一个item的监听事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with row 3 open, tapping row 3 sets -1 and closes it. Tapping row 5
				// sets 5, so row 3 closes and row 5 opens on the redraw, because
				// notifyDataSetChanged rebinds every visible row.
				if(selectedIndex == position){
					selectedIndex = -1;
					notifyDataSetChanged();
				}else{
					selectedIndex = position;
					notifyDataSetChanged();
				}
			}
		});
		
		//菜单项第一个监听事件 （查看）
		holder.menu1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,OrderDetailActivity.class);
				// The detail screen is keyed by getDemand_id, while the status change below sends
				// both getId and getDemand_id.
				intent.putExtra("orderId", getItem(position).getDemand_id());
				context.startActivity(intent);
			}
		});
		
		//菜单项第二个监听事件 （处理）
		holder.menu2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The target status "2" is fixed here. The reply is handled in callBack.
				OrderDao.changeStatus(getItem(position).getId(), "2", getItem(position).getDemand_id(), context, OrderRushedItemAdapter.this);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		
		//标题
		public TextView titleText;
		
		//内容
		public TextView contentText;
		
		//状态
		public TextView statusText;
		
		//菜单按钮
		public ImageView menuBtn;
		
		//菜单框背景
		public LinearLayout menuContent;
		
		//菜单1
		public LinearLayout menu1;
		
		//菜单2
		public LinearLayout menu2;
		
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		
		// Callbacks of any other type are ignored.
		if("ORDER_CHANGE_STATUS".equals(type)){
			
			LogUtils.i("更改抢单状态："+backMsg);
			
			// A null reply counts as a failure, and both remark branches show the same toast.
			if(backMsg == null){
				
				if("2".equals(remark)){
					ToastUtil.showCustomToast(context, "处理失败！");
				}else{
					ToastUtil.showCustomToast(context, "处理失败！");
				}
			}else{
				
				try {
					JSONObject msg=new JSONObject(backMsg);
					
					// Only a status of "200" counts as success. A reply without a status field
					// throws here and gets the failure toast.
					if("200".equals(msg.getString("status"))){
						
						//刷新选择位置
						this.setSelectPosition(-1);
						
						// The selection is cleared without notifyDataSetChanged, so the menu
						// closes the next time rows are rebound. The dialog appears only when
						// remark is "2", but message 1 goes to mHandler on every successful reply.
						if("2".equals(remark)){
							
							// 提示处理成功
							AlertDialog.Builder dialog = new AlertDialog.Builder(context);
							dialog.setTitle("温馨提示").setMessage("该订单已经标记为已处理")
									.show();
							
						}
						
						//刷新数据
						mHandler.sendEmptyMessage(1);
						
					}else{
						if("2".equals(remark)){
							ToastUtil.showCustomToast(context, "处理失败！");
						}else{
							ToastUtil.showCustomToast(context, "处理失败！");
						}
					}
					
				} catch (JSONException e) {
					// A reply that is not valid JSON also ends here.
					e.printStackTrace();
					ToastUtil.showCustomToast(context, "处理失败！");
				}
			}
		}
	}

}
