// Stands in for the app's backend: doctor pages (detail, intro, articles, comments, answers) and following doctors.
package stub.server;

import cn.com.fh21.iask.api.IAskApiConfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Follows are records {uid, doctorid, time} in "follows"; a doctor's fans are its follow count.
 * Phone orders are records in "orders" (the keys of MyOrderDetail.order plus the patient's uid);
 * a rated order (comment_status 1) is a comment on its doctor.
 */
class DoctorApi {

	private static final String[] DOCTOR_FIELDS = {"uid", "frontend_nickname", "default_avatar", "cid_name", "cid_url",
			"cid_wapurl", "hospital_name", "hospital_url", "hospital_wapurl", "position", "education", "goodable",
			"introduce", "tel_consult", "hospitalid", "ismain"};

	static void register(Backend b) {
		b.route("/app/doctordetail", DoctorApi::detail);
		b.route("/app/doctorintro", DoctorApi::intro);
		b.open("/app/doctorarticledetail", DoctorApi::article);
		b.route("/app/getdoctorcomment", DoctorApi::comments);
		b.route("/app/getdoctoranswer", DoctorApi::answers);
		b.route("/app/addfollow", DoctorApi::addFollow);
		b.route("/app/cancelfollow", DoctorApi::cancelFollow);
		b.route("/app/getfollowlist", DoctorApi::followList);
	}

	private static JsonObject doctor(Req r, String uid) throws IOException {
		JsonObject d = uid == null ? null : r.store().find("doctors", "uid", uid);
		if (d == null) {
			r.fail("10004", "医生不存在");
		}
		return d;
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static int fans(Req r, String doctorUid) {
		return r.store().where("follows", "doctorid", doctorUid).size();
	}

	private static boolean follows(Req r, String uid, String doctorUid) {
		return uid != null && r.store().where("follows", "doctorid", doctorUid).stream().anyMatch(f -> uid.equals(Store.str(f, "uid")));
	}

	/** Rated orders of the doctor, the latest rating first. */
	private static List<JsonObject> rated(Req r, String doctorUid) {
		List<JsonObject> l = r.store().where("orders", "doctor_uid", doctorUid);
		l.removeIf(o -> !"1".equals(Store.str(o, "comment_status")));
		l.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "comment_time")).reversed());
		return l;
	}

	/** The doctor's answers, each with the question it answers under "question", the newest first. */
	private static List<JsonObject[]> answered(Req r, String doctorUid) {
		List<JsonObject[]> l = new ArrayList<>();
		for (JsonObject q : r.store().all("questions")) {
			JsonElement as = q.get("answers");
			for (JsonElement a : as == null || !as.isJsonArray() ? new JsonArray() : as.getAsJsonArray()) {
				if (doctorUid.equals(Store.str(a.getAsJsonObject(), "auid"))) {
					l.add(new JsonObject[] {q, a.getAsJsonObject()});
				}
			}
		}
		l.sort(Comparator.comparingLong((JsonObject[] qa) -> Store.num(qa[1], "time")).reversed());
		return l;
	}

	private static String nickname(Req r, String uid) {
		return Store.str(r.store().find("users", "uid", uid), "frontend_nickname");
	}

	/** The doctor's profile with fans, follow state, prices and call stats, and the latest comment and answer. */
	static void detail(Req r) throws IOException {
		JsonObject d = doctor(r, r.param("uid"));
		if (d == null) {
			return;
		}
		String uid = Store.str(d, "uid");
		JsonObject doc = Store.pick(d, DOCTOR_FIELDS);
		doc.addProperty("username", Store.str(d, "frontend_nickname"));
		List<JsonObject[]> answers = answered(r, uid);
		doc.addProperty("answers", String.valueOf(answers.size()));
		doc.addProperty("min_cost", Store.str(d, "discount_cost"));
		doc.addProperty("orginal_cost", Store.str(d, "cost"));
		doc.addProperty("min_time", Store.str(d, "count_time"));
		doc.addProperty("fans", String.valueOf(fans(r, uid)));
		doc.addProperty("isFollow", follows(r, r.uid(), uid) ? "1" : "0");
		long calls = r.store().where("orders", "doctor_uid", uid).stream().filter(o -> "3".equals(Store.str(o, "order_status"))).count();
		List<JsonObject> rated = rated(r, uid);
		long good = rated.stream().filter(o -> "1".equals(Store.str(o, "degree"))).count();
		doc.addProperty("talk_times", String.valueOf(calls));
		doc.addProperty("ratio", rated.isEmpty() ? "0" : String.valueOf(Math.round(100.0 * good / rated.size())));

		JsonObject comment = new JsonObject();
		comment.addProperty("comment_total", String.valueOf(rated.size()));
		if (!rated.isEmpty()) {
			JsonObject o = rated.get(0);
			comment.addProperty("orderid", Store.str(o, "order_num"));
			comment.addProperty("username", nickname(r, Store.str(o, "uid")));
			for (String k : new String[] {"degree", "description", "comment"}) {
				comment.addProperty(k, Store.str(o, k));
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("answer_total", String.valueOf(answers.size()));
		if (!answers.isEmpty()) {
			answer = answerJson(answers.get(0));
			answer.addProperty("answer_total", String.valueOf(answers.size()));
			String asker = Store.str(answers.get(0)[0], "uid");
			answer.addProperty("username", nickname(r, asker));
			answer.addProperty("age", Store.str(answers.get(0)[0], "age"));
			String sex = Store.str(answers.get(0)[0], "sex");
			answer.addProperty("sex", "1".equals(sex) || "M".equals(sex) ? "1" : "2");
		}
		JsonObject o = Backend.ok();
		o.add("doctor", doc);
		o.add("comment", comment);
		o.add("answer", answer);
		r.json(o);
	}

	private static JsonObject answerJson(JsonObject[] qa) {
		JsonObject a = Store.pick(qa[1], "id", "auid", "time", "content", "suggest");
		a.addProperty("qid", Store.str(qa[0], "id"));
		a.addProperty("quid", Store.str(qa[0], "uid"));
		a.addProperty("title", Store.str(qa[0], "content"));
		a.addProperty("adopttime", "1".equals(Store.str(qa[1], "adopt")) ? Store.str(qa[1], "time") : "0");
		return a;
	}

	/** Name, expertise, intro, the remark and phones of doctor_intro, the articles, the clinic schedule. */
	static void intro(Req r) throws IOException {
		JsonObject d = doctor(r, r.param("doctorid"));
		if (d == null) {
			return;
		}
		String uid = Store.str(d, "uid");
		JsonObject extra = r.store().find("doctor_intro", "uid", uid);
		JsonObject info = Store.pick(d, "goodable", "introduce");
		info.addProperty("zname", Store.str(d, "frontend_nickname"));
		info.addProperty("remark", Store.str(extra, "remark"));
		info.add("mobile", extra != null && extra.has("mobile") ? extra.get("mobile").deepCopy() : new JsonArray());
		JsonArray articles = new JsonArray();
		for (JsonObject a : r.store().where("doctor_articles", "doctor_uid", uid)) {
			JsonObject x = new JsonObject();
			x.addProperty("title", Store.str(a, "title"));
			x.addProperty("url", IAskApiConfig.url_add_doctor_article_detail + "?id=" + Store.str(a, "id"));
			articles.add(x);
		}
		JsonObject o = Backend.ok();
		o.add("doctorinfo", info);
		o.add("expertArticle", articles);
		o.add("expertTime", d.has("expertTime") ? d.get("expertTime").deepCopy() : new JsonArray());
		r.json(o);
	}

	/** The article page the app's WebView shows. */
	static void article(Req r) throws IOException {
		JsonObject a = r.store().find("doctor_articles", "id", r.param("id", ""));
		if (a == null) {
			Req.send(r.ex, 404, "text/html; charset=utf-8", "<html><body>文章不存在</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(Store.str(a, "title")) + "</title></head><body><h1>"
				+ esc(Store.str(a, "title")) + "</h1><p>" + esc(Store.str(r.store().find("doctors", "uid", Store.str(a, "doctor_uid")),
				"frontend_nickname")) + "</p><p>"
				+ esc(Store.str(a, "content")) + "</p></body></html>";
		Req.send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The doctor's comments (rated orders), pageSize a page from page 1. */
	static void comments(Req r) throws IOException {
		JsonObject d = doctor(r, r.param("doctorid"));
		if (d == null) {
			return;
		}
		List<JsonObject> rated = rated(r, Store.str(d, "uid"));
		int size = r.intParam("pageSize", 10);
		JsonArray list = new JsonArray();
		for (JsonObject c : Store.page(rated, (r.intParam("page", 1) - 1) * size, size)) {
			JsonObject x = Store.pick(c, "order_num", "degree", "description", "comment");
			x.addProperty("username", nickname(r, Store.str(c, "uid")));
			list.add(x);
		}
		JsonObject o = Backend.ok();
		o.addProperty("total", String.valueOf(rated.size()));
		o.add("comment", list);
		r.json(o);
	}

	/** The doctor's answers with their questions' text as title, pageSize a page from page 1. */
	static void answers(Req r) throws IOException {
		JsonObject d = doctor(r, r.param("doctorid"));
		if (d == null) {
			return;
		}
		List<JsonObject[]> all = answered(r, Store.str(d, "uid"));
		int size = r.intParam("pageSize", 5);
		JsonArray list = new JsonArray();
		for (JsonObject[] qa : Store.page(all, (r.intParam("page", 1) - 1) * size, size)) {
			list.add(answerJson(qa));
		}
		JsonObject o = Backend.ok();
		o.addProperty("answertotal", String.valueOf(all.size()));
		o.add("doctor", Store.pick(d, DOCTOR_FIELDS));
		o.add("answer", list);
		r.json(o);
	}

	/** The follow answers carry the fan count after the change, also when they fail. */
	private static void followAnswer(Req r, JsonObject o, String doctorUid) throws IOException {
		o.addProperty("total", String.valueOf(fans(r, doctorUid)));
		r.json(o);
	}

	private static JsonObject notLoggedIn() {
		JsonObject o = new JsonObject();
		o.addProperty("errno", "10002");
		o.addProperty("errmsg", "请先登录");
		return o;
	}

	static void addFollow(Req r) throws IOException {
		JsonObject d = doctor(r, r.param("doctorid"));
		if (d == null) {
			return;
		}
		String doctorUid = Store.str(d, "uid");
		String uid = r.uid();
		if (uid == null) {
			followAnswer(r, notLoggedIn(), doctorUid);
			return;
		}
		if (!follows(r, uid, doctorUid)) {
			JsonObject f = new JsonObject();
			f.addProperty("uid", uid);
			f.addProperty("doctorid", doctorUid);
			f.addProperty("time", now());
			r.store().add("follows", f);
		}
		followAnswer(r, Backend.ok(), doctorUid);
	}

	static void cancelFollow(Req r) throws IOException {
		JsonObject d = doctor(r, r.param("doctorid"));
		if (d == null) {
			return;
		}
		String doctorUid = Store.str(d, "uid");
		String uid = r.uid();
		if (uid == null) {
			followAnswer(r, notLoggedIn(), doctorUid);
			return;
		}
		r.store().array("follows").asList().removeIf(f -> uid.equals(Store.str(f.getAsJsonObject(), "uid"))
				&& doctorUid.equals(Store.str(f.getAsJsonObject(), "doctorid")));
		followAnswer(r, Backend.ok(), doctorUid);
	}

	/** The doctors the user follows, the latest followed first, pageSize a page from page 1. */
	static void followList(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		List<JsonObject> mine = r.store().where("follows", "uid", uid);
		mine.sort(Comparator.comparingLong((JsonObject f) -> Store.num(f, "time")).thenComparingLong(f -> Store.num(f, "id")).reversed());
		int size = r.intParam("pageSize", 20);
		JsonArray list = new JsonArray();
		for (JsonObject f : Store.page(mine, (r.intParam("page", 1) - 1) * size, size)) {
			JsonObject d = r.store().find("doctors", "uid", Store.str(f, "doctorid"));
			if (d != null) {
				JsonObject x = Store.pick(d, DOCTOR_FIELDS);
				x.addProperty("answers", String.valueOf(answered(r, Store.str(d, "uid")).size()));
				list.add(x);
			}
		}
		JsonObject o = Backend.ok();
		o.addProperty("total", String.valueOf(mine.size()));
		o.add("doctor", list);
		r.json(o);
	}
}
