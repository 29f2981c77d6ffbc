package cn.com.fh21.iask;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.android.volley.toolbox.Volley;
import stub.server.Backend;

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

	/** Logs in through the app's own login request, as its screens send it, and stores the uid as they do. */
	public static void login(String mobile, String uid) {
		Context app = RuntimeEnvironment.getApplication();
		new IAskApiImpl(app).getPost(Volley.newRequestQueue(app), IAskApiConfig.url_longin,
				new Parmas().getLoginParmas(mobile, "abc123"), o -> { }, IAskApiConfig.REQUEST_METHOD_LOGIN);
		idleUntil(() -> IaskApplication.getInstance().judgeLogin());
		SharedPrefsUtil.putValue(app, "uid", uid);
	}

	/** The text of the latest toast, a plain one or one of MyToast's (its text in R.id.toast_text). */
	public static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = toast.getView().findViewById(R.id.toast_text);
		return text.getText().toString();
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
