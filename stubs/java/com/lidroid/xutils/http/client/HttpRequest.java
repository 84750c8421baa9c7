// Stand-in (small working replacement) for xUtils 2, written for this project: the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
