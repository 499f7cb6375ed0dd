/* Stand-in for AndBase's AbDBDaoImpl, written from this app's DAOs (db/*Dao) and their callers:
 * maps rows of the entity's @Table to its @Column fields by reflection. A DAO opens the database
 * with startReadableDatabase/startWritableDatabase (optionally in a transaction), works, then
 * setTransactionSuccessful and closeDatabase; a call made while nothing is open (MainActivity
 * updates a notification after findNotificationVO has closed) opens, works and closes by itself.
 * Values always go to SQLite as parameters. */
package com.ab.db.orm.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ab.db.orm.AbDBHelper;
import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public class AbDBDaoImpl<T> {
	private final AbDBHelper dbHelper;
	private final Class<T> clazz;
	private final String table;
	private final List<Field> fields;
	private Field idField;
	private SQLiteDatabase db;

	public AbDBDaoImpl(AbDBHelper dbHelper, Class<T> clazz) {
		this.dbHelper = dbHelper;
		this.clazz = clazz;
		this.table = AbDBHelper.tableName(clazz);
		this.fields = AbDBHelper.columnFields(clazz);
		for (Field f : fields) {
			if (f.isAnnotationPresent(Id.class)) {
				idField = f;
			}
		}
	}

	public void startReadableDatabase(boolean transaction) {
		open(dbHelper.getReadableDatabase(), transaction);
	}

	public void startWritableDatabase(boolean transaction) {
		open(dbHelper.getWritableDatabase(), transaction);
	}

	private void open(SQLiteDatabase database, boolean transaction) {
		db = database;
		if (transaction) {
			db.beginTransaction();
		}
	}

	public void setTransactionSuccessful() {
		db.setTransactionSuccessful();
	}

	/** Ends the open transaction (committed only if marked successful) and closes the database. */
	public void closeDatabase(boolean endTransaction) {
		if (db == null) {
			return;
		}
		if (endTransaction && db.inTransaction()) {
			db.endTransaction();
		}
		db.close();
		db = null;
	}

	/** Runs the work on the open database, or on one opened and closed for this call. */
	private <R> R withDb(boolean write, Function<SQLiteDatabase, R> work) {
		if (db != null && db.isOpen()) {
			return work.apply(db);
		}
		SQLiteDatabase own = write ? dbHelper.getWritableDatabase() : dbHelper.getReadableDatabase();
		try {
			return work.apply(own);
		} finally {
			own.close();
		}
	}

	/** Stores the entity; an unset (0 or null) @Id is numbered by SQLite and written back. */
	public long insert(final T entity) {
		final ContentValues values = toValues(entity);
		final boolean autoId = idField != null && isUnset(get(idField, entity));
		if (autoId) {
			values.remove(idField.getAnnotation(Column.class).name());
		}
		long rowId = withDb(true, d -> d.insert(table, null, values));
		if (autoId && rowId != -1) {
			setValue(entity, idField, rowId);
		}
		return rowId;
	}

	public void insertList(List<T> entities) {
		for (T entity : entities) {
			insert(entity);
		}
	}

	/** Writes every column of the row with the entity's @Id; returns the number of rows changed. */
	public long update(T entity) {
		final ContentValues values = toValues(entity);
		final String where = idField.getAnnotation(Column.class).name() + "=?";
		final String[] args = { String.valueOf(get(idField, entity)) };
		return withDb(true, d -> (long) d.update(table, values, where, args));
	}

	public int deleteAll() {
		return withDb(true, d -> d.delete(table, null, null));
	}

	/** The row whose @Id is id, or null. */
	public T queryOne(int id) {
		List<T> list = rawQuery("SELECT * FROM " + table + " WHERE "
				+ idField.getAnnotation(Column.class).name() + "=?",
				new String[] { String.valueOf(id) }, clazz);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<T> queryList() {
		return rawQuery("SELECT * FROM " + table, null, clazz);
	}

	/** The rows of the query as entities of the given class. */
	public List<T> rawQuery(final String sql, final String[] selectionArgs, final Class<T> type) {
		return withDb(false, d -> {
			List<T> list = new ArrayList<T>();
			try (Cursor c = d.rawQuery(sql, selectionArgs)) {
				while (c.moveToNext()) {
					list.add(fromCursor(c, type));
				}
			}
			return list;
		});
	}

	/** The rows of the query as maps from lower-case column name to the value as text. */
	public List<Map<String, String>> queryMapList(final String sql, final String[] selectionArgs) {
		return withDb(false, d -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try (Cursor c = d.rawQuery(sql, selectionArgs)) {
				while (c.moveToNext()) {
					Map<String, String> row = new HashMap<String, String>();
					for (int i = 0; i < c.getColumnCount(); i++) {
						row.put(c.getColumnName(i).toLowerCase(Locale.ROOT), c.getString(i));
					}
					list.add(row);
				}
			}
			return list;
		});
	}

	private ContentValues toValues(T entity) {
		ContentValues values = new ContentValues();
		for (Field f : fields) {
			Object v = get(f, entity);
			String name = f.getAnnotation(Column.class).name();
			if (v == null) {
				values.putNull(name);
			} else if (v instanceof Boolean) {
				values.put(name, (Boolean) v ? 1 : 0);
			} else if (v instanceof Double || v instanceof Float) {
				values.put(name, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(name, ((Number) v).longValue());
			} else {
				values.put(name, v.toString());
			}
		}
		return values;
	}

	private T fromCursor(Cursor c, Class<T> type) {
		try {
			Constructor<T> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			T entity = ctor.newInstance();
			for (Field f : AbDBHelper.columnFields(type)) {
				int i = c.getColumnIndex(f.getAnnotation(Column.class).name());
				if (i >= 0 && !c.isNull(i)) {
					setValue(entity, f, c.getString(i));
				}
			}
			return entity;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot build " + type.getName(), e);
		}
	}

	/** Sets the field from a stored value, converted to the field's type. */
	private static void setValue(Object entity, Field f, Object value) {
		String s = String.valueOf(value);
		Class<?> t = f.getType();
		try {
			if (t == int.class || t == Integer.class) {
				f.set(entity, Integer.valueOf(s));
			} else if (t == long.class || t == Long.class) {
				f.set(entity, Long.valueOf(s));
			} else if (t == double.class || t == Double.class) {
				f.set(entity, Double.valueOf(s));
			} else if (t == float.class || t == Float.class) {
				f.set(entity, Float.valueOf(s));
			} else if (t == boolean.class || t == Boolean.class) {
				f.set(entity, "1".equals(s) || "true".equalsIgnoreCase(s));
			} else {
				f.set(entity, s);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object get(Field f, Object entity) {
		try {
			return f.get(entity);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isUnset(Object id) {
		return id == null || (id instanceof Number && ((Number) id).longValue() == 0);
	}
}
