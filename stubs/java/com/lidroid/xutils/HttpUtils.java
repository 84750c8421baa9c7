// Stand-in (small working replacement) for xUtils 2, written for this project: sends GET/POST requests and downloads files
// (see http.HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtils {
	public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return HttpHandler.send(method, url, null, callBack);
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params, RequestCallBack<String> callBack) {
		return HttpHandler.send(method, url, params, callBack);
	}

	// streams url into target, resuming with a Range request when autoResume and the file exists;
	// autoRename takes the file name of the server's Content-Disposition
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		return HttpHandler.download(url, target, autoResume, autoRename, callBack);
	}
}
