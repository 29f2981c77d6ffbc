/*
 * Opens person.db at schema version 1. The framework calls onCreate only when the file does not
 * exist yet, and that creates the person table; onUpgrade does nothing.
 */
package cn.com.fh21.iask.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens "person.db", whose person table has an id, a name and an age.
 */
public class Data extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "person.db";
	private static final int DATABASE_VERSION = 1;

	public Data(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS leaves an existing table untouched.
		db.execSQL("CREATE TABLE IF NOT EXISTS person"
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
