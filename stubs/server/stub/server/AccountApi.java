// Stands in for the app's backend: accounts (login with its saltkey cookie, the image captcha, SMS codes, registration, passwords, phone binding, user profiles).
package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

class AccountApi {

	/** SMS code kinds (captcharType): register, bind a phone, reset the password. */
	private static final String REGISTER = "1", BIND = "2", RESET = "3";
	/** An SMS code stays good this long; a checked reset code allows a reset this long. */
	private static final long CODE_TTL = 30 * 60;
	private static final String PASSWORD = "^[a-zA-Z0-9_]{6,16}$";

	static void register(Backend b) {
		b.route("/app/login", AccountApi::login);
		b.open("/captcha/create", AccountApi::captcha);
		b.route("/app/getuserbyuid", AccountApi::userByUid);
		b.route("/app/sendcaptchar", AccountApi::sendCode);
		b.route("/app/checkcaptchar", AccountApi::checkCode);
		b.route("/app/checkreg", AccountApi::registerUser);
		b.route("/app/resetpwd", AccountApi::resetPassword);
		b.route("/app/updatepwd", AccountApi::updatePassword);
		b.route("/app/getuserbymobile", AccountApi::userByMobile);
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
		if (refused(r, user)) {
			return;
		}
		String uid = Store.str(user, "uid");
		r.setCookie("saltkey", r.backend.newSession(uid), "1".equals(r.param("rember")) ? 30 * 24 * 3600 : 0);
		JsonObject o = Backend.ok();
		o.addProperty("uid", uid);
		o.addProperty("usertype", Store.str(user, "usertype"));
		r.json(o);
	}

