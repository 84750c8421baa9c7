/*
 * Collects a customer follow-up diary entry, optionally with a reminder time, and sends it through
 * ConsumerDairyDao as a new entry or as an edit of the bean in the "bean" extra. The DAO answers
 * through callBack. On status "200", callBack schedules a local alarm keyed by the server's
 * remind_id. It then either opens ConsumerDetailActivity, when launched from the customer list, or
 * returns result 31. onCreate loads preferences and calls findView before init, because init and
 * every handler read those fields.
 */
package com.belleto.designerasistant.ui.consumer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerDairyDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.pojo.ConsumerDairyBean;
import com.belleto.designerasistant.pojo.NoticeBean;
import com.belleto.designerasistant.receiver.AlarmReceiver;
import com.belleto.designerasistant.util.DBUtil;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerWriteDairyActivity extends BaseActivity implements View.OnClickListener, DaoListener {

    private TextView titleText;
    private TextView noticeTimeText;
    private LinearLayout mainView;
    private RelativeLayout noticeTimeLay;
    private CheckBox checkBox;
    private EditText contentEdit;

    private Context mContext;

    /**
     * Preferences file "basic_data". Its "userId" entry is sent with every add or edit and stored
     * with each reminder, and it falls back to an empty string when absent.
     */
    private SharedPreferences share;

    /**
     * Null means create mode and non-null means edit mode. This decides the title, which DAO call
     * submit makes, and the "type" result extra.
     */
    private ConsumerDairyBean dairyBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consumer_write_dairy);

        share = this.getSharedPreferences("basic_data", Context.MODE_PRIVATE);
        mContext = this;

        findView();
        init();
    }

    public void findView() {
        titleText = (TextView)findViewById(R.id.title_text);
        mainView = (LinearLayout)findViewById(R.id.main_view);
        noticeTimeText = (TextView)findViewById(R.id.notice_time_text);
        noticeTimeLay = (RelativeLayout)findViewById(R.id.notice_time_lay);
        contentEdit = (EditText)findViewById(R.id.content);
        checkBox = (CheckBox)findViewById(R.id.notice_check);
    }

    public void init() {
        dairyBean = getIntent().getParcelableExtra("bean");
        if(dairyBean == null){
            titleText.setText("录跟单日志");
        }else{
            titleText.setText("编辑跟单日志");
            contentEdit.setText(dairyBean.getContent());
        }

        noticeTimeLay.setOnClickListener(this);
        // Shows the time row only while the reminder box is checked. INVISIBLE keeps the row's
        // space in the layout, and a time already chosen stays in the text view.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked){
                    noticeTimeLay.setVisibility(View.VISIBLE);
                }else{
                    noticeTimeLay.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public void back(View v){
        finish();
    }

    /**
     * Validation runs before any network call: empty content is checked first, then a checked
     * reminder with no time. The flag is sent as "1" or "0", and the time text is sent even when
     * unchecked, so it may be empty.
     */
    public void submit(View v){
        String writeContent = contentEdit.getText().toString();
        String noticeTime = noticeTimeText.getText().toString();
        if("".equals(writeContent)){
            ToastUtil.showCustomToast(mContext, "请输入跟单情况");
            return;
        }
        if(checkBox.isChecked() && "".equals(noticeTime)){
            ToastUtil.showCustomToast(mContext, "请选择提醒时间");
            return;
        }
        // Create takes the customer id from the "consumerID" extra, while edit reuses the bean's
        // id and customer id. Both pass this activity, which implements DaoListener, so the reply
        // arrives in callBack.
        if(dairyBean == null){
            ConsumerDairyDao.addConsumerDairy(share.getString("userId", ""),
                    writeContent,getIntent().getStringExtra("consumerID"),noticeTime,checkBox.isChecked()?"1":"0",ConsumerWriteDairyActivity.this,ConsumerWriteDairyActivity.this);
        }else{
            ConsumerDairyDao.editConsumerDairy(dairyBean.getId(),share.getString("userId", ""),
                    writeContent,dairyBean.getCustomer_id(),noticeTime,checkBox.isChecked()?"1":"0",ConsumerWriteDairyActivity.this,ConsumerWriteDairyActivity.this);
        }
    }

    public void cancel(View v){
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notice_time_lay:
                DateUtil.showDateWithHour(noticeTimeText.getText().toString(), mContext, noticeTimeText, mainView);
                break;
        }
    }

    @Override
    public void callBack(String backMsg, String type, String remark) {
        // A reply that is not JSON or lacks "status" lands in the catch block, which only prints
        // the trace. The screen then stays open with no toast.
        LogUtils.i(backMsg);
        try {
            JSONObject json = new JSONObject(backMsg);
            if("200".equals(json.getString("status"))){
                ToastUtil.showCustomToast(mContext, "保存成功！");
                // The checkbox, time and content are read again from the views at reply time. Add
                // and edit schedule identically, keyed by data.remind_id, so an edit returning the
                // same id replaces the earlier alarm.
                if(checkBox.isChecked()){
                    if(dairyBean == null){//添加
                        addClockAlarm(SystemMethod.getLongTime(noticeTimeText.getText().toString()),json.getJSONObject("data").getInt("remind_id"),contentEdit.getText().toString());
                    }else{//编辑
                        addClockAlarm(SystemMethod.getLongTime(noticeTimeText.getText().toString()),json.getJSONObject("data").getInt("remind_id"),contentEdit.getText().toString());
                    }
                }

                // From the customer list, the activity forwards to the detail screen instead of
                // setting a result. This path reads the "consumerBean" extra.
                if("consumer_list".equals(getIntent().getStringExtra("from"))){
                    Intent intent = new Intent(this,ConsumerDetailActivity.class);
                    intent.putExtra("from", "list_add_dairy");
                    ConsumerBean cBean = getIntent().getParcelableExtra("consumerBean");
                    intent.putExtra("consumerID", cBean.getId());
                    intent.putExtra("consumerName", cBean.getName());
                    intent.putExtra("consumerAvatar", cBean.getThumb());
                    intent.putExtra("consumerSex", cBean.getSex());
                    intent.putExtra("consumerDevelopTime", cBean.getDevelop_time());
                    intent.putExtra("bean", cBean);

                    // Counts days from develop_time, in seconds as the currentTimeMillis()/1000
                    // comparison shows. The end point is now for type "1", sign_time for "2", and
                    // for "3" invalid_time, or now when it is null or the text "null". Any other
                    // type leaves 0. For example, a gap of 259200 seconds is three spans of 86400;
                    // the count itself comes from DateUtil.
                    int days = 0;
                    if("1".equals(cBean.getType())){
                        days = DateUtil.getDaysBetwenTime(Long.parseLong(cBean.getDevelop_time()), System.currentTimeMillis()/1000);
                    }else if("2".equals(cBean.getType())){
                        days = DateUtil.getDaysBetwenTime(Long.parseLong(cBean.getDevelop_time()), Long.parseLong(cBean.getSign_time()));
                    }else if("3".equals(cBean.getType())){
                        if(cBean.getInvalid_time() != null  && !"null".equals(cBean.getInvalid_time())){
                            days = DateUtil.getDaysBetwenTime(Long.parseLong(cBean.getDevelop_time()), Long.parseLong(cBean.getInvalid_time()));
                        }else{
                            days = DateUtil.getDaysBetwenTime(Long.parseLong(cBean.getDevelop_time()), System.currentTimeMillis()/1000);
                        }
                    }

                    intent.putExtra("consumerDays",days);
                    startActivity(intent);
                }else{
                    // Result 31 returns the launching intent with "type" set to "add" or "edit".
                    setResult(31,getIntent().putExtra("type", dairyBean == null?"add":"edit"));
                }
                finish();
            }else{
                ToastUtil.showCustomToast(mContext, "保存失败！");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * time is in epoch milliseconds, as RTC_WAKEUP requires. time/1000 gives seconds for the date
     * and time extras, so 90000000 becomes "90000".
     */
    public void addClockAlarm(long time, int noticeID, String content) {

        Intent intent = new Intent("cn.pocketdigi.update.alarm");
        intent.setClass(this, AlarmReceiver.class);
        intent.putExtra("content", content);
        intent.putExtra("date",SystemMethod.getDate2(Long.toString(time/1000)));
        intent.putExtra("time", SystemMethod.getTime(Long.toString(time/1000)));
        // noticeID serves as the request code, so each reminder gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes an existing one's extras, and set on the same
        // PendingIntent cancels its earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(this, noticeID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, pi);

        NoticeBean nb = new NoticeBean(Integer.toString(noticeID),Long.toString(time),content,share.getString("userId", ""));
        DBUtil.getInstance(mContext).saveNoticeAlarm(nb);
    }
}
