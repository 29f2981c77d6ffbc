/*
 * Drives the question-by-picture screens end to end under Robolectric. Each test builds
 * AskPicActivity or AddDiseaseActivity and fills the form through its real views. It answers the
 * photo and age pickers by handing results back with shadowOf(...).receiveResult, then checks what
 * reached the backend store and which activity started next. The static helpers build on one
 * another: describe sets the text, sex and age, pickFromGallery goes through popupRow, and submit
 * taps submit and reads the toast. AskPicActivity.result is a static list shared across
 * activities, so tests that read it note its size first.
 */
package cn.com.fh21.iask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.service.SharedPrefsUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Asking by pictures: AskPicActivity with its age picker, photos and submit, and AddDiseaseActivity. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AskPicTest extends AppTest {

	/**
	 * 29 characters, inside the 20–500 range whose breach formChecksShowTheirMessages expects to
	 * see refused.
	 */
	static final String TEXT = "最近一周每天早上起床后头晕，站起来时眼前发黑，持续几秒钟。";

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void gallery() {
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views and click
	 * listeners are ready when the helpers touch them.
	 */
	static AskPicActivity open(Intent start) {
		return Robolectric.buildActivity(AskPicActivity.class, start).setup().get();
	}

	/** Opens the photo popup from the first tile or the add tile and taps one of its rows. */
	static Intent popupRow(AskPicActivity ask, int row) {
		// While no photo is chosen the first tile is shown; after that the popup opens from the
		// grid's last child, the add tile, which the ternary below picks.
		View first = ask.findViewById(R.id.pic_choose_ask);
		ViewGroup grid = ask.findViewById(R.id.gridview);
		(first.isShown() ? first : grid.getChildAt(grid.getChildCount() - 1)).performClick();
		// The latest popup window is the one the click just opened, so the row id is looked up in
		// its content view.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(row).performClick();
		return shadowOf(ask).getNextStartedActivityForResult().intent;
	}

	/** Picks a solid-colour picture from the gallery. */
	static void pickFromGallery(AskPicActivity ask, int color) throws Exception {
		Intent pick = popupRow(ask, R.id.item_popupwindows_Photo);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Naming the file after the colour's hex value keeps each colour in its own file, so seven
		// picks in a row make seven distinct pictures.
		File f = photo(new File(ask.getFilesDir(), "g" + Integer.toHexString(color) + ".jpg"), 800, 600, color);
		// The file path rides along as a query parameter of the media Uri.
		Uri uri = Uri.parse("content://media/external/images/media/1?path=" + f);
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Taps the age row, picks January 1990 in AgeChooseActivity and hands its result back; returns the label. */
	static String pickAge(Activity form, int id) {
		form.findViewById(id).performClick();
		Intent req = shadowOf(form).getNextStartedActivityForResult().intent;
		// The request intent the form started is replayed into a real AgeChooseActivity, so the
		// picker sees the same extras it would get in the app.
		AgeChooseActivity age = Robolectric.buildActivity(AgeChooseActivity.class, req).setup().get();
		((NumberPicker) age.findViewById(R.id.np3)).setValue(1990);
		((NumberPicker) age.findViewById(R.id.np1)).setValue(1);
		// Confirms the chosen year and month; the picker must finish, and its result code and
		// intent are then handed back to the form just as Android would.
		age.findViewById(R.id.button2).performClick();
		assertTrue(age.isFinishing());
		shadowOf(form).receiveResult(req, shadowOf(age).getResultCode(), shadowOf(age).getResultIntent());
		return shadowOf(age).getResultIntent().getStringExtra("age");
	}

	/** Text, sex (female) and birth date. */
	static void describe(AskPicActivity ask, String text) {
		((EditText) ask.findViewById(R.id.ask_content)).setText(text);
		// Taps the radio button whose id is radionv; the stored question later has sex "F".
		ask.findViewById(R.id.radionv).performClick();
		// Uses the age row of AskPicActivity.
		pickAge(ask, R.id.ll_pick_age);
	}

	/** Taps submit; the text of the toast that follows, or null. */
	static String submit(AskPicActivity ask) {
		return toastAfter(() -> ask.findViewById(R.id.submit).performClick(), ask::isFinishing);
	}

	@Test
	public void askFromHomeTileStoresTheQuestionLogsInAndOpensIt() throws Exception {
		// Starts from the home screen so the intent AskPicActivity gets is the one the home tile
		// builds.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ask_pic_home).performClick();
		AskPicActivity ask = next(main, AskPicActivity.class);
		// With no doctor extra, the doctor header stays gone.
		assertEquals(View.GONE, ask.findViewById(R.id.ask_doctor_images).getVisibility());

		((EditText) ask.findViewById(R.id.ask_content)).setText(TEXT);
		ask.findViewById(R.id.radionv).performClick();
		assertEquals("1990年1月", pickAge(ask, R.id.ll_pick_age));
		assertEquals("1990年1月", text(ask, R.id.age1));
		pickFromGallery(ask, Color.RED);
		// The submit below must come after the upload finishes, or the form refuses with the
		// "uploading" toast seen in formChecksShowTheirMessages.
		uploaded(1);
		assertNull(submit(ask));
		// No one is logged in, so the submit must leave a cookie behind once it has made and
		// logged in a visitor account.
		assertTrue(idleUntil(() -> SharedPrefsUtil.getValue(app, "cookie", null) != null));

		JsonObject q = backend.store().find("questions", "content", TEXT);
		String pic = backend.store().all("uploads").get(0).get("pic").getAsString();
		Calendar now = Calendar.getInstance();
		// Age in months with Calendar.MONTH zero-based. In March 34 years after 1990 (MONTH = 2)
		// this is 34*12 + 2 - 1 + 2 = 411: the birth month and the current month are both counted.
		assertEquals((now.get(Calendar.YEAR) - 1990) * 12 + now.get(Calendar.MONTH) - 1 + 2, q.get("months").getAsInt());
		assertEquals("F", q.get("sex").getAsString());
		// "0" is sent when no doctor uid was given; the doctor test expects the uid extra here.
		assertEquals("0", q.get("touid").getAsString());
		// The question carries the name the upload got on the server, as a one-element JSON array.
		assertEquals("[\"" + pic + "\"]", q.get("images").toString());
		// a visitor: the new account is the one the app now holds
		JsonObject user = backend.store().find("users", "uid", q.get("uid").getAsString());
		assertEquals("0", user.get("usertype").getAsString());
		assertEquals(user.get("uid").getAsString(), SharedPrefsUtil.getValue(app, "uid", null));

		Intent detail = started(ask, QuestinDetailActivity.class);
		assertEquals(q.get("id").getAsString(), detail.getStringExtra("qid"));
		assertEquals("-100", detail.getStringExtra("pagetype"));
		assertTrue(ask.isFinishing());
		QuestinDetailActivity shown = Robolectric.buildActivity(QuestinDetailActivity.class, detail).setup().get();
		// The detail screen is built from the started intent and must come to show the question
		// text.
		assertTrue(idleUntil(() -> visibleTexts(shown.getWindow().getDecorView()).contains(TEXT)));
	}

	@Test
	public void askADoctorShowsItsHeaderAndSendsTheQuestionToIt() throws Exception {
		logIn("13800000001", "abc123");
		// Counted first so the test can show that a logged-in asker gets no extra visitor account.
		int users = backend.store().all("users").size();
		// as the doctor's home page starts it
		DoctorDetail.Doctor doctor = new DoctorDetail.Doctor();
		doctor.setAnswers("2");
		doctor.setFrontend_nickname("王明");
		doctor.setPosition("主任医师");
		// The uid extra becomes the question's touid; the Doctor object fills the header.
		AskPicActivity ask = open(new Intent(app, AskPicActivity.class).putExtra("uid", "20001").putExtra("Doctor", doctor));
		ImageView avatar = ask.findViewById(R.id.ask_dector_dector_head_image);
		assertTrue(showsPicture(avatar, 96));
		assertEquals("图文咨询", text(ask, R.id.txt_title));
		assertTrue(ask.findViewById(R.id.ask_doctor_images).isShown());
		assertEquals("王明", text(ask, R.id.ask_dector_hospital));
		assertEquals("主任医师", text(ask, R.id.ask_dector_zc));
		// The answers count "2" is shown inside the "已帮助…人" label.
		assertEquals("已帮助2人", text(ask, R.id.ask_dector_ks));

		describe(ask, TEXT);
		assertNull(submit(ask));
		JsonObject q = backend.store().find("questions", "content", TEXT);
		assertEquals("20001", q.get("touid").getAsString());
		// 10001 is the uid of the account logged in above, not a new one.
		assertEquals("10001", q.get("uid").getAsString());
		assertEquals(users, backend.store().all("users").size());
		assertEquals(q.get("id").getAsString(), started(ask, QuestinDetailActivity.class).getStringExtra("qid"));
	}

	@Test
	public void photosUpToEightAreCompressedUploadedAndARemovedOneIsDeletedOnSubmit() throws Exception {
		// Camera capture is tried with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AskPicActivity ask = open(new Intent(app, AskPicActivity.class));
		describe(ask, TEXT);
		Intent camera = popupRow(ask, R.id.item_popupwindows_camera);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The result intent below is null, so the capture is only found through the file written
		// at the output Uri's path parameter. At 3000x2000, it has to be scaled down to pass the
		// size checks below.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getQueryParameter("path")), 3000, 2000, 0);
		shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.WHITE };
		// The camera shot plus these seven make eight photos, which is the point where the grid
		// stops offering the add tile.
		for (int c : colors) {
			pickFromGallery(ask, c);
		}
		uploaded(8);
		ViewGroup grid = ask.findViewById(R.id.gridview);
		// The view with id 1000 is hidden while eight photos fill the grid.
		assertEquals(View.GONE, grid.findViewById(1000).getVisibility());
		((ViewGroup) grid.getChildAt(2)).getChildAt(1).performClick(); // the green one
		assertEquals(View.VISIBLE, grid.findViewById(1000).getVisibility());

		assertNull(submit(ask));
		// Eight were uploaded, so seven left means the removed photo's upload was deleted on the
		// server.
		assertTrue(idleUntil(() -> backend.store().all("uploads").size() == 7));
		JsonObject q = backend.store().find("questions", "content", TEXT);
		Set<String> kept = new HashSet<>();
		for (JsonObject up : backend.store().all("uploads")) {
			kept.add(up.get("pic").getAsString());
			byte[] data = Base64.getDecoder().decode(up.get("data").getAsString());
			// Integer division: anything up to 100*1024 + 1023 = 103423 bytes passes.
			assertTrue(data.length / 1024 <= 100);
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The longer side must fit 1280 and the shorter side 720; an 800x600 pick already
			// fits, the 3000x2000 shot does not until it is scaled.
			assertTrue(Math.max(bm.getWidth(), bm.getHeight()) <= 1280 && Math.min(bm.getWidth(), bm.getHeight()) <= 720);
			int px = bm.getPixel(bm.getWidth() / 2, bm.getHeight() / 2);
			// The centre pixel must not look pure green, so the deleted picture is not among the
			// uploads kept.
			assertFalse(Color.green(px) > 200 && Color.red(px) < 60 && Color.blue(px) < 60);
		}
		Set<String> sent = new HashSet<>();
		for (JsonElement e : q.getAsJsonArray("images")) {
			sent.add(e.getAsString());
		}
		// Exactly the uploads still on the server are the ones listed on the question.
		assertEquals(kept, sent);
	}

	@Test
	public void formChecksShowTheirMessages() throws Exception {
		AskPicActivity ask = open(new Intent(app, AskPicActivity.class));
		EditText content = ask.findViewById(R.id.ask_content);
		List<String> toasts = new ArrayList<>();
		// Empty, 5 characters and 501 characters all fail the 20–500 rule; TEXT passes it, so its
		// toast moves on to the next check.
		for (String text : new String[] { "", "头疼怎么办", new String(new char[501]).replace('\0', '疼'), TEXT }) {
			content.setText(text);
			toasts.add(submit(ask));
		}
		ask.findViewById(R.id.radionv).performClick();
		toasts.add(submit(ask));
		pickAge(ask, R.id.ll_pick_age);
		pickFromGallery(ask, Color.BLUE);
		// The upload of the blue picture has not been awaited yet, so submit is refused as still
		// uploading.
		toasts.add(submit(ask));
		assertEquals("[请输入20-500个字, 请输入20-500个字, 请输入20-500个字, 请选择性别, 请选择出生年份, 图片上传中，请稍后再提交]",
				toasts.toString());

		uploaded(1);
		setOnline(false);
		// With the device offline, the last check is the network toast.
		assertEquals("网络不给力", submit(ask));
		// Every submit here was refused, so the question count stays at the three the other tests
		// also see when nothing is stored.
		assertEquals(3, backend.store().all("questions").size());
	}

	@Test
	public void serverErrnosShowTheirToasts() throws Exception {
		logIn("13800000001", "abc123");
		AskPicActivity ask = open(new Intent(app, AskPicActivity.class));
		describe(ask, TEXT);
		EditText content = ask.findViewById(R.id.ask_content);
		// The "service" object's addquestion flag set to "busy" makes the server refuse. It is set
		// back to "open" so the later submits reach the other errors.
		backend.store().object("service").addProperty("addquestion", "busy");
		assertEquals("服务器繁忙,请稍后再试", submit(ask));
		backend.store().object("service").addProperty("addquestion", "open");
		// Question 1's content is resubmitted as it stands, to trigger the duplicate check.
		content.setText(backend.store().find("questions", "id", "1").get("content").getAsString());
		assertEquals("您已提交过相似的问题,\r\n不能重复提交!", submit(ask));
		// 20 chars to the screen, 10 to the server
		content.setText(new String(Character.toChars(0x1F637)).repeat(10));
		assertEquals("您的输入有误", submit(ask));
		// A question by the same uid stamped ten seconds ago (epoch seconds) makes the next submit
		// too frequent.
		add("questions", "{uid:'10001',content:'刚刚问过的另一个问题，已经提交成功了，还在等待医生回答。',time:'"
				+ (System.currentTimeMillis() / 1000 - 10) + "'}");
		content.setText(TEXT);
		assertEquals("您的提问次数过于频繁\r\n请稍后再试!", submit(ask));
		// Every submit was refused, so the screen stays open. The count below is the seeded
		// questions plus the one added above.
		assertFalse(ask.isFinishing());
		assertEquals(4, backend.store().all("questions").size());
	}

	@Test
	public void picturesOfARefusedQuestionAreAllSentWithTheNextSubmit() throws Exception {
		AskPicActivity ask = open(new Intent(app, AskPicActivity.class));
		describe(ask, TEXT);
		pickFromGallery(ask, Color.RED);
		uploaded(1);
		backend.store().object("service").addProperty("addquestion", "busy");
		// This refused submit must keep the red picture's upload for the next attempt.
		assertEquals("服务器繁忙,请稍后再试", submit(ask));
		backend.store().object("service").addProperty("addquestion", "open");
		pickFromGallery(ask, Color.BLUE);
		uploaded(2);
		assertNull(submit(ask));
		JsonObject q = backend.store().find("questions", "content", TEXT);
		// Both the picture from before the refusal and the one added after are sent.
		assertEquals(2, q.getAsJsonArray("images").size());
	}

	@Test
	public void addDiseaseFormPicksAgeAndUploadsACroppedPhoto() throws Exception {
		AddDiseaseActivity form = Robolectric.buildActivity(AddDiseaseActivity.class,
				new Intent(app, AddDiseaseActivity.class)).setup().get();
		// Opening the form shows no toast.
		assertNull(toastText());
		assertEquals("1990年1月", pickAge(form, R.id.age1));
		assertEquals("1990年1月", text(form, R.id.age1));

		form.findViewById(R.id.pic_choose_ask).performClick();
		// Tapping the first tile, then imageID5, then btn_01 leads to a GET_CONTENT pick.
		form.findViewById(R.id.imageID5).performClick();
		form.findViewById(R.id.btn_01).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri picked = Uri.fromFile(photo(new File(form.getFilesDir(), "d.jpg"), 400, 300, Color.RED));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		// The crop request works on the Uri that was picked.
		assertEquals(picked, crop.getData());
		// result is static and may hold entries from earlier tests, so the new entry is looked for
		// at index before.
		int before = AskPicActivity.result.size();
		Bitmap cropped = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		// The crop result brings the bitmap in the "data" extra, and it fills the first photo
		// slot.
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(form.findViewById(R.id.photo).isShown());

		assertTrue(idleUntil(() -> AskPicActivity.result.size() > before));
		JsonObject up = backend.store().all("uploads").get(0);
		assertTrue(AskPicActivity.result.get(before).contains(up.get("pic").getAsString()));
		byte[] data = Base64.getDecoder().decode(up.get("data").getAsString());
		// The upload keeps the cropped bitmap's width of 100.
		assertEquals(100, BitmapFactory.decodeByteArray(data, 0, data.length).getWidth());

		// The name field is empty, so submit is refused and no question is stored.
		assertEquals("姓名不能为空", toastAfter(() -> form.findViewById(R.id.submit).performClick()));
		idleFor(300);
		assertEquals(3, backend.store().all("questions").size());
	}

	/** Picks a solid-colour picture in the form's gallery and hands back its crop, which cropped holds. */
	private void crop(AddDiseaseActivity form, Intent cropped) throws Exception {
		form.findViewById(R.id.btn_01).performClick();
		Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri picked = Uri.fromFile(photo(new File(form.getFilesDir(), "d.jpg"), 40, 30, Color.GRAY));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		int before = AskPicActivity.result.size();
		// Answers the crop request that the pick above started.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, cropped);
		// Only a crop with a "data" bitmap uploads anything; waiting for a new result entry
		// without one would fail.
		if (cropped.hasExtra("data")) {
			assertTrue(idleUntil(() -> AskPicActivity.result.size() > before));
		}
	}

	private void crop(AddDiseaseActivity form, int color) throws Exception {
		Bitmap bm = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		crop(form, new Intent().putExtra("data", bm));
	}

	private static int shownColor(AddDiseaseActivity form, int slot, int image) {
		assertTrue(form.findViewById(slot).isShown());
		// The bitmaps are solid colours, so pixel (0,0) stands for the whole picture.
		return ((BitmapDrawable) ((ImageView) form.findViewById(image)).getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void addDiseasePhotosCloseUpWhenOneIsRemoved() throws Exception {
		AddDiseaseActivity form = Robolectric.buildActivity(AddDiseaseActivity.class,
				new Intent(app, AddDiseaseActivity.class)).setup().get();
		form.findViewById(R.id.pic_choose_ask).performClick();
		crop(form, Color.RED);
		crop(form, Color.GREEN);
		crop(form, Color.BLUE);
		// Removes the red photo; the green and blue ones must shift into the first two slots and
		// yellow then fills the third.
		form.findViewById(R.id.imageViewID).performClick();
		crop(form, Color.YELLOW);
		assertEquals(Color.GREEN, shownColor(form, R.id.photo, R.id.imageID));
		assertEquals(Color.BLUE, shownColor(form, R.id.photo1, R.id.imageID1));
		assertEquals(Color.YELLOW, shownColor(form, R.id.photo2, R.id.imageID2));
		assertFalse(form.findViewById(R.id.photo3).isShown());

		// a crop screen that brings back no picture changes nothing
		crop(form, new Intent().putExtra("outputX", 100));
		assertFalse(form.findViewById(R.id.photo3).isShown());

		// the form opened again starts with its first slot
		AddDiseaseActivity again = Robolectric.buildActivity(AddDiseaseActivity.class,
				new Intent(app, AddDiseaseActivity.class)).setup().get();
		again.findViewById(R.id.pic_choose_ask).performClick();
		crop(again, Color.RED);
		assertEquals(Color.RED, shownColor(again, R.id.photo, R.id.imageID));
	}
}
