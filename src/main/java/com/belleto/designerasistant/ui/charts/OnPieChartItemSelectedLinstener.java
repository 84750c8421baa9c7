/*
 * Reports a selected pie slice, with its angle and percentages, and trigger clicks.
 */
package com.belleto.designerasistant.ui.charts;

public interface OnPieChartItemSelectedLinstener {
	//选中时的事件
	public void onPieChartItemSelected(PieChartView chartView, int currPosition, String debugText, float angle, float itemPercent, boolean isCenterCicle, float beforePercent);

	public void onTriggerClicked();
}
