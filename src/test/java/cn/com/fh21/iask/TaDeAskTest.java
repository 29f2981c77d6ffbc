/*
 * Checks a doctor's answer list, opened from the doctor home: five answers a page, paging by
 * pull-up, and opening a row's question.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;

public class TaDeAskTest extends AppTest {

	@Test
	public void answersFiveAPageOpenTheQuestion() {
		// Five questions with ids 90 to 94, answered by doctor 20001 at times 1800000000 to
		// 1800000004.
		for (int i = 0; i < 5; i++) {
			add("questions", "{id:'9" + i + "',uid:'10001',content:'问题" + i + "',time:'1800000000',answers:[{id:'9" + i
					+ "',auid:'20001',content:'回答" + i + "',time:'180000000" + i + "'}]}");
		}
		Intent i = click(doctorHome("20001"), R.id.doctor_ask_ll, TaDeAskAct.class);
		TaDeAskAct a = Robolectric.buildActivity(TaDeAskAct.class, i).setup().get();
		PullToRefreshListView p = a.findViewById(R.id.lv_pullToRef);
		ListView list = p.getRefreshableView();
		// Six rows hold the five answers of the first page and one more row; the total of 7 also
		// counts two answers not added here.
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6));
		assertEquals("7", text(a, R.id.comment_total));
		pullUp(p, list);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 8));

		// Position 1 is the first answer, question 94, whose answer time 1800000004 is the
		// largest.
		list.performItemClick(null, 1, 1);
		Intent q = started(a, QuestinDetailActivity.class);
		assertEquals("94", q.getStringExtra("qid"));
		assertEquals("0", q.getStringExtra("pagetype"));
	}
}
