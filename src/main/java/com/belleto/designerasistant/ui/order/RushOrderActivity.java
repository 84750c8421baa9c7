/*
 * Hosts two order tabs in one content container: tab 0 for orders suited to the user and tab 1 for
 * orders already grabbed. Each tab click builds a fresh fragment from OrderFragmentFactory and
 * replaces the current one, so the tab's list reloads from page 1 every time it is shown.
 * changeFragment also recolors the tab labels and shows the underline of the selected tab.
 */
package com.belleto.designerasistant.ui.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belleto.designerasistant.R;

public class RushOrderActivity extends FragmentActivity implements View.OnClickListener {

	private TextView		titleText;
	private RelativeLayout	tab0;
	private RelativeLayout	tab1;
	private TextView		tabText0;
	private TextView		tabText1;
	private View			tabLine0;
	private View			tabLine1;

	private FragmentManager	fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rush_order);
		// This must be set before changeFragment runs, because every transaction starts from it.
		fragmentManager = getSupportFragmentManager();

		findView();
		init();
		// Tab 0 is shown first, styled and filled in the same way as a click on it.
		changeFragment(OrderFragmentFactory.getInstanceByIndex(0), 0);
	}

	/**
	 * 绑定控件
	 */
	public void findView() {
		titleText = (TextView) findViewById(R.id.title_text);
		tab0 = (RelativeLayout) findViewById(R.id.tab0);
		tab1 = (RelativeLayout) findViewById(R.id.tab1);

		tabText0 = (TextView) findViewById(R.id.tab0_text);
		tabText1 = (TextView) findViewById(R.id.tab1_text);
		tabLine0 = (View) findViewById(R.id.tab0_line);
		tabLine1 = (View) findViewById(R.id.tab1_line);
	}

	/**
	 * 初始化控件
	 */
	public void init() {
		titleText.setText("抢订单");
		tab0.setOnClickListener(this);
		tab1.setOnClickListener(this);
	}

	/**
	 * 返回
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 切换fragment
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab0:
			changeFragment(OrderFragmentFactory.getInstanceByIndex(0), 0);
			break;
		case R.id.tab1:
			changeFragment(OrderFragmentFactory.getInstanceByIndex(1), 1);
			break;
		}

	}

	/**
	 * 切换fragment
	 */
	private void changeFragment(Fragment targetFragment, int index) {
		// The index drives only the tab styling, and the fragment passed in is shown whatever the
		// index is.
		switch (index) {
		case 0:
			tabText0.setTextColor(getResources().getColor(R.color.blue));
			tabLine0.setVisibility(View.VISIBLE);
			tabText1.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine1.setVisibility(View.INVISIBLE);
			break;
		case 1:
			tabText0.setTextColor(getResources().getColor(R.color.light_black1));
			tabLine0.setVisibility(View.INVISIBLE);
			tabText1.setTextColor(getResources().getColor(R.color.blue));
			tabLine1.setVisibility(View.VISIBLE);
			break;
		}
		// Replace removes the fragment currently in R.id.content, so only one list fragment is
		// alive at a time.
		fragmentManager.beginTransaction().replace(R.id.content, targetFragment, "fragment")
				.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
	}
}
