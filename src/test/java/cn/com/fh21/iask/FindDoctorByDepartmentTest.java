/*
 * Drives the department-based doctor search through Robolectric activities: FindDoctorActivity's
 * hot-department grid and entry tiles, FindDocByDepartmentDoctAct's department filter, its two
 * sorts, paging and per-row ask icons, and AskPhoneActivity's doctor list and department panel.
 * Each test builds the activity and waits with idleUntil until the list has an adapter before
 * reading rows. After tapping a filter tab it idles so the panel's lists are filled before pick
 * selects a row. Some tests first reshape the stub backend's doctors and orders so that the counts
 * and the row order are fixed.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;

/** Finding doctors: the hot departments, the doctors of a department with its filter, sorts and paging, the phone-ask list. */
public class FindDoctorByDepartmentTest extends AppTest {

	/**
	 * Doctor rows sit in the refreshable ListView inside the pull-to-refresh wrapper, and rowTexts
	 * and row read from that inner list.
	 */
	private static ListView doctors(FindDocByDepartmentDoctAct a) {
		return ((PullToRefreshListView) a.findViewById(R.id.lv_pullToRef)).getRefreshableView();
	}

	@Test
	public void hotDepartmentOpensItsDoctors() {
		FindDoctorActivity a = Robolectric.buildActivity(FindDoctorActivity.class).setup().get();
		LinearLayout ll = (LinearLayout) a.findViewById(R.id.finddoc_ll);
		// The hot-department grid is taken as the last child of the find-doctor layout, so this
		// lookup depends on that child order.
		GridView grid = (GridView) ll.getChildAt(ll.getChildCount() - 1);
		assertTrue(idleUntil(() -> grid.getCount() > 0));
		assertEquals(Arrays.asList("内科", "外科", "妇产科", "儿科"), rowTexts(grid, R.id.department_name));
		// Position 1 is the second hot department, 外科, whose id "2" and name travel to the
		// department list as extras.
		grid.performItemClick(null, 1, 1);
		Intent hot = started(a, FindDocByDepartmentDoctAct.class);
		assertEquals("2", hot.getStringExtra("hotDepartId"));
		assertEquals("外科", hot.getStringExtra("hotDepartName"));

		click(a, R.id.by_hospf_doc, FindDoctByHospital.class);
		click(a, R.id.by_jbf_doc, FindDocByDepartmentDoctAct.class);
		search(a, "胸闷");
		assertEquals("胸闷", started(a, Search_to.class).getStringExtra("neirong"));

		// Built from the hot-department intent, the department list opens already filtered to 外科
		// and shows its one doctor.
		FindDocByDepartmentDoctAct d = Robolectric.buildActivity(FindDocByDepartmentDoctAct.class, hot).setup().get();
		assertTrue(idleUntil(() -> doctors(d).getAdapter() != null));
		assertEquals(Arrays.asList("陈静"), rowTexts(doctors(d), R.id.doctor_name));
		assertEquals("外科", text(d, R.id.all_keshi));

		// the filter opens on the hot department; its 全部 keeps it, another department's 全部 shows that one
		d.findViewById(R.id.all_keshi).performClick();
		idleFor(500);
		// Row 0 of the second-level list is 全部; with the hot department still selected it keeps 外科
		// instead of widening to every doctor.
		pick(d.findViewById(R.id.shi_list), 0);
		assertEquals("外科", text(d, R.id.all_keshi));
		assertEquals(Arrays.asList("陈静"), rowTexts(doctors(d), R.id.doctor_name));
		d.findViewById(R.id.all_keshi).performClick();
		idleFor(500);
		// Picking the second first-level department, 内科, and then its 全部 moves both the label and
		// the rows to 内科.
		pick(d.findViewById(R.id.shengfen_list), 1);
		pick(d.findViewById(R.id.shi_list), 0);
		assertEquals("内科", text(d, R.id.all_keshi));
		assertEquals(Arrays.asList("王明", "张伟"), rowTexts(doctors(d), R.id.doctor_name));
	}

	@Test
	public void departmentFilterNarrowsTheDoctorsAndARowOpensTheDoctor() {
		FindDocByDepartmentDoctAct a = Robolectric.buildActivity(FindDocByDepartmentDoctAct.class).setup().get();
		assertTrue(idleUntil(() -> doctors(a).getAdapter() != null));
		// Five doctors in the unfiltered stub data.
		assertEquals("5", text(a, R.id.doctor_count));

		a.findViewById(R.id.all_keshi).performClick();
		idleFor(500);
		pick(a.findViewById(R.id.shengfen_list), 1);
		assertEquals(Arrays.asList("全部", "心血管内科", "消化内科", "呼吸内科"), rowTexts(a.findViewById(R.id.shi_list), R.id.tv_list_item));
		pick(a.findViewById(R.id.shi_list), 2);
		assertEquals(Arrays.asList("张伟"), rowTexts(doctors(a), R.id.doctor_name));
		assertEquals("消化内科", text(a, R.id.all_keshi));

		// Only 张伟 is listed, yet position 1 opens uid 20003, so position 0 of this inner list is
		// the pull-to-refresh header.
		doctors(a).performItemClick(null, 1, 1);
		assertEquals("20003", started(a, DoctorHomeActivity.class).getStringExtra("doctorId"));
	}

