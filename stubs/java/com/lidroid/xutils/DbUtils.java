// Stand-in (small working replacement) for xUtils 2, written for this project: stores entity objects in the app's
// SQLite database file "xUtils.db". A table is named by @Table; its columns are the entity's non-static fields
// of type String, int, long, boolean or an enum, superclass fields included, but not @Transient ones, named by
// @Column (else the field name). The key is the @Id field, else the field "id"; an int/long key is
// auto-increment and written back by save. Each statement commits on its own.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public call reads the entity class afresh by reflection in entity(), then runs its SQL
 * through compile and exec, or through rawQuery, on the one database handle that create opened.
 * Reads, counts, deletes and updates first check that the table exists; without it they do
 * nothing, or give an empty list, null or 0. save instead creates the table first.
 */
public class DbUtils {
	private final SQLiteDatabase db;
	private boolean debug;

	// the columns of an entity class
	private static final class Entity {
		String table;
		final Map<String, Field> columns = new LinkedHashMap<>();
		String key;
		boolean autoKey;
	}

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Each call opens a new database handle, whereas xUtils 2 hands back one shared DbUtils per
	 * database name.
	 */
	public static DbUtils create(Context context) {
		return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
	}

	// each statement is a transaction of its own
	public void configAllowTransaction(boolean allowTransaction) {
	}

	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void close() {
		db.close();
	}

