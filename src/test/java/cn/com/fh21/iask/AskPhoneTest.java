/*
 * Drives the phone-consultation screens against the backend replacement. The tests list and filter
 * the doctors who take calls, sort and page them, submit call orders and check what the store
 * records. They then follow the payment paths: online through a web page, by bank remittance
 * behind a captcha, and from the pay-now screen. Tests seed or change rows through backend.store()
 * and compare them with what screens show or send. Helpers open each screen with the intent its
 * caller would build and run the main looper until its data has loaded before asserting.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import cn.com.fh21.iask.adapter.BankListAdapter;
import cn.com.fh21.iask.bean.CompanyBank;
import cn.com.fh21.iask.myask.PaySucceedActivity;
import cn.com.fh21.iask.myask.detail.PayNowActivity;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.personcenten.Zhifubao;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.google.gson.JsonObject;
import stub.server.Store;

/** Phone consultation: the doctors who take calls, ordering a call, paying for it. */
public class AskPhoneTest extends AppTest {

	/**
	 * Uses every row the adapter makes, in adapter order, so doctors scrolled off screen still
	 * count; rows without a doctor_name view are left out.
	 */
	private static String names(ListView list) {
		return String.join(",", rowTexts(list, R.id.doctor_name));
	}

	@Test
	public void phoneDoctorsByDepartmentOpenTheDoctorAndSearch() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ask_phone_home).performClick();
		AskPhoneDepartmentDoctAct a = next(main, AskPhoneDepartmentDoctAct.class);
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.doctor_detial)).getRefreshableView();
		// The adapter is set only when the doctor request is answered, so the test waits on the
		// looper instead of asserting at once.
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		assertEquals("王明,刘洋,李芳", names(list)); // main doctors first

		a.findViewById(R.id.all_keshi).performClick();
		ListView first = a.findViewById(R.id.shengfen_list);
		ListView second = a.findViewById(R.id.shi_list);
		assertTrue(idleUntil(() -> first.getAdapter() != null));
		assertEquals(4, first.getAdapter().getCount()); // 全部科室 and the three with phone doctors
		// Position 1 is the first department after the all-departments entry; picking it fills the
		// second list with that department's subdivisions.
		pick(first, 1);
		assertTrue(idleUntil(() -> second.getAdapter().getCount() == 2)); // 全部, 心血管内科
		pick(second, 1);
		// The adapter counts one row that has no doctor_name view, so a count of 2 leaves a single
		// doctor for names to report.
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
		assertEquals("王明", names(list));
		assertEquals("心血管内科", text(a, R.id.all_keshi));

		// The doctor's uid reaches the doctor screen as its doctorId extra.
		pick(list, 1);
		assertEquals("20001", started(a, DoctorHomeActivity.class).getStringExtra("doctorId"));

		// Search hands the typed text on to the search screen as neirong instead of filtering this
		// list.
		search(a, "王明");
		assertEquals("王明", started(a, Search_to.class).getStringExtra("neirong"));
	}

	/** Picks a sort from the sort panel; answers the first two doctors it then lists. */
	private static String sortBy(AskPhoneDepartmentDoctAct a, int item) {
		// The sort panel is a separate list that must be shown before a pick reaches it.
		a.findViewById(R.id.sore_tv).performClick();
		ListView sorts = a.findViewById(R.id.hospital_type_list);
		assertTrue(idleUntil(() -> sorts.getAdapter() != null && sorts.isShown()));
		pick(sorts, item);
		View pull = a.findViewById(R.id.doctor_detial);
		// The pull view is hidden while a sort reloads, so becoming visible again marks the new
		// first page as shown.
		assertTrue(idleUntil(() -> pull.getVisibility() == View.VISIBLE));
		String[] names = names(((PullToRefreshListView) pull).getRefreshableView()).split(",");
		// Only the two leading names are compared, which is enough to tell the five sorts apart
		// with the data seeded.
		return names[0] + "," + names[1];
	}

	@Test
	public void fiveSortsAndPullUpPaging() {
		for (int i = 0; i < 10; i++) {
			// Each copy keeps the fields of doctor 20002 except uid, name and price; prices 200 to
			// 209 make doctors 9 and 8 lead the high-to-low sort.
			JsonObject d = backend.store().find("doctors", "uid", "20002").deepCopy();
			d.addProperty("uid", String.valueOf(21000 + i));
			d.addProperty("frontend_nickname", "医生" + i);
			d.addProperty("discount_cost", String.valueOf(200 + i));
			backend.store().add("doctors", d);
		}
		// With the seeded orders removed, the rating and call-count sorts depend only on the calls
		// stored below.
		backend.store().array("orders").asList().clear(); // the calls the sorts go by are these:
		calls("20001", "1"); // 王明: one, satisfied
		calls("20002", "", ""); // 李芳: two, not rated
		AskPhoneDepartmentDoctAct a = Robolectric.buildActivity(AskPhoneDepartmentDoctAct.class).setup().get();
		PullToRefreshListView pull = a.findViewById(R.id.doctor_detial);
		ListView list = pull.getRefreshableView();
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		// The first page shows 11 rows, and pulling up at its end loads the next page, which
		// brings the count to 14.
		assertEquals(11, list.getAdapter().getCount());
		pullUp(pull, list);
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 14));

		assertEquals("李芳,王明", sortBy(a, 3)); // price low to high
		assertEquals("按价格从低到高", text(a, R.id.sore_tv));
		assertEquals("医生9,医生8", sortBy(a, 4)); // price high to low
		assertEquals("王明,李芳", sortBy(a, 1)); // satisfied ratings
		assertEquals("李芳,王明", sortBy(a, 2)); // calls
		assertEquals("王明,刘洋", sortBy(a, 0)); // default: main doctors first
		pullUp(pull, list); // a new sort pages on from its own first page
		assertTrue(idleUntil(() -> list.getAdapter().getCount() == 14));
	}

	private static AskPhoneDoctorActivity orderScreen(String doctor) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AskPhoneDoctorActivity.class).putExtra("uid", doctor)
				.putExtra("name", "");
		// Fans text is filled from the doctor detail answer, so a non-empty count shows that the
		// screen has loaded.
		AskPhoneDoctorActivity a = Robolectric.buildActivity(AskPhoneDoctorActivity.class, i).setup().get();
		TextView fans = a.findViewById(R.id.fans_count);
		assertTrue(idleUntil(() -> a.findViewById(R.id.rl_rootView).isShown() && fans.getText().length() > 0));
		return a;
	}

	/** Fills the order form (sex 0 leaves it unchosen), submits it and answers the toast it gives. */
	private static String submit(AskPhoneDoctorActivity a, String phone, String name, int sex, String description) {
		((RadioGroup) a.findViewById(R.id.radioGroup1)).check(sex == 0 ? -1 : sex);
		// Starting another screen ends the wait early, so a successful submit returns null instead
		// of waiting 10 s for a toast; check(-1) above clears the sex choice.
		return toastAfter(() -> fill(a, R.id.submit, R.id.add_disease_phonenum, phone, R.id.add_disease_name, name,
				R.id.add_disease_description_content, description), () -> shadowOf(a).peekNextStartedActivity() != null);
	}

	private static final String ILLNESS = "反复头晕两周，早上起床时明显，血压偏高，想咨询用药。";

	@Test
	public void visitorOrdersACallStoredUnpaidAndIsLoggedInSilently() {
		AskPhoneDoctorActivity a = orderScreen("20001");
		assertEquals("粉丝0", text(a, R.id.fans_count));
		RadioGroup fees = a.findViewById(R.id.radioGroup12);
		assertEquals(7, fees.getChildCount()); // two options: button, remark, service note (and a line between)
		assertTrue(((RadioButton) fees.getChildAt(0)).getText().toString().contains("￥80"));
		((RadioButton) fees.getChildAt(4)).performClick();
		// No toast means the order was accepted. Child 4 is the second fee option, and its price,
		// 150, is what the order stores.
		assertNull(submit(a, "13912345678", "张三", R.id.radionan, ILLNESS));

		Intent pay = started(a, AskPhonePayAcitivity.class);
		JsonObject order = backend.store().find("orders", "order_num", pay.getStringExtra("num"));
		assertEquals("0", Store.str(order, "pay_status"));
		assertEquals("150", Store.str(order, "consult_price"));
		// Joining the four fields shows every wrong one in a single failure message; choosing
		// R.id.radionan is stored as sex 1.
		assertEquals("13912345678|张三|1|" + ILLNESS, Store.str(order, "contact_number") + "|" + Store.str(order, "patient_name")
				+ "|" + Store.str(order, "patient_sex") + "|" + Store.str(order, "description"));
		assertEquals(Store.str(order, "pay_url"), pay.getStringExtra("order_num"));
		assertEquals("150", pay.getStringExtra("order_price"));
		// After the order answer, the app reports a login, and the uid it keeps is the one the new
		// order belongs to.
		assertTrue(idleUntil(() -> IaskApplication.getInstance().judgeLogin()));
		assertEquals(Store.str(order, "uid"), SharedPrefsUtil.getValue(a, "uid", null));
	}

	@Test
	public void aDoubleTapOnSubmitOrdersOneCall() {
		int orders = backend.store().all("orders").size();
		AskPhoneDoctorActivity a = orderScreen("20001");
		ShadowSystemClock.advanceBy(Duration.ofHours(1)); // past the second of any earlier tap
		((RadioGroup) a.findViewById(R.id.radioGroup1)).check(R.id.radionan);
		fill(a, R.id.submit, R.id.add_disease_phonenum, "13912345678", R.id.add_disease_name, "张三",
				R.id.add_disease_description_content, ILLNESS);
		// The second tap comes before any answer has returned, so the count below checks that
		// exactly one order is stored.
		a.findViewById(R.id.submit).performClick();
		started(a, AskPhonePayAcitivity.class);
		idleFor(500);
		assertEquals(orders + 1, backend.store().all("orders").size());
	}

	@Test
	public void orderChecksAndServerErrnos() {
		int orders = backend.store().all("orders").size();
		AskPhoneDoctorActivity a = orderScreen("20001");
		assertEquals("请输入联系电话", submit(a, "", "张三", R.id.radionan, ILLNESS));
		assertEquals("请输入患者称呼", submit(a, "13912345678", " ", R.id.radionan, ILLNESS));
		assertEquals("患者称呼:由2-14个英文,\n汉字或数字组成", submit(a, "13912345678", "张", R.id.radionan, ILLNESS));
		assertEquals("请选择性别", submit(a, "13912345678", "张三", 0, ILLNESS));
		assertEquals("请输入病情描述", submit(a, "13912345678", "张三", R.id.radionv, ""));
		assertEquals("病情描述：20-500个字", submit(a, "13912345678", "张三", R.id.radionv, "头晕"));
		assertEquals("请输入正确联系电话", submit(a, "12345", "张三", R.id.radionv, ILLNESS)); // 11002
		assertEquals("患者称呼:由2-14个英文,\n汉字或数字组成", submit(a, "13912345678", "张#", R.id.radionv, ILLNESS)); // 11004
		assertEquals("病情描述输入有误", submit(a, "13912345678", "张三", R.id.radionv, "                    晕")); // 11009
		// Offline, the submit shows the general network toast.
		setOnline(false);
		assertEquals("网络不给力", submit(a, "13912345678", "李四", R.id.radionv, ILLNESS));
		setOnline(true);
		// a doctor who takes no phone consultation offers no fee to choose: 11010
		assertEquals("请选择电话咨询服务", submit(orderScreen("20003"), "13912345678", "张三", R.id.radionv, ILLNESS));
		// None of the refused submissions may store an order.
		assertEquals(orders, backend.store().all("orders").size());
	}

	/** The pay screen as AskPhoneDoctorActivity opens it for an order. */
	private static AskPhonePayAcitivity payScreen(JsonObject order) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AskPhonePayAcitivity.class)
				.putExtra("order_num", Store.str(order, "pay_url")).putExtra("order_price", Store.str(order, "consult_price"))
				.putExtra("num", Store.str(order, "order_num"));
		return Robolectric.buildActivity(AskPhonePayAcitivity.class, i).setup().get();
	}

	/** What the WebView does with a page: fetches it, following redirects, and tells its client the page reached. */
	private static String browse(WebView view, String url) throws IOException {
		// Redirects are followed while the body is read, so c.getURL() then gives the final
		// address, which is what the client is told for both page events.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		String page = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, c.getURL().toString(), null);
		client.onPageFinished(view, c.getURL().toString());
		return page;
	}

	@Test
	public void payingOnlineSucceedsOnlyOnceThePaymentIsMade() throws IOException {
		JsonObject order = backend.store().find("orders", "order_num", "2024060700004");
		AskPhonePayAcitivity pay = payScreen(order);
		pay.findViewById(R.id.pay_zfb_ask_phone).performClick();
		WebActivity web = next(pay, WebActivity.class);
		WebView view = web.findViewById(R.id.descssssssssss);
		assertEquals(Store.str(order, "pay_url"), shadowOf(view).getLastLoadedUrl());

		// While the order is unpaid, reaching the page must start no screen and leave pay_status
		// unchanged.
		assertTrue(browse(view, shadowOf(view).getLastLoadedUrl()).contains("订单未支付"));
		assertNull(shadowOf(web).getNextStartedActivity());
		assertEquals("0", Store.str(order, "pay_status"));

		// The payment is marked in the stored row itself, so the next page load finds it paid.
		order.addProperty("pay_status", "1"); // the payment is made
		browse(view, shadowOf(view).getLastLoadedUrl());
		PaySucceedActivity done = next(web, PaySucceedActivity.class);
		assertNull(shadowOf(web).getNextStartedActivity()); // once, though the page both starts and finishes
		assertEquals("订单编号：2024060700004", text(done, R.id.order_num));
		assertEquals("2024060700004", click(done, R.id.bt_check, PhoneAskDetail.class).getStringExtra("ordernum"));
	}

	/** The pay page as the pay screens open it, its page started and not yet finished. */
	private static ActivityController<WebActivity> payPageLoading() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
				.putExtra("url", "http://qa.devportal.example/app/pay?order_num=2024060700004").putExtra("ordernum", "2024060700004");
		ActivityController<WebActivity> c = Robolectric.buildActivity(WebActivity.class, i).setup();
		WebView view = c.get().findViewById(R.id.descssssssssss);
		// The page is started but never finished, which leaves the screen waiting on its load
		// timeout.
		shadowOf(view).getWebViewClient().onPageStarted(view, i.getStringExtra("url"), null);
		return c;
	}

	@Test
	public void payPageNotLoadedIn10sClosesUnlessLeftBefore() throws InterruptedException {
		WebActivity open = payPageLoading().get();
		// A second copy is destroyed while still loading; exactly one toast may follow, from the
		// copy left open.
		payPageLoading().pause().stop().destroy();
		int shown = ShadowToast.shownToastCount();
		// The test waits 10.5 s of real time, then lets the main looper run whatever was posted
		// meanwhile.
		Thread.sleep(10500);
		idleFor(100);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("网络不给力", toastText());
		assertTrue(open.isFinishing());
	}

	@Test
	public void bankListRowShowsItsAccountAndSendsItToThePhoneTyped() {
		CompanyBank.Bank.Banks account = new CompanyBank.Bank.Banks();
		account.setBank_name("中国工商银行");
		account.setBank_num("6222000000000000001");
		account.setUser_name("示例医疗科技有限公司");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The adapter is built directly with one account, so the row can be checked without going
		// through the pay screens.
		View row = new BankListAdapter(host, List.of(account)).getView(0, null, new LinearLayout(host));
		assertEquals("中国工商银行", text(row, R.id.item_pay_bank_name));
		assertEquals("卡号：6222000000000000001", text(row, R.id.item_pay_bank_code));
		assertEquals("户名：示例医疗科技有限公司", text(row, R.id.item_pay_bank_user_name));
		((TextView) row.findViewById(R.id.item_pay_bank_phone_num)).setText("13800000001");
		// The send button reads the phone number typed into its own row and passes it on with that
		// row's account number.
		row.findViewById(R.id.item_pay_bank_sendphone).performClick();
		Intent next = started(host, BankListCaptcharActivity.class);
		assertEquals("6222000000000000001|13800000001", next.getStringExtra("getBank_num") + "|" + next.getStringExtra("phone_num"));
	}

	/** The captcha screen as PayBnakActivity opens it, once its captcha image has come. */
	private static BankListCaptcharActivity captchaScreen(Intent i) {
		// The cookie is noted before the screen builds and then awaited until it changes, so a
		// captcha from an earlier screen is not taken for this one.
		String before = IaskApplication.getInstance().getCaptchacode();
		BankListCaptcharActivity c = Robolectric.buildActivity(BankListCaptcharActivity.class, i).setup().get();
		assertTrue(idleUntil(() -> !Objects.equals(before, IaskApplication.getInstance().getCaptchacode())));
		return c;
	}

	private static String send(BankListCaptcharActivity c, String code) {
		String shown = IaskApplication.getInstance().getCaptchacode();
		String toast = toastAfter(() -> fill(c, R.id.button_submit, R.id.input_captchar_edittext, code));
		// a refused code brings a new captcha, also when the screen closes on it: its cookie comes before
		// the next screen loads its own; a sent account brings none
		if (toast != null && !toast.startsWith("汇款帐号已发送至")) {
			// shown is the captcha the code was checked against, and a refused code must replace
			// it before the next step reads the backend's latest captcha.
			assertTrue(idleUntil(() -> !shown.equals(IaskApplication.getInstance().getCaptchacode())));
		}
		return toast;
	}

	@Test
	public void bankRemittanceSendsTheAccountBySmsBehindTheCaptcha() {
		AskPhonePayAcitivity pay = payScreen(backend.store().find("orders", "order_num", "2024060700004"));
		pay.findViewById(R.id.pay_bank_ask_phone).performClick();
		PayBnakActivity bank = next(pay, PayBnakActivity.class);
		LinearLayout accounts = bank.findViewById(R.id.ll_bank);
		assertTrue(idleUntil(() -> accounts.getChildCount() == 5)); // note, 对公汇款 and its account, 对私汇款 and its account
		assertEquals("对公汇款", text(accounts.getChildAt(1), R.id.bank_type_textid));
		assertEquals("对私汇款", text(accounts.getChildAt(3), R.id.bank_type_textid));
		View company = accounts.getChildAt(2);
		assertEquals("中国工商银行", text(company, R.id.item_pay_bank_name));

		((TextView) company.findViewById(R.id.item_pay_bank_phone_num)).setText("1380000");
		// A 7-digit number is refused on this screen with a toast, before any captcha screen is
		// started.
		company.findViewById(R.id.item_pay_bank_sendphone).performClick();
		assertEquals("请输入正确手机号", toastText());
		((TextView) company.findViewById(R.id.item_pay_bank_phone_num)).setText("13800000001");
		company.findViewById(R.id.item_pay_bank_sendphone).performClick();
		Intent next = started(bank, BankListCaptcharActivity.class);
		// The bank screen passes the account number, the typed phone and the amount, 80, to the
		// captcha screen.
		assertEquals("6222000000000000001|13800000001|80", next.getStringExtra("getBank_num") + "|"
				+ next.getStringExtra("phone_num") + "|" + next.getStringExtra("money"));

		BankListCaptcharActivity c = captchaScreen(next);
		assertEquals("验证码错误,请重新输入", send(c, "abcd"));
		// The toast masks the middle four digits of the number, and the screen then closes.
		assertEquals("汇款帐号已发送至1380****001", send(c, backend.lastCaptcha()));
		assertTrue(c.isFinishing());
		List<JsonObject> sms = backend.store().where("sms", "mobile", "13800000001");
		// Only the accepted code sent an SMS, and its text carries the account number and the
		// amount.
		assertEquals(1, sms.size());
		assertTrue(Store.str(sms.get(0), "content").contains("6222000000000000001，金额：80元"));

		c = captchaScreen(next);
		// A correct code sent again straight away to the same number is refused as too frequent.
		assertEquals("您的发送过于频繁,请稍后再试", send(c, backend.lastCaptcha()));
		c = captchaScreen(next.putExtra("phone_num", "23800000001"));
		// A number starting with 2 is refused with a phone error.
		assertEquals("手机号错误,请重新输入", send(c, backend.lastCaptcha()));
		// Neither refusal adds an SMS, so the store still holds the single message.
		assertEquals(1, backend.store().all("sms").size());
	}

	@Test
	public void payNowHotlinesFreeOrderAndZhifubao() {
		JsonObject order = backend.store().find("orders", "order_num", "2024060700004");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PayNowActivity.class).putExtra("order_num", "2024060700004")
				.putExtra("money", "80").putExtra("pay_url", Store.str(order, "pay_url"));
		PayNowActivity now = Robolectric.buildActivity(PayNowActivity.class, i).setup().get();
		assertEquals("￥80", text(now, R.id.pay_money));
		// The online button opens the web page with the order's pay_url and order number, and the
		// bank button passes the amount on as money.
		Intent web = click(now, R.id.pay_zfb_ask_phone, WebActivity.class);
		assertEquals(Store.str(order, "pay_url") + "|2024060700004", web.getStringExtra("url") + "|" + web.getStringExtra("ordernum"));
		assertEquals("80", click(now, R.id.pay_bank_ask_phone, PayBnakActivity.class).getStringExtra("money"));
		now.findViewById(R.id.tv_call).performClick();
		// The hotline button opens the dialler instead of calling.
		assertEquals(Intent.ACTION_DIAL, shadowOf(now).getNextStartedActivity().getAction());

		// Price 0 switches the pay screen to its free layout, which hides the priced section and
		// offers a hotline that dials directly.
		order.addProperty("consult_price", "0");
		AskPhonePayAcitivity free = payScreen(order);
		assertTrue(free.findViewById(R.id.rl_none_price).isShown());
		assertEquals(View.GONE, free.findViewById(R.id.ll_has_price).getVisibility());
		free.findViewById(R.id.textView42).performClick();
		assertEquals("tel: 4000000000", shadowOf(free).getNextStartedActivity().getData().toString());

		Zhifubao zfb = Robolectric.buildActivity(Zhifubao.class).setup().get();
		WebView page = zfb.findViewById(R.id.webView1);
		// The Zhifubao screen loads a fixed page with JavaScript turned on.
		assertEquals("https://app.example/app/test?t=1", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
	}
}
