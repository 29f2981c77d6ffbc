/*
 * Drives the question screen under Robolectric against the backend store, which tests edit in
 * place before or during a run to set answers, follow-ups, adoption and doctor settings. Each test
 * opens the screen through open, which waits for the list's adapter. It then reaches rows by
 * adapter position through shownRow and opens a row's menu through longPress, whose popup entries
 * copy, adopt or follow up. Visitor runs pass pagetype "0"; asker runs log in first and pass "-1",
 * which changes the row order and the buttons shown.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.personcenten.Collect;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.PollingService;
import cn.com.fh21.iask.sqiltetest.DBManager;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stub.server.Store;

/** The question screen: answers and follow-ups, adopting, following up, favourites, refresh on a new answer. */
public class QuestionDetailTest extends AppTest {

	/**
	 * Robolectric's application, used to build intents, read the clipboard and fetch the latest
	 * popup window.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs the screen through setup with the qid and pagetype extras, fails the test unless the
	 * list gets an adapter, then idles 100 ms more so shownRow finds laid-out rows.
	 */
	private ActivityController<QuestinDetailActivity> open(String qid, String pagetype) {
		Intent i = new Intent(app, QuestinDetailActivity.class).putExtra("qid", qid).putExtra("pagetype", pagetype);
		ActivityController<QuestinDetailActivity> c = Robolectric.buildActivity(QuestinDetailActivity.class, i).setup();
		ListView list = c.get().findViewById(R.id.quesstion_listview);
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		idleFor(100);
		return c;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.quesstion_listview);
	}

	/**
	 * Turns an adapter position into a child index by subtracting the first visible position:
	 * position 3 with first visible 2 gives child 1. A row scrolled out of view is no child, and
	 * getChildAt returns null for it.
	 */
	private static View shownRow(Activity a, int position) {
		return list(a).getChildAt(position - list(a).getFirstVisiblePosition());
	}

	/** A finger held on a row: the touch the adapter records, then the list's long-press; returns the popup opened. */
	private View longPress(Activity a, int position) {
		// Only ACTION_DOWN is sent, with no ACTION_UP after it, so the row records the touch
		// without getting a click.
		shownRow(a, position).findViewById(R.id.q_a_i_bg).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 300, 0));
		// The listener is called directly, with the position doubling as the row id, instead of
		// waiting out a real long-press.
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), shownRow(a, position), position, position);
		// In this popup, textView1_pop copies the row's text, textView3_pop adopts the answer and
		// textView4_pop starts a follow-up, as the tests below use them.
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/**
	 * Returns the store's own question object; tests change it in place and later requests serve
	 * the change.
	 */
	private JsonObject question(String qid) {
		return backend.store().find("questions", "id", qid);
	}

	@Test
	public void othersSeeTheQuestionItsAnswersAndDoctors() {
		// An image on the question makes pic_upload visible on the question row.
		question("3").add("images", JsonParser.parseString("[\"q3.jpg\"]"));
		question("3").add("chase", JsonParser.parseString("[{id:'1',aid:'2',auid:'20002',type:'1',content:'可以先用验孕棒。',time:'1717650000'}]"));
		QuestinDetailActivity a = open("3", "0").get();
		// A visitor gets five rows: question, first answer, its follow-up, second answer and a
		// last row for related questions.
		assertEquals(5, list(a).getCount());
		assertEquals("追问回答：\n可以先用验孕棒。", text(shownRow(a, 2), R.id.q_c_i_answer));
		assertEquals("月经推迟十天，之前一直规律，是什么原因？  (女, 28岁)", text(shownRow(a, 0), R.id.q_q_i_question));
		assertEquals(View.VISIBLE, shownRow(a, 0).findViewById(R.id.pic_upload).getVisibility());
		// Only the start is compared, since the name line goes on after the doctor's title.
		assertTrue(text(shownRow(a, 1), R.id.q_a_i_name).startsWith("李芳 副主任医师"));
		assertEquals("先排除怀孕，再查激素六项和妇科B超。", text(shownRow(a, 1), R.id.q_a_i_answer));
		assertEquals("提问", text(a, R.id.question_activity_zwzj));
		((AdapterView<?>) a.findViewById(R.id.hlvCustomListWithDividerAndFadingEdge)).performItemClick(null, 0, 0);
		// For a visitor, tapping the first doctor of the strip opens asking with that doctor's
		// uid.
		assertEquals("20002", started(a, AskPicActivity.class).getStringExtra("uid"));

		longPress(a, 1).findViewById(R.id.textView1_pop).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("先排除怀孕，再查激素六项和妇科B超。", clip.getText().toString());

		// The follow-up sits at row 2, so row 3 is the second answer; its avatar opens that
		// doctor's home.
		shownRow(a, 3).findViewById(R.id.q_a_i_imagehead).performClick();
		assertEquals("20001", started(a, DoctorHomeActivity.class).getStringExtra("doctorId"));
	}

	@Test
	public void askerAdoptsAnAnswer() {
		logIn("13800000001", "abc123");
		// With no follow-ups the asker's rows are question, first answer, second answer, so
		// position 2 is answers[1].
		QuestinDetailActivity a = open("3", "-1").get();
		longPress(a, 2).findViewById(R.id.textView3_pop).performClick();
		JsonObject answer = question("3").getAsJsonArray("answers").get(1).getAsJsonObject();
		// The answer object is the store's own, so polling it sees the adoption once the request
		// is handled.
		assertTrue(idleUntil(() -> "1".equals(Store.str(answer, "adopt"))));
		idleFor(100);
		// The shadow tells which resource the row's background drawable was created from.
		assertEquals(R.drawable.wtxq_ycn, shadowOf(shownRow(a, 2).findViewById(R.id.q_a_i_bg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void adoptRefusedByTheServerLeavesTheAnswerUnadopted() {
		logIn("13800000001", "abc123");
		QuestinDetailActivity a = open("3", "-1").get();
		// adopted meanwhile from another phone
		question("3").getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("adopt", "1");
		longPress(a, 2).findViewById(R.id.textView3_pop).performClick();
		// A fixed wait instead of idleUntil, because success here is that nothing changes:
		// answers[1] stays at adopt 0 and its row gets no background.
		idleFor(1000);
		assertEquals("0", Store.str(question("3").getAsJsonArray("answers").get(1).getAsJsonObject(), "adopt"));
		assertNull(shownRow(a, 2).findViewById(R.id.q_a_i_bg).getBackground());
	}

	@Test
	public void longPressAfterComingBackFromRelatedQuestionsUsesTheOwnAnswers() {
		logIn("13800000001", "abc123");
		ActivityController<QuestinDetailActivity> c = open("3", "-1");
		QuestinDetailActivity a = c.get();
		// For the asker this title button opens related questions, where a visitor gets the
		// favourite toggle.
		click(a, R.id.btn_right_releance, RelevanceQuestionActivity.class);
		// Coming back runs the full pause, stop, restart, start, resume cycle before the next
		// long-press.
		c.pause().stop().restart().start().resume();
		// Position 2 must still map to this question's second answer, whose text the clipboard
		// should get.
		longPress(a, 2).findViewById(R.id.textView1_pop).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("也可能与近期压力大、作息不规律有关。", clip.getText().toString());
	}

	@Test
	public void aFollowUpIsCopiedWithItsOwnAnswersSuggestion() {
		// A suggestion on each answer shows in the copied text which answer a follow-up was
		// matched to.
		question("3").getAsJsonArray("answers").get(0).getAsJsonObject().addProperty("suggest", "建议一");
		question("3").getAsJsonArray("answers").get(1).getAsJsonObject().addProperty("suggest", "建议二");
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// others see a follow-up under the answer it follows: question, answer, answer, follow-up
		question("3").add("chase", JsonParser.parseString("[{id:'1',aid:'3',auid:'20001',type:'1',content:'多休息。',time:'1717650000'}]"));
		QuestinDetailActivity a = open("3", "0").get();
		// Row 3 is the follow-up; the copy is its content followed directly by its answer's
		// suggestion: 多休息。 then 建议二.
		longPress(a, 3).findViewById(R.id.textView1_pop).performClick();
		assertEquals("多休息。建议二", clip.getText().toString());

		// the asker sees them by time: question, answer, follow-up, follow-up, answer
		question("3").add("chase", JsonParser.parseString("[{id:'1',aid:'2',auid:'20002',type:'1',content:'可以先用验孕棒。',time:'1717643000'},"
				+ "{id:'2',aid:'2',auid:'20002',type:'1',content:'一周后复查。',time:'1717644000'}]"));
		// The add above replaced the chase array, since JsonObject.add overwrites a member of the
		// same name, so only the two follow-ups on answer 2 remain.
		logIn("13800000001", "abc123");
		a = open("3", "-1").get();
		// By times 1717643000 and 1717644000 the two follow-ups take rows 2 and 3, so row 3 is the
		// later one, carrying the first answer's suggestion 建议一.
		longPress(a, 3).findViewById(R.id.textView1_pop).performClick();
		assertEquals("一周后复查。建议一", clip.getText().toString());
	}

	/** Long-presses the answer at position, picks 追问 and waits for the editor (or the full panel). */
	private void openEditor(QuestinDetailActivity a, int position) {
		longPress(a, position).findViewById(R.id.textView4_pop).performClick();
		// The wait is not asserted, since some callers expect a toast or the full panel instead of
		// the editor.
		idleUntil(() -> a.findViewById(R.id.illness_progress).getVisibility() != View.VISIBLE);
	}

	private static String send(QuestinDetailActivity a, String content) {
		View editor = a.findViewById(R.id.question_chase);
		((EditText) editor.findViewById(R.id.editText1_chase)).setText(content);
		// The screen shows a server's errno only when CommonUtiles lets it (one toast in two seconds, counted from earlier tests too).
		while (!CommonUtiles.isFastDoubleClick()) {
			// Ten minutes a step moves the clock far past any open window until the guard reports
			// true.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		}
		// That true result restarted the two-second window, so three more seconds pass before the
		// click and the screen's own check goes through.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Returns the toast the send raised; the sends that succeed below expect null.
		return toastAfter(() -> editor.findViewById(R.id.btn_right_releance).performClick(), () -> editor.getVisibility() != View.VISIBLE);
	}

	@Test
	public void askerFollowsUpAnAnswer() {
		logIn("13800000001", "abc123");
		QuestinDetailActivity a = open("3", "-1").get();
		AdapterView<?> doctors = a.findViewById(R.id.hlvCustomListWithDividerAndFadingEdge);
		assertEquals(View.VISIBLE, a.findViewById(R.id.question_askes).getVisibility());
		// For the asker, tapping doctor 1 opens the follow-up editor addressed to that doctor.
		doctors.performItemClick(null, 1, 1);
		idleUntil(() -> a.findViewById(R.id.illness_progress).getVisibility() != View.VISIBLE);
		View editor = a.findViewById(R.id.question_chase);
		assertEquals(View.VISIBLE, editor.getVisibility());
		assertEquals("王明", text(editor, R.id.ask_dector_hospital));
		assertEquals("追问描述(5-200个字)，还可以追问3次", ((EditText) editor.findViewById(R.id.editText1_chase)).getHint().toString());
		send(a, "压力大会让月经推迟多久？");
		assertTrue(idleUntil(() -> editor.getVisibility() == View.GONE));
		JsonObject chase = question("3").getAsJsonArray("chase").get(0).getAsJsonObject();
		// The stored follow-up points at answer 3, the picked doctor's answer.
		assertEquals("3", Store.str(chase, "aid"));
		assertEquals("压力大会让月经推迟多久？", Store.str(chase, "content"));
		// The asker's three rows become four, with the follow-up at row 3.
		assertEquals(4, list(a).getCount());
		assertEquals("追问王明：\n压力大会让月经推迟多久？", text(shownRow(a, 3), R.id.q_c_q_question));
	}

	@Test
	public void followUpChecksItsTextAndCount() {
		logIn("13800000001", "abc123");
		QuestinDetailActivity a = open("3", "-1").get();
		openEditor(a, 1);
		// 头疼 has two characters, under the minimum of five. A refused send leaves the editor open,
		// so the next sends need no openEditor; only a send that goes through closes it.
		assertEquals("请输入5-200个字！", send(a, "头疼"));
		assertEquals("您输入了非法字符", send(a, "<b>还要做什么检查</b>"));
		assertEquals(null, send(a, "激素六项要空腹吗？"));
		openEditor(a, 1);
		assertEquals("您追问过相似问题", send(a, "激素六项要空腹吗？"));
		assertEquals(null, send(a, "B超要憋尿吗？"));
		openEditor(a, 1);
		// Two of three sent leaves one, which the hint shows.
		assertEquals("追问描述(5-200个字)，还可以追问1次", ((EditText) a.findViewById(R.id.question_chase).findViewById(R.id.editText1_chase)).getHint().toString());
		// a third follow-up sent meanwhile from another phone
		question("3").getAsJsonArray("chase").add(JsonParser.parseString("{aid:'2',auid:'20002',type:'0',content:'要复查激素吗？',time:'1717650000'}"));
		// The store now holds three follow-ups to this doctor, two sent and one added, so the
		// server refuses although the hint offered one more.
		assertEquals("追问超过三次", send(a, "月经推迟要吃药吗？"));
		openEditor(a, 1);
		// With three used, reopening shows the full panel in place of the editor.
		View full = a.findViewById(R.id.question_chase_full);
		assertEquals(View.VISIBLE, full.getVisibility());
		full.findViewById(R.id.chase_submit).performClick();
		assertEquals("20002", started(a, AskPhoneDoctorActivity.class).getStringExtra("uid"));
		// Hidden by hand so the next openEditor shows whether the panel returns.
		full.setVisibility(View.GONE);
		// With the doctor's tel_consult at 0, the next attempt only toasts and the full panel
		// stays hidden.
		backend.store().find("doctors", "uid", "20002").addProperty("tel_consult", "0");
		openEditor(a, 1);
		assertEquals("抱歉，您向该医生追问已满三次！", toastText());
		assertEquals(View.GONE, full.getVisibility());
	}

	@Test
	public void favouriteAsksForLoginFirstThenIsStoredAndListed() {
		QuestinDetailActivity a = open("3", "0").get();
		TextView favourite = a.findViewById(R.id.btn_right_releance);
		assertEquals("收藏", favourite.getText().toString());
		// A click while logged out opens the login screen and stores nothing.
		favourite.performClick();
		Registeres login = next(a, Registeres.class);
		fill(login, R.id.Register_denglu, R.id.Register_shoujihao, "13800000001", R.id.Register_mima, "abc123");
		assertTrue(idleUntil(login::isFinishing));
		// Logging in does not favourite the question; the second click does.
		assertEquals("收藏", favourite.getText().toString());
		favourite.performClick();
		assertEquals("取消收藏", favourite.getText().toString());
		assertEquals("收藏成功", toastText());
		// The favourite is kept in the local database under user 10001, the account logged in
		// above.
		assertEquals("3", new DBManager(app).query("10001").get(0).getQid());
		// A freshly opened screen reads the stored state back.
		assertEquals("取消收藏", text(open("3", "0").get(), R.id.btn_right_releance));
		Collect collect = Robolectric.buildActivity(Collect.class).setup().get();
		assertEquals("1", text(collect.findViewById(R.id.collect_list), R.id.shoucangwenti));
		assertEquals(2, ((ListView) collect.findViewById(R.id.collect_list)).getCount());
	}

	@Test
	public void newAnswerArrivingRefreshesTheOpenQuestion() {
		logIn("13800000001", "abc123");
		QuestinDetailActivity a = open("2", "-1").get();
		// Question 2 has no answers yet, so the list holds only the question row.
		assertEquals(1, list(a).getCount());
		// The answer's time is the current time in seconds, the unit of the other stored times.
		question("2").getAsJsonArray("answers").add(JsonParser.parseString(
				"{id:'9',auid:'20004',content:'多喝水补液，精神差就去医院。',adopt:'0',time:'" + System.currentTimeMillis() / 1000 + "'}"));
		add("messages", "{uid:'10001',isread:'0',title:'您的问题有了新回答',qid:'2'}");
		// One start command runs the service once; the screen still open above reloads and shows
		// the answer at row 1.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		assertTrue(idleUntil(() -> list(a).getCount() == 2));
		idleFor(100);
		assertEquals("多喝水补液，精神差就去医院。", text(shownRow(a, 1), R.id.q_a_i_answer));
	}

	@Test
	public void chaseScreenShowsTheAnswersDoctor() {
		// The screen is opened and dropped; answerChares, read below, is a static field of its
		// class.
		open("3", "0");
		// A one-element array lets the lambda write the result, since captured locals must be
		// effectively final.
		QuestionDetail[] detail = new QuestionDetail[1];
		// Fetches the question detail through the API directly, to hand it to the follow-up screen
		// as an extra.
		new IAskApiImpl(app).getGet(Volley.newRequestQueue(app), IAskApiConfig.url_question_detail, new Parmas().getQuestionDetail("3"),
				o -> detail[0] = (QuestionDetail) o, IAskApiConfig.REQUEST_METHOD_QUESTION_DETAIL);
		idleUntil(() -> detail[0] != null);
		Intent i = new Intent(app, ChaseActivity.class).putExtra("detail", detail[0]).putExtra("posttion", 1)
				.putExtra("anschase", QuestinDetailActivity.answerChares);
		ChaseActivity chase = Robolectric.buildActivity(ChaseActivity.class, i).setup().get();
		ImageView avatar = chase.findViewById(R.id.ask_dector_dector_head_image);
		assertTrue(showsPicture(avatar, 96));
		chase.findViewById(R.id.imgbtn_left).performClick();
		// The left title button finishes the screen.
		assertTrue(chase.isFinishing());
	}
}
