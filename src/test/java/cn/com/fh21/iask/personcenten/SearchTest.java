/*
 * Tests the search screens against the stub backend's doctors and questions. Search_to shows
 * doctors and questions on two pager tabs, and Search lists a short summary whose more buttons
 * lead to Search_yisheng and Search_wenta. The helpers open each screen with the keyword in the
 * neirong extra, pick a pager page, count list rows without the header and footer, and tell when a
 * list's loading text is gone. The tests cover the first page from the API, paging and refresh,
 * the red keyword mark, empty results, offline retries, and a failing route replaced by a new
 * backend.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.AskPhoneDoctorActivity;
import cn.com.fh21.iask.AskPicActivity;
import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.service.Parmas;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import stub.server.Backend;

/** Searching doctors and questions: Search_to with its tabs, the summary Search and its two longer lists. */
public class SearchTest extends AppTest {

	/**
	 * Each screen reads its keyword from the neirong extra; setup() takes the activity through
	 * create, start and resume before it is returned.
	 */
	private static <T extends Activity> T open(Class<T> screen, String keyword) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("neirong", keyword);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	/** Search_to's pages: 0 the doctors, 1 the questions. */
	private static ListView page(Search_to a, int n) {
		// Relies on the pager holding the doctors list and the questions list as its first two
		// children.
		return (ListView) ((ViewGroup) a.findViewById(R.id.srarch_to_viewpager)).getChildAt(n);
	}

	/** Rows of a list with a header and a footer (XListView, CustomListView). */
	private static int rows(ListView l) {
		// The result is -1 while there is no adapter, so a waiting condition such as rows(l) == 5
		// stays false instead of throwing; for example, an adapter count of 7 gives 5 rows.
		return l.getAdapter() == null ? -1 : l.getAdapter().getCount() - 2;
	}

	/** No "正在加载..." left in the header or footer: the list's load thread has reported back (it waits 2 s). */
	private static boolean settled(ListView l) {
		// Position 0 is the header and count - 1 is the footer; a visible loading text in either
		// of them means the list is still working.
		for (int p : new int[] { 0, l.getAdapter().getCount() - 1 }) {
			TextView t = (TextView) ((ViewGroup) row(l, p)).getChildAt(0);
			if (t.getVisibility() == View.VISIBLE && "正在加载...".contentEquals(t.getText())) {
				return false;
			}
		}
		return true;
	}

	/** Stores n doctors of 东湖医院 and n questions that name 东湖, the newest question last. */
	private void addDoctorsAndQuestions(int n) {
		// Doctor uids run from 30001 to 30000 + n and question times from 1718000001 to 1718000000
		// + n, so question n has the latest time.
		for (int i = 1; i <= n; i++) {
			add("doctors", "{uid:'" + (30000 + i) + "',frontend_nickname:'医生" + i
					+ "',hospital_name:'东湖医院',cid_name:'骨科',department:'2',position:'主治医师',tel_consult:'0',answers:'0'}");
			add("questions", "{uid:'10001',content:'在东湖边跑步后膝盖疼" + i + "天',time:'" + (1718000000 + i) + "',answers:[]}");
		}
	}

	@Test
	public void searchBuiltFromTheKeywordAloneBringsTheFirstPage() {
		// A deep copy of doctor 20005 stored under uid 20006 makes six matching doctors, one more
		// than the five returned.
		JsonObject sixth = backend.store().find("doctors", "uid", "20005").deepCopy();
		sixth.addProperty("uid", "20006");
		backend.store().add("doctors", sixth);
		Sratch1[] found = new Sratch1[1];
		Context app = RuntimeEnvironment.getApplication();
		// Calls the API layer directly with only the keyword from Parmas.getSearch, so the
		// server's defaults decide which page comes back.
		new IAskApiImpl(app).getGet(Volley.newRequestQueue(app), IAskApiConfig.url_add_search, new Parmas().getSearch("医院"),
				o -> found[0] = (Sratch1) o, IAskApiConfig.REQUEST_APP_SREACH);
		assertTrue(idleUntil(() -> found[0] != null));
		assertEquals("6", found[0].getDoctorTotal());
		assertEquals(5, found[0].getDoctor().size()); // the first five of the six
		assertEquals("20001", found[0].getDoctor().get(0).getId());
	}

