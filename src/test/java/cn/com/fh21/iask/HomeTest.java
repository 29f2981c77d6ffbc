/*
 * Exercises MainActivity as Android starts it: the home filled from the stub backend's
 * doctoronline record, the bottom tabs, the tiles and search, the doctor-online banner with its
 * new-activity dot and web page, the version check with its optional and forced dialogs, the
 * update download, and the exit dialog. start() builds the activity and waits until the banner
 * title has text, so tests must edit the store before calling it. Several tests call start() more
 * than once, and what one start saves, such as the opened banner or the "later" time, changes what
 * the next shows.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import cn.com.fh21.iask.myask.MyAskActivity;
import cn.com.fh21.iask.myask.MyLogin;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.service.SharedPrefsUtil;

/** The home screen: the start, its tabs and tiles, the doctor-online banner, the update check and the exit. */
public class HomeTest extends AppTest {

	/** Starts the launcher activity as Android does and lets the start requests finish. */
	private MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil(() -> ((TextView) main.findViewById(R.id.title)).getText().length() > 0);
		return main;
	}

	@Test
	public void startShowsHomeWithBackendData() {
		// The edit has to come before start(), because the home reads this record while starting.
		backend.store().find("doctoronline", "id", "1").addProperty("title", "冠心病防治直播答疑");
		MainActivity main = start();
		assertEquals("冠心病防治直播答疑", text(main, R.id.title));
		// The time line is built from the record's hospital and doctor names.
		assertEquals("特邀专家：京华第一医院 王明", text(main, R.id.time));
		assertEquals("飞华问医生", text(main, R.id.txt_title));
	}

	@Test
	public void tabsSwitchPages() {
		MainActivity main = start();
		FrameLayout content = main.findViewById(R.id.layout_content);
		// Tabs and titles are paired by index; home comes last, so the loop ends back on the home
		// page.
		int[] tabs = { R.id.fl_msg, R.id.fl_near, R.id.fl_member, R.id.fl_home };
		String[] titles = { "我的消息", "我的附近", "个人中心", "飞华问医生" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// Each tab puts its page as the content frame's first child, whose title bar is read.
			assertEquals(titles[i], text(content.getChildAt(0), R.id.txt_title));
		}
	}

	@Test
	public void tilesAndSearchOpenTheirScreens() {
		MainActivity main = start();
		click(main, R.id.ask_pic_home, AskPicActivity.class);
		click(main, R.id.ask_phone_home, AskPhoneDepartmentDoctAct.class);
		click(main, R.id.imageView4, FindDoctorActivity.class);
		// Logged out, this tile opens MyLogin; after logIn the same tile opens MyAskActivity.
		click(main, R.id.imageView3, MyLogin.class);
		logIn("13800000001", "abc123");
		click(main, R.id.imageView3, MyAskActivity.class);

		search(main, "高血压");
		((EditText) main.findViewById(R.id.etSearch)).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("高血压", started(main, Search_to.class).getStringExtra("neirong"));
		assertNull("one Enter press opens one search", shadowOf(main).getNextStartedActivity());
	}

	/** Robolectric's WebView reports no progress; a browser that has loaded its page reports 100. */
	@Implements(WebView.class)
	public static class LoadedWebView extends ShadowWebView {
		@Implementation
		protected int getProgress() {
			// Reporting 100 lets the page's progress handling count the load as finished.
			return 100;
		}
	}

	@Test
	@Config(shadows = LoadedWebView.class)
	public void bannerOpensDoctorOnlinePage() throws Exception {
		// the activity comes tomorrow (status 2): the new-activity dot shows until it is opened once
		int tomorrow = ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).plusDays(1).getDayOfWeek().getValue();
		backend.store().find("doctoronline", "id", "1").addProperty("weekday", String.valueOf(tomorrow));
		MainActivity main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.point_hint).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.iv_doing).getVisibility());
		// Opening the banner clears the dot before the page starts.
		main.findViewById(R.id.imageView5).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.point_hint).getVisibility());
		Intent opened = started(main, DoctorOnLineActivity.class);
		String url = opened.getStringExtra("url");
		assertEquals("http://m.devportal.example/myzx/clinic/activityinfo?id=1", url);
		// A fresh start still shows no dot, so the opened state is kept across starts.
		assertEquals(View.GONE, start().findViewById(R.id.point_hint).getVisibility());

		DoctorOnLineActivity page = Robolectric.buildActivity(DoctorOnLineActivity.class, opened).setup().get();
		assertEquals("名医义诊", text(page, R.id.txt_title));
		WebView web = page.findViewById(R.id.webview_docotor_noline);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The browser's part: it loads the page (from the backend), reports it complete, and runs
		// the script of the page-finished hook, which hands the #toptitle text to the bridge.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertEquals(View.GONE, page.findViewById(R.id.doctor_online_progress).getVisibility());
		assertEquals("javascript:window.handler.show(document.getElementById('toptitle').innerHTML);",
				shadowOf(web).getLastLoadedUrl());
		String html;
		// The page is fetched from the backend here to get the toptitle text that the script would
		// pass to the bridge.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("id=\"toptitle\">([^<]*)<").matcher(html);
		assertTrue(m.find());
		// at the manifest's target SDK the page reaches only the bridge's methods marked @JavascriptInterface
		Object bridge = shadowOf(web).getJavascriptInterface("handler");
		Method show = bridge.getClass().getMethod("show", String.class);
		assertTrue(show.isAnnotationPresent(JavascriptInterface.class));
		// The bridge's show receives the heading, and the short idle lets the title update run.
		show.invoke(bridge, m.group(1));
		idleFor(50);
		assertEquals("心血管疾病在线义诊", text(page, R.id.txt_title));
	}

	@Test
	public void updateCheckFollowsVersionAndLaterChoice() {
		// installed version 9: the server's 9 is not newer, its 10 is (compared as numbers)
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("cn.com.fh21.iask").versionCode = 9;
		backend.store().object("version").addProperty("version", "9");
		start();
		// A server version equal to the installed one offers no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		backend.store().object("version").addProperty("version", "10");
		start();
		AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("update offered", optional);
		assertEquals("新版本1.1：优化提问流程，修复已知问题。", text(optional.getWindow().getDecorView(), R.id.message));
		// "Later" closes the dialog and saves the current time under "data", which must be under a
		// minute old.
		optional.getWindow().findViewById(R.id.dialog_buttom_no).performClick();
		assertFalse(optional.isShowing());
		long later = SharedPrefsUtil.getValue(RuntimeEnvironment.getApplication(), "data", 0L);
		assertTrue(System.currentTimeMillis() - later < 60000);
		start();
		// The latest dialog is still the first one, so this start showed no new dialog after
		// "later".
		assertSame("asked again within upnewdate hours", optional, ShadowAlertDialog.getLatestAlertDialog());

		// a forced update: asked even after "later", with no way to put it off
		SharedPrefsUtil.putValue(RuntimeEnvironment.getApplication(), "data", 0L);
		// With forceUpdate set, the dialog hides its later button and cannot be cancelled.
		backend.store().object("version").addProperty("forceUpdate", "1");
		start();
		AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(optional, forced);
		assertEquals(View.GONE, forced.getWindow().findViewById(R.id.dialog_buttom_no).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());
	}

	@Test
	public void updateDownloadOfForeignPackageIsNotInstalled() throws Exception {
		File sdcard = new File("/sdcard");
		// /sdcard is created only if it is missing, and made remembers this so that finally
		// removes only what the test created.
		boolean made = !sdcard.exists() && sdcard.mkdirs();
		File apk = new File(sdcard, "feihua2048.apk");
		try {
			MainActivity main = start();
			AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
			// Accepting starts the download, which replaces the offer with a progress dialog.
			optional.getWindow().findViewById(R.id.dialog_buttom_ok).performClick();
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertNotSame(optional, progress);
			assertTrue(progress.isShowing());
			// the whole package arrived (the progress dialog closes on the last byte) ...
			assertTrue(idleUntil(() -> !progress.isShowing()));
			idleFor(100);
			// ... but it is not signed as this app: deleted, and no installer is started
			assertFalse(apk.exists());
			assertNull(shadowOf(main).getNextStartedActivity());
		} finally {
			apk.delete();
			if (made) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void backKeyAsksBeforeExit() {
		MainActivity main = start();
		// The first back press shows the confirm dialog; "no" closes it and the activity keeps
		// running, while a second press with "ok" finishes it.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出吗？", text(exit.getWindow().getDecorView(), R.id.message));
		exit.getWindow().findViewById(R.id.dialog_buttom_no).performClick();
		assertFalse(exit.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_buttom_ok).performClick();
		assertTrue(main.isFinishing());
	}
}
