// Stand-in (small working replacement) for xUtils 2, written for this project: a failed request (status line or I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
