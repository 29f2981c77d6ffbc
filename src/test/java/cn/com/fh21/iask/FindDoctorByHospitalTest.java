/*
 * Tests the hospital-based search: FindDoctByHospital with area, hospital-type and nearby filters
 * and paging, HosipitalOfDoctAct's doctor list with its department filter and sorts, the offline
 * view of the three list screens, and the two web-page activities. Small helpers read the inner
 * ListView of the pull-to-refresh view, tap a filter tab and idle while its panel fills, and start
 * each list screen and wait for its adapter, so every check runs after the stub backend has
 * answered. Tests that add hospitals, doctors or orders to the store change the counts they then
 * assert.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;

/** Finding doctors by hospital: the hospital list with its area, type and nearby filters, a hospital's doctors, the web pages. */
public class FindDoctorByHospitalTest extends AppTest {

	private static ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_pullToRef)).getRefreshableView();
	}

	private static List<String> names(Activity a, int id) {
		return rowTexts(rows(a), id);
	}

	/** Taps a filter tab (area, type, sort or department) and lets its panel fill. */
	private static void tab(Activity a, int id) {
		a.findViewById(id).performClick();
		// The panel's lists fill after the tap, so without this wait pick would meet an empty
		// list.
		idleFor(500);
	}

	/** The texts of a filter panel's list. */
	private static List<String> items(Activity a, int listId) {
		return rowTexts(a.findViewById(listId), R.id.tv_list_item);
	}

	private static FindDoctByHospital hospitals() {
		FindDoctByHospital a = Robolectric.buildActivity(FindDoctByHospital.class).setup().get();
		// Returning only once the first page is bound lets callers read the count and rows at
		// once.
		assertTrue(idleUntil(() -> rows(a).getAdapter() != null));
		return a;
	}

	private static HosipitalOfDoctAct doctorsOf(String id, String name) {
		// hospitalId picks the doctors and hospitalName becomes the screen title, as the test
		// below checks.
		Intent in = new Intent().putExtra("hospitalId", id).putExtra("hospitalName", name);
		HosipitalOfDoctAct a = Robolectric.buildActivity(HosipitalOfDoctAct.class, in).setup().get();
		assertTrue(idleUntil(() -> rows(a).getAdapter() != null));
		return a;
	}

	@Test
	public void areaFilterFindsTheHospitalAndARowOpensItsDoctors() {
		FindDoctByHospital a = hospitals();
		assertEquals("5", text(a, R.id.count));
		tab(a, R.id.area);
		assertEquals(Arrays.asList("附近", "全国", "北京", "天津"), items(a, R.id.shengfen_list));
		// Index 2 is 北京, after 附近 and 全国, and index 3 of its districts is 海淀区, which holds one
		// hospital.
		pick(a.findViewById(R.id.shengfen_list), 2);
		assertEquals(Arrays.asList("全部", "东城区", "西城区", "海淀区", "朝阳区"), items(a, R.id.shi_list));
		pick(a.findViewById(R.id.shi_list), 3);
		assertEquals(Arrays.asList("海淀中关村医院"), names(a, R.id.hospital_name));
		assertEquals("海淀区", text(a, R.id.area));

		// Position 1 opens the only row, because position 0 of the inner list is the
		// pull-to-refresh header.
		rows(a).performItemClick(null, 1, 1);
		Intent open = started(a, HosipitalOfDoctAct.class);
		assertEquals("3", open.getStringExtra("hospitalId"));
		assertEquals("海淀中关村医院", open.getStringExtra("hospitalName"));
	}

	@Test
	public void typeNearbyAndPagingRules() {
		for (int i = 0; i < 12; i++) {
			// Twelve hospitals in province 2, placed about a hundred kilometres from the test
			// location, which keeps them outside every nearby radius below; together with the five
			// seeded ones the count becomes 17.
			add("hospitals", "{id:'" + (100 + i) + "',name:'天津医院" + i + "',provinceid:'2',type:'4',lat:'39.1',lng:'117.2',departments:[]}");
		}
		FindDoctByHospital a = hospitals();
		// 10 of the 17 at first; each pull-up asks for 10 more
		assertEquals("17", text(a, R.id.count));
		// The page size is 10, so one pull-up adds the other 7 for 17.
		assertEquals(10, names(a, R.id.hospital_name).size());
		pullUp((PullToRefreshListView) a.findViewById(R.id.lv_pullToRef), rows(a));
		assertTrue(idleUntil(() -> names(a, R.id.hospital_name).size() == 17));

		tab(a, R.id.hosptial_type);
		assertEquals(Arrays.asList("全部医院", "三甲", "三乙", "二甲", "二乙"), items(a, R.id.hospital_type_list));
		// Type index 1, 三甲, keeps two of the seeded hospitals and none of the twelve added ones.
		pick(a.findViewById(R.id.hospital_type_list), 1);
		assertEquals(Arrays.asList("京华第一医院", "西城仁济医院"), names(a, R.id.hospital_name));

		// nearby the location the pom sets (39.915, 116.404): 京华第一 1.9 km, 西城仁济 3.2 km, 朝阳安泰 3.5 km, nearest first
		tab(a, R.id.hosptial_type);
		// Resetting the type to 全部医院 leaves the nearby filter to decide alone.
		pick(a.findViewById(R.id.hospital_type_list), 0);
		tab(a, R.id.area);
		pick(a.findViewById(R.id.shengfen_list), 0);
		assertEquals(Arrays.asList("附近(智能范围)", "500m", "1000m", "2000m", "5000m"), items(a, R.id.shi_list));
		// 5000m covers all three hospitals within 3.5 km, and they are listed nearest first.
		pick(a.findViewById(R.id.shi_list), 4);
		assertEquals(Arrays.asList("京华第一医院", "西城仁济医院", "朝阳安泰医院"), names(a, R.id.hospital_name));
		assertEquals("5000m", text(a, R.id.area));
		tab(a, R.id.hosptial_type);
		// Type index 2, 三乙, narrows the 5000 m set to 朝阳安泰.
		pick(a.findViewById(R.id.hospital_type_list), 2);
		assertEquals(Arrays.asList("朝阳安泰医院"), names(a, R.id.hospital_name));
		tab(a, R.id.hosptial_type);
		pick(a.findViewById(R.id.hospital_type_list), 0);
		// the smart range is the smallest that holds a hospital: 2000 m here
		tab(a, R.id.area);
		// The smart range picks 2000 m because 1000 m holds none; 2000 m takes 京华第一 at 1.9 km but
		// not 西城仁济 at 3.2 km.
		pick(a.findViewById(R.id.shi_list), 0);
		assertEquals(Arrays.asList("京华第一医院"), names(a, R.id.hospital_name));
		tab(a, R.id.area);
		// 500m holds no hospital, so the empty view shows.
		pick(a.findViewById(R.id.shi_list), 1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nocontent_ll).getVisibility());

		// with no location there is nothing near
		String lat = System.clearProperty("location.lat");
		try {
			tab(a, R.id.area);
			// Hiding the empty view before the pick proves that this pick shows it, not the
			// earlier 500m one.
			a.findViewById(R.id.nocontent_ll).setVisibility(View.GONE);
			pick(a.findViewById(R.id.shi_list), 4);
			assertEquals(View.VISIBLE, a.findViewById(R.id.nocontent_ll).getVisibility());
		} finally {
			System.setProperty("location.lat", lat);
		}
	}

	@Test
	public void hospitalDoctorsByDepartmentAndARowOpensTheDoctor() {
		HosipitalOfDoctAct a = doctorsOf("1", "京华第一医院");
		assertEquals("京华第一医院", text(a, R.id.txt_title));
		// 京华第一医院 has two doctors before any filter.
		assertEquals(Arrays.asList("王明", "李芳"), names(a, R.id.doctor_name));
		tab(a, R.id.all_keshi);
		assertEquals(Arrays.asList("全部科室", "内科", "外科", "妇产科"), items(a, R.id.shengfen_list));
		pick(a.findViewById(R.id.shengfen_list), 1);
		assertEquals(Arrays.asList("全部", "心血管内科", "消化内科"), items(a, R.id.shi_list));
		pick(a.findViewById(R.id.shi_list), 1);
		assertEquals(Arrays.asList("王明"), names(a, R.id.doctor_name));
		assertEquals("心血管内科", text(a, R.id.all_keshi));
		// "全部" of 内科 after one of its sub-departments, then a sort: still 内科 of this hospital
		tab(a, R.id.all_keshi);
		// Choosing 全部 after one of 内科's children, then sorting, must keep 内科 of this hospital and
		// not fall back to all departments.
		pick(a.findViewById(R.id.shi_list), 0);
		tab(a, R.id.sore_tv);
		pick(a.findViewById(R.id.hospital_type_list), 1);
		assertEquals(Arrays.asList("王明"), names(a, R.id.doctor_name));
		assertEquals("内科", text(a, R.id.all_keshi));

		rows(a).performItemClick(null, 1, 1);
		Intent home = started(a, DoctorHomeActivity.class);
		assertEquals("20001", home.getStringExtra("doctorId"));
		assertEquals("王明", home.getStringExtra("doctorName"));
	}

	@Test
	public void hospitalDoctorsSortsPagingAndAllOfADepartment() {
		for (int i = 0; i < 12; i++) {
			// Twelve doctors for hospital 2 added to its one seeded doctor give the 13 counted
			// below.
			add("doctors", "{uid:'" + (30000 + i) + "',frontend_nickname:'医生" + i
					+ "',default_avatar:'http://qa.devportal.example/img/avatar/30000.png',hospitalid:'2',department:'2',cid:'22'}");
		}
		HosipitalOfDoctAct a = doctorsOf("2", "西城仁济医院");
		// 10 of the 13 at first; a pull-up asks for 15 more
		assertEquals("13", text(a, R.id.doctor_count));
		assertEquals(10, names(a, R.id.doctor_name).size());
		pullUp((PullToRefreshListView) a.findViewById(R.id.lv_pullToRef), rows(a));
		assertTrue(idleUntil(() -> names(a, R.id.doctor_name).size() == 13));

		backend.store().array("orders").asList().clear(); // 李芳 has the only (satisfied) rating
		calls("20002", "1");
		HosipitalOfDoctAct b = doctorsOf("1", "京华第一医院");
		tab(b, R.id.sore_tv);
		// Sort index 1 puts 李芳, satisfied in her only rated call, above 王明, who has no rating.
		pick(b.findViewById(R.id.hospital_type_list), 1);
		assertEquals(Arrays.asList("李芳", "王明"), names(b, R.id.doctor_name));
		// "全部" of a department: that department of this hospital only (西城仁济's 张伟 is also in 内科)
		tab(b, R.id.all_keshi);
		// Index 3 of the first-level list is 妇产科, after 全部科室, 内科 and 外科.
		pick(b.findViewById(R.id.shengfen_list), 3);
		pick(b.findViewById(R.id.shi_list), 0);
		assertEquals(Arrays.asList("李芳"), names(b, R.id.doctor_name));
		assertEquals("妇产科", text(b, R.id.all_keshi));
		tab(b, R.id.all_keshi);
		// 内科's 全部 here shows only 王明, not 张伟 of 西城仁济, so the hospital filter stays applied.
		pick(b.findViewById(R.id.shengfen_list), 1);
		pick(b.findViewById(R.id.shi_list), 0);
		assertEquals(Arrays.asList("王明"), names(b, R.id.doctor_name));
	}

	/** Each doctor or hospital list (and FindDocByDepartmentDoctAct's) offline. */
	@Test
	public void offlineShowsNoNetwork() {
		// Offline from the start, each screen shows the no-network view, and tapping it while
		// still offline only toasts.
		setOnline(false);
		Intent in = new Intent().putExtra("hospitalId", "1").putExtra("hospitalName", "京华第一医院");
		for (Activity a : new Activity[] { Robolectric.buildActivity(FindDoctByHospital.class).setup().get(),
				Robolectric.buildActivity(HosipitalOfDoctAct.class, in).setup().get(),
				Robolectric.buildActivity(FindDocByDepartmentDoctAct.class).setup().get() }) {
			assertEquals(View.VISIBLE, a.findViewById(R.id.nonet_ll).getVisibility());
			assertEquals("网络不给力", toastAfter(() -> a.findViewById(R.id.nonet_ll).performClick()));
		}
	}

	@Test
	public void webPagesShowTheirUrl() {
		// Each web activity loads the URL extra it is given unchanged, under a fixed title.
		Intent h = new Intent().putExtra("hospitalUrl", "http://yyk.devportal.example/hospital/1/");
		HospitalWapAct a = Robolectric.buildActivity(HospitalWapAct.class, h).setup().get();
		assertEquals("医院主页", text(a, R.id.txt_title));
		assertEquals("http://yyk.devportal.example/hospital/1/", shadowOf((WebView) a.findViewById(R.id.webview_view)).getLastLoadedUrl());
		Intent k = new Intent().putExtra("cidwapUrl", "http://yyk.devportal.example/hospital/1/department/11/");
		KeShiWapAct b = Robolectric.buildActivity(KeShiWapAct.class, k).setup().get();
		assertEquals("科室主页", text(b, R.id.txt_title));
		assertEquals("http://yyk.devportal.example/hospital/1/department/11/", shadowOf((WebView) b.findViewById(R.id.webview_view)).getLastLoadedUrl());
	}
}
