// Stand-in (small working replacement) for xUtils 2, written for this project: an SQL statement and the values bound to its '?'.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	public final String sql;
	public final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs;
	}
}
