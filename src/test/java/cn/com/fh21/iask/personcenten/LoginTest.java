/*
 * Logs in through each login activity by filling the register layout's phone and password and
 * pressing login, then checks where each screen goes next. Register, opened from the person
 * centre, reopens MainActivity with pageId 3 and the user id, saves uid, and lets the running home
 * show the profile. The root Registeres, Registere and the personcenten Registeres each end
 * differently. The refused cases check the server's message and that no login was recorded.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.Registere;
import cn.com.fh21.iask.service.SharedPrefsUtil;

/** Login with phone and password on each login screen. */
public class LoginTest extends AppTest {

	/** Types the phone and password into a login screen (they all use the register layout) and presses login. */
	private static void submit(Activity screen, String phone, String password) {
		fill(screen, R.id.Register_denglu, R.id.Register_shoujihao, phone, R.id.Register_mima, password);
	}

	@Test
	public void loginFromPersonCentre() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_member).performClick();
		main.findViewById(R.id.register).performClick();
		Register login = next(main, Register.class);
		// The login button starts disabled while the form is empty.
		assertFalse(login.findViewById(R.id.Register_denglu).isEnabled());

		submit(login, "13800000001", "abc123");
		Intent home = started(login, MainActivity.class);
		// The intent carries pageId 3 and, in params, the id of the user who logged in.
		assertEquals(3, home.getIntExtra("pageId", 0));
		assertEquals("10001", ((MyParams) home.getSerializableExtra("params")).getId());
		assertEquals("10001", SharedPrefsUtil.getValue(login, "uid", ""));
		assertTrue(IaskApplication.getInstance().judgeLogin());
		assertTrue(login.isFinishing());
		// the login broadcast makes the running person centre show the profile
		assertTrue(idleUntil(() -> "小明".equals(text(main, R.id.PersonCenterPager_text))));
		assertEquals("138****0001", text(main, R.id.bdphone));
		// the home it opens shows the person centre with the profile
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		// visibleTexts entries are matched as the view's id name, a colon and its text, so this
		// checks the profile name on the newly built home.
		assertTrue(idleUntil(() -> visibleTexts(opened.getWindow().getDecorView()).contains("PersonCenterPager_text: 小明")));
	}

	@Test
	public void otherLoginScreensGoWhereTheirCodeSays() {
		// MyLogin (opens MyAskActivity): MyAskTest
		cn.com.fh21.iask.Registeres rootLogin = Robolectric.buildActivity(cn.com.fh21.iask.Registeres.class).setup().get();
		// The root Registeres only finishes after a login and starts nothing.
		submit(rootLogin, "13800000001", "abc123");
		assertTrue(idleUntil(() -> rootLogin.isFinishing()));
		assertNull(shadowOf(rootLogin).getNextStartedActivity());

		Registere fromQuestion = Robolectric.buildActivity(Registere.class).setup().get();
		submit(fromQuestion, "13800000001", "abc123");
		assertTrue(idleUntil(() -> fromQuestion.isFinishing()));
		// Registere passes the uid under the phonenumber extra and sets RESULT_OK for its caller.
		assertEquals("10001", shadowOf(fromQuestion).getNextStartedActivity().getStringExtra("phonenumber"));
		assertEquals(Activity.RESULT_OK, shadowOf(fromQuestion).getResultCode());

		// This Registeres, from this package and not the root one above, is given pageId 3 and
		// opens QuestinDetailActivity with the user id.
		Registeres byIntent = Robolectric.buildActivity(Registeres.class, new Intent().putExtra("pageId", 3)).setup().get();
		submit(byIntent, "13800000001", "abc123");
		assertTrue(idleUntil(() -> byIntent.isFinishing()));
		Intent question = started(byIntent, QuestinDetailActivity.class);
		assertEquals("10001", ((MyParams) question.getSerializableExtra("params")).getId());
	}

	@Test
	public void refusedLoginsShowTheirMessages() {
		Register login = Robolectric.buildActivity(Register.class, new Intent().putExtra("pageId", 3)).setup().get();
		// 13900000001 is a doctor's number, which the patient app refuses.
		assertEquals("暂不支持医生帐号登录患者平台,请改用普通用户帐号登录!", toastAfter(() -> submit(login, "13900000001", "abc123")));
		assertFalse(IaskApplication.getInstance().judgeLogin());
		// In the stub data 13800000002 is locked and 13800000003 is deleted; a wrong password and
		// an unknown number both give the same message.
		assertEquals("该账号已被锁定,禁止登录", toastAfter(() -> submit(login, "13800000002", "abc123")));
		assertEquals("该用户已被删除，请联系客服", toastAfter(() -> submit(login, "13800000003", "abc123")));
		assertEquals("用户名或密码错误", toastAfter(() -> submit(login, "13800000001", "wrong1")));
		assertEquals("用户名或密码错误", toastAfter(() -> submit(login, "13899999999", "abc123")));
		// After all these refusals the button is usable again, no login is recorded and nothing
		// was started.
		assertTrue(login.findViewById(R.id.Register_denglu).isEnabled());
		assertFalse(IaskApplication.getInstance().judgeLogin());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
