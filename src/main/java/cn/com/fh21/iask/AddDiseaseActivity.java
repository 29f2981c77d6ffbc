/*
 * Collects a patient's name, age, sex and question text, and attaches up to five photos. Age comes
 * from the launching intent or, later, from AgeChooseActivity as an activity result. Each photo
 * comes from the gallery or the camera and goes through the system crop action. It then fills the
 * next free slot given by photoCount and is uploaded on a background thread by a hand-built
 * multipart POST. The server's reply is appended to AskPicActivity.result. removePhoto shifts the
 * later images up so the filled slots always run from slot 0.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.FormFile;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;

public class AddDiseaseActivity extends Activity {
	private String age = null;
	private EditText editText;// 姓名
	private Parmas parmas = new Parmas();
	private String uid = null;
	private IAskApi api;
	private View viewphoto, viewphoto1, viewphoto2, viewphoto3, viewphoto4, viewbutton,
			view2;
	ImageView imageViewid = null;
	ImageView imageViewid1 = null;
	ImageView imageViewid2 = null;
	ImageView imageViewid3 = null;
	ImageView imageViewid4 = null;
	ImageView imageViewids = null;
	ImageView imageViewid1s = null;
	ImageView imageViewid2s = null;
	ImageView imageViewid3s = null;
	ImageView imageViewid4s = null;
	Button button0 = null;
	Button button1 = null;

	/* 请求识别码 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Equals AgeChooseActivity.RESULT_OK, so onActivityResult reads a result code of 10 as an age
	 * reply; inside this class it hides Activity.RESULT_OK (-1), which the system pickers return.
	 */
	public static final int RESULT_OK = 10;// 回复
	/**
	 * Same value as Activity.RESULT_CANCELED, so onActivityResult ignores cancelled pickers.
	 */
	public static final int NONE = 0;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private TextView ages;
	Intent intentdata;
	private EditText ask_content;
	private RadioGroup group;

	private int sex;
	private RequestQueue mQueue;
	/** The count of filled slots of this screen. */
	int photoCount = 0;
	static ArrayList<String> result = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_disease_activity);
		init();
	}

	private void init() {
		try {
			// A missing extra makes toString throw; the catch leaves age null, so the label keeps
			// its layout text.
			age = getIntent().getSerializableExtra("age").toString();
		} catch (Exception e) {

		}

		ages = (TextView) findViewById(R.id.age1);
		if (age != null) {
			ages.setText(age);
		}
		findViewById(R.id.age1).setOnClickListener(

		new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen age comes back in onActivityResult with result code 10.
				loadUI(1, null);

			}
		});
		final View view = findViewById(R.id.pic_choose_ask);
		viewbutton = findViewById(R.id.pic_button_ask);
		view2 = findViewById(R.id.imageID5);

		// Two taps reveal the source buttons: the first swaps the chooser for the add tile view2,
		// and tapping view2 shows the gallery and camera buttons.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				view.setVisibility(View.GONE);
				view2.setVisibility(View.VISIBLE);

			}
		});
		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				viewbutton.setVisibility(View.VISIBLE);

			}
		});
		imageViewid = (ImageView) findViewById(R.id.imageID);
		imageViewid1 = (ImageView) findViewById(R.id.imageID1);
		imageViewid2 = (ImageView) findViewById(R.id.imageID2);
		imageViewid3 = (ImageView) findViewById(R.id.imageID3);
		imageViewid4 = (ImageView) findViewById(R.id.imageID4);
		imageViewids = (ImageView) findViewById(R.id.imageViewID);
		imageViewid1s = (ImageView) findViewById(R.id.imageViewID1);
		imageViewid2s = (ImageView) findViewById(R.id.imageViewID2);
		imageViewid3s = (ImageView) findViewById(R.id.imageViewID3);
		imageViewid4s = (ImageView) findViewById(R.id.imageViewID4);

		viewphoto = findViewById(R.id.photo);
		viewphoto1 = findViewById(R.id.photo1);
		viewphoto2 = findViewById(R.id.photo2);
		viewphoto3 = findViewById(R.id.photo3);
		viewphoto4 = findViewById(R.id.photo4);

		button0 = (Button) findViewById(R.id.btn_01);
		button1 = (Button) findViewById(R.id.btn_02);
		button0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 调用相册
				Intent intent = new Intent("android.intent.action.GET_CONTENT",
						null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The gallery's result arrives under PHOTOZOOM, and its data URI is then sent to
				// cropping.
				startActivityForResult(intent, PHOTOZOOM);

			}
		});
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 调用照相机拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to temp.jpg at the external storage root; onActivityResult
				// rebuilds that same path under PHOTOHRAPH rather than reading the returned
				// intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp.jpg")));
				startActivityForResult(intent, PHOTOHRAPH);
			}
		});
		ask_content = (EditText) findViewById(R.id.ask_content);

		group = (RadioGroup) findViewById(R.id.radioGroup1);
		sex = 0;
		// Only the button checked at init is read here; no listener updates sex afterwards.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radionan:
			sex = 0;
			break;
		case R.id.radionv:
			sex = 1;
			break;
		}

		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				api = new IAskApiImpl(getApplicationContext());
				// Creating mQueue here is what lets onStop find a queue to cancel.
				mQueue = Volley.newRequestQueue(getApplicationContext());
				// editText is assigned at the end of init, after this listener is registered, so
				// it is set before any click can run.
				if (editText.getText().toString().trim().equals("")) {
					toast("姓名不能为空");
				}
			}
		});

		editText = (EditText) findViewById(R.id.add_disease_name);
		editText.getText();

	}

	private void toast(String str) {
		Toast.makeText(AddDiseaseActivity.this, str, Toast.LENGTH_LONG).show();

	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a 1:1 crop scaled to 100x100 and returned inline under the "data" extra, which
		// the PHOTORESOULT branch reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTORESOULT);
	}

	private void uploadFiles(Bitmap bm) throws JSONException {

		try {

			FormFile fileparams;

			// Sends the PNG bytes from Bitmap2Bytes as form field question_img, named aa.jpg.
			fileparams = new FormFile(Bitmap2Bytes(bm), "aa.jpg",
					"question_img", "application/octet-stream");

			Map<String, String> params = new HashMap<String, String>();
			String type = "jpg";
			// The extension goes both into a form field and into the query string below.
			params.put("ext", "" + type);

			String urlReg = "http://upload.example/app/uploadimage";

			String reg = post(urlReg + "?ext=" + type, params, fileparams);
			// post returns null for any status other than 200, so a failed upload adds a null
			// entry; this runs on the upload thread.
			AskPicActivity.result.add(reg);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 提交数据到服务器
	 *
	 * @param actionUrl
	 *            上传路径
	 * @param params
	 *            请求参数 key为参数名 value为参数值
	 * @param file
	 *            上传文件
	 */
	public String post(String actionUrl, Map<String, String> params,
			FormFile file) throws IOException, JSONException {

		// A fresh random boundary per request: it opens each part and closes the body.
		final String BOUNDARY = UUID.randomUUID().toString(); // 边界标识 随机生成
		final String PREFIX = "--";
		final String LINEND = "\r\n";

		URL uri = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		// The server splits the body on this boundary; each part below opens with "--" plus the
		// boundary.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		DataOutputStream outStream = new DataOutputStream(
				conn.getOutputStream());
		// the form fields, then the file part's headers
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each form field is written as a boundary line, a Content-Disposition header, a blank
			// line, and then the value.
			sb.append(PREFIX + BOUNDARY + LINEND);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINEND + LINEND);
			sb.append(entry.getValue() + LINEND);
		}
		sb.append(PREFIX + BOUNDARY + LINEND);
		sb.append("Content-Disposition: form-data; name=\"" + file.getParameterName() + "\"; filename=\""
				+ file.getFilename() + "\"" + LINEND);
		sb.append("Content-Type: " + file.getContentType() + LINEND + LINEND);
		// The headers are encoded with the platform default charset before the raw file bytes
		// follow.
		outStream.write(sb.toString().getBytes());

		InputStream is = new ByteArrayInputStream(file.getData());
		byte[] buffer = new byte[1024];
		int len = 0;

		chunkCount = 0;
		int i = file.getData().length;
		// A ByteArrayInputStream fills every 1024-byte read except the last. For 2500 bytes the
		// reads are 1024, 1024 and 452, so after the third read bytesSent = 3*1024 + 452 - 1024 =
		// 2500, and the ratio reaches 1.0.
		while ((len = is.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
			chunkCount++;
			lastChunkLength = len;
			// The formula holds only while IMAGE_CHUNK_MAX_LENGTH equals the buffer size.
			bytesSent = chunkCount * IMAGE_CHUNK_MAX_LENGTH + lastChunkLength
					- IMAGE_CHUNK_MAX_LENGTH;
			final double sentPercent = bytesSent / (double) i;
			NumberFormat nFromat = NumberFormat.getPercentInstance();
			nFromat.format(sentPercent);

		}
		is.close();

		// CRLF ends the file data, and then "--boundary--" closes the whole body.
		outStream.write(LINEND.getBytes());

		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
		outStream.write(end_data);
		outStream.flush();

		// 对响应码进行判断
		int res = conn.getResponseCode();
		InputStream in = conn.getInputStream();
		StringBuilder sb2 = null;
		String result = null;
		if (res == 200) {
			// 得到响应流
			sb2 = new StringBuilder();
			int ss;
			// Each byte is mapped to one char, so the text matches the bytes only for single-byte
			// characters.
			while ((ss = in.read()) != -1) {
				sb2.append((char) ss);
			}
			result = sb2.toString();

		}
		outStream.close();
		conn.disconnect();
		return result;

	}

	/**
	 * Action 2 opens the question detail for qid and closes this screen; action 1 opens the age
	 * picker.
	 */
	private void loadUI(int action, String qid) {
		switch (action) {
		case 2:
			startActivity(new Intent(this, QuestinDetailActivity.class)
					.putExtra("qid", qid));
			finish();
			break;
		case 1:
			// Reuses PHOTOHRAPH as the request code, but the age reply carries result code 10, so
			// onActivityResult takes the age branch before it ever checks requestCode.
			startActivityForResult(new Intent(this, AgeChooseActivity.class),
					PHOTOHRAPH);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the queued Volley requests that MyRequestFilter selects, so they do not
			// outlive the visible screen.
			mQueue.cancelAll(new MyRequestFilter());
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode == RESULT_OK) {
			try {
				Bundle bundle = data.getExtras();
				String aaa = bundle.getString("age");
				ages.setText(aaa);
			} catch (Exception e) {
			}
		} else if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				// 设置文件保存路径这里放在跟目录下
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg");
				// A camera result goes to cropping, and the crop result comes back as
				// PHOTORESOULT.
				startPhotoZoom(Uri.fromFile(picture));
			}

			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom(data.getData());
				}
				if (requestCode == PHOTORESOULT) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						photo = (Bitmap) extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						// Fills slot photoCount. The fifth photo (count 4) also hides the add tile
						// view2, so no sixth photo can be requested.
						if (photoCount == 0 && photo != null) {
							imageViewid.setImageBitmap(photo);
							viewphoto.setVisibility(View.VISIBLE);
							viewbutton.setVisibility(View.GONE);
							photoCount++;
						} else if (photoCount == 1 && photo != null) {
							imageViewid1.setImageBitmap(photo);
							viewphoto1.setVisibility(View.VISIBLE);
							viewbutton.setVisibility(View.GONE);
							photoCount++;
						} else if (photoCount == 2 && photo != null) {
							imageViewid2.setImageBitmap(photo);
							viewphoto2.setVisibility(View.VISIBLE);
							viewbutton.setVisibility(View.GONE);
							photoCount++;
						} else if (photoCount == 3 && photo != null) {
							imageViewid3.setImageBitmap(photo);
							viewphoto3.setVisibility(View.VISIBLE);
							viewbutton.setVisibility(View.GONE);
							photoCount++;
						} else if (photoCount == 4 && photo != null) {
							imageViewid4.setImageBitmap(photo);
							viewphoto4.setVisibility(View.VISIBLE);
							viewbutton.setVisibility(View.GONE);
							view2.setVisibility(View.GONE);
							photoCount++;
						}

						// The delete listeners are set again on each crop result; each one passes
						// its slot index to removePhoto.
						imageViewids.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								removePhoto(0);
							}
						});

						imageViewid1s.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								removePhoto(1);
							}
						});

						imageViewid2s.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								removePhoto(2);
							}
						});

						imageViewid3s.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								removePhoto(3);

							}
						});

						imageViewid4s.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								removePhoto(4);
							}
						});
						// post does blocking network I/O, so the upload runs on a new thread;
						// Android refuses network calls on the UI thread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									uploadFiles(photo);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).start();

					}
				}

				// In this branch the superclass is called only when data is non-null.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Removes the chosen slot's image: the later images move up one slot, the last filled slot is
	 * hidden, and the count drops by one.
	 */
	void removePhoto(int photoNo) {
		// Example: with photos A, B and C, removePhoto(1) builds [A,B,C,x,y], removes B, and
		// appends null to give [A,C,x,y,null]. The count drops to 2, container photo2 is hidden,
		// and A and C now sit in slots 0 and 1.
		ArrayList<Drawable> drawables = new ArrayList<Drawable>();
		drawables.add(imageViewid.getDrawable());
		drawables.add(imageViewid1.getDrawable());
		drawables.add(imageViewid2.getDrawable());
		drawables.add(imageViewid3.getDrawable());
		drawables.add(imageViewid4.getDrawable());
		drawables.remove(photoNo);
		drawables.add(null);
		photoCount--;
		new View[] { viewphoto, viewphoto1, viewphoto2, viewphoto3, viewphoto4 }[photoCount]
				.setVisibility(View.GONE);
		imageViewid.setImageDrawable(drawables.get(0));
		imageViewid1.setImageDrawable(drawables.get(1));
		imageViewid2.setImageDrawable(drawables.get(2));
		imageViewid3.setImageDrawable(drawables.get(3));
		imageViewid4.setImageDrawable(drawables.get(4));
		// A slot is now free, so the add tile returns even when five photos were filled.
		view2.setVisibility(View.VISIBLE);
	}

	/**
	 * These are static, so every instance and upload thread shares the same progress counters.
	 */
	private static int IMAGE_CHUNK_MAX_LENGTH = 1024;
	private static int chunkCount;
	private static int lastChunkLength;
	private static int bytesSent;
	/**
	 * Holds the latest cropped bitmap; the upload thread reads it from this field.
	 */
	private Bitmap photo;
}
