/*
 * Date helpers: whole days between two second counts, and two pickers that share showWindow.
 * showWindow fills five numeric wheels from the target's current text, or from now, and keeps the
 * day range in step with the chosen year and month. On confirm it writes the chosen value into the
 * TextView in the caller's pattern.
 */
package com.belleto.designerasistant.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.wheelView.NumericWheelAdapter;
import com.belleto.designerasistant.wheelView.OnWheelChangedListener;
import com.belleto.designerasistant.wheelView.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期工具：相隔天数，以及写入 TextView 的日期/日期时间滚轮弹窗
 */
public class DateUtil {

	/**
	 * The year wheel's index 0 is START_YEAR, so a year maps to the index year minus START_YEAR.
	 */
	private static final int START_YEAR = 1960, END_YEAR = 2100;

	/**
	 * 两个秒数之间相隔的天数
	 */
	public static int getDaysBetwenTime(long startTime, long endTime) {
		// Inputs are seconds, not milliseconds. Integer division truncates: 0 and 172799 give 1.
		// The result is negative when end comes before start.
		return (int) ((endTime - startTime) / (24 * 60 * 60));
	}

	/**
	 * 选择日期，写入 "yyyy-MM-dd"
	 */
	public static void showDateWithoutHour(String current, Context context, TextView target, View parent) {
		showWindow(current, "yyyy-MM-dd", false, context, target, parent);
	}

	/**
	 * 选择日期与时间，写入 "yyyy-MM-dd HH:mm"
	 */
	public static void showDateWithHour(String current, Context context, TextView target, View parent) {
		showWindow(current, "yyyy-MM-dd HH:mm", true, context, target, parent);
	}

	private static void showWindow(String current, final String pattern, boolean withHour, Context context,
			final TextView target, View parent) {
		// 以当前文字为初值，无法解析时取现在
		final Calendar calendar = Calendar.getInstance();
		// The text must match the pattern exactly. A date-only string given to the date-time
		// picker fails to parse and the picker starts at now.
		try {
			calendar.setTime(new SimpleDateFormat(pattern).parse(current));
		} catch (Exception e) {
		}
		View view = LayoutInflater.from(context).inflate(R.layout.date_layout, null);
		int textSize = (int) context.getResources().getDimension(R.dimen.date_text_size);
		final WheelView year = wheel(view, R.id.year, START_YEAR, END_YEAR, calendar.get(Calendar.YEAR) - START_YEAR, "年", textSize);
		// Calendar.MONTH counts from 0, so it is already the index into the 1–12 wheel. For
		// example, March is 2 and shows "3".
		final WheelView month = wheel(view, R.id.month, 1, 12, calendar.get(Calendar.MONTH), "月", textSize);
		// The day range uses the starting month's real length, and the index is the day minus 1.
		final WheelView day = wheel(view, R.id.day, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.DAY_OF_MONTH) - 1, "日", textSize);
		// The hour and minute wheels start at 0, so each value equals its index.
		final WheelView hour = wheel(view, R.id.hour, 0, 23, calendar.get(Calendar.HOUR_OF_DAY), "时", textSize);
		final WheelView mins = wheel(view, R.id.mins, 0, 59, calendar.get(Calendar.MINUTE), "分", textSize);
		// The hour and minute wheels are always filled and read, but they are shown only here. The
		// date-only pattern drops their values when writing.
		if (withHour) {
			hour.setVisibility(View.VISIBLE);
			mins.setVisibility(View.VISIBLE);
		}
		// 年、月改变时按大小月及闰年重设"日"
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar c = Calendar.getInstance();
				c.clear();
				// The month index is passed directly as Calendar's 0-based month, on the 1st. For
				// example, February in a leap year gives 29 days.
				c.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), 1);
				day.setAdapter(new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		};
		year.addChangingListener(daysListener);
		month.addChangingListener(daysListener);

		final PopupWindow popWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// clear resets seconds and milliseconds, so the time written is exactly the chosen
				// minute.
				calendar.clear();
				// The day wheel's index is one less than the day, so 1 is added back.
				calendar.set(year.getCurrentItem() + START_YEAR, month.getCurrentItem(), day.getCurrentItem() + 1,
						hour.getCurrentItem(), mins.getCurrentItem());
				// Uses the same pattern that parsed the starting text, so the written value will
				// parse correctly when the picker opens again.
				target.setText(new SimpleDateFormat(pattern).format(calendar.getTime()));
				popWin.dismiss();
			}
		});
		view.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		// Focusable, so the popup takes touches and the back key while it is open.
		popWin.setFocusable(true);
		popWin.setOutsideTouchable(true);
		// 设置背景后点击外部才会关闭
		popWin.setBackgroundDrawable(new PaintDrawable(Color.parseColor("#55000000")));
		popWin.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sets a wheel's numeric range, wrap-around, label and starting index, and copies the size
	 * from dimens into its TEXT_SIZE field.
	 */
	private static WheelView wheel(View view, int id, int min, int max, int current, String label, int textSize) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setAdapter(new NumericWheelAdapter(min, max));
		wheel.setCyclic(true);
		wheel.setLabel(label);
		wheel.setCurrentItem(current);
		// getDimension gives pixels as a float, which is cut to an int here.
		wheel.TEXT_SIZE = textSize;
		return wheel;
	}
}
