/*
 * Checks DoctorDetialActivity against the backend's data for two doctors. open starts it with the
 * extras the doctor home page passes and waits until the scroll view becomes visible, which the
 * tests take as the intro being loaded. After that the tests read the title, intro, schedule grid,
 * remark, phone rows and article list. One doctor has all of these, and the article tap is
 * followed into ExpertArticleAct, whose WebView must load the article URL. The other doctor has no
 * remark, phones or articles, and those sections stay hidden or empty.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import cn.com.fh21.iask.api.IAskApiConfig;

public class DoctorDetialTest extends AppTest {

	/** DoctorDetialActivity with the extras DoctorHomeActivity gives, once the intro has loaded. */
	private static DoctorDetialActivity open(String doctorId, String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorDetialActivity.class).putExtra("doctorId", doctorId)
				.putExtra("doctorName", name);
		DoctorDetialActivity a = Robolectric.buildActivity(DoctorDetialActivity.class, i).setup().get();
		assertTrue(idleUntil(() -> a.findViewById(R.id.scroll_view).getVisibility() == View.VISIBLE));
		return a;
	}

	/** The text of the schedule cell in column day (1 = Monday) of the row list (lv_am, lv_pm, lv_night). */
	private static String cell(DoctorDetialActivity a, int row, int day) {
		ListView lv = a.findViewById(R.id.expertTime_ll).findViewById(row);
		// A fresh cell view is asked of the row's adapter with no view to reuse, so the text comes
		// straight from the adapter's data for that column.
		return ((TextView) lv.getAdapter().getView(day, null, lv)).getText().toString();
	}

	@Test
	public void showsIntroScheduleAndArticle() {
		DoctorDetialActivity a = open("20001", "王明");
		assertEquals("王明医生简介", text(a, R.id.txt_title));
		assertEquals("高血压、冠心病、心律失常的诊治", text(a, R.id.goodable));
		assertEquals("从事心血管内科临床工作二十余年。", text(a, R.id.introduce));
		assertEquals("专家", cell(a, R.id.lv_am, 1));
		assertEquals("特需", cell(a, R.id.lv_pm, 3));
		// An empty slot shows three spaces, not an empty string.
		assertEquals("   ", cell(a, R.id.lv_am, 3));
		assertEquals("    备注: 节假日停诊，以医院公告为准:", text(a, R.id.beizhu_tv));
		LinearLayout tel = a.findViewById(R.id.tel_ll);
		// The first phone number is the tel row's second child.
		assertEquals(" 010-60000001-8011(心内科门诊)", ((TextView) tel.getChildAt(1)).getText().toString());

		TextView intro = a.findViewById(R.id.introduce);
		// The arrow toggles the intro between unlimited lines and four; each tap is given time to
		// apply before maxLines is read.
		a.findViewById(R.id.xiala_img).performClick();
		idleFor(50);
		assertEquals(Integer.MAX_VALUE, intro.getMaxLines());
		a.findViewById(R.id.xiala_img).performClick();
		idleFor(50);
		assertEquals(4, intro.getMaxLines());

		assertEquals("2", text(a, R.id.expertArticle_total));
		ListView articles = a.findViewById(R.id.questioon_list);
		// Position 0 is the first article, whose id 1 ends up in the url extra.
		articles.performItemClick(null, 0, 0);
		Intent open = started(a, ExpertArticleAct.class);
		assertEquals(IAskApiConfig.url_add_doctor_article_detail + "?id=1", open.getStringExtra("url"));
		ExpertArticleAct article = Robolectric.buildActivity(ExpertArticleAct.class, open).setup().get();
		assertEquals("王明医生文章", text(article, R.id.txt_title));
		// The article screen must load exactly the url it was handed.
		assertEquals(open.getStringExtra("url"), shadowOf((WebView) article.findViewById(R.id.webview_view)).getLastLoadedUrl());
	}

	@Test
	public void doctorWithoutRemarkPhonesOrArticles() {
		DoctorDetialActivity a = open("20002", "李芳");
		assertEquals("专家", cell(a, R.id.lv_am, 2));
		assertEquals(View.GONE, a.findViewById(R.id.beizhu_rl).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tel_ll).getVisibility());
		// No articles leaves the list adapter empty.
		assertEquals(0, ((ListView) a.findViewById(R.id.questioon_list)).getAdapter().getCount());
	}
}
