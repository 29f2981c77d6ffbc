/*
 * Checks the app's helpers on their own: timestamp formatting under a fixed time zone, the two
 * click guards' windows, and how response cookies and the captcha code reach the application. It
 * also checks that logging out clears only the user's preference file, that nearby searches keep
 * to radius and page size, and that person rows keep their text. The guards' state lasts across
 * tests, which is why the window arithmetic below starts by moving the clock an hour.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.MyMessage;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.sqlite.Data;
import cn.com.fh21.iask.sqlite.Person;
import cn.com.fh21.iask.sqlite.Person1Service;

/** The rules the utilities, the login cookie and the map replacements hold. */
public class UtilitiesTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void timeFormats() {
		TimeZone zone = TimeZone.getDefault();
		// The expected strings assume this zone; the finally block restores the previous default
		// for the other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			assertEquals("2015-03-01", TimeUtil.getStrTime("1425193500"));
			assertEquals("2015-03-01 15:05", TimeUtil.getStrTime2("1425193500"));
			// Surrounding spaces are trimmed before parsing.
			assertEquals("03-01 15:05", TimeUtil.getStrTime3(" 1425193500 "));
			// Null, empty and non-numeric input each give an empty string.
			assertEquals("", TimeUtil.getStrTime2(null));
			assertEquals("", TimeUtil.getStrTime3(""));
			assertEquals("", TimeUtil.getStrTime("abc"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void fastRepeatsAreRefusedWithinTheWindow() {
		// An hour leaves any window opened by earlier tests behind, so both guards accept.
		ShadowSystemClock.advanceBy(Duration.ofHours(1));
		assertTrue(CommonUtils.isFastDoubleClick());
		assertTrue(CommonUtiles.isFastDoubleClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(999));
		// 999 ms after acceptance both refuse; CommonUtils accepts again at 1000 ms.
		assertFalse(CommonUtils.isFastDoubleClick());
		assertFalse(CommonUtiles.isFastDoubleClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertTrue(CommonUtils.isFastDoubleClick());
		// the refused repeat did not restart the two-second window
		ShadowSystemClock.advanceBy(Duration.ofMillis(999));
		// CommonUtiles refuses at 1999 ms after its last acceptance and accepts at 2000 ms, a
		// two-second window.
		assertFalse(CommonUtiles.isFastDoubleClick());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		assertTrue(CommonUtiles.isFastDoubleClick());
	}

	@Test
	public void responseCookiesReachTheApplication() {
		RequestQueue queue = Volley.newRequestQueue(app);
		IAskApiImpl api = new IAskApiImpl(app);
		IaskApplication iask = IaskApplication.getInstance();
		List<Object> got = new ArrayList<>();
		// No session before logging in.
		assertFalse(iask.judgeLogin());
		logIn("13800000001", "abc123");
		assertTrue(iask.judgeLogin());
		// the saltkey goes back with the next request: the messages need the session
		api.getGet(queue, IAskApiConfig.url_app_mymessage, new Parmas().getAppMyMessage("", "10", "", "0", "0"),
				got::add, IAskApiConfig.REQUEST_METHOD_APP_MYMESSAGE);
		assertTrue(idleUntil(() -> got.size() == 1));
		assertEquals("0", ((MyMessage) got.get(0)).getErrno());

		api.getImage(queue, IAskApiConfig.url_captcha_create, ImageLoader.getImageListener(new ImageView(app), 0, 0));
		// The captcha response's cookie gives the application its captcha code, 32 lowercase hex
		// digits.
		assertTrue(idleUntil(() -> iask.getCaptchacode() != null));
		assertTrue(iask.getCaptchacode().matches("[0-9a-f]{32}"));
		// Taking the captcha cookie leaves the login session in place.
		assertTrue(iask.judgeLogin());

		// logging out clears the user's file only
		SharedPrefsUtil.putValue(app, "action", "1", "FEIHUA_NEWS_NUM");
		// Clearing the user's file logs out, while the other file keeps its value.
		SharedPrefsUtil.clearData(app, "feihua_ask_user_info");
		assertFalse(iask.judgeLogin());
		assertEquals("1", SharedPrefsUtil.getValue(app, "action", null, "FEIHUA_NEWS_NUM"));
	}

	@Test
	public void nearbySearchKeepsToTheRadiusAndPageSize() {
		LatLng centre = new LatLng(39.915, 116.404);
		// One degree of latitude at the equator measures 111195 m, within 1 m.
		assertEquals(111195, DistanceUtil.getDistance(new LatLng(0, 0), new LatLng(1, 0)), 1);

		// A 5000 m radius with page capacity 3 returns three hospitals; 1000 m leaves one.
		assertEquals("[东城区第一人民医院, 崇文中医医院, 朝阳口腔医院]", names(centre, "医院", 5000, 3));
		assertEquals("[东城区第一人民医院]", names(centre, "医院", 1000, 10));
		assertEquals("[王府井大药房, 东四百姓药店]", names(centre, "药店", 1500, 10));
	}

	/**
	 * Runs one nearby search and returns the found names as a list string, or "null" when the
	 * result has no POI list.
	 */
	private static String names(LatLng centre, String keyword, int radius, int capacity) {
		List<PoiResult> got = new ArrayList<>();
		PoiSearch search = PoiSearch.newInstance();
		search.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				got.add(result);
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
			}
		});
		search.searchNearby(new PoiNearbySearchOption().location(centre).keyword(keyword).radius(radius)
				.pageCapacity(capacity));
		// The search answers through the listener, so the main looper is idled until a result
		// arrives.
		assertTrue(idleUntil(() -> !got.isEmpty()));
		List<PoiInfo> found = got.get(0).getAllPoi();
		if (found == null) {
			return "null";
		}
		List<String> names = new ArrayList<>();
		for (PoiInfo p : found) {
			// Each POI must lie within the radius asked for.
			assertTrue(DistanceUtil.getDistance(centre, p.location) <= radius);
			names.add(p.name);
		}
		return names.toString();
	}

	@Test
	public void personRowsKeepTheirText() {
		Data data = new Data(app);
		Person p = new Person();
		p.setName("O'Brien; drop table person");
		p.setAge("");
		// The same Person is inserted six times; each insert adds a row.
		for (int i = 0; i < 6; i++) {
			new Person1Service(data).insert(p);
		}
		try (Cursor c = data.getReadableDatabase().rawQuery("select id, name, age from person order by id", null)) {
			assertEquals(6, c.getCount());
			c.moveToLast();
			// Ids run from 1, so the sixth row has id 6.
			assertEquals(6, c.getInt(0));
			// The quote and semicolon are stored as plain text.
			assertEquals("O'Brien; drop table person", c.getString(1));
			assertEquals("", c.getString(2));
		}
		data.close();
	}
}
