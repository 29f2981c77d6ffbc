// Stands in for the app's backend: one question with its answers and follow-ups, adopting an answer, follow-ups and related questions.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Questions are the "questions" records (id, uid, content, age, sex, department, time, images,
 * answers [{id, auid, content, time, adopt}]); follow-ups are kept in each question's "chase" list
 * ({id, aid, auid, quid, type, content, time}: type "0" the asker's follow-up to the doctor auid
 * about answer aid, "1" that doctor's reply).
 */
class QuestionApi {

	/** Follow-ups the asker may send about one answer. */
	static final int CHASES_PER_ANSWER = 3;

	static void register(Backend b) {
		b.route("/app/questiondetail", QuestionApi::detail);
		b.route("/question/adopt", QuestionApi::adopt);
		b.route("/app/getsurpluschasenum", QuestionApi::surplusChase);
		b.route("/question/detaildell", QuestionApi::addChase);
		b.route("/app/getrelationquestion", QuestionApi::relation);
	}

	static JsonArray list(JsonObject o, String key) {
		if (!o.has(key) || !o.get(key).isJsonArray()) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	static List<JsonObject> objects(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : list(o, key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	static JsonObject byId(List<JsonObject> l, String id) {
		for (JsonObject o : l) {
			if (Store.str(o, "id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The question whose answers hold answer id aid, or null. */
	static JsonObject questionOfAnswer(Store s, String aid) {
		for (JsonObject q : s.all("questions")) {
			if (byId(objects(q, "answers"), aid) != null) {
				return q;
			}
		}
		return null;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** "45" is shown as 45岁; other texts as they are. */
	static String ageShow(String age) {
		return age.matches("\\d+") ? age + "岁" : age;
	}

	/** The picture names, comma separated, whether stored as a list or a text. */
	static String images(JsonObject q) {
		JsonElement e = q.get("images");
		if (e != null && e.isJsonArray()) {
			List<String> names = new ArrayList<>();
			e.getAsJsonArray().forEach(n -> names.add(n.getAsString()));
			return String.join(",", names);
		}
		return Store.str(q, "images");
	}

	static String adopttime(JsonObject a) {
		if (!"1".equals(Store.str(a, "adopt"))) {
			return "0";
		}
		String t = Store.str(a, "adopttime");
		return t.isEmpty() ? Store.str(a, "time") : t;
	}

	/** The asker ("0") or a doctor ("4" when a consulting phone is given, else "1"). */
	static JsonObject userInfo(Store s, String uid, boolean asker) {
		JsonObject doctor = asker ? null : s.find("doctors", "uid", uid);
		JsonObject user = doctor != null ? doctor : s.find("users", "uid", uid);
		JsonObject o = new JsonObject();
		String tel = Store.str(doctor, "telphone");
		o.addProperty("uid", uid);
		o.addProperty("user_type", doctor == null ? "0" : tel.isEmpty() ? "1" : "4");
		o.addProperty("frontend_nickname", Store.str(user, "frontend_nickname"));
		o.addProperty("default_avatar", Store.str(user, "default_avatar"));
		o.addProperty("holderofanoffice", Store.str(doctor, "position"));
		o.addProperty("position", Store.str(doctor, "position"));
		o.addProperty("hospital", Store.str(doctor, "hospital_name"));
		o.addProperty("telphone", tel);
		o.addProperty("answers", Store.str(doctor, "answers"));
		return o;
	}

	/** qid: the question, its answers oldest first, the follow-ups by time, and everyone taking part. */
	static void detail(Req r) throws IOException {
		String qid = r.param("qid", "");
		JsonObject q = r.store().find("questions", "id", qid);
		if (q == null) {
			r.fail("10011", "问题不存在");
			return;
		}
		JsonObject question = new JsonObject();
		question.addProperty("qid", qid);
		question.addProperty("description", Store.str(q, "content"));
		question.addProperty("time", Store.str(q, "time"));
		String sex = Store.str(q, "sex");
		question.addProperty("sex", "M".equals(sex) || "1".equals(sex) ? "1" : "2");
		question.addProperty("ageShow", ageShow(Store.str(q, "age")));
		question.addProperty("imagename", images(q));
		Map<String, JsonObject> users = new LinkedHashMap<>();
		String asker = Store.str(q, "uid");
		users.put(asker, userInfo(r.store(), asker, true));
		List<JsonObject> answers = objects(q, "answers");
		answers.sort(Comparator.comparingLong(a -> Store.num(a, "time")));
		JsonArray answer = new JsonArray();
		for (JsonObject a : answers) {
			JsonObject o = Store.pick(a, "id", "auid", "content", "suggest", "time");
			o.addProperty("quid", asker);
			o.addProperty("adopttime", adopttime(a));
			answer.add(o);
			users.computeIfAbsent(Store.str(a, "auid"), uid -> userInfo(r.store(), uid, false));
		}
		List<JsonObject> chases = objects(q, "chase");
		chases.sort(Comparator.comparingLong(c -> Store.num(c, "time")));
		JsonArray chase = new JsonArray();
		for (JsonObject c : chases) {
			chase.add(Store.pick(c, "id", "aid", "auid", "quid", "type", "content", "time"));
			users.computeIfAbsent(Store.str(c, "auid"), uid -> userInfo(r.store(), uid, false));
		}
		JsonArray userInfo = new JsonArray();
		users.values().forEach(userInfo::add);
		JsonObject o = Backend.ok();
		o.add("question", question);
		o.add("answer", answer);
		o.add("chase", chase);
		o.add("userInfo", userInfo);
		r.json(o);
	}

	/** The asker adopts answer aid (by auid) of question qid; one answer a question. */
	static void adopt(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		JsonObject q = r.store().find("questions", "id", r.param("qid", ""));
		if (q == null) {
			r.fail("10011", "问题不存在");
			return;
		}
		JsonObject a = byId(objects(q, "answers"), r.param("aid", ""));
		if (a == null || !Store.str(a, "auid").equals(r.param("auid"))) {
			r.fail("10815", "回答被删除");
			return;
		}
		boolean adopted = objects(q, "answers").stream().anyMatch(x -> "1".equals(Store.str(x, "adopt")));
		if (!uid.equals(Store.str(q, "uid")) || adopted) {
			r.fail("10814", "不能采纳");
			return;
		}
		a.addProperty("adopt", "1");
		a.addProperty("adopttime", now());
		r.json(Backend.ok());
	}

	static long chasesSent(JsonObject q, String aid) {
		return objects(q, "chase").stream().filter(c -> aid.equals(Store.str(c, "aid")) && "0".equals(Store.str(c, "type"))).count();
	}

	/** auid, answerid: follow-ups left about that answer, and whether its doctor takes phone consults. */
	static void surplusChase(Req r) throws IOException {
		if (r.requireLogin() == null) {
			return;
		}
		String aid = r.param("answerid", "");
		JsonObject q = questionOfAnswer(r.store(), aid);
		if (q == null) {
			r.fail("10815", "回答被删除");
			return;
		}
		JsonObject o = Backend.ok();
		o.addProperty("num", String.valueOf(Math.max(0, CHASES_PER_ANSWER - chasesSent(q, aid))));
		JsonObject doctor = r.store().find("doctors", "uid", r.param("auid", ""));
		o.addProperty("tel_consult", doctor == null ? "0" : Store.str(doctor, "tel_consult"));
		r.json(o);
	}

	/**
	 * type 1: the asker of qid follows up answer aid of doctor answeruid with content (5-200
	 * characters, no markup), at most three times an answer and never twice the same text.
	 */
	static void addChase(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		JsonObject q = r.store().find("questions", "id", r.param("qid", ""));
		if (q == null) {
			r.fail("10011", "问题不存在");
			return;
		}
		String aid = r.param("aid", "");
		JsonObject a = byId(objects(q, "answers"), aid);
		String content = r.param("content", "").trim();
		if (!"1".equals(r.param("type")) || content.length() < 5 || content.length() > 200) {
			r.fail("10009", "输入有误");
		} else if (!uid.equals(Store.str(q, "uid"))) {
			r.fail("10814", "禁止回答");
		} else if (a == null || !Store.str(a, "auid").equals(r.param("answeruid"))) {
			r.fail("10815", "回答被删除");
		} else if (content.matches("(?s).*[<>].*")) {
			r.fail("11000", "非法字符");
		} else if (chasesSent(q, aid) >= CHASES_PER_ANSWER) {
			r.fail("-3", "追问超过三次");
		} else if (objects(q, "chase").stream().anyMatch(c -> content.equals(Store.str(c, "content").trim()))) {
			r.fail("10819", "追问过相似问题");
		} else {
			long max = 0;
			for (JsonObject x : r.store().all("questions")) {
				for (JsonObject c : objects(x, "chase")) {
					max = Math.max(max, Store.num(c, "id"));
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("id", String.valueOf(max + 1));
			c.addProperty("aid", aid);
			c.addProperty("auid", Store.str(a, "auid"));
			c.addProperty("quid", uid);
			c.addProperty("type", "0");
			c.addProperty("content", content);
			c.addProperty("time", now());
			list(q, "chase").add(c);
			r.json(Backend.ok());
		}
	}

	/** The runs of two letters (Chinese characters, letters, digits) in a text. */
	static Set<String> terms(String text) {
		Set<String> s = new HashSet<>();
		for (String part : text.split("[^\\p{L}\\p{N}]+")) {
			for (int i = 0; i + 2 <= part.length(); i++) {
				s.add(part.substring(i, i + 2));
			}
		}
		return s;
	}

	/**
	 * qid, page, pageSize: the other questions sharing words with it (the same department counts
	 * as much as two shared words), the closest first; illness gives their number per department.
	 */
	static void relation(Req r) throws IOException {
		JsonObject q = r.store().find("questions", "id", r.param("qid", ""));
		if (q == null) {
			r.fail("10011", "问题不存在");
			return;
		}
		Set<String> mine = terms(Store.str(q, "content"));
		String department = Store.str(q, "department");
		Map<JsonObject, Integer> score = new LinkedHashMap<>();
		for (JsonObject o : r.store().all("questions")) {
			Set<String> shared = terms(Store.str(o, "content"));
			shared.retainAll(mine);
			int s = shared.size() + (!department.isEmpty() && department.equals(Store.str(o, "department")) ? 2 : 0);
			if (o != q && s > 0) {
				score.put(o, s);
			}
		}
		List<JsonObject> related = new ArrayList<>(score.keySet());
		related.sort(Comparator.comparing((JsonObject o) -> -score.get(o)).thenComparing(o -> -Store.num(o, "id")));
		int size = Math.max(1, r.intParam("pageSize", 20));
		JsonArray question = new JsonArray();
		for (JsonObject o : Store.page(related, (Math.max(1, r.intParam("page", 1)) - 1) * size, size)) {
			JsonObject x = new JsonObject();
			x.addProperty("id", Store.str(o, "id"));
			x.addProperty("title", Store.str(o, "content"));
			question.add(x);
		}
		Map<String, Integer> perDepartment = new LinkedHashMap<>();
		related.forEach(o -> perDepartment.merge(Store.str(o, "department"), 1, Integer::sum));
		JsonArray illness = new JsonArray();
		perDepartment.values().forEach(n -> {
			JsonObject x = new JsonObject();
			x.addProperty("total", String.valueOf(n));
			illness.add(x);
		});
		JsonObject o = Backend.ok();
		o.addProperty("questionTotal", String.valueOf(related.size()));
		o.add("question", question);
		o.add("illness", illness);
		r.json(o);
	}
}
