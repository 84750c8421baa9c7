/*
 * Edits a one-line signature passed in as the "sign" extra and returns it to the caller under
 * result code 1, with isSaved true on save and false on the Back key.
 */
package com.belleto.designerasistant.ui.own;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.belleto.designerasistant.R;

public class UserSignActivity extends Activity {

	private EditText signEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_edit_sign);
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);  
		findView();
		init();
	}
	
	public void findView(){
		signEdit = (EditText) findViewById(R.id.signEdit);
	}
	
	public void init(){
		signEdit.setText(getIntent().getStringExtra("sign"));
	}
	
	public void back(View v){
		finish();
	}
	
	public void save(View v){
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSaved", true);
		bundle.putString("signText", signEdit.getText().toString());
		setResult(1,getIntent().putExtras(bundle));
		finish();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Returns true so the default back handling does not also finish the activity.
		if (keyCode == event.KEYCODE_BACK) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isSaved", false);
			setResult(1,getIntent().putExtras(bundle));
			finish();
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
