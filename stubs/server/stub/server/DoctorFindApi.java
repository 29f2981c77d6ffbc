// Stands in for the app's backend: finding doctors by department and by hospital (departments, areas, hospital types, hospitals near a place).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Departments are the common two-level tree ("departments", each with its "childs"). A hospital
 * lists the second-level departments it has; its own department ids are the hospital id times
 * 1000 plus the common id, so one id names one department of one hospital. A doctor belongs to a
 * first-level "department" and a second-level "cid" of its "hospitalid".
 */
class DoctorFindApi {

	private static final String[] DOCTOR_FIELDS = {"uid", "frontend_nickname", "default_avatar", "answers", "cid_name",
			"cid_url", "cid_wapurl", "hospital_name", "hospital_url", "hospital_wapurl", "position", "education",
			"goodable", "introduce", "tel_consult", "hospitalid", "ismain", "cost", "discount_cost", "count_time"};
	/** The ranges (m) tried in turn for "nearby" without a distance: the first that holds a hospital. */
	private static final int[] SMART_RANGES = {500, 1000, 2000, 5000};

	static void register(Backend b) {
		b.route("/app/gethotdepartment", DoctorFindApi::hotDepartments);
		// The phone-consult screen asks for sub-departments with the bare URL (no token): a token, when sent, is checked.
		b.open("/app/getdepartment", DoctorFindApi::departments);
		b.route("/app/getdoctorbydepartment", r -> doctors(r, "doctorList"));
		b.route("/app/getdoctorbyhospital", r -> doctors(r, "doctorlist"));
		b.route("/app/getprovincecity", DoctorFindApi::provinceCity);
		b.route("/app/gethospitaltype", DoctorFindApi::hospitalTypes);
		b.route("/app/gethospitallist", DoctorFindApi::hospitalList);
		b.route("/app/appgetnearhospital", DoctorFindApi::nearHospitals);
		b.route("/app/getdepartmentbyhospital", DoctorFindApi::hospitalDepartments);
	}

