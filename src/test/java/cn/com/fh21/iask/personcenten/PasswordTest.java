/*
 * Runs the forgot-password chain Forgetpassword, Forgetpassword_xia and Forgetpassword_zhong from
 * the login screen, and the logged-in change on Password, then checks the stored password in the
 * backend's users table. The forgot-password path ends by finishing all three steps while leaving
 * the login screen open, so the test logs in there with the old password and then with the new
 * one. The check tests feed one bad input per submit and assert that nothing moved on.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import stub.server.Store;

/** Forgot password (Forgetpassword, Forgetpassword_xia, Forgetpassword_zhong) and change password (Password). */
public class PasswordTest extends AppTest {

	@Test
	public void forgotPassword() {
		Register login = Robolectric.buildActivity(Register.class, new Intent().putExtra("pageId", 3)).setup().get();
		login.findViewById(R.id.Register_wangjimima).performClick();
		Forgetpassword phoneStep = next(login, Forgetpassword.class);
		fill(phoneStep, R.id.Forgetpassword_tijiao, R.id.Forgetpassword_shouji, "13800000001",
				R.id.Forgetpassword_yanzhengma, captchaCode());
		Forgetpassword_xia codeStep = next(phoneStep, Forgetpassword_xia.class);
		fill(codeStep, R.id.Forgetpassword_xia_tijiao, R.id.Forgetpassword_xia_yanzheng, smsCode("13800000001"));
		Forgetpassword_zhong passwordStep = next(codeStep, Forgetpassword_zhong.class);
		assertEquals("修改成功", toastAfter(() -> fill(passwordStep, R.id.Forgetpassword_zhong_tijiao,
				R.id.Forgetpassword_zhong_mima, "newpw_1", R.id.Forgetpassword_zhong_text, "newpw_1")));
		// Success finishes every step of the chain but not the login screen that started it.
		assertTrue(phoneStep.isFinishing() && codeStep.isFinishing() && passwordStep.isFinishing());
		assertFalse(login.isFinishing());

		// The old password no longer works, which shows the server changed it and not only the
		// screen.
		assertEquals("用户名或密码错误", toastAfter(() -> fill(login, R.id.Register_denglu,
				R.id.Register_shoujihao, "13800000001", R.id.Register_mima, "abc123")));
		fill(login, R.id.Register_denglu, R.id.Register_shoujihao, "13800000001", R.id.Register_mima, "newpw_1");
		// Reaching MainActivity is the proof that the new password logs in.
		started(login, MainActivity.class);
	}

	@Test
	public void forgotPasswordChecks() {
		Forgetpassword phoneStep = Robolectric.buildActivity(Forgetpassword.class, new Intent().putExtra("pageId", 3)).setup().get();
		String captcha = captchaCode();
		// 13800000099 is not registered and 13800000002 is locked; both stop at the first step
		// without starting the next one.
		assertEquals("该手机号未注册", toastAfter(() -> fill(phoneStep, R.id.Forgetpassword_tijiao,
				R.id.Forgetpassword_shouji, "13800000099", R.id.Forgetpassword_yanzhengma, captcha)));
		assertEquals("该账号已被锁定，禁止登录", toastAfter(() -> fill(phoneStep, R.id.Forgetpassword_tijiao,
				R.id.Forgetpassword_shouji, "13800000002", R.id.Forgetpassword_yanzhengma, captcha)));
		assertNull(shadowOf(phoneStep).getNextStartedActivity());
		fill(phoneStep, R.id.Forgetpassword_tijiao, R.id.Forgetpassword_shouji, "13800000001", R.id.Forgetpassword_yanzhengma, captcha);
		Forgetpassword_xia codeStep = next(phoneStep, Forgetpassword_xia.class);
		// The wrong code always differs from the real one: it is 000000, or 111111 when the real
		// code is 000000.
		String wrong = "000000".equals(smsCode("13800000001")) ? "111111" : "000000";
		assertEquals("验证码不正确或已过期", toastAfter(() -> fill(codeStep, R.id.Forgetpassword_xia_tijiao,
				R.id.Forgetpassword_xia_yanzheng, wrong)));
		assertNull(shadowOf(codeStep).getNextStartedActivity());
	}

	@Test
	public void changePassword() {
		logIn("13800000001", "abc123");
		Password screen = Robolectric.buildActivity(Password.class, new Intent().putExtra("pageId", 3)).setup().get();
		assertEquals("修改成功", toastAfter(() -> fill(screen, R.id.password_button, R.id.password_jiumima, "abc123",
				R.id.password_xinmima, "newpw_1", R.id.password_chongfuxinmima, "newpw_1")));
		// A successful change returns to the home with the user's id in params.
		Intent home = started(screen, MainActivity.class);
		assertEquals("10001", ((MyParams) home.getSerializableExtra("params")).getId());
		assertEquals("newpw_1", Store.str(backend.store().find("users", "uid", "10001"), "password"));
	}

	@Test
	public void changePasswordChecks() {
		logIn("13800000001", "abc123");
		Password screen = Robolectric.buildActivity(Password.class, new Intent().putExtra("pageId", 3)).setup().get();
		// Each row holds the old password, the new one, the repeat and the expected toast, and
		// each row breaks one rule: ab_12 has 5 characters where at least 6 are needed, abc 1234
		// has a space, newpw_2 differs from the first entry, and abc124 is not the old password.
		String[][] cases = {
				{"abc123", "ab_12", "ab_12", "密码由6-16位字符组成"},
				{"abc123", "abc 1234", "abc 1234", "密码由字母，数字，下划线组成"},
				{"abc123", "newpw_1", "newpw_2", "两次密码输入不一致"},
				{"abc124", "newpw_1", "newpw_1", "旧密码错误"}};
		// Every attempt fails, so the same screen is reused for each row.
		for (String[] c : cases) {
			assertEquals(c[3], toastAfter(() -> fill(screen, R.id.password_button, R.id.password_jiumima, c[0],
					R.id.password_xinmima, c[1], R.id.password_chongfuxinmima, c[2])));
		}
		// The stored password is still abc123 and no screen was started.
		assertEquals("abc123", Store.str(backend.store().find("users", "uid", "10001"), "password"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