	/** A locked (10103) or deleted (10104) account is answered with its errno. */
	private static boolean refused(Req r, JsonObject user) throws IOException {
		String status = Store.str(user, "status");
		if ("locked".equals(status)) {
			r.fail("10103", "账号已锁定");
		} else if ("deleted".equals(status)) {
			r.fail("10104", "账号已删除");
		}
		return "locked".equals(status) || "deleted".equals(status);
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

	/** A new patient account for a visitor who asks without logging in; its name and password go back to the app. */
	static JsonObject newVisitor(Req r) {
		String uid = nextUid(r);
		StringBuilder pw = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			pw.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(r.backend.randomInt(31)));
		}
		JsonObject user = new JsonObject();
		user.addProperty("uid", uid);
		user.addProperty("username", "iask" + uid);
		user.addProperty("mobile", "");
		user.addProperty("password", pw.toString());
		user.addProperty("usertype", "0");
		user.addProperty("frontend_nickname", "网友" + uid);
		user.addProperty("default_avatar", "");
		return r.store().add("users", user);
	}

	/** The uid after the highest of users and doctors, so that no patient takes a doctor's uid. */
	private static String nextUid(Req r) {
		long max = 0;
		for (String list : new String[] {"users", "doctors"}) {
			for (JsonObject u : r.store().all(list)) {
				max = Math.max(max, Store.num(u, "uid"));
			}
		}
		return String.valueOf(max + 1);
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** False (and errno 10210 answered) unless mobile is an 11-digit number starting with 1. */
	private static boolean mobileOk(Req r, String mobile) throws IOException {
		if (mobile.matches("^1\\d{10}$")) {
			return true;
		}
		r.fail("10210", "手机号错误");
		return false;
	}

	/**
	 * Sends an SMS code: mobile, captcharType (1 register, 2 bind, 3 reset) and captcharPic, the
	 * code of the captcha image whose key is in the captchacode cookie. The code is kept in the
	 * store's "sms" list and printed to the log (there is no SMS gateway). At most one in two minutes
	 * (10500), three in five minutes (10501) and ten a day (10502) go to one number.
	 */
	static void sendCode(Req r) throws IOException {
		String mobile = r.param("mobile", "");
		String type = r.param("captcharType", "");
		if (!mobileOk(r, mobile)) {
			return;
		}
		if (!REGISTER.equals(type) && !BIND.equals(type) && !RESET.equals(type)) {
			r.fail("10004", "类型参数错误");
			return;
		}
		String pic = r.backend.captcha(r.cookie("captchacode"));
		if (pic == null || !pic.equals(r.param("captcharPic"))) {
			r.fail("10207", "图片验证码错误");
			return;
		}
		JsonObject user = r.store().find("users", "mobile", mobile);
		if (REGISTER.equals(type) && user != null) {
			r.fail("10200", "手机号已被使用");
			return;
		}
		if (RESET.equals(type) && user == null) {
			r.fail("10273", "手机号未注册");
			return;
		}
		if (RESET.equals(type) && refused(r, user)) {
			return;
		}
		if (BIND.equals(type) && r.requireLogin() == null) {
			return;
		}
		long now = now();
		int twoMinutes = 0, fiveMinutes = 0, day = 0;
		for (JsonObject s : r.store().where("sms", "mobile", mobile)) {
			long age = now - Store.num(s, "time");
			twoMinutes += age < 120 ? 1 : 0;
			fiveMinutes += age < 300 ? 1 : 0;
			day += age < 24 * 3600 ? 1 : 0;
		}
		if (twoMinutes > 0) {
			r.fail("10500", "2分钟内只能发送一次");
			return;
		}
		if (fiveMinutes >= 3) {
			r.fail("10501", "5分钟内只能发送3次");
			return;
		}
		if (day >= 10) {
			r.fail("10502", "一天内发送次数超过限制");
			return;
		}
		String code = String.format("%06d", r.backend.randomInt(1000000));
		JsonObject sms = new JsonObject();
		sms.addProperty("mobile", mobile);
		sms.addProperty("type", type);
		sms.addProperty("code", code);
		sms.addProperty("time", String.valueOf(now));
		sms.addProperty("used", "0");
		r.store().add("sms", sms);
		System.out.println("backend: SMS to " + mobile + " (type " + type + "): code " + code);
		r.json(Backend.ok());
	}

	/** The newest unused, unexpired SMS code of this kind sent to mobile, if it equals code; else null. */
	private static JsonObject validCode(Req r, String mobile, String type, String code) {
		List<JsonObject> sent = r.store().where("sms", "mobile", mobile);
		sent.removeIf(s -> !type.equals(Store.str(s, "type")));
		if (sent.isEmpty()) {
			return null;
		}
		JsonObject last = sent.get(sent.size() - 1);
		boolean ok = "0".equals(Store.str(last, "used")) && now() - Store.num(last, "time") < CODE_TTL
				&& Store.str(last, "code").equals(code == null ? "" : code.trim());
		return ok ? last : null;
	}

	/**
	 * Checks an SMS code (mobile, captchar, captcharType). A reset code, once checked, allows one
	 * password reset; a bind code binds the number to the logged-in user (any other user bound
	 * to it loses it).
	 */
	static void checkCode(Req r) throws IOException {
		String mobile = r.param("mobile", "");
		String type = r.param("captcharType", "");
		if (!mobileOk(r, mobile)) {
			return;
		}
		String uid = BIND.equals(type) ? r.requireLogin() : "";
		if (uid == null) {
			return;
		}
		JsonObject sms = validCode(r, mobile, type, r.param("captchar"));
		if (sms == null) {
			r.fail("10207", "验证码不正确或已过期");
			return;
		}
		sms.addProperty("used", "1");
		if (RESET.equals(type)) {
			sms.addProperty("checked", String.valueOf(now()));
		} else if (BIND.equals(type)) {
			for (JsonObject other : r.store().where("users", "mobile", mobile)) {
				other.addProperty("mobile", "");
			}
			r.store().find("users", "uid", uid).addProperty("mobile", mobile);
		}
		r.json(Backend.ok());
	}

	/**
	 * Registers a patient: mobile, captchar (the SMS code of kind 1), password and captcharPic
	 * (the image code, checked again). The new user is logged in.
	 */
	static void registerUser(Req r) throws IOException {
		String mobile = r.param("mobile", "");
		String password = r.param("password", "");
		if (!mobileOk(r, mobile)) {
			return;
		}
		if (r.store().find("users", "mobile", mobile) != null) {
			r.fail("10200", "手机号已被使用");
			return;
		}
		if (!password.matches(PASSWORD)) {
			r.fail("10205", "密码格式错误");
			return;
		}
		String pic = r.backend.captcha(r.cookie("captchacode"));
		if (pic == null || !pic.equals(r.param("captcharPic"))) {
			r.fail("10234", "图片验证码错误");
			return;
		}
		JsonObject sms = validCode(r, mobile, REGISTER, r.param("captchar"));
		if (sms == null) {
			r.fail("10207", "验证码不正确或已过期");
			return;
		}
		sms.addProperty("used", "1");
		JsonObject user = new JsonObject();
		user.addProperty("uid", nextUid(r));
		user.addProperty("username", "m" + mobile);
		user.addProperty("mobile", mobile);
		user.addProperty("password", password);
		user.addProperty("usertype", "0");
		user.addProperty("frontend_nickname", mobile.substring(0, 3) + "****" + mobile.substring(7));
		user.addProperty("default_avatar", "");
		r.store().add("users", user);
		r.setCookie("saltkey", r.backend.newSession(Store.str(user, "uid")), 0);
		JsonObject o = Backend.ok();
		o.addProperty("uid", Store.str(user, "uid"));
		r.json(o);
	}

	/** Sets a new password (mobile, passwd) for a number whose reset code was checked in the last 30 minutes. */
	static void resetPassword(Req r) throws IOException {
		String mobile = r.param("mobile", "");
		String password = r.param("passwd", "");
		if (!mobileOk(r, mobile)) {
			return;
		}
		JsonObject user = r.store().find("users", "mobile", mobile);
		if (user == null) {
			r.fail("10273", "手机号未注册");
			return;
		}
		if (!password.matches(PASSWORD)) {
			r.fail("10205", "密码格式错误");
			return;
		}
		JsonObject checked = null;
		for (JsonObject s : r.store().where("sms", "mobile", mobile)) {
			if (RESET.equals(Store.str(s, "type")) && now() - Store.num(s, "checked") < CODE_TTL) {
				checked = s;
			}
		}
		if (checked == null) {
			r.fail("10207", "请先验证手机");
			return;
		}
		checked.remove("checked");
		user.addProperty("password", password);
		JsonObject o = Backend.ok();
		o.addProperty("uid", Store.str(user, "uid"));
		r.json(o);
	}

	/** The logged-in user's new password: oldpasswd (10209 when wrong), newpasswd, repasswd. */
	static void updatePassword(Req r) throws IOException {
		String uid = r.requireLogin();
		if (uid == null) {
			return;
		}
		JsonObject user = r.store().find("users", "uid", uid);
		String password = r.param("newpasswd", "");
		if (!Store.str(user, "password").equals(r.param("oldpasswd"))) {
			r.fail("10209", "旧密码错误");
		} else if (!password.matches(PASSWORD)) {
			r.fail("10205", "密码格式错误");
		} else if (!password.equals(r.param("repasswd"))) {
			r.fail("10206", "两次输入的密码不一致");
		} else {
			user.addProperty("password", password);
			JsonObject o = Backend.ok();
			o.addProperty("uid", uid);
			r.json(o);
		}
	}

	/** The user bound to mobile: {"user":{"uid","username"}}, uid "" when none is. */
	static void userByMobile(Req r) throws IOException {
		JsonObject user = r.store().find("users", "mobile", r.param("mobile", ""));
		JsonObject o = Backend.ok();
		o.add("user", user == null ? Store.pick(new JsonObject(), "uid", "username") : Store.pick(user, "uid", "username"));
		r.json(o);
	}
}
