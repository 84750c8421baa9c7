/*
 * Each call creates a new fragment for index 0, 1 or 2, and any other index returns null.
 */
package com.belleto.designerasistant.ui.consumer;

import android.support.v4.app.Fragment;

public class FragmentFactory {
	
	public static Fragment getInstanceByIndex(int index){
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new ConsumerOrderDairyFragment();
			break;
		case 1:
			fragment = new ConsumerOrderPayFragment();
			break;
		case 2:
			fragment = new ConsumerBaseInfoFragment();
			break;
		default:
			break;
		}
		
		return fragment;
	}

}
