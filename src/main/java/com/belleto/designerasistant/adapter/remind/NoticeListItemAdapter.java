/*
 * Lists NoticeBean reminders, each with a toggle showing whether a local alarm record for that
 * notice exists in DBUtil. Switching the toggle on schedules an RTC_WAKEUP broadcast to
 * AlarmReceiver, keyed by the notice id. It also saves a record tagged with the userId from the
 * "basic_data" preferences. Switching it off cancels that broadcast and deletes the record.
 * editClockAlarm cancels the alarm for a saved NoticeBean, schedules it again if its time is still
 * ahead, and updates the record.
 */
package com.belleto.designerasistant.adapter.remind;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.receiver.AlarmReceiver;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class NoticeListItemAdapter extends BaseAdapter{

	private List<NoticeBean> list;
	
	private Activity context;
	
	/**
	 * Read only for "userId" when saving an alarm record; a missing key gives "".
	 */
	private SharedPreferences share;
	
	public NoticeListItemAdapter(List<NoticeBean> list,Activity context){
		this.list=list;
		this.context=context;
		this.share=context.getSharedPreferences("basic_data", context.MODE_PRIVATE);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call and convertView is ignored, so no listener or
		// checked state from another position can carry over.
		View view=LayoutInflater.from(context).inflate(R.layout.notice_list_item, null);
		
		TextView dateText=(TextView) view.findViewById(R.id.date_text);
		TextView content=(TextView) view.findViewById(R.id.content);
		LinearLayout bottomLin=(LinearLayout) view.findViewById(R.id.bottom);
		ToggleButton clockToggle=(ToggleButton) view.findViewById(R.id.clock_check);
		
		content.setText(getItem(position).getContent());
		dateText.setText(SystemMethod.getLocalDate(getItem(position).getRemind_time()));
		
		// The last row hides its bottom spacer.
		if(position == getCount()-1){
			bottomLin.setVisibility(View.GONE);
		}else{
			bottomLin.setVisibility(View.VISIBLE);
		}
		
		// The checked state is set before the listener is attached, so binding a row never
		// schedules or cancels anything.
		if(DBUtil.getInstance(context).getNoticeAlarmByID(getItem(position).getId()) == null){
			clockToggle.setChecked(false);
		}else{
			clockToggle.setChecked(true);
		}
		
		clockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reading the record again makes each toggle idempotent: turning it on while a
				// record exists, or off while none exists, does nothing.
				NoticeBean nb=DBUtil.getInstance(context).getNoticeAlarmByID(getItem(position).getId());
				if(isChecked){
					if(nb == null){
						// remind_time is parsed as seconds and scaled to milliseconds, so "60"
						// becomes 60000. The id becomes the int request code. A non-numeric id or
						// time throws NumberFormatException.
						addClockAlarm(Long.parseLong(getItem(position).getRemind_time())*1000, Integer.parseInt(getItem(position).getId()),getItem(position).getContent());
						// A past time sets no alarm, so the toggle goes back off.
						buttonView.setChecked(DBUtil.getInstance(context).getNoticeAlarmByID(getItem(position).getId()) != null);
					}
				}else{
					if(nb != null){
						 removeClockAlarm(nb);
					}
				}
			}
		});
		
		return view;
	}
	
	//设置闹钟
	public void addClockAlarm(long time, int noticeID, String content) {
		
		//获取目前时间
		long currentTimeMillis=System.currentTimeMillis();
		
		// A time that has already passed schedules nothing and saves nothing; the user is told.
		if(time >= currentTimeMillis){
			//创建一个闹钟广播
			Intent intent = new Intent("cn.pocketdigi.update.alarm");
			// The explicit class delivers the broadcast to AlarmReceiver. The date and time extras
			// are formatted by SystemMethod from the time converted back to seconds.
			intent.setClass(context, AlarmReceiver.class);
			intent.putExtra("content", content);
			intent.putExtra("date",SystemMethod.getDate2(Long.toString(time/1000)));
			intent.putExtra("time",SystemMethod.getTime(Long.toString(time/1000)));
			// The request code noticeID keeps alarms for different notices apart.
			// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
			// code.
			PendingIntent pi = PendingIntent.getBroadcast(context, noticeID,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 获取到警报服务
			AlarmManager am = (AlarmManager) context
					.getSystemService(Service.ALARM_SERVICE);
			// 设置闹钟，到提醒时间响
			am.set(AlarmManager.RTC_WAKEUP, time, pi);
			
			// The record stores the remind time in milliseconds, unlike the seconds read from the
			// list item.
			NoticeBean nb=new NoticeBean(Integer.toString(noticeID), Long.toString(time), content, share.getString("userId", ""));
			
			DBUtil.getInstance(context).saveNoticeAlarm(nb);
			ToastUtil.showCustomToast(context, "闹钟提醒已经开启！");
		}else{
			ToastUtil.showCustomToast(context, "提醒时间已过！");
		}
		
	}
	
	//取消闹钟
	public void removeClockAlarm(NoticeBean nb) {
		// Extras are not part of PendingIntent matching, so the same action, class and request
		// code find the intent created by addClockAlarm.
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context,
				Integer.parseInt(nb.getId()), intent, 0);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Service.ALARM_SERVICE);
		am.cancel(pi);
		
		// Without the record, the toggle reads as off the next time the row is bound.
		DBUtil.getInstance(context).deleteNoticeAlarmByID(nb);
		
		ToastUtil.showCustomToast(context, "闹钟提醒已经取消！");
	}
	
	//编辑闹钟
	public void editClockAlarm(NoticeBean nb){
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(context, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context,
				Integer.parseInt(nb.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context
				.getSystemService(Service.ALARM_SERVICE);
		am.cancel(pi);
		
		LogUtils.i(nb.getRemind_time());
		
		LogUtils.i(SystemMethod.getLongTime(nb.getRemind_time())+"");
		LogUtils.i(System.currentTimeMillis()+"");
		
		// getLongTime turns remind_time into milliseconds. A past time only cancels the alarm and
		// sets no new one.
		if(SystemMethod.getLongTime(nb.getRemind_time()) >= System.currentTimeMillis()){
			Intent reminderIntent = new Intent("cn.pocketdigi.update.alarm");
			reminderIntent.setClass(context, AlarmReceiver.class);
			LogUtils.i(nb.getRemind_time()+"..."+nb.getContent());
			Bundle bundle=new Bundle();
			bundle.putString("content",nb.getContent());
			// The first ten characters become the date and everything from index 11 on becomes the
			// time. A remind_time shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			bundle.putString("date",nb.getRemind_time().substring(0, 10));
			bundle.putString("time",nb.getRemind_time().substring(11));
			reminderIntent.putExtras(bundle);
			PendingIntent reminderPi = PendingIntent.getBroadcast(context, Integer.parseInt(nb.getId()),
					reminderIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 获取到警报服务
			AlarmManager reminderAm = (AlarmManager) context
					.getSystemService(Service.ALARM_SERVICE);
			reminderAm.set(AlarmManager.RTC_WAKEUP, SystemMethod.getLongTime(nb.getRemind_time()), reminderPi);
		}
		
		// The record is updated even when no new alarm was set.
		DBUtil.getInstance(context).editNoticeAlarmByID(nb);
	}
	
	public class ViewHolder{
		
		//日期
		public TextView dateText;
		
		//提醒内容
		public TextView content;
		
		//底部间隔
		public LinearLayout bottomLin;
		
		//闹钟开启按钮
		public ToggleButton clockToggle;
		
	}

}
