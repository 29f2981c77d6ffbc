package cn.com.fh21.iask;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.Login;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import stub.server.Backend;
import stub.server.Store;

/** Base of the app's tests: the backend replacement runs, and the app's HTTP goes to it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		Backend.useAsProxy(backend);
		// the app object of getInstance() and its statics outlive a test in this JVM: no captcha cookie
		// from an earlier one, and no question screen left in front by one
		IaskApplication.getInstance().setCaptchacode(null);
		IaskApplication.isSending = false;
	}

	@After
	public void stopBackend() {
		Backend.clearProxy();
		backend.stop();
	}

	/** Runs the main looper until cond holds (Volley and the stubs deliver there), at most 10 s. */
	public static boolean idleUntil(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Idles the main looper for ms milliseconds, letting requests finish. */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		idleUntil(() -> System.currentTimeMillis() >= end);
	}

	/** The text of the latest toast: the app's MyToast shows it in its toast_text view. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.toast_text) != null) {
			return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs action, waits for the next toast and returns its text (null when none came). */
	public static String toastAfter(Runnable action) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		return idleUntil(() -> ShadowToast.shownToastCount() > shown) ? toastText() : null;
	}

	/** The code in the captcha image a screen has loaded, once its cookie has reached the app. */
	public String captchaCode() {
		idleUntil(() -> IaskApplication.getInstance().getCaptchacode() != null);
		return backend.lastCaptcha();
	}

	/** The last SMS code the backend replacement sent to mobile (it keeps them in its "sms" list). */
	public String smsCode(String mobile) {
		List<JsonObject> sent = backend.store().where("sms", "mobile", mobile);
		return sent.isEmpty() ? null : Store.str(sent.get(sent.size() - 1), "code");
	}

	/**
	 * Stores finished phone calls of the doctor, one for each degree: "1" satisfied, "2" fair, "3" not,
	 * "" not rated; each one rated later than those before it. Returns the last one.
	 */
	public JsonObject calls(String doctorUid, String... degrees) {
		JsonObject o = null;
		for (String degree : degrees) {
			o = new JsonObject();
			o.addProperty("order_num", "C" + doctorUid + "-" + backend.store().all("orders").size());
			o.addProperty("doctor_uid", doctorUid);
			o.addProperty("order_status", "3");
			o.addProperty("pay_status", "1");
			o.addProperty("comment_status", degree.isEmpty() ? "0" : "1");
			o.addProperty("degree", degree);
			o.addProperty("comment_time", String.valueOf(1800000000 + backend.store().all("orders").size()));
			backend.store().add("orders", o);
		}
		return o;
	}

	/** Logs in with the app's own login request, as the login screens send it, and stores the uid as they do. */
	public static String logIn(String mobile, String password) {
		Context app = RuntimeEnvironment.getApplication();
		Login[] answer = new Login[1];
		new IAskApiImpl(app).getPost(Volley.newRequestQueue(app), IAskApiConfig.url_longin,
				new Parmas().getLoginParmas(mobile, password), o -> answer[0] = (Login) o, IAskApiConfig.REQUEST_METHOD_LOGIN);
		idleUntil(() -> answer[0] != null);
		SharedPrefsUtil.putValue(app, "uid", answer[0].getUid());
		return answer[0].getUid();
	}

	/** The texts of the shown TextViews and the row counts of the lists, one a line. */
	public static String visibleTexts(View v) {
		StringBuilder sb = new StringBuilder();
		walk(v, sb);
		return sb.toString();
	}

	private static void walk(View v, StringBuilder sb) {
		if (!v.isShown()) {
			return;
		}
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(id).append(": ").append(((TextView) v).getText()).append('\n');
		} else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			sb.append(id).append(": ").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows\n");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				walk(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The text of the TextView id in each row the list's adapter makes (shown or not); rows without one are skipped. */
	public static List<String> rowTexts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(id) != null) {
				texts.add(((TextView) row.findViewById(id)).getText().toString());
			}
		}
		return texts;
	}

	/** Scrolls the pull list's rows to their end and drags it up past the end as a finger would (pull-up loads more). */
	public static void pullUp(ViewGroup pull, AdapterView<?> list) {
		list.setSelection(list.getCount() - 1);
		idleFor(100);
		long t = SystemClock.uptimeMillis();
		int[] ys = { 1000, 950, 100 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[Math.min(i, 2)], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Draws the activity's window into target/screenshots/name.png. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screenshots/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
