/* Stand-in for AndBase's AbDBHelper, written from this app's calls (DBSDHelper): an
 * SQLiteOpenHelper built with the entity classes; it creates one table per @Table class, with a
 * column per @Column field, and on a version change drops and creates them again. */
package com.ab.db.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AbDBHelper extends SQLiteOpenHelper {
	private final Class<?>[] modelClasses;

	public AbDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version, Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> clazz : modelClasses) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
					.append(tableName(clazz)).append(" (");
			List<Field> fields = columnFields(clazz);
			for (int i = 0; i < fields.size(); i++) {
				Field f = fields.get(i);
				Column c = f.getAnnotation(Column.class);
				sql.append(i > 0 ? ", " : "").append(c.name()).append(' ').append(c.type());
				if (f.isAnnotationPresent(Id.class)) {
					sql.append("INTEGER".equalsIgnoreCase(c.type())
							? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
			}
			db.execSQL(sql.append(')').toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> clazz : modelClasses) {
			db.execSQL("DROP TABLE IF EXISTS " + tableName(clazz));
		}
		onCreate(db);
	}

	public static String tableName(Class<?> clazz) {
		return clazz.getAnnotation(Table.class).name();
	}

	/** The @Column fields of the class and its superclasses, made accessible. */
	public static List<Field> columnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.isAnnotationPresent(Column.class)) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}
}
