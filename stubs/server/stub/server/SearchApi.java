// Stands in for the app's backend: the search (keyword, page, pageSize, searchType) over the stored doctors and questions.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class SearchApi {

	static void register(Backend b) {
		b.route("/app/search", SearchApi::search);
	}

	/**
	 * searchType 0: a page of both, 1: a page of the questions, 2: a page of the doctors (the other
	 * list stays empty); both totals always count every match.
	 */
	static void search(Req r) throws IOException {
		String keyword = r.param("keyword", "").trim();
		String type = r.param("searchType", "0");
		int size = Math.max(1, r.intParam("pageSize", 10));
		int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
		List<JsonObject> questions = questions(r.store(), keyword);
		List<JsonObject> doctors = doctors(r.store(), keyword);
		JsonArray question = new JsonArray();
		if (!"2".equals(type)) {
			for (JsonObject q : Store.page(questions, from, size)) {
				question.add(questionRow(q));
			}
		}
		JsonArray doctor = new JsonArray();
		if (!"1".equals(type)) {
			for (JsonObject d : Store.page(doctors, from, size)) {
				doctor.add(doctorRow(d));
			}
		}
		JsonObject o = Backend.ok();
		o.addProperty("searchKeyword", keyword);
		o.addProperty("doctorTotal", String.valueOf(doctors.size()));
		o.addProperty("questionTotal", String.valueOf(questions.size()));
		o.add("doctor", doctor);
		o.add("question", question);
		r.json(o);
	}

	/** The questions whose text or one of whose answers holds the keyword (any case), newest first. */
	static List<JsonObject> questions(Store s, String keyword) {
		String k = keyword.toLowerCase(Locale.ROOT);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject q : s.all("questions")) {
			if (!k.isEmpty() && (holds(q, "content", k)
					|| QuestionApi.objects(q, "answers").stream().anyMatch(a -> holds(a, "content", k)))) {
				l.add(q);
			}
		}
		l.sort(Comparator.comparingLong((JsonObject q) -> Store.num(q, "time")).reversed());
		return l;
	}

	/** The doctors whose name, hospital or department (its own or the one above it) holds the keyword, in stored order. */
	static List<JsonObject> doctors(Store s, String keyword) {
		String k = keyword.toLowerCase(Locale.ROOT);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject d : s.all("doctors")) {
			if (!k.isEmpty() && (holds(d, "frontend_nickname", k) || holds(d, "hospital_name", k) || holds(d, "cid_name", k)
					|| holds(s.find("departments", "id", Store.str(d, "department")), "name", k))) {
				l.add(d);
			}
		}
		return l;
	}

	private static boolean holds(JsonObject o, String key, String k) {
		return Store.str(o, key).toLowerCase(Locale.ROOT).contains(k);
	}

	/**
	 * A question with its adopted answer (else its first). quid is the question's id as well: the
	 * screens that read it open the question by it, as others do by id.
	 */
	static JsonObject questionRow(JsonObject q) {
		List<JsonObject> answers = QuestionApi.objects(q, "answers");
		JsonObject best = answers.stream().filter(a -> "1".equals(Store.str(a, "adopt"))).findFirst()
				.orElse(answers.isEmpty() ? null : answers.get(0));
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.str(q, "id"));
		o.addProperty("quid", Store.str(q, "id"));
		o.addProperty("title", Store.str(q, "content"));
		o.addProperty("answer_content", Store.str(best, "content"));
		o.addProperty("answer_nums", String.valueOf(answers.size()));
		o.addProperty("answer_time", Store.str(best, "time"));
		return o;
	}

	/** A doctor as the search lists it: department1 is the doctor's department name. */
	static JsonObject doctorRow(JsonObject d) {
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.str(d, "uid"));
		o.addProperty("zname", Store.str(d, "frontend_nickname"));
		o.addProperty("avatar", Store.str(d, "default_avatar"));
		o.addProperty("department1", Store.str(d, "cid_name"));
		o.addProperty("holderofanoffice", Store.str(d, "position"));
		o.addProperty("hospital_name", Store.str(d, "hospital_name"));
		o.addProperty("goodable", Store.str(d, "goodable"));
		o.addProperty("tel_consult", Store.str(d, "tel_consult"));
		o.addProperty("answers", Store.str(d, "answers"));
		return o;
	}
}
