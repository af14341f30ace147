package com.orm.androrm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A small replacement written for this project for androrm's QuerySet; it is not the original
 * library. It stands for all saved objects of one model class, read in the order they were
 * first saved.
 */
public class QuerySet<T extends Model> {

	private final Context mContext;
	private final Class<T> mClass;

	QuerySet(Context context, Class<T> clazz) {
		mContext = context;
		mClass = clazz;
	}

	public QuerySet<T> all() {
		return this;
	}

	public int count() {
		SQLiteDatabase db = DatabaseAdapter.getInstance(mContext).open();
		try {
			return (int) DatabaseUtils.queryNumEntries(db, Model.tableName(mClass));
		} finally {
			db.close();
		}
	}

	public List<T> toList() {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = DatabaseAdapter.getInstance(mContext).open();
		try {
			Cursor cursor = db.query(Model.tableName(mClass), null, null, null, null, null, "mId");
			try {
				while (cursor.moveToNext()) {
					T item = mClass.getDeclaredConstructor().newInstance();
					item.load(cursor);
					list.add(item);
				}
			} finally {
				cursor.close();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot read " + mClass.getName(), e);
		} finally {
			db.close();
		}
		return list;
	}
}
