/*
 * Takes a signing amount and a signing date to confirm a customer as formal. Without a
 * "consumerId" extra it hands both values straight back as result 27. With one, it first saves
 * them through ConsumerDao.addSignFee and returns the same result only after callBack sees status
 * "200".
 */
package com.belleto.designerasistant.ui.consumer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认为正式客户页
 * 	此页面有返回按钮；
 * 需要返回数据，已确认是否确认为正式客户；
 * 	若确认，则需要返回的数据有：签单金额、签单时间；
 */
public class FormalCustomerActivity extends BaseActivity implements View.OnClickListener,DaoListener {

	private TextView titleText;
	private LinearLayout mainView;
	private RelativeLayout selectTimeLay;
	private TextView signTimeText;
	private EditText priceEdit;
	
	/**
	 * Null when the screen is opened while a customer is being created. It selects between the
	 * direct-return path and the server call in nextStep.
	 */
	private String consumerId;
	private Context mContext;
	private SharedPreferences share;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.formal_consumer_type);
		
		mContext = this;
		share = this.getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		consumerId = getIntent().getStringExtra("consumerId");
		findView();
		init();
	}
	
	public void findView(){
		mainView = (LinearLayout)findViewById(R.id.main_view);
		titleText = (TextView)findViewById(R.id.title_text);
		selectTimeLay = (RelativeLayout)findViewById(R.id.sign_time_lay);
		signTimeText = (TextView)findViewById(R.id.sign_time_text);
		priceEdit = (EditText)findViewById(R.id.sign_price_text);
	}
	
	public void init(){
		titleText.setText("正式客户");
		
		selectTimeLay.setOnClickListener(this);
	}
	
	public void back(View v){
		//返回上一页,未确认为正式客户
		finish();
	}
	
	/**
	 * Amount is checked before date. Either being empty stops with a toast and sets no result.
	 */
	public void nextStep(View v){
		if("".equals(priceEdit.getText().toString())){
			ToastUtil.showCustomToast(mContext, "请输入签单金额");
			return;
		}else if("".equals(signTimeText.getText().toString())){
			ToastUtil.showCustomToast(mContext, "请选择签单时间");
			return;
		}
		
		// Both paths return the displayed date text in the "time" extra. Only the server path
		// converts it with getLongTime2 before sending.
		if(consumerId == null){//把签单金额和时间返回给上一页
			setResult(27, getIntent().putExtra("price", priceEdit.getText().toString()).putExtra("time", signTimeText.getText().toString()));
			finish();
		}else{//不是在添加客户，而只是确认客户为正式客户
			ConsumerDao.addSignFee(share.getString("userId", ""), consumerId, priceEdit.getText().toString(), Long.toString(SystemMethod.getLongTime2(signTimeText.getText().toString())), this, this);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_time_lay:
			// Uses the date-only picker, seeded with the current sign-time text.
			DateUtil.showDateWithoutHour(signTimeText.getText().toString(), mContext, signTimeText, mainView);
			break;
		}
	}

	/**
	 * On status "200", result 27 is returned with the same extras as the no-id path, so the caller
	 * handles both paths alike. Otherwise the screen stays open.
	 */
	@Override
	public void callBack(String backMsg, String type, String remark) {
		// A reply that fails to parse or lacks "status" falls past the catch block to the same
		// failure toast as a non-200 status.
		LogUtils.i(backMsg);
		try {
			if ("200".equals(new JSONObject(backMsg).getString("status"))) {
				setResult(27, getIntent().putExtra("price", priceEdit.getText().toString()).putExtra("time", signTimeText.getText().toString()));
				finish();
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ToastUtil.showCustomToast(mContext, "录入签单金额失败！");
	}

}
