package cn.com.fh21.iask;

import static cn.com.fh21.iask.DoctorHomeTest.click;
import static cn.com.fh21.iask.DoctorHomeTest.open;
import static cn.com.fh21.iask.DoctorHomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import com.google.gson.JsonObject;
import stub.server.Store;

public class UserCommentTest extends AppTest {

	/** Scrolls the list to its end and drags it up past the footer, as a finger does to load more. */
	static void pullUp(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		lv.setSelection(lv.getAdapter().getCount() - 1);
		idleFor(200);
		long t = SystemClock.uptimeMillis();
		float x = p.getWidth() / 2f, y = p.getHeight() - 5;
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[] ys = {y, y - 60, y - 600, y - 600};
		for (int i = 0; i < actions.length; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
		}
	}

	@Test
	public void commentsPageAndOpenTheRatedOrder() {
		// 王明's comments: the seed's rated call T201406010001 (with a supplement) and the ten below
		backend.store().array("orders").asList().removeIf(o -> "20001".equals(Store.str(o.getAsJsonObject(), "doctor_uid"))
				&& !"T201406010001".equals(Store.str(o.getAsJsonObject(), "order_num")));
		for (int i = 0; i < 10; i++) {
			JsonObject o = new JsonObject();
			o.addProperty("order_num", "T9" + i);
			o.addProperty("uid", "10001");
			o.addProperty("doctor_uid", "20001");
			o.addProperty("comment_status", "1");
			o.addProperty("degree", "1");
			o.addProperty("comment", "评价" + i);
			o.addProperty("comment_time", String.valueOf(1800000000 + i));
			backend.store().add("orders", o);
		}
		Intent i = click(open("20001"), R.id.user_comment_ll);
		UserCommentAct a = Robolectric.buildActivity(UserCommentAct.class, i).setup().get();
		PullToRefreshListView p = a.findViewById(R.id.lv_pullToRef);
		ListView list = p.getRefreshableView();
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11));
		assertEquals("11", text(a, R.id.comment_total));
		pullUp(p);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 12));

		list.performItemClick(null, 11, 11);
		Intent evaluate = shadowOf(a).getNextStartedActivity();
		assertEquals("T201406010001", evaluate.getStringExtra("orderId"));
		PatientEvaluateAct e = Robolectric.buildActivity(PatientEvaluateAct.class, evaluate).setup().get();
		assertTrue(idleUntil(() -> e.findViewById(R.id.question_title_ratio).getVisibility() == View.GONE));
		assertEquals("T201406010001", text(e, R.id.order_num));
		assertEquals("满意!", text(e, R.id.degree));
		assertEquals("医生讲解很耐心，建议很实用。", text(e, R.id.comment));
		assertEquals("已完成", text(e, R.id.order_status));
		assertEquals(1, ((LinearLayout) e.findViewById(R.id.bingqing_supply_ll)).getChildCount());

		Intent phone = click(e, R.id.dhzu_bt);
		assertEquals(AskPhoneDoctorActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals("20001", phone.getStringExtra("uid"));
		Intent pic = click(e, R.id.tvzu_bt);
		assertEquals(AskPicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals("20001", pic.getStringExtra("uid"));
	}
}
