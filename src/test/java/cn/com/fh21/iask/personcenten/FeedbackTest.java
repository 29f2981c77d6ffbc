/*
 * Exercises the feedback screen. openTypes waits for the type grid's adapter, which arrives
 * asynchronously, and send fills in the content and contact and presses submit. The first test
 * picks a type, sends, and follows the screen to Check_feedback, checking both the stored feedback
 * row and the listed history with its reply. The second test sends invalid input in a fixed order,
 * so each toast names the first check that fails.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.R;
import com.google.gson.JsonObject;
import stub.server.Store;

/** Feedback: the types, sending with the screen's checks, then the user's feedback with the replies. */
public class FeedbackTest extends AppTest {

	private static AdapterView<?> openTypes(Feedback screen) {
		AdapterView<?> types = screen.findViewById(R.id.gridView1);
		// The grid has no adapter until the types load, so a click made before this would reach no
		// item.
		assertTrue(idleUntil(() -> types.getAdapter() != null));
		return types;
	}

	private static void send(Feedback screen, String content, String contact) {
		fill(screen, R.id.feedback_tijiao, R.id.feedback_edit1, content, R.id.feedback_edit2, contact);
	}

	@Test
	public void sendFeedbackAndSeeReplies() {
		logIn("13800000001", "abc123");
		Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
		AdapterView<?> types = openTypes(screen);
		assertEquals(4, types.getAdapter().getCount());
		// Position 2 is stored as type 3; the picked cell turns #4dd363 while the others stay
		// #666666.
		types.performItemClick(null, 2, 2);
		assertEquals(Color.parseColor("#4dd363"), ((TextView) row(types, 2).findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(Color.parseColor("#666666"), ((TextView) row(types, 0).findViewById(R.id.title)).getCurrentTextColor());

		send(screen, "希望增加夜间模式，晚上看着不刺眼。", "user_1@example.com");
		Check_feedback history = next(screen, Check_feedback.class);
		// The new row is read at index 1, second in the list for user 10001, because the store
		// already holds one feedback row for that user, as the size check in the other test shows.
		JsonObject sent = backend.store().where("feedback", "uid", "10001").get(1);
		assertEquals("3", Store.str(sent, "type"));
		assertEquals("user_1@example.com", Store.str(sent, "contact"));

		ListView list = history.findViewById(R.id.check_listview);
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		// Row 0 holds the feedback just sent, with its type name and a visible hh view, and row 1
		// holds a reply text.
		assertEquals(2, list.getAdapter().getCount());
		View mine = row(list, 0);
		assertEquals("程序故障", text(mine, R.id.xiangguan));
		assertEquals("希望增加夜间模式，晚上看着不刺眼。", text(mine, R.id.check_item_yonghu));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.hh).getVisibility());
		assertEquals("感谢您的建议，我们会在后续版本中加入。", text(row(list, 1), R.id.check_item_yisheng));
	}

	@Test
	public void feedbackChecksInOrder() {
		logIn("13800000001", "abc123");
		Feedback screen = Robolectric.buildActivity(Feedback.class).setup().get();
		AdapterView<?> types = openTypes(screen);
		// The order matters: content is checked before contact, contact before type, and type
		// before length and format, so each send leaves exactly one check failing.
		assertEquals("请输入反馈内容", toastAfter(() -> send(screen, "", "13800000001")));
		assertEquals("请输入联系方式", toastAfter(() -> send(screen, "内容五个字以上", "")));
		assertEquals("请选择反馈类型", toastAfter(() -> send(screen, "内容五个字以上", "13800000001")));
		types.performItemClick(null, 0, 0);
		assertEquals("请输入内容：5-500个字", toastAfter(() -> send(screen, "太短", "13800000001")));
		assertEquals("联系方式格式错误", toastAfter(() -> send(screen, "内容五个字以上", "abc")));
		// blanks pass the screen's length check; the server refuses them
		assertEquals("您输入有误", toastAfter(() -> send(screen, "      ", "010-60000001")));
		// The count stays at the one earlier row, so none of these sends stored anything.
		assertEquals(1, backend.store().where("feedback", "uid", "10001").size());
	}
}
