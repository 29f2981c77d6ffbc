/*
 * Drives the messages tab of MainActivity against the stub backend. openMessages starts the
 * activity, clicks the tab and waits for the first load, and the page it returns feeds list,
 * pullAndWait and clickRow. The tests check loading five at a time, with pull up for older and
 * pull down for newer messages. They also check which screen each kind of row starts, and the
 * offline and no-message states.
 */
package cn.com.fh21.iask.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.DoctorOnLineActivity;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.MyMessage;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.personcenten.Password;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import stub.server.MessageApi;

/** My messages (the home's second tab): paging by pulls, what a row opens, the empty and offline states. */
public class MessageTest extends AppTest {

	/**
	 * Set by openMessages and read by clickRow, so a test must open the tab before it clicks a
	 * row.
	 */
	private MainActivity main;

	/** Starts the app and opens the messages tab; returns the tab's page. */
	private View openMessages() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_msg).performClick();
		// The tab's page is taken as the first child of the content frame right after the tab
		// click.
		View page = ((FrameLayout) main.findViewById(R.id.layout_content)).getChildAt(0);
		// The first load counts as done once question_title_ratio is GONE; asserting earlier would
		// see no rows.
		idleUntil(() -> page.findViewById(R.id.question_title_ratio).getVisibility() == View.GONE);
		return page;
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.lv_pullToRef)).getRefreshableView();
	}

	/**
	 * Joins the adapter's item ids in adapter order, separated by spaces, e.g. "6 5 4 3 2"; each
	 * item is cast to MyMessage.Message.
	 */
	private static String ids(ListView list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((MyMessage.Message) list.getAdapter().getItem(i)).getId()).append(' ');
		}
		return s.toString().trim();
	}

	/** Pulls the page's list up (or down) and waits until its footer (or header) no longer says 正在加载. */
	private static void pullAndWait(View page, boolean up) {
		PullToRefreshListView ptr = page.findViewById(R.id.lv_pullToRef);
		if (up) {
			pullUp(ptr, ptr.getRefreshableView());
		} else {
			pullDown(ptr, ptr.getRefreshableView());
		}
		// The pull view's child 2 is read as the footer and child 0 as the header; the wait ends
		// when that text no longer begins with 正在加载.
		TextView loading = (TextView) ptr.getChildAt(up ? 2 : 0);
		idleUntil(() -> !loading.getText().toString().startsWith("正在加载"));
	}

	private Intent clickRow(ListView list, int position) {
		pick(list, position);
		// Null when the click started nothing, which the notice without a link relies on.
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void messagesNewestFirstFiveAtATime() {
		logIn("13800000001", "abc123");
		View page = openMessages();
		ListView list = list(page);
		// opening the tab asked for newer ones: none, and older ones still load
		assertEquals("6 5 4 3 2", ids(list));
		// A pull up loads the one older message left, so the list grows from five to six.
		pullAndWait(page, true);
		assertEquals("6 5 4 3 2 1", ids(list));

		// a doctor answers the user's question: pulling down brings the new message to the top
		MessageApi.doctorAnswers(backend, "20004", "2", "多喝口服补液盐，若有脱水或发热请就医。");
		// A pull down puts the new message, id 7, ahead of the six already shown.
		pullAndWait(page, false);
		assertEquals("7 6 5 4 3 2 1", ids(list));
		View row = row(list, 0);
		assertEquals("您的问题有了新回答", text(row, R.id.tv_tit));
		assertTrue(text(row, R.id.tv_answer).contains("多喝口服补液盐"));
		// With nothing older left, another pull up leaves all seven rows as they were.
		pullAndWait(page, true);
		assertEquals("7 6 5 4 3 2 1", ids(list));
	}

	@Test
	public void rowOpensWhatItsTypeSays() {
		logIn("13800000001", "abc123");
		View page = openMessages();
		MessageApi.orderChanged(backend, "10001", "T20240601001", "电话咨询订单已确认", "医生将按预约时间给您回电。");
		pullAndWait(page, false);
		ListView list = list(page);
		// The pull down added message 7 ahead of the first five; 1 is missing because no pull up
		// was made.
		assertEquals("7 6 5 4 3 2", ids(list));

		// Each row's message type picks the screen and its extras: an order opens PhoneAskDetail
		// with ordernum, a question opens QuestinDetailActivity with qid and pagetype "-1", a
		// linked notice opens DoctorOnLineActivity with url and flag, and a password notice opens
		// Password with pageId 3.
		Intent order = clickRow(list, 0);
		assertEquals(PhoneAskDetail.class, shadowOf(order).getIntentClass());
		assertEquals("T20240601001", order.getStringExtra("ordernum"));
		Intent question = clickRow(list, 1);
		assertEquals(QuestinDetailActivity.class, shadowOf(question).getIntentClass());
		assertEquals("3", question.getStringExtra("qid"));
		assertEquals("-1", question.getStringExtra("pagetype"));
		Intent web = clickRow(list, 3);
		assertEquals(DoctorOnLineActivity.class, shadowOf(web).getIntentClass());
		assertEquals("http://m.devportal.example/myzx/clinic/activityinfo?id=1", web.getStringExtra("url"));
		assertEquals("2", web.getStringExtra("flag"));
		assertNull("a notice without a link opens nothing", clickRow(list, 4));
		Intent password = clickRow(list, 5);
		assertEquals(Password.class, shadowOf(password).getIntentClass());
		assertEquals(3, password.getIntExtra("pageId", 0));
	}

	@Test
	public void emptyAndOfflineStates() {
		logIn("13800000001", "abc123");
		// Going offline before the tab opens makes the first load fail, so unnet shows, and
		// clicking it only raises a toast.
		setOnline(false);
		View page = openMessages();
		assertEquals(View.VISIBLE, page.findViewById(R.id.unnet).getVisibility());
		assertEquals("网络不给力", toastAfter(() -> page.findViewById(R.id.unnet).performClick()));

		setOnline(true);
		// Back online, a click on unnet reloads the list; the wait is on the adapter because the
		// list has none until then.
		page.findViewById(R.id.unnet).performClick();
		idleUntil(() -> list(page).getAdapter() != null);
		assertEquals(View.GONE, page.findViewById(R.id.unnet).getVisibility());
		assertEquals("6 5 4 3 2", ids(list(page)));

		// a user without messages
		logIn("13900000001", "abc123");
		// openMessages builds a fresh MainActivity, so the newly logged-in user with no messages
		// sees nocontent.
		assertEquals(View.VISIBLE, openMessages().findViewById(R.id.nocontent).getVisibility());
	}
}
