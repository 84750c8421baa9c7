/*
 * Sends the typed feedback to the server with the user id from preferences and the common
 * BaseRequestParams fields. A JSON reply whose "status" is "200" shows thanks and closes the
 * screen. Any other status shows the server's "data" text, and parse or network errors show a
 * fixed message.
 */
package com.belleto.designerasistant.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belleto.designerasistant.BaseActivity;
import com.belleto.designerasistant.R;
import com.belleto.designerasistant.http.CustomRequestCallBack;
import com.belleto.designerasistant.util.BaseRequestParams;
import com.belleto.designerasistant.util.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 意见反馈：内容提交到服务器
 */
public class FeedbackActivity extends BaseActivity {

	private EditText contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
	}

	public void send(View v) {
		// The text is trimmed, so input made only of spaces counts as empty and no request is
		// sent.
		String content = contentEdit.getText().toString().trim();
		if ("".equals(content)) {
			ToastUtil.showCustomToast(this, "请输入反馈内容");
			return;
		}
		BaseRequestParams params = new BaseRequestParams();
		// userId comes from the "basic_data" preferences. If it was never stored, an empty uid is
		// sent.
		params.addBodyParameter("uid", getSharedPreferences("basic_data", Context.MODE_PRIVATE).getString("userId", ""));
		params.addBodyParameter("content", content);
		// Every branch of the callback calls closeDialog first, so the progress text passed here
		// never stays on screen.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://app.example/index.php/Supervisor/Suggest/add", params,
				new CustomRequestCallBack(this, "正在提交...") {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						try {
							JSONObject root = new JSONObject(responseInfo.result);
							// The status is compared as text. org.json getString turns a numeric
							// 200 into "200" as well.
							if ("200".equals(root.getString("status"))) {
								ToastUtil.showCustomToast(FeedbackActivity.this, "提交成功，感谢您的反馈！");
								finish();
							} else {
								ToastUtil.showCustomToast(FeedbackActivity.this, root.getString("data"));
							}
						} catch (Exception e) {
							// Invalid JSON, or a missing "status" or "data" key, ends here and
							// shows a generic failure message.
							e.printStackTrace();
							ToastUtil.showCustomToast(FeedbackActivity.this, "提交失败！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network or HTTP error the screen stays open, so the same text can
						// be sent again.
						closeDialog();
						ToastUtil.showCustomToast(FeedbackActivity.this, "网络异常，请稍候重试");
					}
				});
	}

	public void back(View v) {
		finish();
	}
}
