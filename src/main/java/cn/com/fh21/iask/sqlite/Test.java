/*
 * Android instrumentation tests: one opens a Data helper's database, the other inserts the same
 * Person through Person1Service ten times.
 */
package cn.com.fh21.iask.sqlite;

import android.test.AndroidTestCase;

public class Test extends AndroidTestCase{
	public void  testCreate(){
		Data d=new Data(getContext());
		d.getReadableDatabase();
	}
	public void  testInsert(){
		
		Person p=new Person();
		p.setName("问题问题问题问题问题问题问题问题问题问题");
		p.setAge("");
		Data d=new Data(getContext());
		// The loop runs i = 0 to 9, which is ten inserts, with a new Person1Service each time.
		for(int i=0;i<=9;i++){
			Person1Service ps=new Person1Service(d);
			ps.insert(p);
		}
		
	}
}
