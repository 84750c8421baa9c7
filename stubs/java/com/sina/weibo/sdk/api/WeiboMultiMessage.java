// Plain stand-in for the Weibo SDK's WeiboMultiMessage: a share message for clients that take several parts.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public BaseMediaObject mediaObject;
}
