// Stand-in (small working replacement) for xUtils 2, written for this project: a query on the table of one entity class.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	private final Class<?> entityType;
	private WhereBuilder where;
	private String orderBy = "";
	private int limit = -1;
	private int offset;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		where = WhereBuilder.b(column, op, value);
		return this;
	}

	public Selector and(String column, String op, Object value) {
		where.add(" AND ", column, op, value);
		return this;
	}

	public Selector orderBy(String column, boolean desc) {
		orderBy = " ORDER BY \"" + column + (desc ? "\" DESC" : "\"");
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector offset(int offset) {
		this.offset = offset;
		return this;
	}

	// for DbUtils
	public Class<?> getEntityType() {
		return entityType;
	}

	// for DbUtils: head (SELECT ... FROM table) followed by the clauses of this query
	public SqlInfo build(String head) {
		SqlInfo info = where == null ? new SqlInfo(head) : where.build(head);
		String page = limit < 0 ? "" : " LIMIT " + limit + " OFFSET " + offset;
		return new SqlInfo(info.sql + orderBy + page, info.bindArgs);
	}
}
