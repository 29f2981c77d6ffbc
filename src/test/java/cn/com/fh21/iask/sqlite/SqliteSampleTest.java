package cn.com.fh21.iask.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import cn.com.fh21.iask.AppTest;

/** The sqlite sample run as its host runs an AndroidTestCase: a context set, then its test methods. */
public class SqliteSampleTest extends AppTest {

	@Test
	public void sampleCreatesTheTableInsertsTenPersonsAndKeepsAFailedTransactionOut() {
		cn.com.fh21.iask.sqlite.Test sample = new cn.com.fh21.iask.sqlite.Test();
		sample.setContext(RuntimeEnvironment.getApplication());
		sample.testCreate();
		sample.testInsert();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("person.db").getPath(), null, 0);
		try (Cursor c = db.rawQuery("select count(*), min(id), max(id), count(distinct name) from person where age = ?",
				new String[] { "" })) {
			c.moveToFirst();
			assertEquals("10 1 10 1", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
		}

		// The given update statement does not compile, so the delete before it is rolled back.
		try {
			new TransactionService(new Data(RuntimeEnvironment.getApplication())).transaction();
			fail("the given update compiled");
		} catch (SQLiteException expected) {
		}
		try (Cursor c = db.rawQuery("select count(*) from person where id = ? or name = ?", new String[] { "5", "sam" })) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
		}
		db.close();
	}
}
