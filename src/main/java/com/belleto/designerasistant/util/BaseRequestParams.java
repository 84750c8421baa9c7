/*
 * Request body parameters that start with a mobile flag, a token id and the SHA-1 hex of a secret.
 * Callers add their own fields.
 */
package com.belleto.designerasistant.util;

import com.lidroid.xutils.http.RequestParams;

/**
 * 带公共参数的请求参数
 */
public class BaseRequestParams extends RequestParams {

	public BaseRequestParams() {
		addBodyParameter("lty_view_mobile", "1");
		addBodyParameter("token_id", "YOUR_TOKEN_ID");
		addBodyParameter("token_value", SystemMethod.shaCode("YOUR_TOKEN_SECRET"));
	}
}
