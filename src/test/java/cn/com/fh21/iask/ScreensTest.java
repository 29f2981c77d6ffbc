/*
 * Checks that the two tables cover every activity the manifest declares, then opens each listed
 * screen with the extras its callers pass: the first table logged out, the second after logging
 * in. Each screen goes through Robolectric's setup and is idled for 200 ms. Any throwable is
 * recorded rather than thrown, so one run names every screen that fails. DOCTOR and PHOTOS are
 * parsed once with Gson and shared as Serializable extras.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.MyOrderDetail;
import cn.com.fh21.iask.myask.Dome;
import cn.com.fh21.iask.myask.Estimate;
import cn.com.fh21.iask.myask.MyAskActivity;
import cn.com.fh21.iask.myask.MyLogin;
import cn.com.fh21.iask.myask.PaySucceedActivity;
import cn.com.fh21.iask.myask.detail.ImagePagerActivity;
import cn.com.fh21.iask.myask.detail.PayNowActivity;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.personcenten.Binding;
import cn.com.fh21.iask.personcenten.Binding_xia;
import cn.com.fh21.iask.personcenten.Check_feedback;
import cn.com.fh21.iask.personcenten.Collect;
import cn.com.fh21.iask.personcenten.Feedback;
import cn.com.fh21.iask.personcenten.Feihua;
import cn.com.fh21.iask.personcenten.Forgetpassword;
import cn.com.fh21.iask.personcenten.Forgetpassword_xia;
import cn.com.fh21.iask.personcenten.Forgetpassword_zhong;
import cn.com.fh21.iask.personcenten.Fuwu;
import cn.com.fh21.iask.personcenten.Guanyu;
import cn.com.fh21.iask.personcenten.Install;
import cn.com.fh21.iask.personcenten.Login;
import cn.com.fh21.iask.personcenten.Login_item;
import cn.com.fh21.iask.personcenten.Password;
import cn.com.fh21.iask.personcenten.Register;
import cn.com.fh21.iask.personcenten.Search;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.personcenten.Search_wenta;
import cn.com.fh21.iask.personcenten.Search_yisheng;
import cn.com.fh21.iask.personcenten.Zhifubao;
import cn.com.fh21.iask.personcenten.binding_zhong;

/** Every Activity of the manifest opens with its callers' extras (HomeTest switches the home's pagers). */
public class ScreensTest extends AppTest {

	private static final Gson GSON = new Gson();
	/**
	 * DoctorDetail.Doctor is assigned to Serializable without a cast, so it implements
	 * Serializable and can travel as an intent extra.
	 */
	private static final Serializable DOCTOR = GSON.fromJson(
			"{\"uid\":\"20001\",\"username\":\"王明\",\"frontend_nickname\":\"王明\",\"answers\":\"12\","
					+ "\"position\":\"主任医师\",\"default_avatar\":\"http://qa.devportal.example/img/avatar/20001.png\"}", DoctorDetail.Doctor.class);
	/**
	 * The Type overload infers its result as Serializable here; Gson builds an ArrayList, which is
	 * Serializable, so the one-photo list passes as the photos extra.
	 */
	private static final Serializable PHOTOS = GSON.fromJson(
			"[{\"picurl\":\"http://qa.devportal.example/img/avatar/20001.png\"}]",
			new TypeToken<ArrayList<MyOrderDetail.Order.Supply.Photos>>() {}.getType());

	/** Each screen, then its extras as key, value pairs (the values its callers put); opened logged out. */
	private static final Object[][] SCREENS = {
			{ MainActivity.class },
			{ AddDiseaseActivity.class },
			{ AgeChooseActivity.class },
			{ AskPhoneActivity.class },
			{ AskPhoneDepartmentDoctAct.class },
			{ AskPhoneDoctorActivity.class, "uid", "20001", "name", "王明" },
			{ AskPicActivity.class },
			{ AskPicActivity.class, "uid", "20001", "Doctor", DOCTOR },
			{ BMapAct.class, "latitude", 39.9288, "longitude", 116.4164, "name", "京华第一医院" },
			{ ChaseActivity.class },
			{ DoctorDetialActivity.class, "doctorId", "20001", "doctorName", "王明" },
			{ DoctorHomeActivity.class, "doctorId", "20001", "doctorName", "王明" },
			{ DoctorOnLineActivity.class, "url", "http://qa.devportal.example/online/1", "flag", "2" },
			{ ExpertArticleAct.class, "zname", "王明", "url", "http://qa.devportal.example/article/1" },
			{ FindDocByDepartmentDoctAct.class, "hotDepartId", "1", "hotDepartName", "内科" },
			{ FindDoctByHospital.class },
			{ FindDoctorActivity.class },
			{ HosipitalOfDoctAct.class, "hospitalId", "1", "hospitalName", "京华第一医院" },
			{ HospitalWapAct.class, "hospitalUrl", "http://qa.devportal.example/hospital/1" },
			{ KeShiWapAct.class, "cidwapUrl", "http://qa.devportal.example/department/11" },
			{ PatientEvaluateAct.class, "orderId", "2024060300001", "doctorName", "王明", "doctorId", "20001", "Doctor",
					DOCTOR },
			{ QuestinDetailActivity.class, "qid", "1", "pagetype", "0" },
			{ Registere.class },
			{ Registeres.class },
			{ ReleanceQuestionActivity.class },
			{ RelevanceIllnessActivity.class, "illness_name", "腹泻" },
			{ RelevanceQuestionActivity.class, "qid", "1" },
			{ RelevanveQuestionActivity.class },
			{ TaDeAskAct.class, "Doctor", DOCTOR },
			{ UserCommentAct.class, "Doctor", DOCTOR },
			{ MyLogin.class },
			{ Feihua.class },
			{ Forgetpassword.class, "pageId", 3 },
			{ Forgetpassword_xia.class, "shouji", "13800000001", "yanzhengma", "1234", "yes", true, "pageId", 3 },
			{ Forgetpassword_zhong.class, "shouji", "13800000001", "pageId", 3 },
			{ Login.class, "pageId", 3 },
			{ Login_item.class, "shouji", "13800000001", "yanzheng", "1234", "pageId", 3, "yes", true },
			{ Register.class, "pageId", 3 },
			{ cn.com.fh21.iask.personcenten.Registeres.class, "pageId", 3 },
			{ Search.class, "neirong", "胸闷" },
			{ Search_to.class, "neirong", "胸闷" },
			{ Search_wenta.class, "neirong", "胸闷" },
			{ Search_yisheng.class, "neirong", "王" },
			{ Zhifubao.class },
			{ Install.class },
			{ Guanyu.class },
			{ Fuwu.class }, };

