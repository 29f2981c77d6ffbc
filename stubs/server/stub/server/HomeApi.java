// Stands in for the app's backend: what the home screen asks at start (the latest app version, the doctor-online activity).
package stub.server;

import cn.com.fh21.iask.api.IAskApiConfig;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

class HomeApi {

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	static void register(Backend b) {
		b.route("/app/checkupdate", HomeApi::checkUpdate);
		b.route("/app/doctoronline", HomeApi::doctorOnline);
	}

	static void checkUpdate(Req r) throws IOException {
		JsonObject o = Backend.ok();
		o.add("result", Store.pick(r.store().object("version"), "version", "download", "forceUpdate", "mark"));
		r.json(o);
	}

	/**
	 * Each activity recurs weekly (weekday 1-7, begin-end) until its optional "until" date. The
	 * answer is the one running now (status 1), else the next to come (2), else the last one held (0).
	 */
	static void doctorOnline(Req r) throws IOException {
		ZonedDateTime now = ZonedDateTime.now(ZONE);
		LocalDate today = now.toLocalDate();
		JsonObject best = null;
		long bestRank = Long.MIN_VALUE;
		for (JsonObject a : r.store().all("doctoronline")) {
			DayOfWeek day = DayOfWeek.of((int) Store.num(a, "weekday"));
			LocalTime begin = LocalTime.parse(Store.str(a, "begin"));
			LocalTime end = LocalTime.parse(Store.str(a, "end"));
			LocalDate date = today.with(TemporalAdjusters.nextOrSame(day));
			if (date.equals(today) && !now.toLocalTime().isBefore(end)) {
				date = date.plusWeeks(1);
			}
			String status = date.equals(today) && !now.toLocalTime().isBefore(begin) ? "1" : "2";
			String until = Store.str(a, "until");
			if (!until.isEmpty() && date.isAfter(LocalDate.parse(until))) {
				date = LocalDate.parse(until).with(TemporalAdjusters.previousOrSame(day));
				status = "0";
			}
			long start = date.atTime(begin).atZone(ZONE).toEpochSecond();
			// running first, then the soonest coming, then the latest held
			long rank = "1".equals(status) ? Long.MAX_VALUE : "2".equals(status) ? Long.MAX_VALUE / 2 - start : start;
			if (rank > bestRank) {
				bestRank = rank;
				JsonObject doctor = r.store().find("doctors", "uid", Store.str(a, "doctor_uid"));
				best = new JsonObject();
				best.addProperty("id", Store.str(a, "id"));
				best.addProperty("url", IAskApiConfig.url_get_doctor_online + "?id=" + Store.str(a, "id"));
				best.addProperty("status", status);
				best.addProperty("title", Store.str(a, "title"));
				best.addProperty("start_time", String.valueOf(start));
				best.addProperty("week_time", "周" + "一二三四五六日".charAt(day.getValue() - 1));
				best.addProperty("am_pm", begin.isBefore(LocalTime.NOON) ? "上午" : "下午");
				best.addProperty("events_time", begin + "-" + end);
				best.addProperty("hospital_name", Store.str(doctor, "hospital_name"));
				best.addProperty("frontend_nickname", Store.str(doctor, "frontend_nickname"));
			}
		}
		JsonObject o = Backend.ok();
		if (best != null) {
			o.add("onlineinfo", best);
		}
		r.json(o);
	}
}
