/*
 * Runs the sqlite sample the way a JUnit 3 host would: it sets a context, then calls the create
 * and insert methods. It then checks person.db directly with raw SQL.
 */
package cn.com.fh21.iask.sqlite;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import cn.com.fh21.iask.AppTest;

/** The sqlite sample run as its host runs an AndroidTestCase: a context set, then its test methods. */
public class SqliteSampleTest extends AppTest {

	@Test
	public void sampleCreatesTheTableInsertsTenPersonsAndKeepsItsTransaction() {
		// The sample is named in full because the simple name Test is already taken by the
		// imported JUnit annotation.
		cn.com.fh21.iask.sqlite.Test sample = new cn.com.fh21.iask.sqlite.Test();
		sample.setContext(RuntimeEnvironment.getApplication());
		sample.testCreate();
		sample.testInsert();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("person.db").getPath(), null, 0);
		try (Cursor c = db.rawQuery("select count(*), min(id), max(id), count(distinct name) from person where age = ?",
				new String[] { "" })) {
			c.moveToFirst();
			// Joining the four numbers lets one assertion report them all: ten rows, ids 1 to 10,
			// and a single shared name.
			assertEquals("10 1 10 1", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
		}

		// The delete and the update are kept together.
		new TransactionService(new Data(RuntimeEnvironment.getApplication())).transaction();
		try (Cursor c = db.rawQuery("select count(*), min(id) from person where id = ? or name = ?", new String[] { "5", "sam" })) {
			c.moveToFirst();
			// Exactly one match, with id 1, means that no row with id 5 remains and that the row
			// named sam is id 1.
			assertEquals("1 1", c.getInt(0) + " " + c.getInt(1));
		}
		db.close();
	}
}
