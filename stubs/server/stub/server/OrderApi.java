// Stands in for the app's backend: phone consultations (fees, orders, the payment stand-in, bank remittance by SMS) and the user's orders and questions.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

/**
 * Orders are records in "orders": the keys of MyOrderDetail.order, the patient's "uid" and the
 * chosen fee's index "consult_type"; their supplements are kept in "supply". A doctor's fee
 * options are its own cost/discount_cost/count_time, then its records in "consult_fees". The
 * payment stand-in never takes money: an order stays unpaid until something sets its pay_status
 * to "1" (only a test does). SMS the backend "sends" are kept in "sms" and printed.
 */
class OrderApi {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final String HOST = "http://qa.devportal.example";
	private static final String PHONE = "1\\d{10}|0\\d{2,3}-?\\d{7,8}";
	private static final String NAME = "[A-Za-z0-9\\u4e00-\\u9fa5]{2,14}";
	private static final String[] FEE_FIELDS = {"cost", "discount_cost", "count_time", "service_remark", "cost_remark"};
	private static final String[] ORDER_FIELDS = {"order_num", "order_status", "pay_status", "pay_url", "comment_status",
			"consult_price", "original_price", "consult_time", "book_talk_time", "add_time", "doctor_uid", "doctor_name",
			"contact_number", "patient_name", "patient_sex", "patient_age", "patient_area", "description", "degree",
			"comment", "comment_time", "supply"};
	private static final String[] BANK_FIELDS = {"bank_name", "user_name", "bank_num", "deposit_bank", "bank_logo", "icon",
			"little_icon", "password", "ispublic"};

