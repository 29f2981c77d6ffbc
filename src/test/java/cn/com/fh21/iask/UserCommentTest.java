/*
 * Checks a doctor's comment list, opened from the doctor home and paged by pull-up, and the
 * rated-order screen a row opens. The order screen is also checked when left and resumed before
 * its order arrives. The store's orders are trimmed and refilled first so the counts are exact.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import stub.server.Store;

public class UserCommentTest extends AppTest {

	@Test
	public void commentsPageAndOpenTheRatedOrder() {
		// 王明's comments: the seed's rated call T201406010001 (with a supplement) and the ten below
		backend.store().array("orders").asList().removeIf(o -> "20001".equals(Store.str(o.getAsJsonObject(), "doctor_uid"))
				&& !"T201406010001".equals(Store.str(o.getAsJsonObject(), "order_num")));
		// Ten rated orders of doctor 20001 with comment times 1800000000 to 1800000009, beside the
		// seeded order that the removeIf above kept.
		for (int i = 0; i < 10; i++) {
			add("orders", "{order_num:'T9" + i + "',uid:'10001',doctor_uid:'20001',comment_status:'1',degree:'1',comment:'评价" + i
					+ "',comment_time:'" + (1800000000 + i) + "'}");
		}
		Intent i = click(doctorHome("20001"), R.id.user_comment_ll, UserCommentAct.class);
		UserCommentAct a = Robolectric.buildActivity(UserCommentAct.class, i).setup().get();
		PullToRefreshListView p = a.findViewById(R.id.lv_pullToRef);
		ListView list = p.getRefreshableView();
		// 11 comments load as a first page of 10 plus one more row; after the pull all 11 give 12
		// rows.
		assertTrue(idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11));
		assertEquals("11", text(a, R.id.comment_total));
		pullUp(p, list);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 12));

		// Position 11 is the last comment, the seeded order.
		list.performItemClick(null, 11, 11);
		Intent evaluate = started(a, PatientEvaluateAct.class);
		assertEquals("T201406010001", evaluate.getStringExtra("orderId"));
		PatientEvaluateAct e = Robolectric.buildActivity(PatientEvaluateAct.class, evaluate).setup().get();
		// The view with id question_title_ratio is hidden once the order's details are shown.
		assertTrue(idleUntil(() -> e.findViewById(R.id.question_title_ratio).getVisibility() == View.GONE));
		assertEquals("T201406010001", text(e, R.id.order_num));
		assertEquals("满意!", text(e, R.id.degree));
		assertEquals("医生讲解很耐心，建议很实用。", text(e, R.id.comment));
		assertEquals("已完成", text(e, R.id.order_status));
		// The seeded order's one supplement gives one child.
		assertEquals(1, ((LinearLayout) e.findViewById(R.id.bingqing_supply_ll)).getChildCount());

		assertEquals("20001", click(e, R.id.dhzu_bt, AskPhoneDoctorActivity.class).getStringExtra("uid"));
		assertEquals("20001", click(e, R.id.tvzu_bt, AskPicActivity.class).getStringExtra("uid"));
	}

	@Test
	public void orderLeftWhileLoadingLoadsOnReturn() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PatientEvaluateAct.class).putExtra("orderId", "T201406010001");
		// Run through create, start and resume only, leaving the order request pending for the
		// lifecycle cycle below.
		ActivityController<PatientEvaluateAct> c = Robolectric.buildActivity(PatientEvaluateAct.class, i).create().start().resume();
		// left before the order has come, and back
		c.pause().stop().restart().start().resume();
		PatientEvaluateAct e = c.get();
		// The order still loads after the return.
		assertTrue(idleUntil(() -> e.findViewById(R.id.question_title_ratio).getVisibility() == View.GONE));
		assertEquals("T201406010001", text(e, R.id.order_num));
		assertEquals("满意!", text(e, R.id.degree));
	}
}
