/*
 * Checks the doctor home screen against the stub backend. The first test rebuilds one doctor's
 * call orders, opens the home and compares the header, prices, call statistics, latest comment and
 * first answer, then follows the two ask entries and the booking tile. The second test opens a
 * doctor without phone consult, ratings or answers and checks which sections hide and what the
 * stop entry toasts.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.content.Intent;
import android.view.View;
import cn.com.fh21.iask.bean.DoctorDetail;
import stub.server.Store;

public class DoctorHomeTest extends AppTest {

	@Test
	public void showsDoctorAndOpensConsults() {
		// 王明's calls: one satisfied, one not rated, one fair (the latest rating)
		backend.store().array("orders").asList().removeIf(o -> "20001".equals(Store.str(o.getAsJsonObject(), "doctor_uid")));
		calls("20001", "1", "");
		calls("20001", "2").addProperty("comment", "通话时间有点短。");
		DoctorHomeActivity a = doctorHome("20001");
		assertEquals("王明医生主页", text(a, R.id.txt_title));
		assertEquals("王明", text(a, R.id.doctor_name));
		assertEquals("粉丝0", text(a, R.id.fans_count));
		assertEquals("80", text(a, R.id.min_cost));
		assertEquals("原价100元", text(a, R.id.orginal_cost));
		// Three calls in all, two of them rated with one satisfied, so 1 of 2 gives 50%; the
		// degree line follows the latest rating, "2", shown as 一般.
		assertEquals("3", text(a, R.id.talk_times));
		assertEquals("50%", text(a, R.id.tel_ratio));
		assertEquals("2", text(a, R.id.comment_total));
		assertEquals("一般", text(a, R.id.degree));
		assertEquals("通话时间有点短。", text(a, R.id.comment));
		assertEquals("2", text(a, R.id.answer_total));
		assertEquals("月经推迟十天，之前一直规律，是什么原因？", text(a, R.id.title).trim());

		// The text-ask entry passes the doctor both as the uid string and as the serialized Doctor
		// bean, while the phone entry passes the uid and the display name.
		Intent pic = click(a, R.id.tuwen_ask_ll, AskPicActivity.class);
		assertEquals("20001", pic.getStringExtra("uid"));
		assertEquals("王明", ((DoctorDetail.Doctor) pic.getSerializableExtra("Doctor")).getFrontend_nickname());
		Intent phone = click(a, R.id.doctor_home_ask_phone, AskPhoneDoctorActivity.class);
		assertEquals("20001", phone.getStringExtra("uid"));
		assertEquals("王明", phone.getStringExtra("name"));
		a.findViewById(R.id.yydj_ll).performClick();
		assertEquals("该医生暂未开通预约登记服务!", toastText());
	}

	@Test
	public void doctorWithoutPhoneConsultCommentsOrAnswers() {
		DoctorHomeActivity a = doctorHome("20003");
		// Without phone consult the ask-phone entry is hidden and replaced by a stop view whose
		// click only toasts.
		assertEquals(View.GONE, a.findViewById(R.id.doctor_home_ask_phone).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.stop_tel_ll).getVisibility());
		a.findViewById(R.id.stop_tel_ll).performClick();
		assertEquals("该医生暂未开通电话咨询服务!", toastText());
		assertEquals("免费", text(a, R.id.min_cost));
		assertEquals("0人", text(a, R.id.answers));
		assertEquals(View.GONE, a.findViewById(R.id.tel_count_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_comment_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.doctor_ask_ll).getVisibility());
	}
}
