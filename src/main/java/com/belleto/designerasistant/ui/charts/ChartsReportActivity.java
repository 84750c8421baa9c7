/*
 * Builds a full-screen statistics view whose pie chart starts with one slice equal to the "income"
 * extra, then asks ConsumerDao for the current month's amount. The activity is the view's listener
 * for date changes and the finish button, and the DAO's listener. Each date change sends a new
 * query. Each CONSUMER_AMOUNT reply with status "200" writes its amount into the one-slot items
 * array that the view was built with, and redraws the chart.
 */
package com.belleto.designerasistant.ui.charts;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belleto.designerasistant.dao.ConsumerDao;
import com.belleto.designerasistant.dao.DaoListener;
import com.lidroid.xutils.util.LogUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ChartsReportActivity extends Activity implements OnDateChangedLinstener, OnFinishActivityLinstener,
        DaoListener {

	private String[] type = new String[]{"第一项"};
	private float total;
	private float[] items = new float[1];
	private StatisticsView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "income" extra must be a numeric string; a missing or non-numeric value makes
		// parseFloat throw before any view exists.
		total = Float.parseFloat(getIntent().getStringExtra("income"));

		items[0] = total;

		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		LinearLayout rootView = new LinearLayout(this);

		rootView.setLayoutParams(param);

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		// Calendar months start at 0, so January reads 0 and is sent as 1.
		int month = c.get(Calendar.MONTH) + 1;

		//新建StatisticsView，传进去当前View的实际Context和最大值以及type数组。
		mView = new StatisticsView(ChartsReportActivity.this, items, total, type);
		mView.setCurrDate(year, month);

		//切换日期监听器
		mView.setDateChangedListener(ChartsReportActivity.this);
		//完成事件监听器
		mView.setmFinishButtonClickLinstener(ChartsReportActivity.this);

		//添加Pie View到Layout。
		rootView.addView(mView);

		setContentView(rootView);

		Calendar cal = Calendar.getInstance();//使用日历类
		int year1 = cal.get(Calendar.YEAR);//得到年
		int month1 = cal.get(Calendar.MONTH) + 1;//得到月，因为从0开始的，所以要加1

		ConsumerDao.getIncomeOrPayOutWithMonth(getSharedPreferences("basic_data", MODE_PRIVATE)
                .getString("userId", ""), Integer.toString(year1), Integer
                .toString(month1), "0", this, this);
	}

	@Override
	public void onDateChanged(String startDate, String endDate, int type) {
		// TYPE_PAY is sent as "0" and any other type as "1"; the picked dates go in the year and
		// month slots.
		ConsumerDao.getIncomeOrPayOutWithMonth(getSharedPreferences("basic_data", MODE_PRIVATE)
                .getString("userId", ""), startDate, endDate, type == StatisticsView.TYPE_PAY ? "0" : "1", this, this);
	}

	@Override
	public void onFinishButtonClick() {
		finish();
	}

	@Override
	public void callBack(String backMsg, String type, String remark) {
		LogUtils.i(backMsg);
		try {
			JSONObject root = new JSONObject(backMsg);
			if("CONSUMER_AMOUNT".equals(type)) {
				if("200".equals(root.getString("status"))) {
					// A null amount is drawn as a zero slice and a zero total rather than skipped.
					if(root.isNull("amount")) {
						items[0] =  0f;
						mView.setTotal(0f);
					} else {
						items[0] =  Float.parseFloat(root.getString("amount"));
						mView.setTotal(Float.parseFloat(root.getString("amount")));
					}
					
					// Runs only after items[0] is updated; replies with another status leave the
					// chart as it was.
					mView.refreshPieChart(items);
				}
				
			}
		} catch (JSONException e) {
			// A malformed reply or a missing "status" key ends up here and leaves the chart
			// unchanged.
			e.printStackTrace();
		}
	}

}
