/*
 * Lets the statistics view ask its host activity to close.
 */
package com.belleto.designerasistant.ui.charts;

/**
 * Activity监听
 *
 */
public interface OnFinishActivityLinstener {
	public void onFinishButtonClick();
}