	@Test
	public void searchToListsDoctorsAndQuestionsAndOpensThem() {
		Search_to a = open(Search_to.class, "医院");
		ListView doctors = page(a, 0);
		// Waits for five doctor rows, which is the adapter count minus the header and footer.
		assertTrue(idleUntil(() -> rows(doctors) == 5));
		assertEquals("医生(5)", text(a, R.id.tv_online));
		assertEquals("问答(1)", text(a, R.id.tv_phone));
		assertEquals(Arrays.asList("王明", "李芳", "张伟", "刘洋", "陈静"), rowTexts(doctors, R.id.collect_list_item_to_mingzi));
		View first = row(doctors, 1);
		assertEquals("京华第一医院 心血管内科", text(first, R.id.collect_list_item_to_keshi));
		// Position 1 is the first doctor, because the header takes position 0.
		doctors.performItemClick(first, 1, 1);
		assertEquals("20001", started(a, DoctorHomeActivity.class).getStringExtra("doctorId"));
		first.findViewById(R.id.dianhuazixunyisheng).performClick();
		assertEquals("20001", started(a, AskPhoneDoctorActivity.class).getStringExtra("uid"));
		first.findViewById(R.id.imageView2).performClick();
		assertEquals("王明", started(a, AskPicActivity.class).getStringExtra("name"));
		// 张伟 takes no phone consults: his button opens nothing
		row(doctors, 3).findViewById(R.id.dianhuazixunyisheng).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.tv_phone).performClick();
		ListView questions = page(a, 1);
		assertEquals(Arrays.asList("孩子三岁，腹泻两天，每天四五次，要去医院吗？"), rowTexts(questions, R.id.sousuo_item_to_text1));
		// With one question row, position 1 after the header opens question 2.
		pick(questions, 1);
		assertEquals("2", started(a, QuestinDetailActivity.class).getStringExtra("qid"));

