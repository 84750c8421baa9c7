/*
 * Extends the radio group's single choice to buttons nested inside child layouts. addView walks
 * each non-button child and gives its nested buttons ids and a shared listener, replacing any
 * listener they had. That listener sends a newly checked button through check, which unchecks the
 * previous one.
 */
package com.belleto.designerasistant.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 单选组：RadioButton可以放在子布局（按行排列的LinearLayout）里，整组仍然只能选中一个；
 * 代码里新建的按钮没有id时自动分配一个
 */
public class FlowRadioGroup extends RadioGroup {

	private boolean checking;

	private CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked && !checking) {
				check(buttonView.getId());
			}
		}
	};

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(child instanceof RadioButton)) {
			join(child);
		}
		super.addView(child, index, params);
	}

	@Override
	public void check(int id) {
		// Set while the base class changes button states, so the child listener ignores the check
		// events those changes produce instead of calling check again.
		checking = true;
		try {
			super.check(id);
		} finally {
			checking = false;
		}
	}

	// 给子布局中的RadioButton分配id并监听选中
	private void join(View v) {
		if (v instanceof RadioButton) {
			if (v.getId() == View.NO_ID) {
				v.setId(View.generateViewId());
			}
			if (((RadioButton) v).isChecked()) {
				check(v.getId());
			}
			((RadioButton) v).setOnCheckedChangeListener(childListener);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				join(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
