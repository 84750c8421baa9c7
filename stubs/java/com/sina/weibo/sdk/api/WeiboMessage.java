// Plain stand-in for the Weibo SDK's WeiboMessage: a single-media share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public BaseMediaObject mediaObject;
}
