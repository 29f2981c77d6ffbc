/*
 * Checks the related-question screens: the list reached from a question's related row, paged by
 * pulling up, the older ring-and-list screen, the quick-ask button and the illness list, paged
 * through its footer. addQuestions fills the backend store first so the counts are exact, and the
 * last test checks the toasts shown when nothing matches.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.view.AnnularRatioView;

/** Related questions (by question and by illness) and the screens opened by intent around them. */
public class RelevanceQuestionTest extends AppTest {

	/** Stores n questions of the patient: text with a number, in department 31. */
	private void addQuestions(int n, String text) {
		// Question i gets time 1717700000 + i and one answer with id 100 + i, so i = 1 gives time
		// 1717700001 and answer 101.
		for (int i = 1; i <= n; i++) {
			add("questions", "{uid:'10001',content:'" + text + i + "号',department:'31',time:'" + (1717700000 + i)
					+ "',answers:[{id:'" + (100 + i) + "',auid:'20002',content:'注意休息',time:'1717710000',adopt:'0'}]}");
		}
	}

	@Test
	public void relatedQuestionsOfAQuestionPageOnPullUp() {
		addQuestions(25, "月经不调怎么调理");
		Intent toDetail = new Intent(RuntimeEnvironment.getApplication(), QuestinDetailActivity.class).putExtra("qid", "3").putExtra("pagetype", "0");
		QuestinDetailActivity detail = Robolectric.buildActivity(QuestinDetailActivity.class, toDetail).setup().get();
		ListView rows = detail.findViewById(R.id.quesstion_listview);
		// The visitor's four rows: question, two answers and the related-questions row clicked
		// next.
		assertTrue(idleUntil(() -> rows.getChildCount() == 4));
		rows.getChildAt(3).findViewById(R.id.textView1).performClick();
		RelevanceQuestionActivity a = next(detail, RelevanceQuestionActivity.class);
		PullToRefreshListView pull = a.findViewById(R.id.lv_pullToRef);
		// The list holds one row more than the questions loaded: 20 of 26 on the first page, all
		// 26 after the pull.
		assertTrue(idleUntil(() -> pull.getRefreshableView().getCount() == 21));
		// The 25 added questions and one seeded question are counted.
		assertEquals("共26个相关问题", text(a, R.id.question_other));
		pullUp(pull, pull.getRefreshableView());
		assertTrue(idleUntil(() -> pull.getRefreshableView().getCount() == 27));
		ListView list = pull.getRefreshableView();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays it out
		// After the selection and layout, the last child is the list's last row, the seeded
		// question 1.
		View last = list.getChildAt(list.getChildCount() - 1);
		assertEquals("最近总是胸闷气短，爬楼梯更明显，需要做什么检查？", text(last, R.id.relevance_question_text));
		last.performClick();
		Intent next = started(a, QuestinDetailActivity.class);
		assertEquals("1", next.getStringExtra("qid"));
		// The from extra names the screen the detail was opened from.
		assertEquals("RelevanceQuestionActivity", next.getStringExtra("from"));
		a.findViewById(R.id.question_buttom_layout).performClick();
		started(a, AskPicActivity.class);
	}

	@Test
	public void oldRelatedQuestionsScreenShowsRingAndList() {
		add("questions", "{id:'95',uid:'10001',content:'感冒发烧吃什么药',department:'11',time:'1717700000'}");
		addQuestions(3, "感冒咳嗽");
		RelevanveQuestionActivity a = Robolectric.buildActivity(RelevanveQuestionActivity.class).setup().get();
		ViewGroup ring = a.findViewById(R.id.question_title_ratio);
		assertTrue(idleUntil(() -> ring.getChildCount() > 0));
		// The ring's last child is the drawn ratio view.
		assertTrue(ring.getChildAt(ring.getChildCount() - 1) instanceof AnnularRatioView);
		assertTrue(visibleTexts(a.getWindow().getDecorView()).contains("感冒咳嗽3号"));
	}

	@Test
	public void quickAskOnOldScreenOpensAsking() {
		ReleanceQuestionActivity a = Robolectric.buildActivity(ReleanceQuestionActivity.class).setup().get();
		a.findViewById(R.id.releance_button).performClick();
		started(a, AskPicActivity.class);
	}

	@Test
	public void illnessQuestionsDefaultToColdAndPage() {
		addQuestions(25, "感冒了怎么办");
		RelevanceIllnessActivity a = Robolectric.buildActivity(RelevanceIllnessActivity.class).setup().get();
		ListView list = a.findViewById(R.id.relevance_illness_list);
		// 25 matching questions load as 20 plus two extra rows; after the footer click all 25 give
		// 27 rows.
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 22));
		// With no illness_name extra the screen searches 感冒.
		assertEquals("感冒", text(a, R.id.illness_other));
		assertTrue(text(a, R.id.illness_count).contains("25"));
		// the footer 查看更多, then the last question
		((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0).performClick();
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 27));
		// Row count - 2 is the last question, just above the footer.
		row(list, list.getCount() - 2).performClick();
		assertEquals("4", started(a, QuestinDetailActivity.class).getStringExtra("qid"));
	}

	@Test
	public void emptyResultsSaySo() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RelevanceIllnessActivity.class).putExtra("illness_name", "骨质疏松");
		Robolectric.buildActivity(RelevanceIllnessActivity.class, i).setup();
		// Neither screen finds a question here, so each reports an empty list by toast.
		assertTrue(idleUntil(() -> "搜索出的问题列表为空".equals(toastText())));
		Robolectric.buildActivity(RelevanveQuestionActivity.class).setup();
		assertTrue(idleUntil(() -> "相关问题的问题列表为空".equals(toastText())));
	}
}
