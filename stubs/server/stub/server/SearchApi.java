// Stands in for the app's backend: the search (keyword, page, pageSize, searchType) over the stored questions.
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

	/** searchType 1: the questions. The doctors part stays empty for the types that don't ask for it. */
	static void search(Req r) throws IOException {
		String keyword = r.param("keyword", "").trim();
		String type = r.param("searchType", "0");
		int size = Math.max(1, r.intParam("pageSize", 10));
		int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
		List<JsonObject> questions = "1".equals(type) ? questions(r.store(), keyword) : new ArrayList<>();
		JsonArray question = new JsonArray();
		for (JsonObject q : Store.page(questions, from, size)) {
			question.add(questionRow(q));
		}
		JsonObject o = Backend.ok();
		o.addProperty("searchKeyword", keyword);
		o.addProperty("doctorTotal", "0");
		o.addProperty("questionTotal", String.valueOf(questions.size()));
		o.add("doctor", new JsonArray());
		o.add("question", question);
		r.json(o);
	}

	/** The questions whose text holds the keyword (any case), newest first. */
	static List<JsonObject> questions(Store s, String keyword) {
		String k = keyword.toLowerCase(Locale.ROOT);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject q : s.all("questions")) {
			if (!k.isEmpty() && Store.str(q, "content").toLowerCase(Locale.ROOT).contains(k)) {
				l.add(q);
			}
		}
		l.sort(Comparator.comparingLong((JsonObject q) -> Store.num(q, "time")).reversed());
		return l;
	}

	/** A question with its adopted answer (else its first). */
	static JsonObject questionRow(JsonObject q) {
		List<JsonObject> answers = QuestionApi.objects(q, "answers");
		JsonObject best = answers.stream().filter(a -> "1".equals(Store.str(a, "adopt"))).findFirst()
				.orElse(answers.isEmpty() ? null : answers.get(0));
		JsonObject o = new JsonObject();
		o.addProperty("id", Store.str(q, "id"));
		o.addProperty("quid", Store.str(q, "uid"));
		o.addProperty("title", Store.str(q, "content"));
		o.addProperty("answer_content", Store.str(best, "content"));
		o.addProperty("answer_nums", String.valueOf(answers.size()));
		o.addProperty("answer_time", Store.str(best, "time"));
		return o;
	}
}
