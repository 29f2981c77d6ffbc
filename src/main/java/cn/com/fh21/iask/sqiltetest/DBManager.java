/*
 * Keeps one writable SQLite connection, opened through DBhelper in the constructor, and maps
 * CommentInfo objects to rows of the commentInfo table. Writes go in through add, addBean,
 * updateAge and the two delete methods. Reads build a Cursor with queryTheCursor and turn each row
 * back into a CommentInfo. The two existence checks load every row through query() and compare
 * them in memory. The connection stays open until closeDB, so closeDB must be the last call on an
 * instance.
 */
package cn.com.fh21.iask.sqiltetest;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBManager {
	private DBhelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {

		helper = new DBhelper(context);

		db = helper.getWritableDatabase();

	}


	/**
	 * Inserts every element inside one transaction, so an exception part way through rolls back
	 * all rows of this call; an empty list commits nothing.
	 */
	public void add(ArrayList<CommentInfo> commentInfos) {
		db.beginTransaction();
		try {
			for (CommentInfo pi : commentInfos) {

				ContentValues cv = new ContentValues();
				cv.put("date", pi.getDate());
				// The boolean is put into the INTEGER flag column, and query reads it back with ">
				// 0".
				cv.put("flag", pi.isFlag());
				cv.put("qid", pi.getQid());
				cv.put("uuid", pi.getUuid());
				cv.put("name", pi.getName());
				db.insert("commentInfo", null, cv);
			}
			// endTransaction commits only when this was reached, so a failed insert loop is
			// undone.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void addBean(CommentInfo pi) {
		db.beginTransaction();
		try {

			ContentValues cv = new ContentValues();
			cv.put("date", pi.getDate());
			cv.put("flag", pi.isFlag());
			cv.put("qid", pi.getQid());
			cv.put("uuid", pi.getUuid());
			cv.put("name", pi.getName());
			db.insert("commentInfo", null, cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Only the flag column is written, and every row whose qid matches is changed, so rows sharing
	 * a qid all get the same flag.
	 */
	public void updateAge(CommentInfo pi) {
		ContentValues cv = new ContentValues();
		cv.put("flag", pi.isFlag());
		db.update("commentInfo", cv, "qid=?", new String[] { pi.getQid() });
	}

	public void deleteInfo(String qid) {
		db.delete("commentInfo", "qid=?", new String[] { String.valueOf(qid) });
	}

	/**
	 * Removes only rows where both uuid and qid match, unlike deleteInfo, which removes every row
	 * with that qid.
	 */
	public void deleteInfoUuid(String qid, String uuid) {
		String sql = "delete from commentInfo where uuid=? and qid=?";
		db.execSQL(sql, new Object[] { uuid, qid });
	}

	public ArrayList<CommentInfo> query() {
		ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			CommentInfo pi = new CommentInfo();
			pi.setDate(c.getString(c.getColumnIndex("date")));
			// Any stored value above zero reads as true: 1 gives true and 0 gives false.
			pi.setFlag(c.getInt(c.getColumnIndex("flag")) > 0);
			pi.setQid(c.getString(c.getColumnIndex("qid")));
			pi.setUuid(c.getString(c.getColumnIndex("uuid")));
			pi.setName(c.getString(c.getColumnIndex("name")));
			commentInfos.add(pi);
		}
		// The cursor is closed here because it is created inside this method and never handed out.
		c.close();
		return commentInfos;
	}

	/**
	 * Same mapping as query(), limited to rows whose uuid equals the argument.
	 */
	public ArrayList<CommentInfo> query(String uuid) {
		ArrayList<CommentInfo> commentInfos = new ArrayList<CommentInfo>();
		Cursor c = queryTheCursor(uuid);
		while (c.moveToNext()) {
			CommentInfo pi = new CommentInfo();
			pi.setDate(c.getString(c.getColumnIndex("date")));
			pi.setName(c.getString(c.getColumnIndex("name")));
			pi.setFlag(c.getInt(c.getColumnIndex("flag")) > 0);
			pi.setQid(c.getString(c.getColumnIndex("qid")));
			pi.setUuid(c.getString(c.getColumnIndex("uuid")));
			commentInfos.add(pi);
		}
		c.close();
		return commentInfos;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryTheCursor() {
		Cursor c = db.rawQuery("SELECT * FROM commentInfo", null);
		return c;
	}

	public Cursor queryTheCursor(String uuid) {
		Cursor c = db.rawQuery("SELECT * FROM commentInfo  where uuid=?", new String[] { uuid.toString() });
		return c;
	}

	/**
	 * Scans the whole table and returns true if any row's trimmed qid equals the argument. Only
	 * the stored value is trimmed: a stored " 42 " matches "42", but an argument of " 42" matches
	 * nothing.
	 */
	public boolean queryIDCursor(String qid) {
		boolean flag = false;
		ArrayList<CommentInfo> commentInfos = query();
		for (int i = 0; i < commentInfos.size(); i++) {
			if (qid.equals(commentInfos.get(i).getQid().trim())) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * True only when a single row matches both values after trimming the stored ones; a uuid match
	 * on one row and a qid match on another does not count.
	 */
	public boolean queryIDCursorUuid(String uuid, String qid) {
		boolean flag = false;
		ArrayList<CommentInfo> commentInfos = query();
		for (int i = 0; i < commentInfos.size(); i++) {
			if (uuid.equals(commentInfos.get(i).getUuid().trim())
					&& qid.equals(commentInfos.get(i).getQid().trim())) {
				flag = true;
			}
		}
		return flag;
	}

	public void closeDB() {
		db.close();
	}
}
