// Plain stand-in for the Weibo SDK's WeiboParameters: the app key and named values of an open API request
// (AsyncWeiboRunner cannot send them anywhere).
package com.sina.weibo.sdk.net;

public class WeiboParameters {
	public WeiboParameters(String appKey) {
	}

	public void put(String key, String value) {
	}

	public void put(String key, long value) {
	}
}
