package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.Login;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.android.volley.toolbox.Volley;
import stub.server.Store;

public class DoctorHomeTest extends AppTest {

	/** Logs the seed patient in with the app's login request and stores its uid, as the login screens do. */
	static void login() {
		Context ctx = RuntimeEnvironment.getApplication();
		Login[] got = new Login[1];
		new IAskApiImpl(ctx).getPost(Volley.newRequestQueue(ctx), IAskApiConfig.url_longin,
				new Parmas().getLoginParmas("13800000001", "abc123"), o -> got[0] = (Login) o, IAskApiConfig.REQUEST_METHOD_LOGIN);
		assertTrue(idleUntil(() -> got[0] != null));
		SharedPrefsUtil.putValue(ctx, "uid", got[0].getUid());
	}

	/** DoctorHomeActivity as the doctor lists start it, once its detail has loaded. */
	static DoctorHomeActivity open(String doctorId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DoctorHomeActivity.class).putExtra("doctorId", doctorId);
		DoctorHomeActivity a = Robolectric.buildActivity(DoctorHomeActivity.class, i).setup().get();
		assertTrue(idleUntil(() -> a.findViewById(R.id.ll_loading).getVisibility() == View.GONE));
		idleFor(300);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest MyToast (its text sits in its own view). */
	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsDoctorAndOpensConsults() {
		// 王明's calls: one satisfied, one not rated, one fair (the latest rating)
		backend.store().array("orders").asList().removeIf(o -> "20001".equals(Store.str(o.getAsJsonObject(), "doctor_uid")));
		calls("20001", "1", "");
		calls("20001", "2").addProperty("comment", "通话时间有点短。");
		DoctorHomeActivity a = open("20001");
		assertEquals("王明医生主页", text(a, R.id.txt_title));
		assertEquals("王明", text(a, R.id.doctor_name));
		assertEquals("粉丝0", text(a, R.id.fans_count));
		assertEquals("80", text(a, R.id.min_cost));
		assertEquals("原价100元", text(a, R.id.orginal_cost));
		assertEquals("3", text(a, R.id.talk_times));
		assertEquals("50%", text(a, R.id.tel_ratio));
		assertEquals("2", text(a, R.id.comment_total));
		assertEquals("一般", text(a, R.id.degree));
		assertEquals("通话时间有点短。", text(a, R.id.comment));
		assertEquals("2", text(a, R.id.answer_total));
		assertEquals("月经推迟十天，之前一直规律，是什么原因？", text(a, R.id.title).trim());

		Intent pic = click(a, R.id.tuwen_ask_ll);
		assertEquals(AskPicActivity.class.getName(), pic.getComponent().getClassName());
		assertEquals("20001", pic.getStringExtra("uid"));
		assertEquals("王明", ((DoctorDetail.Doctor) pic.getSerializableExtra("Doctor")).getFrontend_nickname());
		Intent phone = click(a, R.id.doctor_home_ask_phone);
		assertEquals(AskPhoneDoctorActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals("20001", phone.getStringExtra("uid"));
		assertEquals("王明", phone.getStringExtra("name"));
		a.findViewById(R.id.yydj_ll).performClick();
		assertEquals("该医生暂未开通预约登记服务!", toast());
	}

	@Test
	public void doctorWithoutPhoneConsultCommentsOrAnswers() {
		DoctorHomeActivity a = open("20003");
		assertEquals(View.GONE, a.findViewById(R.id.doctor_home_ask_phone).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.stop_tel_ll).getVisibility());
		a.findViewById(R.id.stop_tel_ll).performClick();
		assertEquals("该医生暂未开通电话咨询服务!", toast());
		assertEquals("免费", text(a, R.id.min_cost));
		assertEquals(View.GONE, a.findViewById(R.id.tel_count_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.user_comment_ll).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.doctor_ask_ll).getVisibility());
	}
}
