/*
 * Supplies wheel items as the decimal text of each integer from minValue to maxValue inclusive, so
 * min 1, max 12 gives 12 items and index 0 is "1".
 */
package com.belleto.designerasistant.wheelView;

/**
 * 从 min 到 max 的整数项
 */
public class NumericWheelAdapter {

	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	public String getItem(int index) {
		return Integer.toString(minValue + index);
	}
}
