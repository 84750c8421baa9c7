// Plain stand-in for the QQ (Tencent Open) SDK's IUiListener: the answer to a login, share or user-info request.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