	static void hotDepartments(Req r) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonObject d : r.store().where("departments", "hot", "1")) {
			list.add(named("id", Store.str(d, "id"), "name", Store.str(d, "name")));
		}
		JsonObject o = Backend.ok();
		o.add("department", list);
		r.json(o);
	}

	/** The first-level departments, or the children of department; isTel 1 keeps those with a phone-consult doctor. */
	static void departments(Req r) throws IOException {
		if (r.param("token") != null && !r.tokenOk()) {
			r.fail("10004", "token错误");
			return;
		}
		String parent = r.param("department", "");
		boolean tel = "1".equals(r.param("isTel"));
		List<JsonObject> level = new ArrayList<>();
		String key = parent.isEmpty() ? "department" : "cid";
		if (parent.isEmpty()) {
			level.addAll(r.store().all("departments"));
		} else {
			JsonObject p = r.store().find("departments", "id", parent);
			if (p != null && p.has("childs")) {
				p.getAsJsonArray("childs").forEach(c -> level.add(c.getAsJsonObject()));
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject d : level) {
			String id = Store.str(d, "id");
			if (!tel || r.store().all("doctors").stream().anyMatch(doc -> id.equals(Store.str(doc, key))
					&& "1".equals(Store.str(doc, "tel_consult")))) {
				list.add(named("department_id", id, "name", Store.str(d, "name")));
			}
		}
		JsonObject o = Backend.ok();
		o.add("department", list);
		r.json(o);
	}

	/**
	 * Doctors filtered by the params given (empty, "0" or "null" = any): istelphone 1 = phone
	 * consult only, the common departments, the hospital's departments, the hospital; for the
	 * hospital's list, departmentid matches any of the doctor's departments. Sorted by price (pice 1
	 * low first, -1 high first), by the share of satisfied ratings (ratio 1) or by finished calls
	 * (talk_times 1) of the doctor's phone orders, else main doctors first; then paged by page (from
	 * 1) and pageSize (15 when absent).
	 */
	static void doctors(Req r, String listKey) throws IOException {
		List<Predicate<JsonObject>> filters = new ArrayList<>();
		if ("1".equals(r.param("istelphone"))) {
			filters.add(d -> "1".equals(Store.str(d, "tel_consult")));
		}
		filter(r, filters, "commonDepartment1", (d, v) -> v.equals(Store.str(d, "department")));
		filter(r, filters, "commonDepartment2", (d, v) -> v.equals(Store.str(d, "cid")));
		filter(r, filters, "hospitalDepartment1", (d, v) -> v.equals(hospitalDepartment(d, "department")));
		filter(r, filters, "hospitalDepartment2", (d, v) -> v.equals(hospitalDepartment(d, "cid")));
		filter(r, filters, "hospitalid", (d, v) -> v.equals(Store.str(d, "hospitalid")));
		filter(r, filters, "departmentid", (d, v) -> v.equals(Store.str(d, "department")) || v.equals(Store.str(d, "cid"))
				|| v.equals(hospitalDepartment(d, "department")) || v.equals(hospitalDepartment(d, "cid")));
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject d : r.store().all("doctors")) {
			if (filters.stream().allMatch(f -> f.test(d))) {
				found.add(d);
			}
		}
		String pice = r.param("pice", "0");
		if ("1".equals(pice) || "-1".equals(pice)) {
			Comparator<JsonObject> byPrice = Comparator.comparingLong(d -> Store.num(d, "discount_cost"));
			found.sort("1".equals(pice) ? byPrice : byPrice.reversed());
		} else if ("1".equals(r.param("ratio"))) {
			found.sort(Comparator.comparingLong((JsonObject d) -> stats(r, Store.str(d, "uid"))[1]).reversed());
		} else if ("1".equals(r.param("talk_times"))) {
			found.sort(Comparator.comparingLong((JsonObject d) -> stats(r, Store.str(d, "uid"))[0]).reversed());
		} else {
			found.sort(Comparator.comparingLong((JsonObject d) -> Store.num(d, "ismain")).reversed());
		}
		int size = r.intParam("pageSize", 15);
		JsonArray list = new JsonArray();
		for (JsonObject d : Store.page(found, (Math.max(1, r.intParam("page", 1)) - 1) * size, size)) {
			list.add(Store.pick(d, DOCTOR_FIELDS));
		}
		JsonObject o = Backend.ok();
		o.addProperty("total", String.valueOf(found.size()));
		o.add(listKey, list);
		r.json(o);
	}

	/** Finished calls and the share (in %) of satisfied ratings among the rated ones of a doctor's orders. */
	private static long[] stats(Req r, String doctorUid) {
		long calls = 0, rated = 0, good = 0;
		for (JsonObject o : r.store().where("orders", "doctor_uid", doctorUid)) {
			calls += "3".equals(Store.str(o, "order_status")) ? 1 : 0;
			rated += "1".equals(Store.str(o, "comment_status")) ? 1 : 0;
			good += "1".equals(Store.str(o, "comment_status")) && "1".equals(Store.str(o, "degree")) ? 1 : 0;
		}
		return new long[] {calls, rated == 0 ? 0 : 100 * good / rated};
	}

	private interface Match {
		boolean test(JsonObject doctor, String value);
	}

	private static void filter(Req r, List<Predicate<JsonObject>> filters, String param, Match m) {
		String v = r.param(param, "0");
		if (!"0".equals(v)) {
			filters.add(d -> m.test(d, v));
		}
	}

	/** The id of the doctor's hospital's department holding the doctor's common department under key. */
	private static String hospitalDepartment(JsonObject doctor, String key) {
		long h = Store.num(doctor, "hospitalid");
		long dep = Store.num(doctor, key);
		return h > 0 && dep > 0 ? String.valueOf(h * 1000 + dep) : "";
	}

	static void provinceCity(Req r) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonObject p : r.store().all("provinces")) {
			JsonArray cities = new JsonArray();
			if (p.has("cities")) {
				p.getAsJsonArray("cities").forEach(c -> cities.add(named("cid", Store.str(c.getAsJsonObject(), "id"),
						"cname", Store.str(c.getAsJsonObject(), "name"))));
			}
			JsonObject o = named("pid", Store.str(p, "id"), "pname", Store.str(p, "name"));
			o.add("city", cities);
			list.add(o);
		}
		JsonObject o = Backend.ok();
		o.add("result", list);
		r.json(o);
	}

	static void hospitalTypes(Req r) throws IOException {
		JsonArray list = new JsonArray();
		for (JsonObject t : r.store().all("hospital_types")) {
			list.add(named("typeid", Store.str(t, "id"), "typename", Store.str(t, "name")));
		}
		JsonObject o = Backend.ok();
		o.add("hospitaltype", list);
		r.json(o);
	}

	/** Hospitals of a type, province and city ("0" or empty = any), paged by page (from 1) and limit (10 when absent). */
	static void hospitalList(Req r) throws IOException {
		String type = r.param("type", "0");
		String province = r.param("province", "0");
		String city = r.param("city", "0");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject h : r.store().all("hospitals")) {
			if (("0".equals(type) || type.equals(Store.str(h, "type")))
					&& ("0".equals(province) || province.equals(Store.str(h, "provinceid")))
					&& ("0".equals(city) || city.equals(Store.str(h, "cityid")))) {
				found.add(h);
			}
		}
		hospitals(r, found);
	}

	/**
	 * Hospitals of a type ("0" or empty = any) within distance metres of lat/lng, nearest first;
	 * without a distance, within the smallest of the SMART_RANGES that holds one. None when the
	 * place is missing or not a number (the screen sends none without a fix).
	 */
	static void nearHospitals(Req r) throws IOException {
		double lat;
		double lng;
		try {
			lat = Double.parseDouble(r.param("lat", ""));
			lng = Double.parseDouble(r.param("lng", ""));
		} catch (NumberFormatException e) {
			hospitals(r, new ArrayList<>());
			return;
		}
		String type = r.param("type", "0");
		List<JsonObject> typed = new ArrayList<>();
		for (JsonObject h : r.store().all("hospitals")) {
			if ("0".equals(type) || type.equals(Store.str(h, "type"))) {
				typed.add(h);
			}
		}
		typed.sort(Comparator.comparingDouble(h -> metres(lat, lng, h)));
		int distance = r.intParam("distance", 0);
		if (distance <= 0) {
			distance = SMART_RANGES[SMART_RANGES.length - 1];
			for (int range : SMART_RANGES) {
				if (!typed.isEmpty() && metres(lat, lng, typed.get(0)) <= range) {
					distance = range;
					break;
				}
			}
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject h : typed) {
			if (metres(lat, lng, h) <= distance) {
				found.add(h);
			}
		}
		hospitals(r, found);
	}

	private static void hospitals(Req r, List<JsonObject> found) throws IOException {
		int limit = r.intParam("limit", 10);
		JsonArray list = new JsonArray();
		for (JsonObject h : Store.page(found, (Math.max(1, r.intParam("page", 1)) - 1) * limit, limit)) {
			list.add(Store.pick(h, "id", "name", "address"));
		}
		JsonObject o = Backend.ok();
		o.addProperty("total", String.valueOf(found.size()));
		o.add("hospital", list);
		r.json(o);
	}

	/** Great-circle distance in metres from lat/lng to the hospital's place. */
	private static double metres(double lat, double lng, JsonObject h) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(Double.parseDouble(Store.str(h, "lat")));
		double dLng = Math.toRadians(Double.parseDouble(Store.str(h, "lng")) - lng);
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The hospital's departments (none for an unknown one): each first-level one holding the hospital's second-level ones under it. */
	static void hospitalDepartments(Req r) throws IOException {
		JsonObject h = r.store().find("hospitals", "id", r.param("hospitalid", ""));
		long base = Store.num(h, "id") * 1000;
		List<String> has = new ArrayList<>();
		if (h != null && h.has("departments")) {
			h.getAsJsonArray("departments").forEach(e -> has.add(e.getAsString()));
		}
		JsonArray list = new JsonArray();
		for (JsonObject d : r.store().all("departments")) {
			JsonArray childs = new JsonArray();
			if (d.has("childs")) {
				d.getAsJsonArray("childs").forEach(c -> {
					String id = Store.str(c.getAsJsonObject(), "id");
					if (has.contains(id)) {
						childs.add(named("departmentid", String.valueOf(base + Long.parseLong(id)), "name",
								Store.str(c.getAsJsonObject(), "name")));
					}
				});
			}
			if (childs.size() > 0) {
				JsonObject o = named("departmentid", String.valueOf(base + Store.num(d, "id")), "name", Store.str(d, "name"));
				o.add("childs", childs);
				list.add(o);
			}
		}
		JsonObject o = Backend.ok();
		o.add("department", list);
		r.json(o);
	}

	private static JsonObject named(String idKey, String id, String nameKey, String name) {
		JsonObject o = new JsonObject();
		o.addProperty(idKey, id);
		o.addProperty(nameKey, name);
		return o;
	}
}
