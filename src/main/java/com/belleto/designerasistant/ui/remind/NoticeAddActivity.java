/*
 * Creates a new reminder. The user types content and picks a time through DateUtil's picker on the
 * date row; save checks both and then RemindDao.addRemind sends them with the stored userId. The
 * answer arrives later in callBack under type REMIND_ADD. On status "200", callBack may schedule a
 * local AlarmManager alarm, records it through DBUtil, and closes the screen. Because callBack
 * reads the toggle and field texts again, the alarm follows what the screen shows when the
 * response arrives, not what it showed at submit time.
 */
package com.belleto.designerasistant.ui.remind;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belleto.designerasistant.BaseWithWriteActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.dao.RemindDao;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.receiver.AlarmReceiver;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeAddActivity extends BaseWithWriteActivity implements OnClickListener,DaoListener{
	private EditText inputContent;
	private LinearLayout mainView;
	private TextView timeText;
	private RelativeLayout selectDateLay;
	private ToggleButton clockCheck;
	private PopupWindow popWin;
	/**
	 * "basic_data" preferences, read only for "userId"; an absent id is sent as an empty string.
	 */
	private SharedPreferences share;
	private Context mContext;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_add);
        // Keeps the soft keyboard hidden when the screen opens, even though the content field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
    	mContext = this;
    	findView();
    	init();  	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes DBUtil's database when the screen goes away; addClockAlarm writes alarm records
		// through DBUtil.getInstance.
		DBUtil.closeDB();
	}
	
    @Override
	public void onClick(View v) {
		switch(v.getId()){ 
			case R.id.select_date_lay:
				// Passes the current time text as the starting value, together with timeText
				// itself and mainView; save later reads whatever timeText then holds.
				DateUtil.showDateWithHour(timeText.getText().toString(), mContext,timeText, mainView);
			break;
		}
	}

	public void findView(){
		inputContent = (EditText)findViewById(R.id.content);
		timeText = (TextView)findViewById(R.id.time);
		selectDateLay = (RelativeLayout)findViewById(R.id.select_date_lay);
		mainView = (LinearLayout)findViewById(R.id.main_view);
		clockCheck = (ToggleButton)findViewById(R.id.clock_check);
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
				// Returning false leaves the event unconsumed, so the row's click listener still
				// fires and opens the picker.
				return false;
			}	
		};
		selectDateLay.setOnTouchListener(onTouch);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
        // Only the first back event opens the confirmation, so holding the key does not stack
        // dialogs; returning true stops the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	showBackConfirm("您确定要放弃新增记事提醒吗？");
        	b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
	}
	
	public void back(View v){
		showBackConfirm("您确定要放弃新增记事提醒吗？");
	}
	
	public void save(View v){
		String content = inputContent.getText().toString();
		String time = timeText.getText().toString();
		// Time is checked before content, so with both empty only the time prompt appears and
		// nothing is submitted.
		if("".equals(time)){
			ToastUtil.showCustomToast(mContext, "请选择提醒时间！");
		} else if("".equals(content)){
			ToastUtil.showCustomToast(mContext, "请描述要提醒的内容！");
		} else{
			submitData(content, time, clockCheck.isChecked());
		}
	}
	
	/**
	 * time is epoch milliseconds. It is divided by 1000 because the SystemMethod formatters take
	 * seconds as a string. noticeID is the PendingIntent request code, which gives each reminder
	 * its own alarm, and FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same
	 * id.
	 */
	public void addClockAlarm(long time, int noticeID, String content){
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(this, AlarmReceiver.class);
		intent.putExtra("content", content);
		intent.putExtra("date", SystemMethod.getDate2(Long.toString(time/1000)));
		intent.putExtra("time", SystemMethod.getTime(Long.toString(time/1000)));
		PendingIntent pi = PendingIntent.getBroadcast(this, noticeID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP,time, pi);
		// Stores id, millisecond time, content and user as the local alarm record;
		// NoticeDetailActivity later uses the presence of this record to set its alarm toggle.
		NoticeBean nb = new NoticeBean(Integer.toString(noticeID),Long.toString(time),content,share.getString("userId", ""));
		DBUtil.getInstance(mContext).saveNoticeAlarm(nb);
	}
	
	public void submitData(String content,String time,boolean isChecked){
		// The activity is passed in both trailing arguments; its callBack receives the result
		// under type REMIND_ADD.
		RemindDao.addRemind(share.getString("userId", ""), content, time, isChecked, this, this);
	}

	@Override
	public void callBack(String backMsg, String type,String remark) {
		if("REMIND_ADD".equals(type)){
			try {
				JSONObject data = new JSONObject(backMsg);
				String status = data.getString("status");
				if("200".equals(status)){
					ToastUtil.showCustomToast(mContext, "保存成功！");
					// An alarm is set only when the toggle is on and the chosen time is still in
					// the future. For example, a time one minute in the past is saved on the
					// server but gets no alarm. The server's "data" field supplies the new
					// reminder id.
					if(clockCheck.isChecked() && SystemMethod.getLongTime(timeText.getText().toString())>System.currentTimeMillis()){
						addClockAlarm(SystemMethod.getLongTime(timeText.getText().toString()),data.getInt("data"),inputContent.getText().toString());
					}
					// The screen finishes only on success, so a failed save leaves the input in
					// place for another try.
					finish();
				}else{
					ToastUtil.showCustomToast(mContext, "保存失败！");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showCustomToast(mContext, "保存失败！");
			}
		}
	}
}
