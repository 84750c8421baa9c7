// Plain stand-in for the QQ (Tencent Open) SDK's UiError: the error handed to IUiListener.onError.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;
	public String errorDetail;
}
