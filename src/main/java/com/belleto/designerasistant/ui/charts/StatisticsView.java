/*
 * Builds, in code, a vertical layout: a title row with a finish button, a date row with year and
 * month step buttons, a pay/income toggle row, a PieChartView, a clickable list of item values and
 * a total line. The view keeps the current year, month and type. Every date step or type change
 * updates the date text and reports the new values through OnDateChangedLinstener. New figures
 * appear only when the caller then passes them to refreshPieChart and setTotal. Call setCurrDate
 * before any step, since year and month start at 0.
 */
package com.belleto.designerasistant.ui.charts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belleto.designerasistant.util.DensityUtil;

import java.text.DecimalFormat;

/**
 * 月度收支统计：完成按钮、年月切换、支出/收入切换、各项饼图及列表、合计；
 * 切换年月或类型时回调onDateChanged(年, 月, 类型)，类型1为支出、2为收入；
 * 点击扇形或列表项打开该月的收支详情ReportDetailListActivity
 */
public class StatisticsView extends LinearLayout implements View.OnClickListener, OnPieChartItemSelectedLinstener {

	/**
	 * Type codes passed to onDateChanged. showDetail maps them to "0" and "1" for the detail
	 * screen.
	 */
	public static final int TYPE_PAY = 1;
	public static final int TYPE_INCOME = 2;

	/**
	 * Kept so refreshPieChart can rewrite the total text; only the constructor and setTotal change
	 * it.
	 */
	private float total;
	/**
	 * Names are indexed in parallel with the item values, so there must be at least as many names
	 * as items.
	 */
	private String[] typeNames;
	private int year, month;
	private int type = TYPE_PAY;

	private OnDateChangedLinstener dateChangedListener;
	private OnFinishActivityLinstener mFinishButtonClickLinstener;

	private TextView dateText, totalText;
	private Button finishBtn, lastYearBtn, lastMonthBtn, nextMonthBtn, nextYearBtn, payBtn, incomeBtn;
	private PieChartView pieChart;
	private LinearLayout itemsLay;
	/**
	 * Two-decimal format for amounts, so 12.5 shows as 12.50.
	 */
	private DecimalFormat df = new DecimalFormat("0.00");

	public StatisticsView(Context context, float[] items, float total, String[] typeNames) {
		super(context);
		this.total = total;
		this.typeNames = typeNames;
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(Color.WHITE);

		LinearLayout titleLay = row();
		TextView title = text("收支统计", 18);
		titleLay.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		// button() already adds the button to the given row, so it lands after the weighted title
		// and is pushed to the right edge.
		finishBtn = button("完成", titleLay);

		LinearLayout dateLay = row();
		lastYearBtn = button("上一年", dateLay);
		lastMonthBtn = button("上月", dateLay);
		dateText = text("", 16);
		dateLay.addView(dateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		nextMonthBtn = button("下月", dateLay);
		nextYearBtn = button("下一年", dateLay);

		LinearLayout typeLay = row();
		payBtn = button("支出", typeLay);
		incomeBtn = button("收入", typeLay);
		// Replacing the layout params after adding gives the two buttons equal halves of the row
		// width.
		payBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		incomeBtn.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

		pieChart = new PieChartView(context, items, typeNames);
		pieChart.setOnPieChartItemSelectedLinstener(this);
		// The chart gets a fixed 240dp height; its radius comes from the smaller of its width and
		// height.
		addView(pieChart, new LayoutParams(LayoutParams.MATCH_PARENT, dp(240)));

		itemsLay = new LinearLayout(context);
		itemsLay.setOrientation(VERTICAL);
		addView(itemsLay);
		totalText = text("", 16);
		addView(totalText);

		// Sets the button colours and centre text for the initial pay type, then fills the list
		// and the total.
		showType();
		refreshPieChart(items);
	}

	private int dp(int v) {
		return DensityUtil.dip2px(getContext(), v);
	}

	/**
	 * Each call appends a new full-width row to this view, so rows appear in the order they are
	 * created.
	 */
	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(dp(10), dp(5), dp(10), dp(5));
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView text(String s, int size) {
		TextView tv = new TextView(getContext());
		tv.setText(s);
		tv.setTextSize(size);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(10), dp(8), dp(10), dp(8));
		return tv;
	}

