package cn.com.fh21.iask.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * Writes to the person table of Data.
 */
public class Person1Service {

	private final Data data;

	public Person1Service(Data data) {
		this.data = data;
	}

	/** Adds one row; the id is given by the table. */
	public void insert(Person person) {
		SQLiteDatabase db = data.getWritableDatabase();
		db.execSQL("insert into person(name, age) values(?, ?)",
				new Object[] { person.getName(), person.getAge() });
	}
}
