// Stands in for the app's backend: user feedback (the feedback types, sending feedback, the user's feedback with the replies).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

class FeedbackApi {

	static void register(Backend b) {
		b.route("/app/getfeedbacktype", FeedbackApi::types);
		b.route("/app/addfeedback", FeedbackApi::add);
		b.route("/app/getfeedback", FeedbackApi::mine);
	}

	static void types(Req r) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonObject t : r.store().all("feedback_types")) {
			list.add(Store.pick(t, "id", "name"));
		}
		JsonObject o = Backend.ok();
		o.add("feedbackType", list);
		r.json(o);
	}

	/** Stores the logged-in user's feedback: content (5-500 characters), contact and feedbackType, a known type id; else 10004. */
	static void add(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		String content = r.param("content", "").trim();
		String contact = r.param("contact", "").trim();
		String type = r.param("feedbackType", "");
		if (content.length() < 5 || content.length() > 500 || contact.isEmpty()
				|| r.store().find("feedback_types", "id", type) == null) {
			r.fail("10004", "参数错误");
			return;
		}
		JsonObject f = new JsonObject();
		f.addProperty("uid", uid);
		f.addProperty("type", type);
		f.addProperty("content", content);
		f.addProperty("contact", contact);
		f.addProperty("replay", "");
		f.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000));
		r.store().add("feedback", f);
		r.json(Backend.ok());
	}

	/** The user's feedback, newest first, page (from 1) of limit; type is the type's name, replay the reply ("" when none). */
	static void mine(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		List<JsonObject> all = r.store().where("feedback", "uid", uid);
		all.sort(Comparator.comparingLong((JsonObject f) -> Store.num(f, "time")).reversed());
		int limit = r.intParam("limit", 10);
		JsonArray list = new JsonArray();
		for (JsonObject f : Store.page(all, (r.intParam("page", 1) - 1) * limit, limit)) {
			JsonObject item = Store.pick(f, "content", "replay", "time");
			item.addProperty("type", Store.str(r.store().find("feedback_types", "id", Store.str(f, "type")), "name"));
			list.add(item);
		}
		JsonObject o = Backend.ok();
		o.add("feedback", list);
		r.json(o);
	}
}
