// Stands in for the app's backend: asking by pictures (image upload and delete, adding a question).
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.UUID;

class AskApi {

	/** Seconds that must pass between two questions of one asker. */
	private static final long MIN_GAP = 60;
	private static final int MAX_IMAGES = 8;

	static void register(Backend b) {
		b.open("/app/uploadimage", AskApi::uploadImage);
		b.route("/app/delimage", AskApi::delImage);
		b.route("/app/addquestion", AskApi::addQuestion);
	}

	/**
	 * Stores the posted picture (the multipart body's file) under a new name in "uploads" and
	 * answers that name as "pic".
	 */
	static void uploadImage(Req r) throws IOException {
		byte[] data = r.files.isEmpty() ? null : r.files.values().iterator().next().data;
		String ext = r.param("ext", "jpg").toLowerCase();
		if (!isPicture(data) || !ext.matches("jpe?g|png|gif")) {
			r.fail("10004", "图片格式错误");
			return;
		}
		JsonObject up = new JsonObject();
		up.addProperty("pic", UUID.randomUUID().toString().replace("-", "") + "." + ext);
		up.addProperty("size", String.valueOf(data.length));
		up.addProperty("time", String.valueOf(now()));
		up.addProperty("data", Base64.getEncoder().encodeToString(data));
		r.store().add("uploads", up);
		JsonObject o = Backend.ok();
		o.addProperty("pic", Store.str(up, "pic"));
		r.json(o);
	}

	private static boolean isPicture(byte[] d) {
		return d != null && d.length > 4 && ((d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8 // JPEG
				|| (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G'
				|| d[0] == 'G' && d[1] == 'I' && d[2] == 'F');
	}

	static void delImage(Req r) throws IOException {
		JsonObject up = r.store().find("uploads", "pic", r.param("imgpath", ""));
		if (up == null) {
			r.fail("10004", "图片不存在");
			return;
		}
		r.store().array("uploads").remove(up);
		r.json(Backend.ok());
	}

	/**
	 * content (20-500 characters), age in months, sex 1 male / 2 female, image (uploaded names,
	 * comma-joined) and touid (a doctor, or "0"). A visitor gets a new account, whose name and
	 * password are answered for the app to log in with.
	 */
	static void addQuestion(Req r) throws IOException {
		if (!"open".equals(Store.str(r.store().object("service"), "addquestion"))) {
			r.fail("10003", "服务器繁忙");
			return;
		}
		String content = r.param("content", "").trim();
		int chars = content.codePointCount(0, content.length());
		int months = r.intParam("age", 0);
		String sex = r.param("sex", "");
		String touid = r.param("touid", "0");
		String[] images = r.param("image", "").isEmpty() ? new String[0] : r.param("image").split(",");
		boolean imagesOk = images.length <= MAX_IMAGES;
		for (String img : images) {
			imagesOk &= r.store().find("uploads", "pic", img) != null;
		}
		if (chars < 20 || chars > 500 || months <= 0 || !sex.matches("[12]") || !imagesOk
				|| !"0".equals(touid) && r.store().find("doctors", "uid", touid) == null) {
			r.fail("10004", "输入有误");
			return;
		}
		String uid = r.uid();
		if (uid != null) {
			long last = 0;
			for (JsonObject q : r.store().where("questions", "uid", uid)) {
				if (content.equals(Store.str(q, "content").trim())) {
					r.fail("10819", "重复提问");
					return;
				}
				last = Math.max(last, Store.num(q, "time"));
			}
			if (now() - last < MIN_GAP) {
				r.fail("10900", "提问过于频繁");
				return;
			}
		}
		JsonObject o = Backend.ok();
		if (uid == null) {
			JsonObject user = AccountApi.newVisitor(r);
			uid = Store.str(user, "uid");
			o.addProperty("username", Store.str(user, "username"));
			o.addProperty("password", Store.str(user, "password"));
		}
		JsonObject q = new JsonObject();
		q.addProperty("uid", uid);
		q.addProperty("content", content);
		q.addProperty("age", String.valueOf(months / 12));
		q.addProperty("months", String.valueOf(months));
		q.addProperty("sex", "1".equals(sex) ? "M" : "F");
		q.addProperty("touid", touid);
		q.addProperty("department", "");
		q.addProperty("time", String.valueOf(now()));
		JsonArray imgs = new JsonArray();
		Arrays.stream(images).forEach(imgs::add);
		q.add("images", imgs);
		q.add("answers", new JsonArray());
		r.store().add("questions", q);
		o.addProperty("questionid", Store.str(q, "id"));
		o.addProperty("uid", uid);
		r.json(o);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
