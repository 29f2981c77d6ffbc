// Stands in for the app's backend: accounts (login with its saltkey cookie, the image captcha, user profiles).
package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;

class AccountApi {

	static void register(Backend b) {
		b.route("/app/login", AccountApi::login);
		b.open("/captcha/create", AccountApi::captcha);
		b.route("/app/getuserbyuid", AccountApi::userByUid);
	}

	/** username is the mobile number or the user name; "rember" 1 keeps the cookie for 30 days. */
	static void login(Req r) throws IOException {
		String name = r.param("username", "");
		JsonObject user = r.store().find("users", "mobile", name);
		if (user == null) {
			user = r.store().find("users", "username", name);
		}
		if (user == null) {
			r.fail("10100", "用户不存在");
			return;
		}
		if (!Store.str(user, "password").equals(r.param("passwd"))) {
			r.fail("10101", "密码错误");
			return;
		}
		String uid = Store.str(user, "uid");
		r.setCookie("saltkey", r.backend.newSession(uid), "1".equals(r.param("rember")) ? 30 * 24 * 3600 : 0);
		JsonObject o = Backend.ok();
		o.addProperty("uid", uid);
		o.addProperty("usertype", Store.str(user, "usertype"));
		r.json(o);
	}

	/** A new four-digit code: its key goes out in the captchacode cookie, the code in the image. */
	static void captcha(Req r) throws IOException {
		String code = String.format("%04d", r.backend.randomInt(10000));
		r.setCookie("captchacode", r.backend.newCaptcha(code), 0);
		r.png(Images.captcha(code));
	}

	static void userByUid(Req r) throws IOException {
		String uid = r.param("uid", "");
		JsonObject user = r.store().find("users", "uid", uid);
		if (user == null) {
			user = r.store().find("doctors", "uid", uid);
		}
		if (user == null) {
			r.fail("10100", "用户不存在");
			return;
		}
		JsonObject o = Backend.ok();
		for (String k : new String[] {"uid", "username", "usertype", "frontend_nickname", "default_avatar", "mobile"}) {
			o.addProperty(k, Store.str(user, k));
		}
		r.json(o);
	}
}
