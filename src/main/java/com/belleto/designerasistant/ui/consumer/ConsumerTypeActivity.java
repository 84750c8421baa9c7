/*
 * Lets the user pick one of three consumer types. Without a consumerId extra, the choice goes back
 * to the caller with result code 24 and an int "type" extra. With a consumerId, the choice is sent
 * to the server through ConsumerDao.changeConsumerType, and callBack closes the screen with code
 * 24 only on status "200". Type 2 first opens FormalCustomerActivity, and onActivityResult
 * finishes that choice when it returns result code 27, adding price and time in the local case.
 */
package com.belleto.designerasistant.ui.consumer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

/*************************************************
* 客户类型
* @name ConsumerTypeActivity.java
*
**************************************************/
public class ConsumerTypeActivity extends BaseActivity implements View.OnClickListener,DaoListener{
	private TextView titleText;
	private RelativeLayout type1Lay,type2Lay,type3Lay;
	private ImageView rightImage1,rightImage3;
	
	private String consumerId;//为null时直接返回所选类型，否则向服务器变更
	
	private SharedPreferences share;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_type);
		mContext=ConsumerTypeActivity.this;
		share=getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		consumerId=getIntent().getStringExtra("consumerId");
		findView();
		init();
	}
	
	public void findView(){
		titleText=(TextView)findViewById(R.id.title_text);
		type1Lay=(RelativeLayout)findViewById(R.id.type1_lay);
		type2Lay=(RelativeLayout)findViewById(R.id.type2_lay);
		type3Lay=(RelativeLayout)findViewById(R.id.type3_lay);
		
		rightImage1=(ImageView)findViewById(R.id.type1_right_image);
		rightImage3=(ImageView)findViewById(R.id.type3_right_image);
	}
	
	public void init(){
		titleText.setText("客户类型");
		// Pre-checks the current type. Only types 1 and 3 have a check mark, and none shows when
		// the extra is absent. ConsumerAddActivity puts the type as an int, the detail screen and
		// the list as a String, so both forms are read.
		String type=getIntent().getExtras()==null?null:String.valueOf(getIntent().getExtras().get("type"));
		if("1".equals(type))
			rightImage1.setVisibility(View.VISIBLE);
		else if("3".equals(type))
			rightImage3.setVisibility(View.VISIBLE);
		type1Lay.setOnClickListener(this);
		type2Lay.setOnClickListener(this);
		type3Lay.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on the result code, not the request code. Any other result code, such as a
		// cancel, leaves this screen open.
		switch(resultCode){
		case 27:
			if(data!=null){
				if(consumerId==null){
					String price=data.getStringExtra("price");
					String time=data.getStringExtra("time");
					// getIntent() is reused as the result, so the caller also gets back the extras
					// it sent. putExtra("type", 2) overwrites the incoming type with an int.
					ConsumerTypeActivity.this.setResult(24,getIntent().putExtra("type", 2).putExtra("price", price).putExtra("time", time));
					ConsumerTypeActivity.this.finish();
				}else{
					ConsumerDao.changeConsumerType(share.getString("userId",""), consumerId, "2", ConsumerTypeActivity.this, this);
				}
			}else{
				// Result 27 without data closes this screen without setting a result.
				ConsumerTypeActivity.this.finish();
			}
		}
	}

	/**
	 * 点击返回
	 */
	public void back(View v){
		ConsumerTypeActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.type1_lay://可交易（潜在）
			if(consumerId==null){
				rightImage1.setVisibility(View.VISIBLE);
				rightImage3.setVisibility(View.INVISIBLE);
				// As in onActivityResult, the launching intent carries the choice back, with
				// "type" as the int 1.
				ConsumerTypeActivity.this.setResult(24,getIntent().putExtra("type", 1));
				ConsumerTypeActivity.this.finish();
			}else{//从详情页面点击的以后再传递数据
				// On the server path, the screen stays open until callBack reports the outcome.
				ConsumerDao.changeConsumerType(share.getString("userId", ""), consumerId, "1", this, this);
			}
			break;
		case R.id.type2_lay://正式客户
			Intent intent=new Intent(mContext,FormalCustomerActivity.class);
			// consumerId is forwarded as it is, possibly null. The answer arrives in
			// onActivityResult under result code 27.
			intent.putExtra("consumerId", consumerId);
			startActivityForResult(intent, 27);
			break;
		case R.id.type3_lay://死客户（废客）
			if(consumerId==null){
				rightImage3.setVisibility(View.VISIBLE);
				rightImage1.setVisibility(View.INVISIBLE);
				// Same as type 1, with "type" set to the int 3.
				ConsumerTypeActivity.this.setResult(24,getIntent().putExtra("type", 3));
				ConsumerTypeActivity.this.finish();
			}else{//从详情页面点击的以后再传递数据
				ConsumerDao.changeConsumerType(share.getString("userId", ""), consumerId, "3", this, this);
			}
			break;
		}
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i(backMsg);
		try{
			// Every answer here comes from changeConsumerType, so the type tag is not checked.
			// Status "200" shows success, sets result 24 without data and closes. Any other
			// status, and any body that cannot be parsed, shows the failure toast and keeps the
			// screen open.
			if("200".equals(new JSONObject(backMsg).getString("status"))){//数据正常成功返回
				ToastUtil.showCustomToast(mContext, "变更客户类型成功！");
				ConsumerTypeActivity.this.setResult(24);
				ConsumerTypeActivity.this.finish();
			}else{
				ToastUtil.showCustomToast(mContext, "变更客户类型失败！");
			}
		}catch(Exception e){
			ToastUtil.showCustomToast(mContext, "变更客户类型失败！");
		}
	}
}