	public boolean tableIsExist(Class<?> entityType) throws DbException {
		return longQuery(new SqlInfo("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				entity(entityType).table)) > 0;
	}

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		Entity e = entity(entityType);
		List<String> columns = new ArrayList<>();
		for (Map.Entry<String, Field> c : e.columns.entrySet()) {
			Class<?> t = c.getValue().getType();
			String type = t == String.class || t.isEnum() ? "TEXT" : "INTEGER";
			columns.add(q(c.getKey()) + " " + type
					+ (!c.getKey().equals(e.key) ? "" : e.autoKey ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY"));
		}
		exec(new SqlInfo("CREATE TABLE IF NOT EXISTS " + q(e.table) + " (" + String.join(", ", columns) + ")"), false);
	}

	public void save(Object entity) throws DbException {
		Entity e = entity(entity.getClass());
		createTableIfNotExist(entity.getClass());
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String column : e.columns.keySet()) {
			Object value = get(entity, e.columns.get(column));
			if (!(e.autoKey && column.equals(e.key) && (value == null || ((Number) value).longValue() == 0))) {
				names.add(q(column));
				values.add(value);
			}
		}
		String sql = "INSERT INTO " + q(e.table) + (names.isEmpty() ? " DEFAULT VALUES" : " (" + String.join(",", names)
				+ ") VALUES (" + String.join(",", Collections.nCopies(names.size(), "?")) + ")");
		long rowId = exec(new SqlInfo(sql, values.toArray()), true);
		if (e.autoKey && !names.contains(q(e.key))) {
			Field key = e.columns.get(e.key);
			set(entity, key, key.getType() == int.class ? (Object) (int) rowId : rowId);
		}
	}

	public void delete(Object entity) throws DbException {
		Entity e = entity(entity.getClass());
		if (tableIsExist(entity.getClass())) {
			exec(new SqlInfo("DELETE FROM " + q(e.table) + " WHERE " + q(e.key) + "=?", get(entity, e.columns.get(e.key))), false);
		}
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		if (tableIsExist(entityType)) {
			exec(whereBuilder.build("DELETE FROM " + q(entity(entityType).table)), false);
		}
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		if (tableIsExist(entityType)) {
			exec(new SqlInfo("DELETE FROM " + q(entity(entityType).table)), false);
		}
	}

	// writes the given columns (all but the key when none are given) of the row with the entity's key
	public void update(Object entity, String... updateColumnNames) throws DbException {
		Entity e = entity(entity.getClass());
		List<String> names = new ArrayList<>();
		List<Object> values = new ArrayList<>();
		for (String column : e.columns.keySet()) {
			if (!column.equals(e.key) && (updateColumnNames.length == 0 || Arrays.asList(updateColumnNames).contains(column))) {
				names.add(q(column) + "=?");
				values.add(get(entity, e.columns.get(column)));
			}
		}
		if (!names.isEmpty() && tableIsExist(entity.getClass())) {
			values.add(get(entity, e.columns.get(e.key)));
			exec(new SqlInfo("UPDATE " + q(e.table) + " SET " + String.join(",", names) + " WHERE " + q(e.key) + "=?",
					values.toArray()), false);
		}
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector, Integer.MAX_VALUE);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public long count(Selector selector) throws DbException {
		Class<?> type = selector.getEntityType();
		return tableIsExist(type) ? longQuery(selector.build("SELECT COUNT(*) FROM " + q(entity(type).table))) : 0;
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		exec(sqlInfo, false);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Selector selector, int max) throws DbException {
		Class<?> type = selector.getEntityType();
		List<T> list = new ArrayList<>();
		if (!tableIsExist(type)) {
			return list;
		}
		Entity e = entity(type);
		SqlInfo info = selector.build("SELECT * FROM " + q(e.table));
		String[] args = new String[info.bindArgs.length];
		for (int i = 0; i < args.length; i++) {
			args[i] = String.valueOf(sqlValue(info.bindArgs[i]));
		}
		log(info.sql);
		try (Cursor c = db.rawQuery(info.sql, args)) {
			while (list.size() < max && c.moveToNext()) {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object entity = constructor.newInstance();
				for (int i = 0; i < c.getColumnCount(); i++) {
					Field f = e.columns.get(c.getColumnName(i));
					if (f != null && !c.isNull(i)) {
						set(entity, f, read(c, i, f.getType()));
					}
				}
				list.add((T) entity);
			}
		} catch (SQLException | ReflectiveOperationException ex) {
			throw new DbException(ex);
		}
		return list;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == String.class) {
			return c.getString(i);
		} else if (t == int.class) {
			return c.getInt(i);
		} else if (t == long.class) {
			return c.getLong(i);
		} else if (t == boolean.class) {
			return c.getInt(i) != 0;
		}
		return Enum.valueOf((Class) t, c.getString(i));
	}

	private long longQuery(SqlInfo info) throws DbException {
		log(info.sql);
		try (SQLiteStatement s = compile(info)) {
			return s.simpleQueryForLong();
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	// runs a statement; returns the new row id of an insert
	private long exec(SqlInfo info, boolean insert) throws DbException {
		log(info.sql);
		try (SQLiteStatement s = compile(info)) {
			if (insert) {
				return s.executeInsert();
			}
			s.execute();
			return 0;
		} catch (SQLException ex) {
			throw new DbException(ex);
		}
	}

	private SQLiteStatement compile(SqlInfo info) {
		SQLiteStatement s = db.compileStatement(info.sql);
		for (int i = 0; info.bindArgs != null && i < info.bindArgs.length; i++) {
			Object v = sqlValue(info.bindArgs[i]);
			if (v == null) {
				s.bindNull(i + 1);
			} else if (v instanceof Long) {
				s.bindLong(i + 1, (Long) v);
			} else {
				s.bindString(i + 1, v.toString());
			}
		}
		return s;
	}

	// the SQLite form of a value: Long, String or null
	private static Object sqlValue(Object v) {
		if (v instanceof Boolean) {
			return (Boolean) v ? 1L : 0L;
		} else if (v instanceof Number) {
			return ((Number) v).longValue();
		} else if (v instanceof Enum) {
			return ((Enum<?>) v).name();
		}
		return v == null ? null : v.toString();
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}

	private static Entity entity(Class<?> type) {
		Entity e = new Entity();
		// A class without @Table fails here with a NullPointerException, whereas xUtils 2 falls
		// back to a table name derived from the class.
		e.table = type.getAnnotation(Table.class).name();
		String idField = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				Class<?> t = f.getType();
				boolean stored = t == String.class || t == int.class || t == long.class || t == boolean.class || t.isEnum();
				if (!stored || Modifier.isStatic(f.getModifiers()) || f.isAnnotationPresent(Transient.class)) {
					continue;
				}
				Id id = f.getAnnotation(Id.class);
				Column column = f.getAnnotation(Column.class);
				String name = id != null ? id.column() : column != null ? column.column() : f.getName();
				f.setAccessible(true);
				e.columns.put(name, f);
				if (id != null && e.key == null) {
					e.key = name;
				} else if (f.getName().equals("id") && idField == null) {
					idField = name;
				}
			}
		}
		if (e.key == null) {
			e.key = idField;
		}
		Class<?> k = e.columns.get(e.key).getType();
		e.autoKey = k == int.class || k == long.class;
		return e;
	}

	private static Object get(Object entity, Field f) throws DbException {
		try {
			return f.get(entity);
		} catch (IllegalAccessException ex) {
			throw new DbException(ex);
		}
	}

	private static void set(Object entity, Field f, Object value) throws DbException {
		try {
			f.set(entity, value);
		} catch (IllegalAccessException ex) {
			throw new DbException(ex);
		}
	}

	private static String q(String name) {
		return '"' + name + '"';
	}
}