	static void register(Backend b) {
		b.route("/app/teldoctorinfo", OrderApi::telDoctorInfo);
		b.route("/app/addtelorder", OrderApi::addTelOrder);
		b.route("/app/createpayurl", OrderApi::createPayUrl);
		b.open("/app/pay", OrderApi::payPage);
		b.open("/app/paysuccess", OrderApi::paySuccess);
		b.route("/app/companybank", OrderApi::companyBank);
		b.route("/app/sendbankmessage", OrderApi::sendBankMessage);
		b.route("/app/myorderlist", OrderApi::myOrderList);
		b.route("/app/myorderdetail", OrderApi::myOrderDetail);
		b.route("/app/addordersupply", OrderApi::addOrderSupply);
		b.route("/app/updateorder", OrderApi::updateOrder);
		b.route("/app/myquestion", OrderApi::myQuestion);
		b.open("/img/upload/", OrderApi::uploaded);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static int chars(String s) {
		return s.codePointCount(0, s.length());
	}

	/** The fee options of a doctor who takes phone consultations (none for any other doctor). */
	private static List<JsonObject> fees(Req r, JsonObject doctor) {
		List<JsonObject> l = new ArrayList<>();
		if ("1".equals(Store.str(doctor, "tel_consult"))) {
			l.add(Store.pick(doctor, FEE_FIELDS));
			for (JsonObject f : r.store().where("consult_fees", "doctor_uid", Store.str(doctor, "uid"))) {
				l.add(Store.pick(f, FEE_FIELDS));
			}
		}
		return l;
	}

	/** The doctor of uid and, unless onlydoctor is 1, the fee options of a phone consultation. */
	static void telDoctorInfo(Req r) throws IOException {
		JsonObject d = r.store().find("doctors", "uid", r.param("uid", ""));
		if (d == null) {
			r.fail("10004", "医生不存在");
			return;
		}
		JsonArray fees = new JsonArray();
		if (!"1".equals(r.param("onlydoctor"))) {
			fees(r, d).forEach(fees::add);
		}
		JsonObject o = Backend.ok();
		o.add("consult_fees", fees);
		o.add("doctor", Store.pick(d, "uid", "frontend_nickname", "default_avatar", "position", "hospital_name", "cid_name"));
		r.json(o);
	}

	/**
	 * A phone order for the fee option consult_type of doctor_uid, stored unpaid (a free one needs
	 * no payment). A visitor gets a new account, answered for the app to log in with.
	 */
	static void addTelOrder(Req r) throws IOException {
		JsonObject d = r.store().find("doctors", "uid", r.param("doctor_uid", ""));
		List<JsonObject> fees = d == null ? new ArrayList<>() : fees(r, d);
		int type = r.intParam("consult_type", -1);
		String phone = r.param("contact_number", "").trim();
		String name = r.param("patient_name", "").trim();
		String sex = r.param("patient_sex", "");
		String desc = r.param("description_content", "").trim();
		String errno = !phone.matches(PHONE) ? "11002" : !name.matches(NAME) ? "11004" : !sex.matches("[12]") ? "11005"
				: chars(desc) < 20 || chars(desc) > 500 ? "11009" : type < 0 || type >= fees.size() ? "11010" : null;
		if (errno != null) {
			r.fail(errno, "提交失败");
			return;
		}
		JsonObject fee = fees.get(type);
		JsonObject o = Backend.ok();
		String uid = r.uid();
		if (uid == null) {
			JsonObject user = AccountApi.newVisitor(r);
			uid = Store.str(user, "uid");
			o.addProperty("username", Store.str(user, "username"));
			o.addProperty("password", Store.str(user, "password"));
		}
		String num = LocalDate.now(ZONE).format(DateTimeFormatter.BASIC_ISO_DATE)
				+ String.format("%05d", r.store().all("orders").size() + 1);
		boolean free = Store.num(fee, "discount_cost") == 0;
		JsonObject order = new JsonObject();
		order.addProperty("order_num", num);
		order.addProperty("uid", uid);
		order.addProperty("doctor_uid", Store.str(d, "uid"));
		order.addProperty("doctor_name", Store.str(d, "frontend_nickname"));
		order.addProperty("consult_type", String.valueOf(type));
		order.addProperty("consult_price", Store.str(fee, "discount_cost"));
		order.addProperty("original_price", Store.str(fee, "cost"));
		order.addProperty("consult_time", Store.str(fee, "count_time"));
		order.addProperty("order_status", "0");
		order.addProperty("pay_status", free ? "1" : "0");
		order.addProperty("pay_url", free ? "" : HOST + "/app/pay?order_num=" + num);
		order.addProperty("comment_status", "0");
		order.addProperty("add_time", String.valueOf(now()));
		order.addProperty("contact_number", phone);
		order.addProperty("patient_name", name);
		order.addProperty("patient_sex", sex);
		order.addProperty("description", desc);
		for (String k : new String[] {"book_talk_time", "patient_age", "patient_area", "degree", "comment", "comment_time"}) {
			order.addProperty(k, "");
		}
		order.add("supply", new JsonArray());
		r.store().add("orders", order);
		o.addProperty("uid", uid);
		o.addProperty("order_num", num);
		o.addProperty("consult_price", Store.str(order, "consult_price"));
		o.addProperty("pay_url", Store.str(order, "pay_url"));
		r.json(o);
	}

	/** The logged-in user's order of the param order_num; answers the errno and returns null when there is none. */
	private static JsonObject myOrder(Req r, String numKey) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return null;
		}
		JsonObject order = r.store().find("orders", "order_num", r.param(numKey, "").trim());
		if (order == null || !uid.equals(Store.str(order, "uid"))) {
			r.fail("10004", "订单不存在");
			return null;
		}
		return order;
	}

	/** The pay page of an unpaid order (the key is "order_num " as the app sends it). */
	static void createPayUrl(Req r) throws IOException {
		JsonObject order = myOrder(r, r.params.containsKey("order_num ") ? "order_num " : "order_num");
		if (order == null) {
			return;
		}
		if (!"0".equals(Store.str(order, "pay_status"))) {
			r.fail("10004", "订单无需支付");
			return;
		}
		JsonObject o = Backend.ok();
		o.addProperty("pay_url", Store.str(order, "pay_url"));
		r.json(o);
	}

	private static void page(Req r, int status, String body) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>" + body + "</body></html>";
		Req.send(r.ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static void redirect(Req r, String to) throws IOException {
		r.ex.getResponseHeaders().set("Location", to);
		page(r, 302, "<a href=\"" + to + "\">继续</a>");
	}

	/** The payment stand-in: takes no payment, so an unpaid order stays unpaid; a paid one goes on to the success page. */
	static void payPage(Req r) throws IOException {
		JsonObject order = r.store().find("orders", "order_num", r.param("order_num", ""));
		if (order == null) {
			page(r, 404, "<p>订单不存在</p>");
		} else if ("1".equals(Store.str(order, "pay_status"))) {
			redirect(r, HOST + "/app/paysuccess?order_num=" + Store.str(order, "order_num"));
		} else {
			page(r, 200, "<h3>订单支付</h3><p>订单号：" + Store.str(order, "order_num") + "</p><p>应付金额：￥"
					+ Store.str(order, "consult_price") + "</p><p>在线支付暂不可用，订单未支付。</p>");
		}
	}

	static void paySuccess(Req r) throws IOException {
		JsonObject order = r.store().find("orders", "order_num", r.param("order_num", ""));
		if (order != null && "1".equals(Store.str(order, "pay_status"))) {
			page(r, 200, "<h3>支付成功</h3><p>订单号：" + Store.str(order, "order_num") + "</p>");
		} else {
			redirect(r, HOST + "/app/pay?order_num=" + r.param("order_num", ""));
		}
	}

	private static List<JsonObject> banks(Req r) {
		List<JsonObject> l = new ArrayList<>();
		for (String kind : new String[] {"company", "person"}) {
			array(r.store().object("company_bank"), kind).forEach(e -> l.add(e.getAsJsonObject()));
		}
		return l;
	}

	/** The accounts a remittance may go to: the company's and the personal ones. */
	static void companyBank(Req r) throws IOException {
		JsonObject bank = new JsonObject();
		for (String kind : new String[] {"company", "person"}) {
			JsonArray l = new JsonArray();
			array(r.store().object("company_bank"), kind).forEach(e -> l.add(Store.pick(e.getAsJsonObject(), BANK_FIELDS)));
			bank.add(kind, l);
		}
		JsonObject o = Backend.ok();
		o.add("bank", bank);
		r.json(o);
	}

	/**
	 * Sends the account bank_num and the amount by SMS to mobile, once the image captcha is typed
	 * right: at most one message a minute and five a day to a number.
	 */
	static void sendBankMessage(Req r) throws IOException {
		String code = r.backend.captcha(r.cookie("captchacode"));
		String mobile = r.param("mobile", "").trim();
		JsonObject bank = null;
		for (JsonObject b : banks(r)) {
			bank = Store.str(b, "bank_num").equals(r.param("bank_num")) ? b : bank;
		}
		if (code == null || !code.equals(r.param("verify_code", "").trim())) {
			r.fail("10207", "验证码错误");
			return;
		}
		if (!mobile.matches("1\\d{10}")) {
			r.fail("10210", "手机号错误");
			return;
		}
		if (bank == null) {
			r.fail("10004", "账号不存在");
			return;
		}
		long now = now();
		long today = LocalDate.now(ZONE).atStartOfDay(ZONE).toEpochSecond();
		List<JsonObject> sent = r.store().where("sms", "mobile", mobile);
		if (sent.stream().anyMatch(s -> now - Store.num(s, "time") < 60)) {
			r.fail("10500", "发送过于频繁");
			return;
		}
		if (sent.stream().filter(s -> Store.num(s, "time") >= today).count() >= 5) {
			r.fail("10502", "今日发送次数已满");
			return;
		}
		String price = r.param("order_price", "");
		String text = "汇款账户：" + Store.str(bank, "bank_name") + Store.str(bank, "deposit_bank") + "，户名："
				+ Store.str(bank, "user_name") + "，账号：" + Store.str(bank, "bank_num")
				+ (price.isEmpty() ? "" : "，金额：" + price + "元") + "。汇款后请拨打客服电话4000-123-456核对。";
		JsonObject sms = new JsonObject();
		sms.addProperty("mobile", mobile);
		sms.addProperty("content", text);
		sms.addProperty("time", String.valueOf(now));
		r.store().add("sms", sms);
		System.out.println("backend: sms to " + mobile + ": " + text);
		r.json(Backend.ok());
	}

	/** The user's orders, the newest first, pageSize a page. */
	static void myOrderList(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		List<JsonObject> mine = r.store().where("orders", "uid", uid);
		mine.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "add_time")).reversed());
		int size = Math.max(1, r.intParam("pageSize", 20));
		JsonArray list = new JsonArray();
		for (JsonObject order : Store.page(mine, (Math.max(1, r.intParam("page", 1)) - 1) * size, size)) {
			JsonObject x = Store.pick(order, "order_num", "order_status", "pay_status", "pay_url", "comment_status",
					"consult_price", "consult_time", "doctor_name");
			x.addProperty("supply_num", String.valueOf(array(order, "supply").size()));
			x.addProperty("default_avatar", Store.str(r.store().find("doctors", "uid", Store.str(order, "doctor_uid")), "default_avatar"));
			list.add(x);
		}
		JsonObject o = Backend.ok();
		o.add("orderList", list);
		r.json(o);
	}

	/** An order's detail for its patient; a rated order is also open to others, as the comment behind it. */
	static void myOrderDetail(Req r) throws IOException {
		JsonObject order = r.store().find("orders", "order_num", r.param("order_num", ""));
		boolean mine = order != null && Store.str(order, "uid").equals(r.uid());
		if (order == null || !mine && !"1".equals(Store.str(order, "comment_status"))) {
			r.fail("10004", "订单不存在");
			return;
		}
		JsonObject x = Store.pick(order, ORDER_FIELDS);
		x.add("supply", array(order, "supply"));
		if (!mine) {
			x.addProperty("contact_number", "");
		}
		JsonObject o = Backend.ok();
		o.add("order", x);
		JsonObject d = r.store().find("doctors", "uid", Store.str(order, "doctor_uid"));
		o.add("doctor", Store.pick(d == null ? new JsonObject() : d, "default_avatar", "position", "hospital_name", "cid_name"));
		r.json(o);
	}

	/** Adds 5-200 characters and uploaded pictures (supply_image, comma-joined) to a paid order, at most 3 times. */
	static void addOrderSupply(Req r) throws IOException {
		JsonObject order = myOrder(r, "order_num");
		if (order == null) {
			return;
		}
		String content = r.param("supply_content", "").trim();
		String images = r.param("supply_image", "");
		JsonArray photos = new JsonArray();
		boolean imagesOk = true;
		for (String pic : images.isEmpty() ? new String[0] : images.split(",")) {
			imagesOk &= r.store().find("uploads", "pic", pic) != null;
			JsonObject p = new JsonObject();
			p.addProperty("picurl", HOST + "/img/upload/" + pic);
			photos.add(p);
		}
		if (array(order, "supply").size() >= 3) {
			r.fail("11013", "最多补充3次");
			return;
		}
		String status = Store.str(order, "order_status");
		if (chars(content) < 5 || chars(content) > 200 || photos.size() > 8 || !imagesOk
				|| !"1".equals(Store.str(order, "pay_status")) || "-1".equals(status) || "3".equals(status)) {
			r.fail("10004", "补充病情失败");
			return;
		}
		JsonObject s = new JsonObject();
		s.addProperty("content", content);
		s.addProperty("time", String.valueOf(now()));
		s.add("photos", photos);
		JsonArray supply = array(order, "supply");
		supply.add(s);
		order.add("supply", supply);
		r.json(Backend.ok());
	}

	/** Rates a finished (passed, paid) order once: degree 1 satisfied, 2 fair, 3 not; comment 5-500 characters. */
	static void updateOrder(Req r) throws IOException {
		JsonObject order = myOrder(r, "order_num");
		if (order == null) {
			return;
		}
		String degree = r.param("degree", "");
		String comment = r.param("comment", "").trim();
		if (!"3".equals(Store.str(order, "order_status")) || !"1".equals(Store.str(order, "pay_status"))
				|| !"0".equals(Store.str(order, "comment_status")) || !degree.matches("[123]")
				|| chars(comment) < 5 || chars(comment) > 500) {
			r.fail("10004", "评价失败");
			return;
		}
		order.addProperty("degree", degree);
		order.addProperty("comment", comment);
		order.addProperty("comment_time", String.valueOf(now()));
		order.addProperty("comment_status", "1");
		JsonObject o = Backend.ok();
		o.addProperty("state", "1");
		r.json(o);
	}

	/** The user's questions, the newest first, each with its answer count and latest answer. */
	static void myQuestion(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		List<JsonObject> mine = r.store().where("questions", "uid", uid);
		mine.sort(Comparator.comparingLong((JsonObject q) -> Store.num(q, "time")).reversed());
		int size = Math.max(1, r.intParam("pageSize", 20));
		JsonArray list = new JsonArray();
		for (JsonObject q : Store.page(mine, (Math.max(1, r.intParam("page", 1)) - 1) * size, size)) {
			JsonArray answers = array(q, "answers");
			JsonObject answer = new JsonObject();
			JsonObject latest = null;
			for (JsonElement a : answers) {
				latest = latest == null || Store.num(a.getAsJsonObject(), "time") >= Store.num(latest, "time") ? a.getAsJsonObject() : latest;
			}
			if (latest != null) {
				String auid = Store.str(latest, "auid");
				JsonObject who = r.store().find("doctors", "uid", auid);
				answer.addProperty("frontend_nickname", Store.str(who != null ? who : r.store().find("users", "uid", auid), "frontend_nickname"));
				answer.addProperty("content", Store.str(latest, "content"));
			}
			JsonObject x = new JsonObject();
			x.addProperty("qid", Store.str(q, "id"));
			x.addProperty("description", Store.str(q, "content"));
			x.addProperty("time", Store.str(q, "time"));
			x.addProperty("answer_num", String.valueOf(answers.size()));
			x.add("answer", answer);
			list.add(x);
		}
		JsonObject o = Backend.ok();
		o.add("question", list);
		r.json(o);
	}

	/** An uploaded picture as it was posted (seed pictures, which have no data, as a plain image). */
	static void uploaded(Req r) throws IOException {
		JsonObject up = r.store().find("uploads", "pic", r.path.substring("/img/upload/".length()));
		if (up == null || Store.str(up, "data").isEmpty()) {
			Images.serve(r);
			return;
		}
		byte[] data = Base64.getDecoder().decode(Store.str(up, "data"));
		Req.send(r.ex, 200, data[0] == (byte) 0x89 ? "image/png" : "image/jpeg", data);
	}
}
