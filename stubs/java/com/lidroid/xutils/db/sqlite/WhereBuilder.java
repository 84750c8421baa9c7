// Stand-in (small working replacement) for xUtils 2, written for this project: a WHERE clause of (column, op, value) terms;
// op is an SQL comparison or "in" (value an array). Values are bound as parameters; a null value gives IS NULL
// with =.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().add("", column, op, value);
	}

	public WhereBuilder or(String column, String op, Object value) {
		return add(" OR ", column, op, value);
	}

	WhereBuilder add(String logic, String column, String op, Object value) {
		sql.append(logic).append('"').append(column).append("\" ");
		if (op.equals("in")) {
			sql.append("IN (");
			String sep = "";
			for (Object item : (Object[]) value) {
				sql.append(sep).append(param(item));
				sep = ",";
			}
			sql.append(')');
		} else if (value == null && op.equals("=")) {
			sql.append("IS NULL");
		} else {
			sql.append(op).append(' ').append(param(value));
		}
		return this;
	}

	// null is written as NULL, as a query cannot bind it
	private String param(Object value) {
		if (value == null) {
			return "NULL";
		}
		args.add(value);
		return "?";
	}

	// for DbUtils: head followed by this clause
	public SqlInfo build(String head) {
		return new SqlInfo(head + " WHERE " + sql, args.toArray());
	}
}
