/*
 * One-method callback giving the step value and the string id tied to that step.
 */
package com.belleto.designerasistant.util;

/**
 * CustomSeekBar松手后回调：停靠的刻度值及该刻度对应的id
 */
public interface CustomSeekbarChangedListener {
	public void seekBarProgressChanged(int progress, String stepID);
}
