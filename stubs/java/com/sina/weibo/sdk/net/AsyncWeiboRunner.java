// Plain stand-in for the Weibo SDK's AsyncWeiboRunner: Weibo's open API cannot be reached here, so every request
// ends in the listener's onWeiboException() on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
	public AsyncWeiboRunner(Context context) {
	}

	public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onWeiboException(new WeiboException("无法连接微博服务：" + url));
			}
		});
	}
}
