// Plain stand-in for the Weibo SDK's WeiboException: the failure handed to Weibo listeners.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
