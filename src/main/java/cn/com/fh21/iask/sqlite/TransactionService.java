/*
 * Runs a delete and an update on the person table in one transaction, so either both apply or, if
 * either throws, neither does.
 */
package cn.com.fh21.iask.sqlite;

import android.database.sqlite.SQLiteDatabase;

public class TransactionService {
	Data d;
	public TransactionService (Data data){
		this.d=data;
	}
	public void transaction(){	
		SQLiteDatabase db=d.getWritableDatabase();
		db.beginTransaction();
		try {
			db.execSQL("delete from person where id=5");	
			db.execSQL("update person set name='sam' where id=1");
			db.setTransactionSuccessful();			 
		}finally{
			db.endTransaction();
		}

	}
}
