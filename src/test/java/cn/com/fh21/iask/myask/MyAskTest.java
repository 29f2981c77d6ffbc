/*
 * Covers MyAskActivity's two pages, questions and phone orders, and the screens reached from them:
 * MyLogin, PhoneAskDetail, Estimate for rating and Dome for supplements with photos. Tests seed
 * the stub backend with add, drive the screens by clicks, and then check both the intents started
 * and what the backend store holds. page finds a pager list by its item type, item steps over the
 * header row, detail waits until an order's detail is drawn, and takePhoto runs the camera round
 * trip that Dome expects.
 */
package cn.com.fh21.iask.myask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.AskPhoneDoctorActivity;
import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.MyQuestion;
import cn.com.fh21.iask.myask.detail.ImagePagerActivity;
import cn.com.fh21.iask.myask.detail.PayNowActivity;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.google.gson.JsonObject;
import stub.server.Store;

/** My questions and my phone orders. */
public class MyAskTest extends AppTest {

	/** The list of page 0 (my questions) or 1 (my orders) of MyAskActivity. */
	private static ListView page(MyAskActivity a, int page) {
		// Finds a list by content instead of child index: item 1, the first after the header, is a
		// MyQuestion.Question only on the questions page. Returns null while the wanted list has
		// no adapter, which callers poll with idleUntil.
		ViewPager pager = a.findViewById(R.id.ask_vp);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i);
			if (list.getAdapter() != null && (page == 0) == (list.getAdapter().getItem(1) instanceof MyQuestion.Question)) {
				return list;
			}
		}
		return null;
	}

	/** Row i (from 0) of a list with its header, as the list shows it. */
	private static View item(ListView list, int i) {
		// Adds one for the header, so item 0 is the list's row 1.
		return row(list, i + 1);
	}

	@Test
	public void myOrdersFromIsTelAndMyQuestionsWithTheirButtons() {
		logIn("13800000001", "abc123");
		// This order, with the lowest order number, sorts last of the five and carries the pay
		// status that leaves the state text empty.
		add("orders", "{order_num:'2024060200005',uid:'10001',doctor_uid:'20001',doctor_name:'王明',consult_price:'80',"
				+ "consult_time:'15',order_status:'0',pay_status:'2',comment_status:'0',add_time:'1717300000'}");
		// The isTel extra makes the activity open on page 1, the orders.
		Intent tel = new Intent(RuntimeEnvironment.getApplication(), MyAskActivity.class).putExtra("isTel", true);
		MyAskActivity a = Robolectric.buildActivity(MyAskActivity.class, tel).setup().get();
		assertTrue(idleUntil(() -> page(a, 1) != null));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.ask_vp)).getCurrentItem());
		ListView orders = page(a, 1);
		// getCount counts the header and footer too, hence minus 2.
		assertEquals(5, orders.getAdapter().getCount() - 2); // less the header and footer
		String[] states = {"等待支付", "已通过", "未通过", "已通过"};
		int[] buttons = {R.id.tv_paynow, R.id.tv_assess, R.id.tv_addill, 0};
		// For each of the first four rows, the state text is checked, and exactly the expected
		// button must be visible; a 0 entry means no button should be.
		for (int i = 0; i < 4; i++) {
			View row = item(orders, i);
			assertEquals(states[i], text(row, R.id.tv_state));
			for (int b : new int[] {R.id.tv_paynow, R.id.tv_assess, R.id.tv_addill}) {
				assertEquals(b == buttons[i], row.findViewById(b).getVisibility() == View.VISIBLE);
			}
		}
		assertEquals("", text(item(orders, 4), R.id.tv_state)); // a pay status the app doesn't know
		item(orders, 0).findViewById(R.id.tv_paynow).performClick();
		Intent pay = started(a, PayNowActivity.class);
		// The three extras are joined with "|" so that one assertion covers them.
		assertEquals("2024060700004|80|http://qa.devportal.example/app/pay?order_num=2024060700004", pay.getStringExtra("order_num")
				+ "|" + pay.getStringExtra("money") + "|" + pay.getStringExtra("pay_url"));
		item(orders, 1).findViewById(R.id.tv_assess).performClick();
		assertEquals("2024060600003", started(a, Estimate.class).getStringExtra("ordernum"));
		item(orders, 2).findViewById(R.id.tv_addill).performClick();
		Intent more = started(a, Dome.class);
		assertEquals("2024060500002|1", more.getStringExtra("ordernum") + "|" + more.getStringExtra("supplynum"));
		// Position 4 is item 3 plus the header row.
		orders.performItemClick(item(orders, 3), 4, 4);
		assertEquals("2024060300001", started(a, PhoneAskDetail.class).getStringExtra("ordernum"));

		// tv_online switches to the questions page, whose list loads only then, so the test waits
		// for it.
		a.findViewById(R.id.tv_online).performClick();
		assertTrue(idleUntil(() -> page(a, 0) != null));
		ListView questions = page(a, 0);
		assertEquals(3, questions.getAdapter().getCount() - 2);
		View first = item(questions, 0);
		assertEquals("月经推迟十天，之前一直规律，是什么原因？", text(first, R.id.tv_tit));
		assertEquals("2条回答", text(first, R.id.tv_answer_num));
		assertEquals("王明：也可能与近期压力大、作息不规律有关。", text(first, R.id.tv_answer));
		// Position 1 is the first question, just after the header.
		questions.performItemClick(first, 1, 1);
		Intent detail = started(a, QuestinDetailActivity.class);
		assertEquals("-1|3", detail.getStringExtra("pagetype") + "|" + detail.getStringExtra("qid"));
	}

	@Test
	public void emptyListsPagingAndOffline() {
		// A fresh user with no questions or orders, so both pages show nocontent.
		add("users", "{uid:'10006',mobile:'13800000006',password:'abc123',usertype:'0'}");
		logIn("13800000006", "abc123");
		MyAskActivity a = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		View nothing = a.findViewById(R.id.nocontent);
		assertTrue(idleUntil(() -> nothing.isShown()));
		a.findViewById(R.id.tv_phone).performClick();
		// The phone page's load counts as done when question_title_ratio is no longer shown.
		assertTrue(idleUntil(() -> !a.findViewById(R.id.question_title_ratio).isShown()));
		assertTrue(nothing.isShown());

		// Twenty-five questions with rising times: the first page holds 20, the footer click
		// fetches the other 5, and question 1, the oldest, ends up last, so the list is newest
		// first.
		for (int i = 1; i <= 25; i++) {
			add("questions", "{uid:'10006',content:'第" + i + "个问题',time:'" + (1717000000 + i) + "'}");
		}
		MyAskActivity paged = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		assertTrue(idleUntil(() -> page(paged, 0) != null));
		ListView questions = page(paged, 0);
		assertEquals(20, questions.getAdapter().getCount() - 2);
		((ViewGroup) row(questions, questions.getCount() - 1)).getChildAt(0).performClick(); // the footer's 查看更多
		assertTrue(idleUntil(() -> questions.getAdapter().getCount() - 2 == 25));
		assertEquals("第1个问题", text(item(questions, 24), R.id.tv_tit));

		// Built while offline, the activity shows unnet; a click while still offline only raises a
		// toast, and a click after coming back online loads the list and hides unnet.
		setOnline(false);
		MyAskActivity offline = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		View unnet = offline.findViewById(R.id.unnet);
		assertTrue(unnet.isShown());
		unnet.performClick();
		assertEquals("网络不给力", toastText());
		setOnline(true);
		unnet.performClick();
		assertTrue(idleUntil(() -> page(offline, 0) != null));
		assertEquals(View.GONE, unnet.getVisibility());
	}

	private static String tryLogin(MyLogin l, String phone, String password) {
		// The second condition ends the wait once an activity start is pending; a successful login
		// yields no toast, so the result is null.
		return toastAfter(() -> fill(l, R.id.Register_denglu, R.id.Register_shoujihao, phone, R.id.Register_mima, password),
				() -> shadowOf(l).peekNextStartedActivity() != null);
	}

	@Test
	public void loginFromTheHomeTileOpensMyQuestions() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.imageView3).performClick();
		MyLogin l = next(main, MyLogin.class);
		// A doctor account is refused with its own message, and a wrong password with another.
		assertEquals("暂不支持医生帐号登录患者平台,请改用普通用户帐号登录!", tryLogin(l, "13900000001", "abc123"));
		assertEquals("用户名或密码错误", tryLogin(l, "13800000001", "abc124"));
		assertNull(tryLogin(l, "13800000001", "abc123"));
		// Success starts MyAskActivity, finishes the login screen, stores the uid and makes
		// judgeLogin true.
		started(l, MyAskActivity.class);
		assertTrue(l.isFinishing());
		assertEquals("10001", SharedPrefsUtil.getValue(l, "uid", null));
		assertTrue(IaskApplication.getInstance().judgeLogin());
	}

	private static PhoneAskDetail detail(String order) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PhoneAskDetail.class).putExtra("ordernum", order);
		PhoneAskDetail d = Robolectric.buildActivity(PhoneAskDetail.class, i).setup().get();
		// The detail counts as drawn once its container has children; reading fields earlier would
		// find them empty.
		assertTrue(idleUntil(() -> ((ViewGroup) d.findViewById(R.id.phone_order_detail_ll)).getChildCount() > 0));
		return d;
	}

	@Test
	public void orderDetailWithSupplementPhotosInThePager() {
		logIn("13800000001", "abc123");
		PhoneAskDetail d = detail("2024060500002");
		String[] shown = {"李芳", "京华第一医院  妇科", "2024060500002", "未通过", "2024-06-07 15:00", "13800000001", "小红 女 28 北京",
				"已做早孕试纸检测，结果阴性。", "您还可以补充2次病情"};
		int[] ids = {R.id.tv_docname, R.id.hospital_name, R.id.order_num_ans, R.id.order_status, R.id.book_talk_time_ans,
				R.id.contact_number, R.id.ill_name, R.id.tv_add_ill, R.id.add_hint};
		// shown and ids are parallel arrays; each text is read from the view at the same index.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(shown[i], text(d, ids[i]));
		}
		assertTrue(d.findViewById(R.id.add_bottom).isShown());
		ViewGroup photos = d.findViewById(R.id.ll_ill_photos);
		assertEquals(2, photos.getChildCount());
		// Clicking the second photo opens the pager over both photos, positioned at index 1.
		photos.getChildAt(1).performClick();
		ImagePagerActivity pager = next(d, ImagePagerActivity.class);
		ViewPager gallery = pager.findViewById(R.id.gallery01);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getCurrentItem());

		d.findViewById(R.id.tv_docname).performClick();
		assertEquals("20002", started(d, DoctorHomeActivity.class).getStringExtra("doctorId"));
		d.findViewById(R.id.tv_add).performClick();
		assertEquals("1", started(d, Dome.class).getStringExtra("supplynum"));
		d.findViewById(R.id.tv_callkefu).performClick();
		// The customer-service button starts a dial intent.
		assertEquals(Intent.ACTION_DIAL, shadowOf(d).getNextStartedActivity().getAction());
	}

	@Test
	public void ratingAFinishedOrderIsStoredAndShown() {
		logIn("13800000001", "abc123");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Estimate.class).putExtra("ordernum", "2024060600003");
		Estimate e = Robolectric.buildActivity(Estimate.class, i).setup().get();
		TextView content = e.findViewById(R.id.et_content);
		// Text this short is refused with the 5-500 message, and nothing is submitted.
		content.setText("  好 ");
		e.findViewById(R.id.bt_commit).performClick();
		assertEquals("请输入5-500个字", toastText());
		((RadioGroup) e.findViewById(R.id.rg)).check(R.id.yiban);
		content.setText("医生很专业，解答清楚。");
		e.findViewById(R.id.bt_commit).performClick();
		assertEquals("2024060600003", started(e, PhoneAskDetail.class).getStringExtra("ordernum"));
		// Reads the order back from the stub store to see what the submit wrote.
		JsonObject order = backend.store().find("orders", "order_num", "2024060600003");
		assertEquals("1|2|医生很专业，解答清楚。", Store.str(order, "comment_status") + "|" + Store.str(order, "degree") + "|"
				+ Store.str(order, "comment"));

		PhoneAskDetail d = detail("2024060600003");
		assertEquals("一般!", text(d, R.id.tv_comment));
		assertEquals("医生很专业，解答清楚。", text(d, R.id.tv_content));
		assertTrue(d.findViewById(R.id.again).isShown());
		d.findViewById(R.id.tv_again).performClick();
		// The again button asks the same order's doctor, passing the doctor's uid.
		assertEquals("20004", started(d, AskPhoneDoctorActivity.class).getStringExtra("uid"));

		Estimate twice = Robolectric.buildActivity(Estimate.class, i).setup().get();
		((TextView) twice.findViewById(R.id.et_content)).setText("再评价一次试试看。");
		// A second rating of an already rated order fails and closes the screen, and the stored
		// degree stays 2.
		assertEquals("评价失败", toastAfter(() -> twice.findViewById(R.id.bt_commit).performClick()));
		assertTrue(twice.isFinishing());
		assertEquals("2", Store.str(order, "degree"));
	}

	/** Takes a picture with the camera as Dome asks for one: the camera leaves it in the file Dome names. */
	private static void takePhoto(Dome dome) throws Exception {
		dome.findViewById(R.id.pic_choose_ask).performClick();
		// The photo chooser is the latest popup; its camera item starts an activity for a result.
		PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		choose.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(dome).getNextStartedActivityForResult().intent;
		// The 64×48 picture is written to temp_photo.jpg, the file Dome expects the camera to
		// fill, before the result arrives.
		photo(new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg"), 64, 48, Color.rgb(200, 80, 60));
		// The result carries no data, so Dome has only that file to go on.
		shadowOf(dome).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static Dome supplement(String order, String supplynum) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Dome.class).putExtra("ordernum", order)
				.putExtra("supplynum", supplynum);
		return Robolectric.buildActivity(Dome.class, i).setup().get();
	}

	@Test
	public void supplementWithPhotosIsStoredOnTheOrder() throws Exception {
		// External storage is set to mounted and Gallery is registered under the MediaStore
		// authority before Dome starts, because taking photos needs both.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		logIn("13800000001", "abc123");
		Dome dome = supplement("2024060500002", "1");
		TextView text = dome.findViewById(R.id.et_illdes);
		// supplynum "1" means one supplement already made out of at most three, so the hint offers
		// 2 more.
		assertEquals("病情描述(5-200个字) 还可以补充2次", text.getHint().toString());
		takePhoto(dome);
		takePhoto(dome);
		uploaded(2);
		ViewGroup grid = dome.findViewById(R.id.gridview);
		assertEquals(3, grid.getChildCount()); // two pictures and the add tile
		((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick(); // the first picture's delete mark
		// Deleting a picture leaves one picture and the add tile.
		assertEquals(2, grid.getChildCount());

		fill(dome, R.id.bt_addcommit, R.id.et_illdes, "查了");
		// Two characters fall short of the 5-200 range, so the submit is refused.
		assertEquals("请输入5-200个字", toastText());
		fill(dome, R.id.bt_addcommit, R.id.et_illdes, "昨天复查了B超，结果见图片。");
		assertEquals("2024060500002", started(dome, PhoneAskDetail.class).getStringExtra("ordernum"));
		JsonObject order = backend.store().find("orders", "order_num", "2024060500002");
		// Index 1 is the supplement just sent, after the one the order already had.
		JsonObject added = order.getAsJsonArray("supply").get(1).getAsJsonObject();
		assertEquals("昨天复查了B超，结果见图片。", Store.str(added, "content"));
		assertEquals(1, added.getAsJsonArray("photos").size());
		assertEquals(1, backend.store().all("uploads").size()); // the removed picture was deleted
		assertTrue(Store.str(added.getAsJsonArray("photos").get(0).getAsJsonObject(), "picurl")
				.endsWith("/img/upload/" + Store.str(backend.store().all("uploads").get(0), "pic")));

		PhoneAskDetail d = detail("2024060500002");
		// After this second supplement, the detail counts down to 1 left.
		assertEquals("您还可以补充1次病情", text(d, R.id.add_hint));
		Dome third = supplement("2024060500002", "2");
		fill(third, R.id.bt_addcommit, R.id.et_illdes, "今天又复查了一次。");
		started(third, PhoneAskDetail.class);
		Dome fourth = supplement("2024060500002", "3");
		// A fourth supplement is refused with the three-supplement limit, and the order keeps 3
		// entries.
		assertEquals("最多补充3次", toastAfter(() -> fill(fourth, R.id.bt_addcommit, R.id.et_illdes, "还想再补充一次。")));
		assertEquals(3, order.getAsJsonArray("supply").size());
	}
}
