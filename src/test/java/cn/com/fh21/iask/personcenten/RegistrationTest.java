/*
 * Registers a number in two steps. Login checks the phone and the image captcha and asks for an
 * SMS code, then Login_item takes the code and a password and creates the user. registerNewUser
 * also drives the resend countdown with the main looper and ages the stored sms rows so the server
 * accepts a second code. registrationChecks sends one bad input per submit, including a second
 * code request for the same number, and toggles whether the password is shown.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.google.gson.JsonObject;
import stub.server.Store;

/** Registration: Login (phone, image captcha, SMS code sent) then Login_item (SMS code, password). */
public class RegistrationTest extends AppTest {

	private static void sendCode(Login screen, String phone, String captcha) {
		fill(screen, R.id.login_zhuce, R.id.login_shouji, phone, R.id.login_yanzheng, captcha);
	}

	private static void confirm(Login_item screen, String code, String password) {
		fill(screen, R.id.login_item_tijiao, R.id.login_item_yanzhengma, code, R.id.login_item_mima, password);
	}

	@Test
	public void registerNewUser() {
		Login phoneStep = Robolectric.buildActivity(Login.class, new Intent().putExtra("pageId", 3)).setup().get();
		sendCode(phoneStep, "13800000009", captchaCode());
		Login_item codeStep = next(phoneStep, Login_item.class);

		// the resend link counts down two minutes; then, two minutes later for the server too, it sends a new code
		TextView resend = codeStep.findViewById(R.id.login_item_huoqu);
		// 122 seconds moves past the 120-second countdown, so the link reads 重新获取 again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
		assertEquals("重新获取", resend.getText().toString());
		// Each sms row's time is set 121 seconds in the past in epoch seconds, past the server's
		// 120-second limit, without waiting in real time.
		for (JsonObject sms : backend.store().where("sms", "mobile", "13800000009")) {
			sms.addProperty("time", String.valueOf(System.currentTimeMillis() / 1000 - 121));
		}
		resend.performClick();
		// Two sms rows for the number, the first code and the resent one, show that the resend
		// reached the server.
		assertTrue(idleUntil(() -> backend.store().where("sms", "mobile", "13800000009").size() == 2));
		// One second after the resend the countdown has restarted: 120 minus 1 gives 119秒.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("119秒", resend.getText().toString());

		confirm(codeStep, smsCode("13800000009"), "pass_99");
		Intent home = started(codeStep, MainActivity.class);
		// The new user is found by mobile, and its uid must match both the home's params and the
		// saved uid preference.
		JsonObject user = backend.store().find("users", "mobile", "13800000009");
		assertEquals("pass_99", Store.str(user, "password"));
		// a new number, not a doctor's
		assertNull(backend.store().find("doctors", "uid", Store.str(user, "uid")));
		assertEquals(Store.str(user, "uid"), ((MyParams) home.getSerializableExtra("params")).getId());
		assertEquals(Store.str(user, "uid"), SharedPrefsUtil.getValue(codeStep, "uid", ""));
		assertTrue(IaskApplication.getInstance().judgeLogin());
	}

	@Test
	public void registrationChecks() {
		Login phoneStep = Robolectric.buildActivity(Login.class, new Intent().putExtra("pageId", 3)).setup().get();
		String captcha = captchaCode();
		// The number has only ten digits, so it fails the phone check; prefixing x makes the
		// captcha wrong whatever its value; 13800000001 already has an account.
		assertEquals("请输入正确手机号", toastAfter(() -> sendCode(phoneStep, "1380000000", captcha)));
		assertEquals("图片验证码输入有误", toastAfter(() -> sendCode(phoneStep, "13800000009", "x" + captcha)));
		assertEquals("该手机号已被使用", toastAfter(() -> sendCode(phoneStep, "13800000001", captcha)));
		assertNull(shadowOf(phoneStep).getNextStartedActivity());
		sendCode(phoneStep, "13800000009", captcha);
		// The intent to Login_item is kept so that screen can be built below with the same extras.
		Intent toCode = started(phoneStep, Login_item.class);
		// Asking again for the same number right away is refused with the server's sending-limit
		// message.
		assertEquals("小分钟内发送次数超过限制", toastAfter(() -> sendCode(phoneStep, "13800000009", captcha)));

		Login_item codeStep = Robolectric.buildActivity(Login_item.class, toCode).setup().get();
		String code = smsCode("13800000009");
		// Length is checked before characters and both before the code, so each case reaches one
		// check only; the wrong code is 000000, or 111111 when the real code is 000000.
		assertEquals("密码由6-16位字符组成", toastAfter(() -> confirm(codeStep, code, "ab_12")));
		assertEquals("密码由字母、数字、下划线组成", toastAfter(() -> confirm(codeStep, code, "abc-123")));
		assertEquals("验证码不正确或已过期", toastAfter(() -> confirm(codeStep, code.equals("000000") ? "111111" : "000000", "abc123")));
		// No user row exists for the number after these refusals.
		assertNull(backend.store().find("users", "mobile", "13800000009"));

		EditText password = codeStep.findViewById(R.id.login_item_mima);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		// The switch changes the password field from masked to plain text.
		codeStep.findViewById(R.id.mCheckSwithcButton).performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
	}
}
