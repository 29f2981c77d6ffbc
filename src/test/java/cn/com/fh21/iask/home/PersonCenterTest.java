/*
 * Checks the person centre tab of MainActivity. While logged in, the profile shows the name and a
 * masked phone, and each gated row opens its own screen. After the logout dialog is confirmed, the
 * login state and stored uid are cleared and every gated row opens Register instead. opened
 * reports the started activity's class name, plus a space and pageId when that extra is present.
 */
package cn.com.fh21.iask.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.personcenten.Binding_xia;
import cn.com.fh21.iask.personcenten.Collect;
import cn.com.fh21.iask.personcenten.Feedback;
import cn.com.fh21.iask.personcenten.Password;
import cn.com.fh21.iask.personcenten.Register;
import cn.com.fh21.iask.service.SharedPrefsUtil;

/** The person centre: the profile, the rows that need a login, logout. */
public class PersonCenterTest extends AppTest {

	/**
	 * Same order as the screens array in the test, which is indexed in step with it.
	 */
	private static final int[] GATED = {R.id.collect, R.id.password, R.id.binding, R.id.feedback};

	private static String opened(MainActivity main, int row) {
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Gives, for example, the Password class name followed by " 3"; rows started without
		// pageId give the class name alone.
		return intent.getComponent().getClassName() + (intent.hasExtra("pageId") ? " " + intent.getIntExtra("pageId", 0) : "");
	}

	@Test
	public void profileRowsAndLogout() {
		logIn("13800000001", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fl_member).performClick();
		// The name arrives from the backend, so the test waits for it before reading the masked
		// phone.
		assertTrue(idleUntil(() -> "小明".equals(text(main, R.id.PersonCenterPager_text))));
		assertEquals("138****0001", text(main, R.id.bdphone));
		String[] screens = {Collect.class.getName(), Password.class.getName() + " 3", Binding_xia.class.getName(), Feedback.class.getName()};
		for (int i = 0; i < GATED.length; i++) {
			assertEquals(screens[i], opened(main, GATED[i]));
		}

		main.findViewById(R.id.Register_tuichu).performClick();
		// The latest dialog is the confirmation that the logout click raised.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出当前账号？", text(ask.getWindow().getDecorView(), R.id.message));
		ask.findViewById(R.id.dialog_buttom_ok).performClick();
		assertFalse(IaskApplication.getInstance().judgeLogin());
		assertEquals("", SharedPrefsUtil.getValue(main, "uid", ""));
		assertEquals(View.VISIBLE, main.findViewById(R.id.zhf).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.zmw).getVisibility());
		for (int row : GATED) {
			// Once logged out, each gated row leads to Register with pageId 3.
			assertEquals(Register.class.getName() + " 3", opened(main, row));
		}
	}
}
