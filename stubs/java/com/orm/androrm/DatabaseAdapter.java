package com.orm.androrm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A small replacement written for this project for androrm's DatabaseAdapter; it is not the
 * original library. It names the one SQLite database the app uses and creates a table per model
 * class. Each operation opens the database and closes it again.
 */
public class DatabaseAdapter {

	private static String sDatabaseName = "androrm";

	private final Context mContext;

	private DatabaseAdapter(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void setDatabaseName(String name) {
		sDatabaseName = name;
	}

	public static DatabaseAdapter getInstance(Context context) {
		return new DatabaseAdapter(context);
	}

	/**
	 * Creates the missing tables: an "mId" key plus a column per stored field of each model.
	 */
	public void setModels(List<Class<? extends Model>> models) {
		SQLiteDatabase db = open();
		try {
			for (Class<? extends Model> model : models) {
				StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
						.append(Model.tableName(model))
						.append("\" (\"mId\" INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field field : Model.fields(model)) {
					sql.append(", \"").append(field.getName()).append("\" ")
							.append(field.getType() == String.class ? "TEXT" : "INTEGER");
				}
				db.execSQL(sql.append(')').toString());
			}
		} finally {
			db.close();
		}
	}

	SQLiteDatabase open() {
		return mContext.openOrCreateDatabase(sDatabaseName, Context.MODE_PRIVATE, null);
	}
}