	@Test
	public void sortsPagingIconsAndNoDoctors() {
		// Twenty extra doctors in department 5 raise the total from 5 to 25, more than one page.
		for (int i = 0; i < 20; i++) {
			add("doctors", "{uid:'" + (30000 + i) + "',frontend_nickname:'医生" + i + "',department:'5',cid:'51'}");
		}
		backend.store().array("orders").asList().clear(); // the calls the sorts go by are these:
		calls("20002", "1", ""); // 李芳: 100% satisfied, 2 calls
		// 刘洋's "1","1","2","" are four calls with three rated and two satisfied, so 2 of 3 gives
		// 66%.
		calls("20004", "1", "1", "2", ""); // 刘洋: 66%, 4
		calls("20001", "1", "2", ""); // 王明: 50%, 3
		calls("20005", ""); // 陈静: 1 (张伟 none)
		FindDocByDepartmentDoctAct a = Robolectric.buildActivity(FindDocByDepartmentDoctAct.class).setup().get();
		ListView list = doctors(a);
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		// a page of 15 of the 25; each pull-up asks for 15 more
		assertEquals("25", text(a, R.id.doctor_count));
		assertEquals(15, rowTexts(list, R.id.doctor_name).size());
		// The first page holds 15, and one pull-up brings the other 10 for 25.
		pullUp((PullToRefreshListView) a.findViewById(R.id.lv_pullToRef), list);
		assertTrue(idleUntil(() -> rowTexts(list, R.id.doctor_name).size() == 25));

		a.findViewById(R.id.sore_tv).performClick();
		idleFor(300);
		// Sort item 1 ranks by satisfaction, 100%, 66% and 50%, followed by the two doctors with
		// no rated call.
		pick(a.findViewById(R.id.hospital_type_list), 1);
		assertEquals(Arrays.asList("李芳", "刘洋", "王明", "张伟", "陈静"), rowTexts(list, R.id.doctor_name).subList(0, 5));
		a.findViewById(R.id.sore_tv).performClick();
		idleFor(300);
		// Sort item 2 ranks by call count: 4, 3, 2 and 1.
		pick(a.findViewById(R.id.hospital_type_list), 2);
		assertEquals(Arrays.asList("刘洋", "王明", "李芳", "陈静"), rowTexts(list, R.id.doctor_name).subList(0, 4));

		// the text icon asks any doctor, the phone icon only one who takes calls (刘洋 does, 陈静 doesn't)
		View first = row(list, 1);
		first.findViewById(R.id.twzx_img).performClick();
		assertEquals("20004", started(a, AskPicActivity.class).getStringExtra("uid"));
		first.findViewById(R.id.dhzx_img).performClick();
		assertEquals("刘洋", started(a, AskPhoneDoctorActivity.class).getStringExtra("name"));
		// In the call-count order row 4 is 陈静, who takes no calls, so the phone icon starts
		// nothing and the queue of started activities stays empty.
		row(list, 4).findViewById(R.id.dhzx_img).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());

		// a department without doctors shows the empty view
		a.findViewById(R.id.all_keshi).performClick();
		idleFor(500);
		pick(a.findViewById(R.id.shengfen_list), 1);
		// Row 3 of 内科's children is 呼吸内科, which has no doctors in the stub data.
		pick(a.findViewById(R.id.shi_list), 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.nocontent_ll).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.lv_pullToRef).getVisibility());
	}

	@Test
	public void phoneAskListsDoctorsAndDepartments() {
		AskPhoneActivity a = Robolectric.buildActivity(AskPhoneActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.professor_list);
		assertTrue(idleUntil(() -> list.getAdapter() != null));
		assertEquals(Arrays.asList("王明", "张伟"), rowTexts(list, R.id.doctor_name));
		// This is a plain ListView, so position 1 is the second row, 张伟 (uid 20003).
		list.performItemClick(null, 1, 1);
		assertEquals("20003", shadowOf(a).getNextStartedActivity().getStringExtra("doctorId"));

		// the panel lists the departments with phone-consult doctors, then the children of the one picked
		a.findViewById(R.id.professsor_Departments).performClick();
		idleFor(500);
		assertEquals(Arrays.asList("内科", "妇产科", "儿科"), rowTexts(a.findViewById(R.id.professsor_Departments_list_1), R.id.item_ke_seclected));
		// Picking 内科 fills the second list with its children, drawn in the platform's text1 row
		// layout.
		pick(a.findViewById(R.id.professsor_Departments_list_1), 0);
		assertEquals(Arrays.asList("心血管内科", "消化内科", "呼吸内科"), rowTexts(a.findViewById(R.id.professsor_Departments_list_2), android.R.id.text1));
	}
}
