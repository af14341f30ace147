package com.orm.androrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A small replacement written for this project for androrm's Model; it is not the original
 * library. A subclass's declared String and int fields are its columns, and each saved object
 * has a row id that save and delete use. Values go to SQLite as bound parameters.
 */
public abstract class Model {

	private long mId;

	public static <T extends Model> QuerySet<T> objects(Context context, Class<T> clazz) {
		return new QuerySet<T>(context, clazz);
	}

	/**
	 * Updates this object's row, or inserts one when it has none yet. Returns false when the
	 * database refuses the row.
	 */
	public boolean save(Context context) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : fields(getClass())) {
				Object value = field.get(this);
				if (value instanceof Integer) {
					values.put(field.getName(), (Integer) value);
				} else {
					values.put(field.getName(), (String) value);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		String table = tableName(getClass());
		SQLiteDatabase db = DatabaseAdapter.getInstance(context).open();
		try {
			if (mId != 0 && db.update(table, values, "mId = ?",
					new String[] { String.valueOf(mId) }) > 0) {
				return true;
			}
			long id = db.insert(table, null, values);
			if (id == -1) {
				return false;
			}
			mId = id;
			return true;
		} finally {
			db.close();
		}
	}

	/**
	 * Removes this object's row; false when it was never saved or is gone already.
	 */
	public boolean delete(Context context) {
		if (mId == 0) {
			return false;
		}
		SQLiteDatabase db = DatabaseAdapter.getInstance(context).open();
		try {
			boolean deleted = db.delete(tableName(getClass()), "mId = ?",
					new String[] { String.valueOf(mId) }) > 0;
			mId = 0;
			return deleted;
		} finally {
			db.close();
		}
	}

	void load(Cursor cursor) throws IllegalAccessException {
		mId = cursor.getLong(cursor.getColumnIndexOrThrow("mId"));
		for (Field field : fields(getClass())) {
			int column = cursor.getColumnIndexOrThrow(field.getName());
			if (field.getType() == String.class) {
				field.set(this, cursor.getString(column));
			} else {
				field.setInt(this, cursor.getInt(column));
			}
		}
	}

	static String tableName(Class<?> model) {
		return model.getSimpleName().toLowerCase(Locale.US);
	}

	/**
	 * The non-static String and int fields declared by the model and its superclasses below
	 * Model.
	 */
	static List<Field> fields(Class<?> model) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = model; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)
						&& (field.getType() == String.class || field.getType() == int.class)) {
					field.setAccessible(true);
					fields.add(field);
				}
			}
		}
		return fields;
	}
}
