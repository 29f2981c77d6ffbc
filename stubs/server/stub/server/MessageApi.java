// Stands in for the app's backend: the logged-in user's messages and their unread count, and the messages that events make.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MessageApi {

	private static final String[] FIELDS = {"id", "title", "ctime", "type", "module", "isUrl", "url", "qid", "order_num",
			"question", "answer", "answerUsername", "cause", "content"};

	static void register(Backend b) {
		b.route("/app/mymessage", MessageApi::myMessage);
		b.route("/app/unreadmsgnum", MessageApi::unread);
	}

	/** The user's messages, newest first. */
	private static List<JsonObject> mine(Req r, String uid) {
		List<JsonObject> l = r.store().where("messages", "uid", uid);
		l.sort(Comparator.comparingLong((JsonObject m) -> Store.num(m, "id")).reversed());
		return l;
	}

	/**
	 * num messages, newest first: with from "down" those just newer than msgid, with "up" those
	 * just older, else the newest. isread 1 asks for unread ones only; istotal 1 adds the total.
	 * The messages sent are marked read.
	 */
	static void myMessage(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		List<JsonObject> all = mine(r, uid);
		if ("1".equals(r.param("isread"))) {
			all.removeIf(m -> "1".equals(Store.str(m, "isread")));
		}
		String from = r.param("from", "");
		long anchor = r.intParam("msgid", 0);
		int num = r.intParam("num", 10);
		List<JsonObject> sel = new ArrayList<>();
		if ("down".equals(from) && anchor > 0) {
			all.stream().filter(m -> Store.num(m, "id") > anchor).forEach(sel::add);
			sel = Store.page(sel, sel.size() - num, num);
		} else if ("up".equals(from) && anchor > 0) {
			all.stream().filter(m -> Store.num(m, "id") < anchor).forEach(sel::add);
			sel = Store.page(sel, 0, num);
		} else {
			sel = Store.page(all, 0, num);
		}
		JsonArray list = new JsonArray();
		for (JsonObject m : sel) {
			list.add(Store.pick(m, FIELDS));
			m.addProperty("isread", "1");
		}
		JsonObject o = Backend.ok();
		o.add("message", list);
		if ("1".equals(r.param("istotal"))) {
			o.addProperty("total", String.valueOf(all.size()));
		}
		r.json(o);
	}

	static void unread(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		long n = mine(r, uid).stream().filter(m -> !"1".equals(Store.str(m, "isread"))).count();
		JsonObject o = Backend.ok();
		o.addProperty("num", String.valueOf(n));
		r.json(o);
	}

	/**
	 * A doctor answers a question: the answer is stored with the question and the asker gets a
	 * message that opens it. Returns the answer, or null when the question or doctor is unknown.
	 */
	public static JsonObject doctorAnswers(Backend b, String doctorUid, String qid, String content) {
		Store s = b.store();
		synchronized (s) {
			JsonObject q = s.find("questions", "id", qid);
			JsonObject doctor = s.find("doctors", "uid", doctorUid);
			if (q == null || doctor == null) {
				return null;
			}
			long max = 0;
			for (JsonObject other : s.all("questions")) {
				for (JsonElement a : other.getAsJsonArray("answers")) {
					max = Math.max(max, Store.num(a.getAsJsonObject(), "id"));
				}
			}
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			JsonObject answer = new JsonObject();
			answer.addProperty("id", String.valueOf(max + 1));
			answer.addProperty("auid", doctorUid);
			answer.addProperty("content", content);
			answer.addProperty("time", now);
			answer.addProperty("adopt", "0");
			q.getAsJsonArray("answers").add(answer);
			doctor.addProperty("answers", String.valueOf(Store.num(doctor, "answers") + 1));
			JsonObject m = message(Store.str(q, "uid"), "您的问题有了新回答");
			m.addProperty("qid", qid);
			m.addProperty("question", Store.str(q, "content"));
			m.addProperty("answer", content);
			m.addProperty("answerUsername", Store.str(doctor, "frontend_nickname"));
			s.add("messages", m);
			return answer;
		}
	}

	/** An order changed: its owner gets a message that opens the order. */
	public static JsonObject orderChanged(Backend b, String uid, String orderNum, String title, String content) {
		JsonObject m = message(uid, title);
		m.addProperty("order_num", orderNum);
		m.addProperty("content", content);
		return b.store().add("messages", m);
	}

	private static JsonObject message(String uid, String title) {
		JsonObject m = new JsonObject();
		m.addProperty("uid", uid);
		m.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		m.addProperty("title", title);
		m.addProperty("isread", "0");
		m.addProperty("isUrl", "1");
		return m;
	}
}
