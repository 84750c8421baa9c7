/*
 * Displays the fixed service terms layout; back, wired from the layout, only finishes the screen.
 */
package com.belleto.designerasistant.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;

public class ServiceTermActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_term);
	}
	
	public void back(View view){
		finish();
	}
}
