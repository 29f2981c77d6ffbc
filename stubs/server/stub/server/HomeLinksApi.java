// Stands in for the app's backend: the doctor-online activity page the home screen links to.
package stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;

class HomeLinksApi {

	static void register(Backend b) {
		b.open("/myzx/clinic/activityinfo", HomeLinksApi::activityPage);
	}

	/** The page of one doctor-online activity (?id=): its title in #toptitle, which the app's page reads. */
	static void activityPage(Req r) throws IOException {
		JsonObject a = r.store().find("doctoronline", "id", r.param("id", ""));
		if (a == null) {
			Req.send(r.ex, 404, "text/html; charset=utf-8", "<html><body>活动不存在</body></html>".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject doctor = r.store().find("doctors", "uid", Store.str(a, "doctor_uid"));
		String html = "<html><head><meta charset=\"utf-8\"></head><body><h1 id=\"toptitle\">" + esc(Store.str(a, "title"))
				+ "</h1><p>特邀专家：" + esc(Store.str(doctor, "hospital_name")) + " " + esc(Store.str(doctor, "frontend_nickname"))
				+ "</p><p>每周" + "一二三四五六日".charAt((int) Store.num(a, "weekday") - 1) + " " + esc(Store.str(a, "begin")) + "-"
				+ esc(Store.str(a, "end")) + "</p></body></html>";
		Req.send(r.ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
