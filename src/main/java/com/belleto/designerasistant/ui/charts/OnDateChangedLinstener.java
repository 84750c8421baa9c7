/*
 * Receives the picked start and end dates plus the report type.
 */
package com.belleto.designerasistant.ui.charts;

public interface OnDateChangedLinstener {
	public void onDateChanged(String startDate, String endDate, int type);
}
