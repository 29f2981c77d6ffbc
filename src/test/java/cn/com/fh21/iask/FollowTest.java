/*
 * Checks following a doctor from four screens: the doctor home, phone consult, comments and
 * answers. Each follow or unfollow tap must update the fans count and the button label and add or
 * remove the follows record in the stub backend, and Collect must list a followed doctor. The
 * later screens are started from intents captured by clicking the home's entries, so they get the
 * same doctor extras. When logged out, every follow button opens Registeres and no follows record
 * is written.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import cn.com.fh21.iask.personcenten.Collect;

public class FollowTest extends AppTest {

	/** Starts the screen and waits until its loading view (loadingId) is gone. */
	private static <T extends Activity> T start(Class<T> c, Intent i, int loadingId) {
		T a = Robolectric.buildActivity(c, i).setup().get();
		// Waiting until the loading view is gone, plus 300 ms, lets the doctor header with its
		// fans count and follow label fill before any tap.
		assertTrue(idleUntil(() -> a.findViewById(loadingId).getVisibility() == View.GONE));
		idleFor(300);
		return a;
	}

	private static void tapFollow(Activity a, String fans, String label) {
		a.findViewById(R.id.guanzhu).performClick();
		// The tap is answered asynchronously, so this waits until both the count and the trimmed
		// label show the new state.
		assertTrue(idleUntil(() -> fans.equals(text(a, R.id.fans_count)) && label.equals(text(a, R.id.guanzhu).trim())));
	}

	@Test
	public void followOnDoctorHomeIsListedInCollect() {
		logIn("13800000001", "abc123");
		DoctorHomeActivity home = doctorHome("20001");
		assertEquals("+ 关注", text(home, R.id.guanzhu));
		tapFollow(home, "粉丝1", "取消关注");
		// The logged-in phone number maps to user 10001, which owns the follows record.
		assertEquals(1, backend.store().where("follows", "uid", "10001").size());

		Collect collect = Robolectric.buildActivity(Collect.class).setup().get();
		collect.findViewById(R.id.ll_docter).performClick();
		ListView list = collect.findViewById(R.id.collect_list2);
		// One followed doctor gives two adapter items, and position 1 opens that doctor.
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
		list.performItemClick(null, 1, 1);
		assertEquals("20001", started(collect, DoctorHomeActivity.class).getStringExtra("doctorId"));

		// Unfollowing on the home that is still open removes the record again.
		tapFollow(home, "粉丝0", "+ 关注");
		assertEquals(0, backend.store().where("follows", "uid", "10001").size());
	}

	@Test
	public void followOnPhoneConsultCommentsAndAnswers() {
		logIn("13800000001", "abc123");
		DoctorHomeActivity home = doctorHome("20001");
		Intent phone = click(home, R.id.doctor_home_ask_phone, AskPhoneDoctorActivity.class);
		Intent comments = click(home, R.id.user_comment_ll, UserCommentAct.class);
		Intent answers = click(home, R.id.doctor_ask_ll, TaDeAskAct.class);

		// The state carries across screens through the backend: followed on the phone screen, the
		// comments screen starts as 取消关注, and after unfollowing there the answers screen starts at
		// 粉丝0.
		tapFollow(start(AskPhoneDoctorActivity.class, phone, R.id.illness_progress), "粉丝1", "取消关注");
		Activity c = start(UserCommentAct.class, comments, R.id.question_title_ratio);
		assertEquals("取消关注", text(c, R.id.guanzhu));
		tapFollow(c, "粉丝0", "+ 关注");
		Activity t = start(TaDeAskAct.class, answers, R.id.question_title_ratio);
		assertEquals("粉丝0", text(t, R.id.fans_count));
		tapFollow(t, "粉丝1", "取消关注");
		// After follow, unfollow and follow, the single record points at doctor 20001.
		assertEquals("20001", backend.store().find("follows", "uid", "10001").get("doctorid").getAsString());
	}

	@Test
	public void loggedOutFollowOpensLogin() {
		DoctorHomeActivity home = doctorHome("20001");
		Intent phone = click(home, R.id.doctor_home_ask_phone, AskPhoneDoctorActivity.class);
		Intent comments = click(home, R.id.user_comment_ll, UserCommentAct.class);
		Intent answers = click(home, R.id.doctor_ask_ll, TaDeAskAct.class);
		click(home, R.id.guanzhu, Registeres.class);
		click(start(AskPhoneDoctorActivity.class, phone, R.id.illness_progress), R.id.guanzhu, Registeres.class);
		click(start(UserCommentAct.class, comments, R.id.question_title_ratio), R.id.guanzhu, Registeres.class);
		click(start(TaDeAskAct.class, answers, R.id.question_title_ratio), R.id.guanzhu, Registeres.class);
		assertEquals(0, backend.store().all("follows").size());
	}
}
