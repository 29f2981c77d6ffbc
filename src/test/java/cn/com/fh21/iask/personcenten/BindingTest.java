/*
 * Covers binding a phone number to the logged-in account across Binding, binding_zhong and
 * Binding_xia, with the backend's users and sms tables as the record of what the app sent. Two
 * tests log in through the helper first. The last test shows the app's message when the code
 * request is refused without a login. mobileOf reads the bound number back from the users table,
 * so the tests check the server side and not only the screen.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.google.gson.JsonObject;
import stub.server.Store;

/** Bind phone: Binding (lookup, SMS code) then binding_zhong (code check) then Binding_xia. */
public class BindingTest extends AppTest {

	/**
	 * Reads the mobile field of the user row with that uid; the tests compare it with the number
	 * just bound, and with an empty string for a user whose number was taken over.
	 */
	private String mobileOf(String uid) {
		return Store.str(backend.store().find("users", "uid", uid), "mobile");
	}

	/** The app's question dialog once it shows (the progress dialog of the submit shows first). */
	private static Dialog question() {
		// The latest dialog is re-read on each poll because it changes from the progress dialog to
		// the question dialog while the submit runs.
		assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void bindNewPhone() {
		logIn("13800000001", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_member).performClick();
		// bdphone shows the number masked as its first three digits, four stars and its last four
		// digits, so 13800000001 gives 138****0001.
		assertTrue(idleUntil(() -> "138****0001".equals(text(main, R.id.bdphone))));
		main.findViewById(R.id.binding).performClick();
		Binding_xia bound = next(main, Binding_xia.class);
		assertEquals("您已绑定手机号：138****0001", text(bound, R.id.binding_shouji_text));

		bound.findViewById(R.id.Forgetpassword_zhong_tijiao).performClick();
		Binding binding = next(bound, Binding.class);
		fill(binding, R.id.binding_tijiao, R.id.binding_shouji, "13800000009", R.id.binding_yanzhengma, captchaCode());
		binding_zhong check = next(binding, binding_zhong.class);
		// after the two-minute countdown (two minutes for the server too), 重新获取 sends a new code
		TextView resend = check.findViewById(R.id.binding_yanzhengmaa);
		// 122 seconds leaves two seconds of slack past the 120-second countdown, so its last tick
		// has run before the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
		// Moving each sms row's time 121 seconds into the past (current epoch seconds minus 121)
		// gets past the server's two-minute limit without waiting in real time.
		for (JsonObject sms : backend.store().where("sms", "mobile", "13800000009")) {
			sms.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000 - 121));
		}
		resend.performClick();
		// Two sms rows for the number, the first code and the resent one, prove that the new
		// request reached the server.
		assertTrue(idleUntil(() -> backend.store().where("sms", "mobile", "13800000009").size() == 2));
		fill(check, R.id.binding_verification_tijiao, R.id.binding_verification_yanzheng, smsCode("13800000009"));
		Binding_xia done = next(check, Binding_xia.class);
		assertEquals("您已绑定手机号：138****0009", text(done, R.id.binding_shouji_text));
		assertEquals("13800000009", SharedPrefsUtil.getValue(done, "mobile", ""));
		assertEquals("13800000009", mobileOf("10001"));
	}

	@Test
	public void numberOfAnotherUserAndBindingChecks() {
		logIn("13800000001", "abc123");
		Binding binding = Robolectric.buildActivity(Binding.class).setup().get();
		String captcha = captchaCode();
		// The number has only ten digits, so it fails the screen's phone check.
		assertEquals("请输入正确手机号", toastAfter(() -> fill(binding, R.id.binding_tijiao,
				R.id.binding_shouji, "1380000000", R.id.binding_yanzhengma, captcha)));
		// Prefixing x makes the captcha wrong whatever its value is.
		assertEquals("验证码不正确", toastAfter(() -> fill(binding, R.id.binding_tijiao,
				R.id.binding_shouji, "13800000009", R.id.binding_yanzhengma, "x" + captcha)));

		// a number bound to another user asks first; giving up loads a new captcha
		fill(binding, R.id.binding_tijiao, R.id.binding_shouji, "13900000001", R.id.binding_yanzhengma, captcha);
		Dialog ask = question();
		assertEquals("该手机号已与doctor01绑定", text(ask.getWindow().getDecorView(), R.id.message));
		// Resetting the stored captcha code before the decline means that any value found there
		// afterwards comes from the reload that the decline triggers.
		IaskApplication.getInstance().setCaptchacode(null);
		ask.findViewById(R.id.dialog_buttom_no).performClick();
		// After declining, the submit button is usable again and no next screen has started.
		assertTrue(binding.findViewById(R.id.binding_tijiao).isEnabled());
		assertNull(shadowOf(binding).getNextStartedActivity());

		fill(binding, R.id.binding_tijiao, R.id.binding_shouji, "13900000001", R.id.binding_yanzhengma, captchaCode());
		question().findViewById(R.id.dialog_buttom_ok).performClick();
		binding_zhong check = next(binding, binding_zhong.class);
		String code = smsCode("13900000001");
		assertEquals("验证码不正确或已过期", toastAfter(() -> fill(check, R.id.binding_verification_tijiao,
				R.id.binding_verification_yanzheng, "000000".equals(code) ? "111111" : "000000")));
		fill(check, R.id.binding_verification_tijiao, R.id.binding_verification_yanzheng, code);
		next(check, Binding_xia.class);
		// Binding a number held by user 20001 moves it: 10001 now has the number and 20001's
		// mobile becomes empty.
		assertEquals("13900000001", mobileOf("10001"));
		assertEquals("", mobileOf("20001"));
	}

	@Test
	public void codeRefusedWithoutLoginSaysBusy() {
		Binding binding = Robolectric.buildActivity(Binding.class).setup().get();
		String captcha = captchaCode();
		// Without a login the code request is refused; the screen shows its generic busy message,
		// enables submit again and closes its progress dialog.
		assertEquals("服务繁忙，请稍后再试", toastAfter(() -> fill(binding, R.id.binding_tijiao,
				R.id.binding_shouji, "13800000009", R.id.binding_yanzhengma, captcha)));
		assertTrue(binding.findViewById(R.id.binding_tijiao).isEnabled());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
