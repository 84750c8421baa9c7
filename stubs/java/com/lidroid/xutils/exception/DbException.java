// Stand-in (small working replacement) for xUtils 2, written for this project: a failed database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
