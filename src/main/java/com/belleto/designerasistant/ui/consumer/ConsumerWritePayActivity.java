/*
 * Collects an expense for a customer (amount, date and description) and sends it with
 * ConsumerPayDao.addConsumerPay. The DAO answers through callBack. On an "ADD" reply the screen
 * either opens ConsumerDetailActivity, when launched from the customer list, or returns result 32,
 * and then closes. The preferences field is assigned in init, so init must run before submit.
 */
package com.belleto.designerasistant.ui.consumer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerPayDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerBean;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;

public class ConsumerWritePayActivity extends BaseActivity implements View.OnClickListener, DaoListener {

	private TextView titleText; 
	private LinearLayout mainView;
	private RelativeLayout timeLay;
	private TextView timeText;
	private EditText amountEdit;
	private EditText remarkEdit;
	
	private Context mContext;
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_write_pay);
		
		mContext = this;
		findView();
		init();
		
	}

	public void findView() {
		titleText = (TextView)findViewById(R.id.title_text);
		mainView = (LinearLayout)findViewById(R.id.main_view);
		timeLay = (RelativeLayout)findViewById(R.id.select_time_lay);
		timeText = (TextView)findViewById(R.id.time_text);
		amountEdit = (EditText)findViewById(R.id.amount_edit);
		remarkEdit = (EditText)findViewById(R.id.remark_edit);
	}

	public void init() {
		share = this.getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		titleText.setText("录支出费用");
		timeLay.setOnClickListener(this);
	}
	
	public void back(View v){
		finish();
	}
	
	public void cancel(View v){
		finish();
	}
	
	/**
	 * Checks amount, then date, then remark, and stops at the first empty one with its own toast.
	 * Amount and remark are sent as typed.
	 */
	public void submit(View v){
		String amount = amountEdit.getText().toString();
		String time = timeText.getText().toString();
		String remark = remarkEdit.getText().toString();
		
		if("".equals(amount)){
			ToastUtil.showCustomToast(mContext, "请填写支出费用");
			return;
		}else if("".equals(time)){
			ToastUtil.showCustomToast(mContext, "请选择支出时间");
			return;
		}else if("".equals(remark)){
			ToastUtil.showCustomToast(mContext, "请填写支出费用说明");
			return;
		}
		
		// SystemMethod.getLongTime2 turns the picked date text into a number, which is sent as its
		// decimal string. The customer id comes from the "consumerID" extra, and this activity
		// receives the reply.
		ConsumerPayDao.addConsumerPay(share.getString("userId", ""),getIntent().getStringExtra("consumerID"),amount,remark,Long.toString(SystemMethod.getLongTime2(time)),this,this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_time_lay:
			// Uses the date-only picker, seeded with timeText's current text.
			DateUtil.showDateWithoutHour(timeText.getText().toString(), mContext, timeText, mainView);
			break;
		}
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		// Only the type argument decides the outcome; backMsg and remark are not read. A reply of
		// any other type leaves the screen open.
		if("ADD".equals(type)){
			if("consumer_list".equals(getIntent().getStringExtra("from"))){
				Intent intent = new Intent(this,ConsumerDetailActivity.class);
				intent.putExtra("from", "list_add_pay");
				ConsumerBean cBean = getIntent().getParcelableExtra("consumerBean");
				intent.putExtra("consumerID", cBean.getId());
				intent.putExtra("consumerName", cBean.getName());
				intent.putExtra("consumerAvatar", cBean.getThumb());
				intent.putExtra("consumerSex", cBean.getSex());
				intent.putExtra("consumerDevelopTime", cBean.getDevelop_time());
				intent.putExtra("bean", cBean);
				
				// Uses the same day count as the diary screen. It runs from develop_time to now
				// for type "1" and to sign_time for "2". For "3" it runs to invalid_time, or to
				// now when that is null or "null". Any other type gives 0.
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
				// Result 32 with "type" set to "write_pay" tells the caller an expense was added.
				setResult(32,getIntent().putExtra("type", "write_pay"));
			}
			finish();
		}
	}

}
