/*
 * Drives the about screen through the app's own activities against the stub backend. startApp
 * waits until the home screen has saved the server's latest version under banben, and both tests
 * need that value before the update row can choose between a badge and an up-to-date mark. The
 * first test follows the update path from the person-centre badge through the ask dialog and the
 * progress dialog to the install intent. The second sets the stored version to 1, checks that
 * update opens nothing, then walks the remaining rows.
 */
package cn.com.fh21.iask.personcenten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.service.SharedPrefsUtil;

/** About (Feihua): the update badge from the stored version, the update dialog and download; the text pages; the website. */
public class AboutTest extends AppTest {

	/** Starts the app, which stores the server's latest version, and returns the home. */
	private static MainActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Polling the preference rather than waiting a fixed time keeps the later visibility
		// checks from racing the version request; an empty value means the answer has not come
		// back yet.
		assertTrue(idleUntil(() -> !SharedPrefsUtil.getValue(main, "banben", "", Feihua.SETTINGG).isEmpty()));
		return main;
	}

	@Test
	public void newVersionBadgeDialogAndDownload() {
		MainActivity main = startApp();
		main.findViewById(R.id.fl_member).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.PersonCenter_gengxin).getVisibility());
		main.findViewById(R.id.guanyufeihua).performClick();
		Feihua about = next(main, Feihua.class);
		assertEquals(View.VISIBLE, about.findViewById(R.id.feihua_asd).getVisibility());

		about.findViewById(R.id.update).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("新版本1.1：优化提问流程，修复已知问题。", text(ask.getWindow().getDecorView(), R.id.message));
		ask.findViewById(R.id.dialog_buttom_ok).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The install intent is polled for rather than read at once because it only appears after
		// the download ends, so this loop is also the wait for the file.
		assertTrue(idleUntil(() -> shadowOf(about).peekNextStartedActivity() != null));
		Intent install = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(Environment.getExternalStorageDirectory(), "healthapp2048.apk");
		// The max is the file length in bytes divided by 1000 with integer division; for example,
		// a 250000-byte file gives a max of 250.
		assertEquals(apk.length() / 1000, progress.getMax());
		assertTrue(apk.length() > 200 * 1024);
		// Once the install intent is out, the progress dialog is expected to be closed.
		assertFalse(progress.isShowing());
	}

	@Test
	public void latestVersionAndTheOtherRows() {
		// With the backend's version set to 1 before the app starts, the screen is expected to
		// show the feihua_update row with no feihua_asd badge.
		backend.store().object("version").addProperty("version", "1");
		startApp();
		Feihua about = Robolectric.buildActivity(Feihua.class).setup().get();
		assertEquals(View.VISIBLE, about.findViewById(R.id.feihua_update).getVisibility());
		assertEquals(View.GONE, about.findViewById(R.id.feihua_asd).getVisibility());
		Dialog before = ShadowDialog.getLatestDialog();
		about.findViewById(R.id.update).performClick();
		// assertSame against the dialog taken before the click shows that the click opened no new
		// dialog.
		assertSame(before, ShadowDialog.getLatestDialog());

		about.findViewById(R.id.about).performClick();
		Guanyu us = next(about, Guanyu.class);
		assertTrue(visibleTexts(us.getWindow().getDecorView()).contains("问医生是一款在线健康咨询应用"));
		about.findViewById(R.id.serve).performClick();
		Fuwu terms = next(about, Fuwu.class);
		assertTrue(visibleTexts(terms.getWindow().getDecorView()).contains("用户注册时应提供真实的手机号码"));
		about.findViewById(R.id.vaecn).performClick();
		Intent site = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://m.healthsite.example", site.getDataString());
	}
}
