// Stands in for the app's backend: the logged-in user's followed doctors (a minimal list for the favourites screen).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

class FollowListApi {

	private static final String[] FIELDS = {"uid", "frontend_nickname", "default_avatar", "answers", "cid_name",
			"hospital_name", "position", "education", "goodable", "introduce", "tel_consult"};

	static void register(Backend b) {
		b.route("/app/getfollowlist", FollowListApi::followList);
	}

	/** The doctors the user follows ("follows" records uid -> doctorid), in the order followed, page (from 1) of pageSize. */
	static void followList(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		List<JsonObject> follows = r.store().where("follows", "uid", uid);
		int size = r.intParam("pageSize", 20);
		JsonArray list = new JsonArray();
		for (JsonObject f : Store.page(follows, (r.intParam("page", 1) - 1) * size, size)) {
			JsonObject doctor = r.store().find("doctors", "uid", Store.str(f, "doctorid"));
			if (doctor != null) {
				list.add(Store.pick(doctor, FIELDS));
			}
		}
		JsonObject o = Backend.ok();
		o.addProperty("total", String.valueOf(follows.size()));
		o.add("doctor", list);
		r.json(o);
	}
}
