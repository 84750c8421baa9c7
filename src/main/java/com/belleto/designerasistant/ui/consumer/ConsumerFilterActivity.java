/*
 * Shows a customer filter screen and, on confirm, opens ConsumerSearchResultListActivity with the
 * chosen criteria as intent extras. onCreate binds the views, then init presets the static radio
 * groups and asks ConsumerDao for configuration. The "CONFIG" reply in callBack builds the source
 * radio buttons in rows of four and gives the probability seek bar its step map. The seek bar
 * reports through seekBarProgressChanged, which stores the step ID that doFilter later sends.
 */
package com.belleto.designerasistant.ui.consumer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.core.CustomSeekBar;
import com.belleto.designerasistant.core.FlowRadioGroup;
import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.belleto.designerasistant.util.CustomSeekbarChangedListener;
import com.belleto.designerasistant.util.DateUtil;
import com.belleto.designerasistant.util.DensityUtil;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerFilterActivity extends BaseActivity implements
		View.OnClickListener,CustomSeekbarChangedListener,DaoListener {

	private TextView titleText;
	private TextView possibleText;
	private CustomSeekBar seekBar;
	private RelativeLayout selectStartTime;
	private RelativeLayout selectEndTime;
	private TextView startTimeText;
	private TextView endTimeText;
	private FlowRadioGroup fromTypeGroup;
	private FlowRadioGroup consumerTypeGroup;
	private FlowRadioGroup relationGroup;
	private FlowRadioGroup valueGroup;
	private CustomSeekBar posibilitySeek;
	private EditText minAmountEdit;
	private EditText maxAmountEdit;
	private LinearLayout mainView;
	/**
	 * Step ID last reported by the seek bar; stays null until the user moves it, and doFilter then
	 * sends no "posibility" extra.
	 */
	private String posibilityID;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumer_filter);
		mContext = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		findView();
		init();
	}

	public void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		mainView = (LinearLayout) findViewById(R.id.main_view);
		// seekBar and posibilitySeek are looked up by the same id, so both fields hold one view:
		// the listener set here and the step map set in callBack act on it together.
		seekBar = (CustomSeekBar) findViewById(R.id.possible_seek_bar);
		seekBar.setSection(10);// 分10段
		seekBar.setChangeListener(this);
		possibleText = (TextView) findViewById(R.id.possible_value);
		selectStartTime = (RelativeLayout) findViewById(R.id.select_start_time);
		selectEndTime = (RelativeLayout) findViewById(R.id.select_end_time);
		startTimeText = (TextView) findViewById(R.id.start_time_text);
		endTimeText = (TextView) findViewById(R.id.end_time_text);
		fromTypeGroup = (FlowRadioGroup) findViewById(R.id.from_type_group);// 添加消费者来源
		consumerTypeGroup = (FlowRadioGroup) findViewById(R.id.consumer_type_group);
		relationGroup = (FlowRadioGroup) findViewById(R.id.r_level);
		valueGroup = (FlowRadioGroup) findViewById(R.id.v_level);
		posibilitySeek = (CustomSeekBar) findViewById(R.id.possible_seek_bar);// 添加
																				// 可能性
		minAmountEdit = (EditText) findViewById(R.id.min_amount);
		maxAmountEdit = (EditText) findViewById(R.id.max_amount);
	}

	public void init() {
		/*
		 * 初始化默认选项
		 */
		consumerTypeGroup.check(((LinearLayout) consumerTypeGroup.getChildAt(0))
				.getChildAt(0).getId());
		relationGroup.check(((LinearLayout) relationGroup.getChildAt(0))
				.getChildAt(0).getId());
		valueGroup.check(((LinearLayout) valueGroup.getChildAt(0)).getChildAt(
				0).getId());
		// Stays disabled until callBack fills its step map. If the JSON fails to parse, it stays
		// disabled and a toast says so.
		posibilitySeek.setEnabled(false);// 等待数据回来再操作
		// The reply comes back through callBack with interface name "CONFIG"; this activity is
		// both the context and the listener.
		ConsumerDao.getFromtypeAndSignPossibility(this, this);
		titleText.setText("条件选择");
		selectStartTime.setOnClickListener(this);
		selectEndTime.setOnClickListener(this);
	}

	public void back(View v) {
		this.finish();
	}

	public void doFilter(View v) {

		RadioButton consumerTypeBtn = (RadioButton) findViewById(consumerTypeGroup
				.getCheckedRadioButtonId());
		if (consumerTypeBtn == null) {
			LogUtils.i("选择ID："+consumerTypeGroup.getCheckedRadioButtonId());
		} else {
			LogUtils.i(consumerTypeBtn.getTag() + consumerTypeBtn.getText().toString());
		}
		Intent intent = new Intent(mContext, ConsumerSearchResultListActivity.class);
		
		
		// 获取选中的消费者类型
		RadioButton rb = (RadioButton) findViewById(consumerTypeGroup
				.getCheckedRadioButtonId());
		// A tag of "0" means no restriction, so the extra is added only for a real type; relation
		// and value levels below follow the same rule.
		String cType = (String) rb.getTag();
		if (!"0".equals(cType))
			intent.putExtra("consumer_type", cType);// 不限，则不传

		// 获取选中的消费者来源
		rb = (RadioButton) findViewById(fromTypeGroup
				.getCheckedRadioButtonId());
		String fType = rb == null ? "-1" : (String) rb.getTag();
		// The source group uses "-1" for unrestricted, matching the default button built in
		// callBack; before that group is built nothing is checked, which is unrestricted too.
		if (!"-1".equals(fType))
			intent.putExtra("from_type", fType);// 不限，则不传

		// Dates and amounts are always sent, even when empty after trim, so the result screen gets
		// these four keys every time.
		intent.putExtra("start_time", startTimeText.getText().toString().trim());
		intent.putExtra("end_time", endTimeText.getText().toString().trim());
		intent.putExtra("min_amount", minAmountEdit.getText().toString()
				.trim());
		intent.putExtra("max_amount", maxAmountEdit.getText().toString()
				.trim());

		rb = (RadioButton) findViewById(relationGroup
				.getCheckedRadioButtonId());
		String rLeve = (String) rb.getTag();
		if (!"0".equals(rLeve))
			intent.putExtra("relation_level", rLeve);

		rb = (RadioButton) findViewById(valueGroup
				.getCheckedRadioButtonId());
		String vLeve = (String) rb.getTag();
		if (!"0".equals(vLeve))
			intent.putExtra("value_level", vLeve);

		if (posibilityID != null) {
			intent.putExtra("posibility", posibilityID);
		}

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_start_time:// 开始时间
			// The picker opens on the date already shown and writes the chosen date back into
			// startTimeText, which doFilter then reads.
			DateUtil.showDateWithoutHour(startTimeText.getText().toString(),
					mContext, startTimeText, mainView);
			break;

		case R.id.select_end_time:// 结束时间
			DateUtil.showDateWithoutHour(endTimeText.getText().toString(),
					mContext, endTimeText, mainView);
			break;
		}
	}

	@Override
	public void seekBarProgressChanged(int progress, String stepID) {
		// The step ID, not the percentage, is what is sent as the filter value.
		possibleText.setText(progress + "%");
		posibilityID = stepID;
	}

	@Override
	public void callBack(String backMsg, String interfaceName, String error) {
		// Other interface names and the error argument are not handled here.
		if ("CONFIG".equals(interfaceName)) {// 获取所需基本信息
			LogUtils.i("监听返回的数据：" + backMsg);
			try {
				JSONObject root = new JSONObject(backMsg);
				JSONObject fromTypeJson = root.getJSONObject("data").getJSONObject(
						"from_type");// 初始化消费者来源
				JSONObject signPossibilityJson = root.getJSONObject("data")
						.getJSONObject("sign_possibility");// 初始化可能性等级
				// Keys are the source IDs used as button tags, and values are the display labels.
				JSONArray fromTypeNames = fromTypeJson.names();

				
				// One more slot for the leading "不限" button tagged "-1".
				int typeSize = 1;
				if(fromTypeJson != null)
					typeSize = fromTypeJson.length() + 1;//多一个不限 -1
				
				int rowNum = 1;//行数
				int itemsInOneRow = 4;//一行展示几个
				// Rounds up: 6 sources give typeSize 7, so 7 / 4 = 1 with remainder 3, which gives
				// 2 rows.
				if (typeSize % itemsInOneRow == 0) {
					rowNum = typeSize / itemsInOneRow;
				} else {
					rowNum = typeSize / itemsInOneRow + 1;
				}
				LinearLayout[] childLayout = new LinearLayout[rowNum];
				// 初始化行对象
				for (int j = 0; j < rowNum; j++) {
					childLayout[j] = new LinearLayout(mContext);
				}
				
				// z runs one past the number of sources because index 0 is the "不限" button, so a
				// source at index z uses name z - 1.
				for (int z = 0; z < fromTypeNames.length() + 1; z++) {
					RadioButton rb = new RadioButton(mContext);
					LayoutParams rbLp = new LayoutParams(0,
							DensityUtil.dip2px(mContext, 30), 1f);
					// Only the fourth button of a row drops its 10dp right gap, so rows end flush
					// on the right.
					if((z + 1) % 4 == 0){
						rbLp.setMargins(0, 0, 0, 0);
					} else {
						rbLp.setMargins(0, 0, DensityUtil.dip2px(mContext, 10), 0);
					}
					rb.setLayoutParams(rbLp);
					if(z == 0){
						rb.setText("不限");
						rb.setTag("-1");
					} else {
						rb.setText(fromTypeJson.getString(fromTypeNames.getString(z -1)));
						rb.setTag(fromTypeNames.getString(z -1));
					}
					rb.setTextSize(13);
					rb.setGravity(Gravity.CENTER);
					rb.setButtonDrawable(android.R.color.transparent);
					rb.setBackgroundResource(R.drawable.rb_selecter3);
					rb.setTextColor(getResources().getColorStateList(
							R.drawable.rb_font_selector3));
					// z / 4 picks the row: buttons 0-3 go in row 0, 4-7 in row 1, and so on.
					childLayout[z / 4].addView(rb);
					// Once the last button is placed, a part-filled last row is padded with
					// invisible views of equal weight so its buttons keep the width of those in
					// full rows. With 7 buttons, z = 6 and (z + 1) % 4 = 3, so one filler is
					// added. That filler is y = 0, which equals 3 - 3, so it has no margin.
					if (z == fromTypeNames.length() && (z + 1) % 4 != 0) {
						for (int y = 0; y < 4 - (z +  1) % 4; y++) {
							View view = new View(mContext);
							LayoutParams vLp = new LayoutParams(0, DensityUtil.dip2px(mContext, 30), 1f);
							if(y == 3 - ((z + 1) % 4)){
								vLp.setMargins(0, 0, 0, 0);
							} else {
								vLp.setMargins(0, 0, DensityUtil.dip2px(mContext, 10), 0);
							}
							view.setLayoutParams(vLp);
							view.setVisibility(View.INVISIBLE);
							childLayout[z / 4].addView(view);
						}
					}
				}

				// Rows are added only after every button is built, so a parse error part-way
				// through the loop leaves the group empty.
				for (int j = 0; j < rowNum; j++) {
					fromTypeGroup.addView(childLayout[j]);
					LayoutParams childLp = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// Only rows after the first get a 10dp top gap.
					if (j != 0) {
						childLp.setMargins(0,
								DensityUtil.dip2px(mContext, 10), 0, 0);
					} else {
						childLp.setMargins(0, 0, 0, 0);
					}
					childLayout[j].setOrientation(LinearLayout.HORIZONTAL);
					childLayout[j].setLayoutParams(childLp);
				}
				// 初始化第一个选项
				fromTypeGroup.check(((LinearLayout) fromTypeGroup.getChildAt(0))
						.getChildAt(0).getId());
				LogUtils.i("签单可能性："+signPossibilityJson.length());
				// Builds a map from percentage to key with the "%" stripped, so {"3": "50%"}
				// becomes "50" -> "3". If two keys share a percentage, the one put last wins, and
				// HashMap order is not defined.
				Iterator<String> keyIterator = signPossibilityJson.keys();
				Map<String, String> map = new HashMap<String, String>();
				while(keyIterator.hasNext()){
					String s = keyIterator.next();
					map.put(signPossibilityJson.getString(s).replace("%", ""), s);
				}
				posibilitySeek.setStepMap(map);
				// Enabled only after the map is set. An exception before this line keeps it
				// disabled, even if the source buttons were already added.
				posibilitySeek.setEnabled(true);
					
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtil.showCustomToast(mContext, "加载筛选条件失败");
			}
		}
	}
}