	private Button button(String s, LinearLayout parent) {
		Button btn = new Button(getContext());
		btn.setText(s);
		btn.setOnClickListener(this);
		parent.addView(btn);
		return btn;
	}

	/**
	 * Sets the state without notifying the listener; only changeDate notifies.
	 */
	public void setCurrDate(int year, int month) {
		this.year = year;
		this.month = month;
		dateText.setText(year + "年" + month + "月");
	}

	public void setDateChangedListener(OnDateChangedLinstener dateChangedListener) {
		this.dateChangedListener = dateChangedListener;
	}

	public void setmFinishButtonClickLinstener(OnFinishActivityLinstener mFinishButtonClickLinstener) {
		this.mFinishButtonClickLinstener = mFinishButtonClickLinstener;
	}

	public void setTotal(float total) {
		this.total = total;
		totalText.setText("合计：" + df.format(total) + "元");
	}

	/**
	 * 按新的各项数值重画饼图和列表
	 */
	public void refreshPieChart(float[] items) {
		pieChart.setItems(items);
		// The item count may change, so the list is rebuilt from scratch to match.
		itemsLay.removeAllViews();
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local so the anonymous listener can capture it.
			final int position = i;
			TextView item = text(typeNames[i] + "：" + df.format(items[i]) + "元", 15);
			item.setGravity(Gravity.LEFT);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDetail(position);
				}
			});
			itemsLay.addView(item);
		}
		// Rewrites the total text from the stored total, which refreshPieChart itself does not
		// change.
		setTotal(total);
	}

	private void showType() {
		payBtn.setTextColor(type == TYPE_PAY ? Color.BLUE : Color.GRAY);
		incomeBtn.setTextColor(type == TYPE_INCOME ? Color.BLUE : Color.GRAY);
		pieChart.setCenterText(type == TYPE_PAY ? "支出" : "收入");
	}

	private void changeDate(int monthStep) {
		// Counting months from year 0 lets steps roll over year boundaries. For year 10, month 12,
		// a step of +1 gives m = 120 + 12 − 1 + 1 = 132, which is year 11, month 1.
		int m = year * 12 + month - 1 + monthStep;
		setCurrDate(m / 12, m % 12 + 1);
		if (dateChangedListener != null) {
			dateChangedListener.onDateChanged(Integer.toString(year), Integer.toString(month), type);
		}
	}

	private void changeType(int newType) {
		type = newType;
		showType();
		// A step of 0 keeps the date but still reports it, so the listener hears about the new
		// type.
		changeDate(0);
	}

	/**
	 * 打开当前年月、当前类型（"0"支出，"1"收入）的收支详情
	 */
	private void showDetail(int position) {
		Intent intent = new Intent(getContext(), ReportDetailListActivity.class);
		intent.putExtra("year", Integer.toString(year));
		intent.putExtra("month", Integer.toString(month));
		intent.putExtra("type", type == TYPE_PAY ? "0" : "1");
		getContext().startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by identity, since all of them share this listener.
		if (v == finishBtn) {
			if (mFinishButtonClickLinstener != null) {
				mFinishButtonClickLinstener.onFinishButtonClick();
			}
		} else if (v == lastYearBtn) {
			changeDate(-12);
		} else if (v == lastMonthBtn) {
			changeDate(-1);
		} else if (v == nextMonthBtn) {
			changeDate(1);
		} else if (v == nextYearBtn) {
			changeDate(12);
		} else if (v == payBtn) {
			changeType(TYPE_PAY);
		} else if (v == incomeBtn) {
			changeType(TYPE_INCOME);
		}
	}

	@Override
	public void onPieChartItemSelected(PieChartView chartView, int currPosition, String debugText, float angle, float itemPercent, boolean isCenterCicle, float beforePercent) {
		// A slice tap opens the same detail screen as a list row.
		showDetail(currPosition);
	}

	@Override
	public void onTriggerClicked() {
		// Tapping the chart centre toggles between pay and income.
		changeType(type == TYPE_PAY ? TYPE_INCOME : TYPE_PAY);
	}
}