		search(a, "月经");
		// The condition waits for the new count text, an adapter of header, one row and footer,
		// and the progress view to hide.
		assertTrue(idleUntil(() -> "问答(1)".equals(text(a, R.id.tv_phone)) && questions.getAdapter().getCount() == 3
				&& !a.findViewById(R.id.question_title_ratio).isShown()));
		assertEquals("月经", text(a, R.id.txt_title));
		assertTrue(a.findViewById(R.id.nocontent).isShown());
		assertEquals(Arrays.asList("月经推迟十天，之前一直规律，是什么原因？"), rowTexts(questions, R.id.sousuo_item_to_text1));
	}

	@Test
	public void summaryOpensTheLongerListsAndTheirRows() {
		// The added question mentions 医院, which raises the summary's question count to 2, and it
		// is expected first in both question lists.
		add("questions", "{uid:'10001',content:'胃疼去哪家医院看比较好？',time:'1718000000',answers:[]}");
		Search s = open(Search.class, "医院");
		assertTrue(idleUntil(() -> !s.findViewById(R.id.question_title_ratio).isShown()));
		ViewGroup lin = s.findViewById(R.id.sousuo_lin);
		assertEquals("5", text(s, R.id.y));
		List<String> names = new ArrayList<>();
		List<String> questionTitles = new ArrayList<>();
		List<View> questionRows = new ArrayList<>();
		List<Button> more = new ArrayList<>();
		String header = "";
		// sousuo_lin holds doctor rows, question rows, the more buttons and one header group
		// without an id, all as direct children; each child is sorted by which view it contains.
		for (int i = 0; i < lin.getChildCount(); i++) {
			View v = lin.getChildAt(i);
			if (v.findViewById(R.id.sousuo_mingzi) != null) {
				names.add(text(v, R.id.sousuo_mingzi));
			} else if (v.findViewById(R.id.sousuo_item_to_text1) != null) {
				questionRows.add(v);
				questionTitles.add(text(v, R.id.sousuo_item_to_text1));
			} else if (v instanceof Button) {
				more.add((Button) v);
			} else if (v.getId() == View.NO_ID) {
				for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) {
					// The header's text views are joined in order into one string, which gives 问答
					// (共找到2个问题).
					header += ((TextView) ((ViewGroup) v).getChildAt(j)).getText();
				}
			}
		}
		assertEquals(Arrays.asList("王明", "李芳", "张伟"), names);
		assertEquals("问答 (共找到2个问题)", header);
		assertEquals(Arrays.asList("胃疼去哪家医院看比较好？", "孩子三岁，腹泻两天，每天四五次，要去医院吗？"), questionTitles);
		// Child 1 is expected to be the first doctor row, which opens 20001.
		lin.getChildAt(1).performClick();
		assertEquals("20001", started(s, DoctorHomeActivity.class).getStringExtra("doctorId"));
		questionRows.get(1).performClick();
		assertEquals("2", started(s, QuestinDetailActivity.class).getStringExtra("qid"));
		assertEquals("更多医生", more.get(0).getText().toString());
		more.get(0).performClick();
		Search_yisheng doctors = next(s, Search_yisheng.class);
		ListView dl = doctors.findViewById(R.id.mListView);
		assertTrue(idleUntil(() -> rows(dl) == 5));
		// Position 5, after the header at 0, is the fifth doctor, 20005.
		pick(dl, 5);
		assertEquals("20005", started(doctors, DoctorHomeActivity.class).getStringExtra("doctorId"));
		assertEquals("更多问题", more.get(1).getText().toString());
		more.get(1).performClick();
		Search_wenta questions = next(s, Search_wenta.class);
		ListView ql = questions.findViewById(R.id.mListView);
		assertTrue(idleUntil(() -> rows(ql) == 2));
		assertEquals(Arrays.asList("胃疼去哪家医院看比较好？", "孩子三岁，腹泻两天，每天四五次，要去医院吗？"), rowTexts(ql, R.id.sousuo_item_to_text1));
		// Position 2 is the second question, which is question 2.
		pick(ql, 2);
		assertEquals("2", started(questions, QuestinDetailActivity.class).getStringExtra("qid"));
	}

	@Test
	public void listsPageTenAtATimeAndRefresh() {
		// Twelve doctors and twelve questions are more than one page of ten.
		addDoctorsAndQuestions(12);
		Search_to a = open(Search_to.class, "东湖");
		ListView doctors = page(a, 0);
		assertTrue(idleUntil(() -> rows(doctors) == 10));
		assertEquals("医生(12)", text(a, R.id.tv_online));
		// One pull-up loads the second page: 10 + 2 gives 12 rows.
		pullUp(doctors, doctors);
		assertTrue(idleUntil(() -> rows(doctors) == 12));
		assertEquals("医生12", rowTexts(doctors, R.id.collect_list_item_to_mingzi).get(11));
		a.findViewById(R.id.tv_phone).performClick();
		ListView questions = page(a, 1);
		// The first page of questions is expected within 300 ms of the tab click, so a fixed wait
		// is used before counting.
		idleFor(300);
		assertEquals(10, rows(questions));
		pullUp(questions, questions);
		assertTrue(idleUntil(() -> rows(questions) == 12));
		// Questions come newest first, so the last row, at index 11, is the oldest: day 1.
		assertEquals("在东湖边跑步后膝盖疼1天", rowTexts(questions, R.id.sousuo_item_to_text1).get(11));
		// A third pull-up with nothing left keeps 12 rows.
		pullUp(questions, questions);
		idleFor(500);
		assertEquals(12, rows(questions));

		Search_yisheng y = open(Search_yisheng.class, "东湖");
		ListView yl = y.findViewById(R.id.mListView);
		assertTrue(idleUntil(() -> rows(yl) == 10));
		pullUp(yl, yl);
		// Waiting for settled as well as the count stops the pull-down below from starting while
		// the footer still shows its loading text.
		assertTrue(idleUntil(() -> rows(yl) == 12 && settled(yl)));
		pullDown(yl, yl);
		// A pull-down reloads from the first page, which brings the list back to 10 rows.
		assertTrue(idleUntil(() -> rows(yl) == 10 && settled(yl)));

		Search_wenta w = open(Search_wenta.class, "东湖");
		ListView wl = w.findViewById(R.id.mListView);
		// Search_wenta is expected to page three at a time: 3 rows, then 6 after one pull-up.
		assertTrue(idleUntil(() -> rows(wl) == 3));
		pullUp(wl, wl);
		assertTrue(idleUntil(() -> rows(wl) == 6 && settled(wl)));
		// Newest first, rows 0 to 5 hold days 12 down to 7, so index 5 is day 7.
		assertEquals("在东湖边跑步后膝盖疼7天", rowTexts(wl, R.id.sousuo_item_to_text1).get(5));
		pullDown(wl, wl);
		assertTrue(idleUntil(() -> rows(wl) == 3 && settled(wl)));
	}

	@Test
	public void keywordIsMarkedRedInQuestionTitles() {
		Search_to a = open(Search_to.class, "医院");
		// The first page lookup waits for exactly one question row before the title is read.
		assertTrue(idleUntil(() -> rows(page(a, 1)) == 1));
		ListView questions = page(a, 1);
		Spanned title = (Spanned) ((TextView) row(questions, 1).findViewById(R.id.sousuo_item_to_text1)).getText();
		ForegroundColorSpan[] red = title.getSpans(0, title.length(), ForegroundColorSpan.class);
		assertEquals(1, red.length);
		// 0xFFFF0000 is opaque red as an ARGB int.
		assertEquals(0xFFFF0000, red[0].getForegroundColor());
		// The span covers exactly the characters of the keyword.
		assertEquals("医院", title.subSequence(title.getSpanStart(red[0]), title.getSpanEnd(red[0])).toString());

		// found by its answer: the title has no mark
		Search_to b = open(Search_to.class, "心电图");
		assertTrue(idleUntil(() -> rows(page(b, 1)) == 1));
		ListView found = page(b, 1);
		CharSequence plain = ((TextView) row(found, 1).findViewById(R.id.sousuo_item_to_text1)).getText();
		assertEquals("最近总是胸闷气短，爬楼梯更明显，需要做什么检查？", plain.toString());
		// The check passes either for plain text or for a Spanned with no colour span.
		assertFalse(plain instanceof Spanned && ((Spanned) plain).getSpans(0, plain.length(), ForegroundColorSpan.class).length > 0);
	}

	@Test
	public void noResultsSaySo() {
		Search_to a = open(Search_to.class, "无此内容");
		assertTrue(idleUntil(() -> a.findViewById(R.id.nocontent).isShown()));
		a.findViewById(R.id.tv_phone).performClick();
		// Once the questions tab has finished loading, the no-content view is still expected to
		// show.
		assertTrue(idleUntil(() -> !a.findViewById(R.id.question_title_ratio).isShown()));
		assertTrue(a.findViewById(R.id.nocontent).isShown());

		Search s = open(Search.class, "无此内容");
		// idleUntil waits for the questions toast, and the doctors toast is then checked as
		// already shown.
		assertTrue(idleUntil(() -> ShadowToast.showedToast("没有找到相关问题")));
		assertTrue(ShadowToast.showedToast("没有找到相关医生"));
		assertFalse(s.findViewById(R.id.ffffffffffff).isShown());
	}

	@Test
	public void offlineShowsNoNetworkAndRetries() {
		// With the network off, Search_to shows the unnet view at once and no progress view.
		setOnline(false);
		Search_to a = open(Search_to.class, "医院");
		View unnet = a.findViewById(R.id.unnet);
		assertTrue(unnet.isShown());
		assertFalse(a.findViewById(R.id.question_title_ratio).isShown());
		// Clicking unnet while still offline only shows a toast.
		unnet.performClick();
		assertEquals("网络不给力", toastText());
		Search s = open(Search.class, "医院");
		// Search shows its own, longer offline toast text.
		assertEquals("网络不给力，请保持网络良好", toastText());
		assertFalse(s.findViewById(R.id.question_title_ratio).isShown());

		setOnline(true);
		// The same unnet view retries once the network is on, loads the five doctors and hides
		// itself.
		unnet.performClick();
		assertTrue(idleUntil(() -> rows(page(a, 0)) == 5));
		assertFalse(unnet.isShown());
		assertEquals("医生(5)", text(a, R.id.tv_online));
	}

	@Test
	public void tabsAskAgainOnceTheServerIsBack() throws Exception {
		// Every /app/search request throws on the server, so each tab click ends on the unnet
		// view.
		backend.route("/app/search", r -> {
			throw new IllegalStateException("busy");
		});
		Search_to a = open(Search_to.class, "医院");
		View unnet = a.findViewById(R.id.unnet);
		assertTrue(idleUntil(unnet::isShown));
		a.findViewById(R.id.tv_online).performClick();
		assertTrue(idleUntil(unnet::isShown));
		a.findViewById(R.id.tv_phone).performClick();
		assertTrue(idleUntil(unnet::isShown));

		// Stopping the server and starting a new one drops the failing route; useAsProxy points
		// the app at the new instance, and assigning it to backend keeps the test's later calls on
		// it as well.
		backend.stop();
		backend = Backend.start();
		Backend.useAsProxy(backend);
		// Clicking each tab asks again, and each tab now loads its list.
		a.findViewById(R.id.tv_online).performClick();
		assertTrue(idleUntil(() -> rows(page(a, 0)) == 5));
		a.findViewById(R.id.tv_phone).performClick();
		assertTrue(idleUntil(() -> rows(page(a, 1)) == 1));
	}
}
