/*
 * Maps a tab index to a new fragment: 0 gives OrderFitMeFragment, 1 gives OrderRushedFragment, and
 * any other value gives null.
 */
package com.belleto.designerasistant.ui.order;

import android.support.v4.app.Fragment;

public class OrderFragmentFactory {

	/**
	 * 根据标识创建fragment
	 * 
	 * @param index
	 *            index=0 适合我的；1 已抢的
	 */
	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new OrderFitMeFragment();
			break;
		case 1:
			fragment = new OrderRushedFragment();
			break;
		}
		return fragment;
	}
}
