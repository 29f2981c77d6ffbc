/*
 * Checks the nearby tab of MainActivity: hospital and drugstore lists sorted by distance from the
 * location given through system properties, and the BMapAct map that a drugstore row opens.
 * nearbyTab builds the activity, turns the network off when asked before clicking the tab, then
 * idles for a fixed second. The second test removes location.lat so that the page has no fix, and
 * puts it back in finally because later tests read it.
 */
package cn.com.fh21.iask.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import cn.com.fh21.iask.AppTest;
import cn.com.fh21.iask.BMapAct;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;

/** The nearby tab: hospitals and pharmacies around the location the pom sets (39.915, 116.404), and the map of one. */
public class MyNearbyTest extends AppTest {

	private static MainActivity nearbyTab(boolean online) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The network goes off after setup but before the tab click, so the nearby page's first
		// load finds no network.
		if (!online) {
			setOnline(false);
		}
		main.findViewById(R.id.fl_near).performClick();
		// A fixed one-second idle; the hospital check then also waits for its adapter.
		idleFor(1000);
		return main;
	}

	@Test
	public void nearbyPlacesByDistanceOpenTheirMap() {
		MainActivity main = nearbyTab(true);
		ListView hospitals = (ListView) main.findViewById(R.id.health_hospital_content_lv);
		// idleUntil's result is asserted, so the test fails here if the adapter never appears
		// rather than later on an empty list.
		assertTrue(idleUntil(() -> hospitals.getAdapter() != null));
		// poi.json's places within 15 km, nearest first
		assertEquals(Arrays.asList("东城区第一人民医院", "崇文中医医院", "朝阳口腔医院", "西城妇幼保健医院", "海淀骨科医院", "丰台康复医院"),
				rowTexts(hospitals, R.id.tv_hospital_name));
		// Distances show two decimals and 公里, in ascending order to match the names above.
		assertEquals(Arrays.asList("0.80公里", "1.60公里", "3.20公里", "4.50公里", "7.80公里", "12.40公里"),
				rowTexts(hospitals, R.id.hospital_distance));

		// The drugstore tab swaps the containers: drugstore_ll becomes visible and hospital_ll
		// gone.
		main.findViewById(R.id.nearby_drugstore_tv).performClick();
		idleFor(300);
		ListView drugstores = (ListView) main.findViewById(R.id.health_drugstore_content_lv);
		assertEquals(View.VISIBLE, main.findViewById(R.id.drugstore_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.hospital_ll).getVisibility());
		assertEquals(Arrays.asList("王府井大药房", "东四百姓药店", "建国门平安药房", "西单健康药店", "朝阳门仁和药房"),
				rowTexts(drugstores, R.id.tv_hospital_name));
		// Position 3 is the fourth drugstore; its name and coordinates go to BMapAct as extras.
		drugstores.performItemClick(null, 3, 3);
		Intent map = started(main, BMapAct.class);
		assertEquals("建国门平安药房", map.getStringExtra("name"));
		assertEquals(39.902856, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.431412, map.getDoubleExtra("longitude", 0), 1e-9);

		// The map activity built from that intent centres on the same coordinates and holds
		// exactly one marker overlay, placed at the drugstore.
		BMapAct a = Robolectric.buildActivity(BMapAct.class, map).setup().get();
		assertEquals("建国门平安药房", text(a, R.id.txt_title));
		MapView view = (MapView) a.findViewById(R.id.bmapView);
		assertEquals(39.902856, view.getMap().getMapStatus().target.latitude, 1e-9);
		assertEquals(116.431412, view.getMap().getMapStatus().target.longitude, 1e-9);
		assertEquals(1, view.getMap().getOverlays().size());
		assertEquals(116.431412, ((MarkerOptions) view.getMap().getOverlays().get(0)).getPosition().longitude, 1e-9);
	}

	@Test
	public void noLocationAndOffline() {
		// without a fix the page keeps loading
		String lat = System.clearProperty("location.lat");
		try {
			MainActivity noFix = nearbyTab(true);
			assertEquals(View.VISIBLE, noFix.findViewById(R.id.ll_loading).getVisibility());
			// Without a fix the loading view stays up and the hospital list never gets an adapter.
			assertNull(((ListView) noFix.findViewById(R.id.health_hospital_content_lv)).getAdapter());
		} finally {
			System.setProperty("location.lat", lat);
		}

		MainActivity main = nearbyTab(false);
		assertEquals(View.VISIBLE, main.findViewById(R.id.nonet_ll).getVisibility());
		assertEquals("网络不给力", toastAfter(() -> main.findViewById(R.id.nonet_ll).performClick()));
	}
}
