// Stand-in (small working replacement) for xUtils 2, written for this project: a WHERE clause of (column, op, value) terms;
// op is =, !=, <, >, <=, >= or "in" (value an array or collection). Values are bound as parameters;
// a null value gives IS NULL / IS NOT NULL with = / !=.
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class WhereBuilder {
	private static final List<String> OPS = Arrays.asList("=", "!=", "<", ">", "<=", ">=", "in");
	private final StringBuilder sql = new StringBuilder();
	private final List<Object> args = new ArrayList<>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().add("", column, op, value);
	}

	public WhereBuilder or(String column, String op, Object value) {
		return add(" OR ", column, op, value);
	}

	WhereBuilder add(String logic, String column, String op, Object value) {
		op = op.trim().toLowerCase();
		if (!OPS.contains(op)) {
			throw new IllegalArgumentException("operator " + op);
		}
		sql.append(sql.length() == 0 ? "" : logic).append('"').append(column).append("\" ");
		if (op.equals("in")) {
			Collection<?> items = value instanceof Collection ? (Collection<?>) value : array(value);
			sql.append("IN (");
			int i = 0;
			for (Object item : items) {
				sql.append(i++ == 0 ? "" : ",").append(param(item));
			}
			sql.append(')');
		} else if (value == null && (op.equals("=") || op.equals("!="))) {
			sql.append(op.equals("=") ? "IS NULL" : "IS NOT NULL");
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

	private static List<Object> array(Object value) {
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < Array.getLength(value); i++) {
			list.add(Array.get(value, i));
		}
		return list;
	}

	// for DbUtils: head followed by this clause
	public SqlInfo build(String head) {
		return new SqlInfo(sql.length() == 0 ? head : head + " WHERE " + sql, args.toArray());
	}
}
