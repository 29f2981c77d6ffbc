/*
 * Opens the "test.db" database at version 1 and, on its first creation, builds the commentInfo
 * table that DBManager reads and writes.
 */
package cn.com.fh21.iask.sqiltetest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "test.db";
	private static final int DATABASE_VERSION = 1;

	public DBhelper(Context context) {

		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// _id is filled in automatically. The remaining columns match the keys DBManager puts into
		// ContentValues, and flag is an INTEGER that holds booleans as 0 or 1.
		String sql = "CREATE TABLE IF NOT EXISTS "
				 + "commentInfo"
				+ "(" + "_id"
		        + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name" + " TEXT,"
				+ "qid" + " TEXT,"
				+ "date" + " TEXT,"+ "uuid"+" TEXT,"+"flag"+" INTEGER)";
				

		db.execSQL(sql);

	}

	/**
	 * Runs only when DATABASE_VERSION is raised above the version stored in the database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		String sql = "ALTER TABLE person ADD COLUMN other STRING";
		db.execSQL(sql);
	}

}