	/** The screens whose callers open them only when logged in. */
	private static final Object[][] LOGGED_IN_SCREENS = {
			{ AskPhonePayAcitivity.class, "order_num", "2024060300001", "order_price", "80", "num", "2024060300001" },
			{ BankListCaptcharActivity.class, "getBank_num", "6222000000000000001", "phone_num", "13800000001",
					"money", "80" },
			{ PayBnakActivity.class, "money", "80" },
			{ QuestinDetailActivity.class, "qid", "1", "pagetype", "-1" },
			{ WebActivity.class, "url", "http://qa.devportal.example/app/pay?order_num=2024060300001", "ordernum", "2024060300001" },
			{ Dome.class, "ordernum", "2024060300001", "supplynum", "0" },
			{ Estimate.class, "ordernum", "2024060300001" },
			{ MyAskActivity.class, "isTel", true },
			{ PaySucceedActivity.class, "ordernum", "2024060300001" },
			{ ImagePagerActivity.class, "photos", PHOTOS, "id", 0 },
			{ PayNowActivity.class, "order_num", "2024060300001", "money", "80", "pay_url", "http://qa.devportal.example/app/pay?order_num=2024060300001" },
			{ PhoneAskDetail.class, "ordernum", "2024060300001", "from", "0" },
			{ Binding.class },
			{ Binding_xia.class, "shouji", "13800000001" },
			{ Check_feedback.class },
			{ Collect.class },
			{ Feedback.class },
			{ Password.class, "pageId", 3 },
			{ binding_zhong.class, "shouji", "13800000001", "yanzhengma", "1234", "yes", true }, };

	@Test
	public void everyScreenOpens() {
		// Starts from every activity the manifest declares; the TreeSet keeps the failure message
		// sorted.
		Set<String> listed = new TreeSet<>();
		for (ActivityInfo a : packageInfo().activities) {
			listed.add(a.name);
		}
		for (Object[][] table : new Object[][][] { SCREENS, LOGGED_IN_SCREENS }) {
			for (Object[] row : table) {
				// getName gives the package-qualified name the manifest holds, so the two
				// Registeres classes count apart; a class listed twice, or missing from the
				// manifest, removes nothing more.
				listed.remove(((Class<?>) row[0]).getName());
			}
		}
		// The check runs one way: it fails only on a manifest activity that no row names.
		assertTrue("manifest activities without a row: " + listed, listed.isEmpty());
		// Failures of both passes collect here, so one assertion names every screen that does not
		// open.
		StringBuilder failed = new StringBuilder();
		open(SCREENS, failed);
		// The second table's screens are opened only when logged in, so the login comes between
		// the passes.
		logIn("13800000001", "abc123");
		open(LOGGED_IN_SCREENS, failed);
		assertTrue("screens that don't open:\n" + failed, failed.length() == 0);
	}

	/**
	 * GET_ACTIVITIES fills the activities array; a missing own package would be a broken setup, so
	 * it fails as an assertion.
	 */
	private static PackageInfo packageInfo() {
		try {
			Context app = RuntimeEnvironment.getApplication();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * The cast of row[0] to Class<Activity> cannot be checked at run time, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	private static void open(Object[][] screens, StringBuilder failed) {
		for (Object[] row : screens) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) row[0]);
			// Values sit in key, value pairs from index 1 on; a row holding only its class gets no
			// extras.
			for (int i = 1; i < row.length; i += 2) {
				Object v = row[i + 1];
				if (v instanceof String) {
					intent.putExtra((String) row[i], (String) v);
				} else if (v instanceof Integer) {
					intent.putExtra((String) row[i], (Integer) v);
				} else if (v instanceof Boolean) {
					intent.putExtra((String) row[i], (Boolean) v);
				} else if (v instanceof Double) {
					intent.putExtra((String) row[i], (Double) v);
				} else {
					// Anything not matched above must be Serializable, as DOCTOR and PHOTOS are.
					intent.putExtra((String) row[i], (Serializable) v);
				}
			}
			try {
				Robolectric.buildActivity((Class<Activity>) row[0], intent).setup();
				// Idling lets posted work and backend responses run, so errors they raise are
				// caught with this row.
				idleFor(200);
			} catch (Throwable t) {
				t.printStackTrace();
				failed.append(((Class<?>) row[0]).getSimpleName()).append(": ").append(t).append('\n');
			}
		}
	}
}
