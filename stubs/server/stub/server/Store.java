// Stands in for the app's backend: its data, loaded from stubs/data/backend.json and kept (with all later changes) in memory.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Named lists of records (JSON objects with string values) and named single objects. */
public class Store {

	private final JsonObject data;

	private Store(JsonObject data) {
		this.data = data;
	}

	static Store load(Path file) throws IOException {
		return new Store(JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject());
	}

	/** The live array under name (created empty when absent). */
	public synchronized JsonArray array(String name) {
		if (!data.has(name)) {
			data.add(name, new JsonArray());
		}
		return data.getAsJsonArray(name);
	}

	/** The single object under name, or an empty one. */
	public synchronized JsonObject object(String name) {
		return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
	}

	/** The records of a list (the objects themselves, so changes to them stay). */
	public synchronized List<JsonObject> all(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : array(name)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	public synchronized List<JsonObject> where(String name, String key, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(name)) {
			if (value != null && value.equals(str(o, key))) {
				l.add(o);
			}
		}
		return l;
	}

	/** The first record whose key equals value, or null. */
	public synchronized JsonObject find(String name, String key, String value) {
		List<JsonObject> l = where(name, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Appends a record, giving it the next numeric "id" when it has none. */
	public synchronized JsonObject add(String name, JsonObject rec) {
		if (!rec.has("id")) {
			long max = 0;
			for (JsonObject o : all(name)) {
				max = Math.max(max, num(o, "id"));
			}
			rec.addProperty("id", String.valueOf(max + 1));
		}
		array(name).add(rec);
		return rec;
	}

	/** The value under key as text ("" when absent or null). */
	public static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	/** The value under key as a number (0 when absent or not numeric). */
	public static long num(JsonObject o, String key) {
		try {
			return Long.parseLong(str(o, key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** A copy holding only the given keys ("" for those the record lacks). */
	public static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) {
			JsonElement e = src.get(k);
			if (e == null || e.isJsonNull()) {
				o.addProperty(k, "");
			} else {
				o.add(k, e.deepCopy());
			}
		}
		return o;
	}

	/** The items from index from, at most size of them. */
	public static <T> List<T> page(List<T> l, int from, int size) {
		int a = Math.max(0, Math.min(from, l.size()));
		int b = Math.max(a, Math.min(l.size(), a + Math.max(0, size)));
		return new ArrayList<>(l.subList(a, b));
	}
}
