/*
 * Lets a signed-in user change their password by entering the old password and the new one twice.
 * A shared text watcher enables the save button only while all three fields hold non-blank text,
 * and a checkbox switches every field between masked and visible input. save() checks the fields
 * and then submitData() posts them with the stored user id to the password-change endpoint; a
 * status of "200" closes the screen, and any other reply is shown as a toast.
 */
package com.belleto.designerasistant.ui.own;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belleto.designerasistant.R;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends Activity {

	private EditText oldPwdEdit;
	private EditText pwdEdit;
	private EditText pwdAgainEdit;
	private Button saveBtn;
	private LinearLayout checkView;
	private CheckBox checkBox;
	/**
	 * Opened in onCreate from the "basic_data" preferences file and read only in submitData, for
	 * the user id.
	 */
	private SharedPreferences share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_pwd);
		share = getSharedPreferences("basic_data", Context.MODE_PRIVATE);
		findView();
		init();
	}

	public void findView() {
		oldPwdEdit = (EditText) findViewById(R.id.old_pwd);
		pwdEdit = (EditText) findViewById(R.id.new_pwd);
		pwdAgainEdit = (EditText) findViewById(R.id.new_pwd_again);
		saveBtn = (Button) findViewById(R.id.save_btn);
		checkView = (LinearLayout) findViewById(R.id.check_view);
		checkBox = (CheckBox) findViewById(R.id.check_box);
	}

	public void init() {
		// One watcher serves all three fields, so editing any of them re-checks all three; text
		// made only of spaces counts as empty.
		TextWatcher watch = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!"".equals(pwdEdit.getText().toString().trim())
						&& !"".equals(pwdAgainEdit.getText().toString().trim())
						&& !"".equals(oldPwdEdit.getText().toString().trim())) {
					saveBtn.setEnabled(true);
				} else {
					saveBtn.setEnabled(false);
				}

			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		};
		oldPwdEdit.addTextChangedListener(watch);
		pwdEdit.addTextChangedListener(watch);
		pwdAgainEdit.addTextChangedListener(watch);

		// A tap anywhere on the row flips the checkbox, which then triggers the input-type
		// listener below.
		checkView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				checkBox.setChecked(!checkBox.isChecked());
			}
		});

		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the text of all three fields; unchecked restores the masked text
				// password type on each.
				if (isChecked) {
					oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwdAgainEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					oldPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					pwdAgainEdit
					.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}

			}
		});
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Checks run in order and stop at the first failure, so only one toast appears per tap.
	 */
	public void save(View v) {
		if ("".equals(oldPwdEdit.getText().toString().trim())) {
			ToastUtil.showCustomToast(ResetPasswordActivity.this, "请输入旧密码！");
		} else if ("".equals(pwdEdit.getText().toString().trim())) {
			ToastUtil.showCustomToast(ResetPasswordActivity.this, "请输入新密码！");
		} else if (!pwdAgainEdit.getText().toString()
				.equals(pwdEdit.getText().toString())) {
			// Unlike the blank checks above, this compares untrimmed text, so "abc " and "abc"
			// count as different.
			ToastUtil.showCustomToast(ResetPasswordActivity.this, "输入的密码不一致！");
		} else {
			submitData();
		}
	}

	public void submitData() {
		RequestParams params = new RequestParams();
		// An empty uid is sent when no userId has been stored.
		params.addBodyParameter("uid",share.getString("userId", ""));
		params.addBodyParameter("oldPwd", oldPwdEdit.getText().toString());
		params.addBodyParameter("newPwd", pwdEdit.getText().toString());
		params.addBodyParameter("rePwd", pwdAgainEdit.getText().toString());
		HttpUtils http = new HttpUtils();
		// The callback runs after this method returns, so the activity may already be closing when
		// a toast is shown.
		http.send(HttpRequest.HttpMethod.POST, "https://mobile.app.example/index.php/User/Security/changePassword",params,new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject data = new JSONObject(responseInfo.result);
					String status = data.getString("status");
					// The status is compared as the string "200"; any other value shows the
					// server's "data" field as the message.
					if("200".equals(status)){
						ToastUtil.showCustomToast(ResetPasswordActivity.this, "修改密码成功!");
						finish();
					}else{
						ToastUtil.showCustomToast(ResetPasswordActivity.this, data.getString("data"));
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks "status" or "data", lands here and shows
					// the same generic message as a network failure.
					e.printStackTrace();
					ToastUtil.showCustomToast(ResetPasswordActivity.this, "服务器异常，请稍后重试");
				}

			}

			// Network or HTTP errors leave the screen open so the user can try again.
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showCustomToast(ResetPasswordActivity.this, "服务器异常，请稍后重试");
			}
		});
	}
}
