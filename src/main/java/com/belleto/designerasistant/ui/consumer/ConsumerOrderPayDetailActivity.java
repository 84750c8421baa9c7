/*
 * Shows one expense entry, passed in as the Parcelable extra "bean", and lets the user change its
 * description, amount and date. Edits and deletion are sent through ConsumerPayDao. On any DAO
 * reply the screen sets result code 32, with type "write_pay" added to its launching intent, and
 * it closes on EDIT or DELETE replies.
 */
package com.belleto.designerasistant.ui.consumer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.dao.ConsumerPayDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.pojo.ConsumerPayBean;
import com.belleto.designerasistant.util.ConfirmDialog;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.SystemMethod;
import com.belleto.designerasistant.util.ToastUtil;

/**
 * 存单详情编辑
 *
 */
public class ConsumerOrderPayDetailActivity extends BaseActivity implements OnClickListener,DaoListener{
	private EditText remarkEdit,amountEdit;
    private TextView timeText,titleText;
    private LinearLayout mainView;
    private RelativeLayout selectTimeLay;
    private SharedPreferences share;
    /**
     * Read from the "bean" extra in onCreate. It supplies the id and customer_id for both edit and
     * delete.
     */
    private ConsumerPayBean payBean;
    private Context mContext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_order_pay_detail);
		mContext=this;
		share=getSharedPreferences("basic_data",Context.MODE_PRIVATE);
		payBean=getIntent().getParcelableExtra("bean");
		findView();
		init();
	}

	public void findView() {
		titleText=(TextView) findViewById(R.id.title_text);
		remarkEdit=(EditText) findViewById(R.id.remark_edit);
		amountEdit=(EditText) findViewById(R.id.amount_edit);
		timeText=(TextView) findViewById(R.id.time_text);
		selectTimeLay=(RelativeLayout) findViewById(R.id.select_time_lay);
		mainView=(LinearLayout) findViewById(R.id.main_view);
	}

	public void init() {
		titleText.setText("费用");
		remarkEdit.setText(payBean.getDecoration());
		amountEdit.setText(payBean.getAmount());
		// The stored timestamp is shown through getDate2, and save turns this text back into a
		// number with getLongTime2, so both must use the same text format.
		timeText.setText(SystemMethod.getDate2(payBean.getCost_datetime()));
		selectTimeLay.setOnClickListener(this);
	}
	
	public void back(View v){
		finish();
	}
	
	/**
	 * The record is deleted only after the user confirms in the dialog; cancel just closes the
	 * dialog.
	 */
	public void delete(View v){
		
		final ConfirmDialog dialog = new ConfirmDialog(mContext,R.style.MyDialogStyle);
		dialog.setTipText("您确定要删除这笔费用支出吗？");
		dialog.setCancelBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setSureBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ConsumerPayDao.deleteConsumerPay(payBean.getId(), share.getString("userId",""), ConsumerOrderPayDetailActivity.this, ConsumerOrderPayDetailActivity.this);
			}
		});
		dialog.show();
	}
	
	public void save(View v){
		String remark=remarkEdit.getText().toString();
		String payAmount=amountEdit.getText().toString();
		String payTime=timeText.getText().toString();
		// Fields are checked in this order; the first empty one shows its toast, and nothing is
		// sent.
		if("".equals(remark)){
			ToastUtil.showCustomToast(mContext,"请填写支出说明");
		}else if("".equals(payAmount)){
			ToastUtil.showCustomToast(mContext,"请填写支出费用");
		}else if("".equals(payTime)){
			ToastUtil.showCustomToast(mContext,"请选择");
		}else{
			// The date text is converted back to a long and sent as a decimal string.
			ConsumerPayDao.editConsumerPay(payBean.getId(), share.getString("userId", ""), payBean.getCustomer_id(), payAmount,
					remark, Long.toString(SystemMethod.getLongTime2(payTime)), this, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_time_lay:
			// The date picker is seeded with the current text and writes the chosen date back into
			// timeText.
			DateUtil.showDateWithoutHour(timeText.getText().toString(),mContext,timeText,mainView);
			break;

		default:
			break;
		}
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		// The result is set for every reply, whatever its type or status, so the caller can reload
		// its expense list.
		setResult(32,getIntent().putExtra("type", "write_pay"));
		if("EDIT".equals(type)){
			finish();
		}else if("DELETE".equals(type)){
			finish();
		}
	}
}
