package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.Login;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.android.volley.toolbox.Volley;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
		return toastAfter(action, () -> false);
	}

	/** Runs action and returns the text of the toast it brings, or null when done holds (or 10 s pass) first. */
	public static String toastAfter(Runnable action, BooleanSupplier done) {
		int shown = ShadowToast.shownToastCount();
		action.run();
		idleUntil(() -> ShadowToast.shownToastCount() > shown || done.getAsBoolean());
		return ShadowToast.shownToastCount() > shown ? toastText() : null;
	}

	/** Turns the device's network connection off or (as wifi) on. */
	public static void setOnline(boolean online) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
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

	/** Adds a row, written as JSON (single quotes will do), to a table of the backend's store and returns it. */
	public JsonObject add(String table, String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		backend.store().add(table, o);
		return o;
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

	/** The text of the TextView id below v. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Types each text into its field (id, text, id, text, ...), then presses button. */
	public static void fill(Activity screen, int button, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
		screen.findViewById(button).performClick();
	}

	/** Opens the title bar's search box of a, types text and presses Enter. */
	public static void search(Activity a, String text) {
		a.findViewById(R.id.btn_right).performClick();
		EditText box = a.findViewById(R.id.etSearch);
		box.setText(text);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** Waits until a screen of the class expected is the latest one started (by a) and returns its intent. */
	public static Intent started(Activity a, Class<?> expected) {
		idleUntil(() -> {
			Intent latest = shadowOf(a).peekNextStartedActivity();
			return latest != null && latest.getComponent() != null && expected.getName().equals(latest.getComponent().getClassName());
		});
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Clicks the view id of a and returns the intent of the screen of the class expected that it starts. */
	public static Intent click(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		return started(a, expected);
	}

	/** Builds the screen of the class expected that from has started, as Android would. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	/** DoctorHomeActivity as the doctor lists start it, once its detail has loaded. */
	public static DoctorHomeActivity doctorHome(String doctorId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorHomeActivity.class).putExtra("doctorId", doctorId);
		DoctorHomeActivity a = Robolectric.buildActivity(DoctorHomeActivity.class, i).setup().get();
		assertTrue(idleUntil(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE));
		idleFor(300);
		return a;
	}

	/** Whether v comes to show a picture width pixels wide (Volley's ImageLoader hands it on 100 ms late, by the looper's clock). */
	public static boolean showsPicture(ImageView v, int width) {
		return idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width;
		});
	}

	/** Taps row position of the list (the row shown, or one its adapter makes) and lets what it asks for finish. */
	public static void pick(AdapterView<?> list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, position);
		idleFor(500);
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

	/** The row view the list's adapter makes for position (shown or not). */
	public static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The text of the TextView id in each row the list's adapter makes (shown or not); rows without one are skipped. */
	public static List<String> rowTexts(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (row.findViewById(id) != null) {
				texts.add(text(row, id));
			}
		}
		return texts;
	}

	/** Scrolls the list to its end and drags a finger up from its last rows on pull (the list or its pull view): loads more. */
	public static void pullUp(ViewGroup pull, AdapterView<?> list) {
		drag(pull, list, true);
	}

	/** Scrolls the list to its top and drags a finger down on pull: refreshes. */
	public static void pullDown(ViewGroup pull, AdapterView<?> list) {
		drag(pull, list, false);
	}

	private static void drag(ViewGroup pull, AdapterView<?> list, boolean up) {
		// up: the row before the last (a footer takes no selection, nor the finger)
		list.setSelection(up ? Math.max(0, list.getCount() - 2) : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame (by the looper's clock) lays it out
		View row = list.getChildAt(up ? Math.max(0, list.getChildCount() - 2) : Math.min(1, list.getChildCount() - 1));
		int[] at = new int[2];
		int[] base = new int[2];
		row.getLocationInWindow(at);
		pull.getLocationInWindow(base);
		int y = at[1] - base[1] + row.getHeight() / 2;
		int dy = up ? -1 : 1;
		int[] ys = { y, y + 50 * dy, y + 900 * dy, y + 900 * dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** A made-up photo as a JPEG file: a solid colour, or (color 0) coloured blocks. */
	public static File photo(File f, int w, int h, int color) throws Exception {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		Random r = new Random(7);
		for (int x = 0; color == 0 && x < w; x += 16) {
			for (int y = 0; y < h; y += 16) {
				p.setColor(0xff000000 | r.nextInt(0xffffff));
				c.drawRect(x, y, x + 16, y + 16, p);
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return f;
	}

	/** Waits until n uploads are stored and their answers have reached the screen. */
	public void uploaded(int n) {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		assertTrue(idleUntil(() -> backend.store().all("uploads").size() >= n && pool.getActiveCount() == 0));
		idleFor(50);
	}

	/**
	 * The device's media store, for tests that take or pick photos (register it with
	 * Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY)): each content://media/... row names a
	 * picture file by its _data; a scanned file (one the camera is to write) answers its content URI.
	 */
	public static class Gallery extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { uri.getQueryParameter("path") });
			return c;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1?path=" + arg));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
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
