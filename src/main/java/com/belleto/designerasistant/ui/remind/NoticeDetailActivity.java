/*
 * Shows an existing reminder for editing or deleting and keeps the local alarm in step with the
 * server. The NoticeBean arrives in the "noticeBean" intent extra; init fills the fields from it
 * and turns the alarm toggle on only if DBUtil holds an alarm record for that id. save sends
 * RemindDao.editRemind, and the delete dialog sends deleteRemind. Both answer in callBack, which
 * on status "200" adds, reschedules or cancels the AlarmManager alarm before finishing. Each alarm
 * call uses the reminder id, parsed as an int, as the PendingIntent request code, so later calls
 * can replace or cancel the same alarm.
 */
package com.belleto.designerasistant.ui.remind;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.RemindDao;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.receiver.AlarmReceiver;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity implements OnClickListener,DaoListener{
	private EditText inputContent;
	private RelativeLayout mainView;
	private TextView timeText;
	private RelativeLayout selectDateLay;
	private PopupWindow popWin;
	private Dialog confirmDialog;
	private NoticeBean noticeBean;
	private ToggleButton checkView;
	private SharedPreferences share;
	private Context mContext;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
        mContext = this;    
        // init reads content, remind time and id from this bean, so callers must supply it.
        noticeBean = getIntent().getParcelableExtra("noticeBean");
    	findView();
    	init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBUtil.closeDB();
	}
	
    @Override
	public void onClick(View v) {
		switch(v.getId()){ 
			case R.id.select_date_lay:
				DateUtil.showDateWithHour(timeText.getText().toString(), mContext,timeText, mainView);
			break;
		}
	}

	public void findView(){
		inputContent = (EditText)findViewById(R.id.content);
		timeText = (TextView)findViewById(R.id.time);
		checkView = (ToggleButton)findViewById(R.id.clock_check);
		selectDateLay = (RelativeLayout)findViewById(R.id.select_date_lay);
		mainView = (RelativeLayout)findViewById(R.id.main_view);
	}
	
	public void init(){
		selectDateLay.setOnClickListener(this);
		//按下时高亮日期栏
		OnTouchListener onTouch = new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN || event.getAction()==MotionEvent.ACTION_MOVE){
					v.setBackgroundColor(Color.parseColor("#22000000"));
				}else{
					v.setBackgroundColor(Color.parseColor("#ffffff"));
				}
				return false;
			}	
		};
		selectDateLay.setOnTouchListener(onTouch);
		inputContent.setText(noticeBean.getContent());
		// The stored remind_time goes through SystemMethod.getDate for display; save sends this
		// display text back as the new time.
		timeText.setText(SystemMethod.getDate(noticeBean.getRemind_time()));
		// The toggle reflects whether a local alarm record exists, not any flag from the server.
		if(DBUtil.getInstance(mContext).getNoticeAlarmByID(noticeBean.getId()) == null){
			checkView.setChecked(false);
		}else{
			checkView.setChecked(true);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
        // Only the first back event opens the confirmation; returning true stops the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	showBackConfirm("您确定要放弃修改记事提醒吗？");
        	b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
	}
	
	public void removeBtn(View v){
		showConfirmDeleteDialog();
	}
	
	public void back(View v){
		showBackConfirm("您确定要放弃修改记事提醒吗？");
	}
	
	public void save(View v){
		String content = inputContent.getText().toString();
		String time = timeText.getText().toString();
		if("".equals(time)){
			ToastUtil.showCustomToast(mContext, "请选择提醒时间！");
		} else if("".equals(content)){
			ToastUtil.showCustomToast(mContext, "请描述要提醒的内容！");
		} else{
			// Sends the original reminder id with the current field values and toggle; the reply
			// comes back as REMIND_EDIT.
			RemindDao.editRemind(share.getString("userId", ""), noticeBean.getId(), content, time, checkView.isChecked(), this, this);
		}
	}
	
	/**
	 * Builds a fresh dialog on each call and keeps it in a final local so the button listeners can
	 * dismiss it. Confirming also finishes the activity and drops unsaved edits; cancelling or the
	 * back key only closes the dialog.
	 */
	public void showBackConfirm(String content){
		View v = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog, null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.confirm_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);
		tipTextView.setText(content);
		final Dialog confirmDialog = new Dialog(mContext, R.style.MyDialogStyle);
		confirmDialog.setCancelable(true);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialog.dismiss();
				NoticeDetailActivity.this.finish();
			}
		});
		confirmDialog.show();
	}
	
	/**
	 * Unlike the add screen, this checks the time itself: it schedules and records an alarm only
	 * when time is at or after now, so a time equal to the current millisecond still gets an
	 * alarm.
	 */
	public void addClockAlarm(long time,int noticeID ,String content){
		if(time>=System.currentTimeMillis()){
			Intent intent = new Intent("cn.pocketdigi.update.alarm");
			intent.setClass(this, AlarmReceiver.class);
			intent.putExtra("content", content);
			intent.putExtra("date", SystemMethod.getDate2(Long.toString(time/1000)));
			intent.putExtra("time", SystemMethod.getTime(Long.toString(time/1000)));
			PendingIntent pi = PendingIntent.getBroadcast(this, noticeID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			am.set(AlarmManager.RTC_WAKEUP,time, pi);
			NoticeBean nb = new NoticeBean(Integer.toString(noticeID),Long.toString(time),content,share.getString("userId", ""));
			DBUtil.getInstance(mContext).saveNoticeAlarm(nb);
		}
	}
	
	/**
	 * Rebuilds an intent with the same action and component. PendingIntent matching ignores
	 * extras, so this finds the alarm created with content and date extras for the same request
	 * code. It cancels that alarm, then deletes the local record.
	 */
	public void removeClockAlarm(NoticeBean nb){
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, Integer.parseInt(nb.getId()), intent, 0);
		AlarmManager alarm= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pi);//取消闹钟操作
		DBUtil.getInstance(mContext).deleteNoticeAlarmByID(nb);
	}
	
	/**
	 * Cancels the existing alarm first. Without this, moving the reminder into the past would
	 * leave it firing at the old time, because the block below only schedules future times.
	 */
	public void editClockAlarm(NoticeBean nb){
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(this, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(this, Integer.parseInt(nb.getId()), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm= (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pi);
		LogUtils.i(nb.getRemind_time());
		LogUtils.i(""+SystemMethod.getLongTime(nb.getRemind_time()));
		LogUtils.i(""+System.currentTimeMillis());
		if(SystemMethod.getLongTime(nb.getRemind_time())>=System.currentTimeMillis()){
			Intent intent2 = new Intent("cn.pocketdigi.update.alarm");
			intent2.setClass(this, AlarmReceiver.class);
			LogUtils.i(nb.getRemind_time()+"..."+nb.getContent());
			Bundle bu = new Bundle();
			bu.putString("content", nb.getContent());
			// Splits the display text: the first ten characters become the date and everything
			// from index 11 becomes the time. This relies on remind_time holding the timeText
			// value set in callBack, with a separator at index 10.
			bu.putString("date", nb.getRemind_time().substring(0,10));
			bu.putString("time", nb.getRemind_time().substring(11));
			intent2.putExtras(bu);
			PendingIntent pi2 = PendingIntent.getBroadcast(this, Integer.parseInt(nb.getId()), intent2, PendingIntent.FLAG_UPDATE_CURRENT);//同样设置一个PendingIntent，相同requestCode,就会替换之前那个了
			AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);//同样获取AlarmManager实例
			am.set(AlarmManager.RTC_WAKEUP, SystemMethod.getLongTime(nb.getRemind_time()), pi2);//同样设置一个闹铃，如果有相同requestCode的PendingIntent闹铃，则被替换
		}
		// The local record is updated even when no new alarm is scheduled, so the toggle still
		// shows on when the screen is reopened.
		DBUtil.getInstance(mContext).editNoticeAlarmByID(nb);
	}
	
	
	/**
	 * Keeps the dialog in the field so the listeners can dismiss it. Confirming sends the delete
	 * and closes the dialog at once; the screen stays open until callBack receives REMIND_DELETE.
	 */
	public void showConfirmDeleteDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog,
				null);
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.confirm_view);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		Button sureBtn = (Button) v.findViewById(R.id.bt_sure);
		Button cancelBtn = (Button) v.findViewById(R.id.bt_cancel);
		tipTextView.setText("您确定删除该记事提醒吗？");
		confirmDialog = new Dialog(mContext, R.style.MyDialogStyle);
		confirmDialog.setCancelable(true);
		confirmDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});
		sureBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				RemindDao.deleteRemind(null, noticeBean.getId(),
						NoticeDetailActivity.this, NoticeDetailActivity.this);
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	@Override
	public void callBack(String backMsg, String type,String remark) {
		if("REMIND_EDIT".equals(type)){
			try {
				JSONObject data = new JSONObject(backMsg);
				String status = data.getString("status");
				if("200".equals(status)){
					ToastUtil.showCustomToast(mContext, "保存成功！");
					// Looks up the local record once, before branching. The toggle and record
					// together pick the action: on with no record adds an alarm, on with a record
					// edits it, off with a record removes it, and off with no record does nothing.
					NoticeBean nb = DBUtil.getInstance(mContext).getNoticeAlarmByID(noticeBean.getId());
					if(checkView.isChecked()){
						String time = timeText.getText().toString();
						String content = inputContent.getText().toString();
						if(nb==null){
							// SystemMethod.getLongTime turns the display text into epoch
							// milliseconds for addClockAlarm.
							addClockAlarm(SystemMethod.getLongTime(time),Integer.parseInt(noticeBean.getId()),content);
						}else{
							// The record takes the display text as its new time, which is the form
							// editClockAlarm splits by index.
							nb.setRemind_time(time);
							nb.setContent(content);
							editClockAlarm(nb);
						}
					}else if(nb!=null){
						removeClockAlarm(nb);
					}
					finish();
				}else{
					ToastUtil.showCustomToast(mContext, "保存失败！");
				}
			} catch (JSONException e) {
				// A parse error here is only logged; no toast is shown and the screen stays open.
				e.printStackTrace();
			}
		}else if("REMIND_DELETE".equals(type)){
			try {
				JSONObject data = new JSONObject(backMsg);
				String status = data.getString("status");
				if("200".equals(status)){
					ToastUtil.showCustomToast(mContext, "删除成功！");
					// The local alarm is removed only after the server confirms the deletion.
					NoticeBean nb = DBUtil.getInstance(mContext).getNoticeAlarmByID(noticeBean.getId());
					if(nb!=null){
						removeClockAlarm(nb);
					}
					finish();
				}else{
					ToastUtil.showCustomToast(mContext, "删除失败！");
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showCustomToast(mContext, "删除失败！");
			}
		}
	}
}
