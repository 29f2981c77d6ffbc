/*
 * Checks the favourites screen reached from the person centre. favourite() writes question rows
 * straight into the local database through DBManager, and the follows rows go into the backend
 * store. Both are set up before MainActivity is built, so the screen finds them on its first load.
 * Only rows of the logged-in user 10001 are expected to show, and the other user's favourite is
 * the negative case.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.sqiltetest.CommentInfo;
import cn.com.fh21.iask.sqiltetest.DBManager;

/** My favourites: the questions kept in the local table, the followed doctors from the backend. */
public class CollectTest extends AppTest {

	private static void favourite(String uid, String qid, String text) {
		CommentInfo info = new CommentInfo();
		info.setUuid(uid);
		info.setQid(qid);
		info.setName(text);
		info.setDate("1717207200");
		info.setFlag(true);
		// Each call opens and closes its own DBManager, so the row is written before any screen
		// reads it.
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.addBean(info);
		db.closeDB();
	}

	@Test
	public void favouritesAndFollowedDoctors() {
		logIn("13800000001", "abc123");
		favourite("10001", "1", "最近总是胸闷气短，爬楼梯更明显，需要做什么检查？");
		favourite("10009", "2", "另一位用户收藏的问题");
		add("follows", "{uid:'10001',doctorid:'20002',time:1}");
		add("follows", "{uid:'10001',doctorid:'20001',time:2}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_member).performClick();
		main.findViewById(R.id.collect).performClick();
		Collect collect = next(main, Collect.class);

		ListView questions = collect.findViewById(R.id.collect_list);
		// Written as 1 + 1: one count row plus the one favourite of user 10001, with the row of
		// user 10009 left out.
		assertEquals(1 + 1, questions.getAdapter().getCount());
		assertEquals("最近总是胸闷气短，爬楼梯更明显，需要做什么检查？", text(row(questions, 1), R.id.collect_textview));
		assertEquals("1", text(row(questions, 0), R.id.shoucangwenti));

		collect.findViewById(R.id.ll_docter).performClick();
		ListView doctors = collect.findViewById(R.id.collect_list2);
		assertTrue(idleUntil(() -> doctors.getAdapter() != null));
		// One count row plus the two followed doctors.
		assertEquals(1 + 2, doctors.getAdapter().getCount());
		// The list is expected to show the newest follow first: 20001 (time 2) at position 1, and
		// 李芳 from the time-1 follow at position 2.
		assertEquals("2", text(row(doctors, 0), R.id.shoucangyisheng));
		assertEquals("李芳", text(row(doctors, 2), R.id.collect_list_item_to_mingzi));
		// Clicking position 1 opens the doctor home of the most recently followed doctor, with its
		// id and name as extras.
		doctors.performItemClick(null, 1, 1);
		Intent doctor = started(collect, DoctorHomeActivity.class);
		assertEquals("20001", doctor.getStringExtra("doctorId"));
		assertEquals("王明", doctor.getStringExtra("doctorName"));
	}
}
