/*
 * Collects a picture-and-text medical question: description text, sex, a birth year and month
 * chosen in AgeChooseActivity, and pictures from the camera or the gallery. Each picture becomes a
 * tile in the FlowLayout and is uploaded at once. pendingUploads counts uploads still outstanding,
 * mapStr holds the server name returned for each tile key, and dels holds the keys of removed
 * tiles. Submit validates the form, sends delete requests for removed pictures that were already
 * uploaded, then posts the question with the remaining names joined by commas. When a doctor uid
 * arrives in the intent, a doctor header is filled, and mHandler applies the fetched avatar
 * (message 1) or restores the submit button (message 9).
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.AddQuestion;
import cn.com.fh21.iask.bean.AskPicBean;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.Login;
import cn.com.fh21.iask.bean.TelDoctorInfo;
import cn.com.fh21.iask.bean.UploadImage;
import cn.com.fh21.iask.personcenten.Search;
import cn.com.fh21.iask.service.DisplayUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.service.upload.MinificationImage;
import cn.com.fh21.iask.utils.CircularImageView;
import cn.com.fh21.iask.utils.FormFile;
import cn.com.fh21.iask.utils.ProgressDialog;
import cn.com.fh21.iask.view.FlowLayout;
import cn.com.fh21.iask.view.MyProgressDialog;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.json.JSONException;

/**
 * 图文咨询
 * 
 */

public class AskPicActivity extends Activity {

	private EditText ask_content; // 输入内容
	private RadioGroup group;// 性别
	private String info;

	/**
	 * Static, so every instance of this activity shares it; submit joins its entries with commas
	 * only to build the snapshot compared against the listener's s.
	 */
	static ArrayList<String> pic = new ArrayList<String>();
	static int uploadCount = 0;
	static ArrayList<String> result = new ArrayList<String>();

	ProgressDialog dialog;
	private TextView txt_title; // 标题
	private FlowLayout gridview; // 容器

	private TextView ages;

	private RelativeLayout parentView;
	private PopupWindow pop;
	private LinearLayout ll_popup;

	public static final String IMAGE_UNSPECIFIED = "image/*";

	Intent intentdata;
	private IAskApi api;// 接口
	private RequestQueue mQueue;
	/**
	 * Raised for each picture added in onActivityResult and lowered when its upload succeeds or
	 * its tile is deleted first; submit refuses to post while it is above zero. post() also resets
	 * it and reuses it as a chunk counter.
	 */
	private int pendingUploads;
	/**
	 * Progress values for post(): bytesSent is rebuilt from the chunk count and the length of the
	 * last chunk.
	 */
	private int bytesSent;
	private int chunkLength;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private File tempFile;
	private DoctorDetail.Doctor doctor;// 医生实体

	private Parmas parmas = new Parmas();
	/**
	 * "0" means a general question with no doctor; it is replaced by the "uid" extra when present.
	 */
	private String uid = "0"; // 医生uid
	/**
	 * Stays 0 until submit reads the radio group: 1 for radionan, 2 for radionv.
	 */
	private int sex = 0; // 性别
	private ImageView iv_del;
	private BaseAdapter mAdapter;
	private List<Bitmap> bitmapList;
	private Bitmap photo; // 照片
	private AskPicBean askPicBean;
	private int num = 0;
	/**
	 * Key is the tile index, which is the picture's position in bitmapList when it was added;
	 * value is the picture name the upload returned.
	 */
	private Map<Integer, String> mapStr = new HashMap<Integer, String>();
	/**
	 * Keys of tiles the user removed; they decide both the pendingUploads bookkeeping and which
	 * uploaded pictures submit deletes.
	 */
	private List<Integer> dels = new ArrayList<Integer>();
	TelDoctorInfo doctorInfo;
	/**
	 * Shadows Activity.RESULT_OK. The age result (request code 10) is checked against this value,
	 * so AgeChooseActivity must return 10, while the camera and gallery results are checked
	 * against Activity.RESULT_OK.
	 */
	public static final int RESULT_OK = 10;
	InputMethodManager imm;
	private NumberPicker np1;
	private NumberPicker np3;
	/**
	 * Zero-based month from Calendar.MONTH, so January is 0; the age arithmetic in submit depends
	 * on this.
	 */
	private int mouth;
	private int year;
	private TextView textView1;
	private String age = null;

	/**
	 * Works with the submit listener's s snapshot: the question is posted only while this is true,
	 * and a validation failure sets it false until the form changes.
	 */
	boolean flag = true;
	private int screenWidth;
	private String name = "0";
	private int lastIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		parentView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.ask_pic_activity, null);
		setContentView(parentView);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		Display d = getWindowManager().getDefaultDisplay();
		screenWidth = d.getWidth();
		txt_title = (TextView) findViewById(R.id.txt_title);
		findViewById(R.id.ll_rootView).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(ask_content.getWindowToken(),
								0); // 强制隐藏键盘
					}
				});
		bitmapList = new ArrayList<Bitmap>();

		gridview = (FlowLayout) findViewById(R.id.gridview);

		gridview.setmCellHeight(DisplayUtil.dip2px(68,this));
		// Cells are 23% of the screen width and 68dp high; a 1080 px wide screen gives 248 px
		// cells.
		gridview.setmCellWidth((int) (screenWidth * 0.23f));

		final Calendar now = Calendar.getInstance();
		mouth = now.get(Calendar.MONTH);
		year = now.get(Calendar.YEAR);

		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());

		init();

		// 获取传递过来的数据
		try {
			// A missing extra makes toString throw; the empty catch then leaves uid and name at
			// "0", which selects the no-doctor layout below.
			uid = getIntent().getSerializableExtra("uid").toString();
			name = getIntent().getSerializableExtra("name").toString();
		} catch (Exception e) {
		}

		// A doctor uid shows the doctor header. Online, the doctor info is also fetched, and its
		// callback posts message 1 so that mHandler loads the avatar.
		if (!uid.trim().equals("0")) {
			if (NetworkUtils.isConnectInternet(getApplicationContext())) {
				findViewById(R.id.ask_doctor_images).setVisibility(View.VISIBLE);
				// 医生详情接口
				api.getGet(mQueue,
						IAskApiConfig.url_app_add_teldoctorinfo,
						parmas.getTelDoctorInfo(uid, "0"), new UiListener() {

							@Override
							public void OnChange(Object object) {
								if (object != null) {
									doctorInfo = (TelDoctorInfo) object;

									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									msg.sendToTarget();
								}
							}
						}, IAskApiConfig.REQUEST_ADD_DELDOCTORINFO);

				// The "Doctor" extra is required on this path. An empty or "0" answer count is
				// shown as helped 0 people.
				doctor = (DoctorDetail.Doctor) getIntent().getExtras().getSerializable(
						"Doctor");
				TextView name = (TextView) findViewById(R.id.ask_dector_hospital);
				TextView zc = (TextView) findViewById(R.id.ask_dector_ks);
				TextView help = (TextView) findViewById(R.id.ask_dector_zc);

				if (TextUtils.isEmpty(doctor.getAnswers())
						|| "0".equals(doctor.getAnswers())) {

					zc.setText("已帮助0人");
				} else {
					zc.setText("已帮助" + doctor.getAnswers() + "人");
				}

				name.setText(doctor.getFrontend_nickname());
				help.setText(doctor.getPosition());

			} else {

				// Offline the header text is filled from the same extra, but no info request is
				// made, so the avatar is not loaded.
				doctor = (DoctorDetail.Doctor) getIntent().getExtras().getSerializable(
						"Doctor");
				TextView name = (TextView) findViewById(R.id.ask_dector_hospital);
				TextView zc = (TextView) findViewById(R.id.ask_dector_ks);
				TextView help = (TextView) findViewById(R.id.ask_dector_zc);

				if (TextUtils.isEmpty(doctor.getAnswers())
						|| "0".equals(doctor.getAnswers())) {

					zc.setText("已帮助0人");
				} else {
					zc.setText("已帮助" + doctor.getAnswers() + "人");
				}
				name.setText(doctor.getFrontend_nickname());
				help.setText(doctor.getPosition());
			}
		} else {
			// Without a doctor the header is hidden and only the title is set.
			txt_title.setText("图文咨询");
			findViewById(R.id.ask_doctor_images).setVisibility(View.GONE);
		}

		ages = (TextView) findViewById(R.id.age1);
		// 弹出选择年龄
		findViewById(R.id.ll_pick_age).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens AgeChooseActivity with request code 10; the chosen text comes back
						// in onActivityResult and is written to ages.
						loadUI(1, null);
						imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);
					}
				});

		// 取消按钮
		findViewById(R.id.imgbtn_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);
						finish();
					}
				});

		// 弹出图片选择框
		View view = findViewById(R.id.pic_choose_ask);

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the shared popup built in init(), which offers camera, gallery or cancel.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						AskPicActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);

			}
		});

		// 监听EditText隐藏软键盘
		findViewById(R.id.radionan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);
					}
				});
		findViewById(R.id.radionv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);
					}
				});
		ask_content = (EditText) findViewById(R.id.ask_content);

		ask_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// On focus the keyboard is both shown and toggled with SHOW_FORCED; losing
					// focus hides it.
					imm.showSoftInput(ask_content, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							InputMethodManager.HIDE_IMPLICIT_ONLY);
				} else {
					imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);
				}
			}
		});
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		
		// The fields of this listener object persist across clicks: s keeps the last snapshot, and
		// agees keeps the last parsed age if a later parse fails.
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			private String s;
			private String str;
			private Dialog dialog3;
			private int agees;
			@Override
			public void onClick(View v) {
				// The progress dialog is created here but only shown after validation passes; the
				// rejecting branches dismiss it.
				dialog3 = MyProgressDialog2.createProgressDialog(AskPicActivity.this, 1, R.drawable.flower, false);
				// While any picture upload is outstanding nothing is submitted, and the message
				// differs depending on whether the network is reachable.
				if (pendingUploads > 0 && NetworkUtils.isConnectInternet(getApplicationContext())) {
					dialog3.dismiss();
					MyToast.makeText(AskPicActivity.this, R.drawable.fuceng_x, "图片上传中，请稍后再提交", Toast.LENGTH_SHORT).show();
				} else if(pendingUploads > 0 && !NetworkUtils.isConnectInternet(getApplicationContext())){
					MyToast.makeText(AskPicActivity.this, R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT).show();
				}else {
					str = ask_content.getText().toString().trim();
					// With no button checked, sex keeps its previous value (0 on the first click).
					switch (group.getCheckedRadioButtonId()) {
					case R.id.radionan:
						sex = 1;
						break;
					case R.id.radionv:
						sex = 2;
						break;
					default:
						break;
					}
					try {
						// Age text in the form "<year>年<month>月" is turned into months: (year -
						// picked year) * 12 + (mouth - picked month) + 2. For example, picked year
						// 3 years back, mouth 6 and picked month 4 gives 36 + 2 + 2 = 40. Text
						// missing 年 or 月, or with non-numeric parts, throws, and the catch leaves
						// agees unchanged.
						String[] sts = ages.getText().toString().split(
								"年");
						String string = sts[0];
						String string1 = sts[1].split("月")[0];
						int zhl = Integer.parseInt(string);
						int yl = Integer.parseInt(string1);
						int nn = year - zhl;
						int yy = mouth - yl;
						int yu = nn * 12;
						yu = yu + yy + 2;
						agees = yu;
					} catch (Exception e) {

					}

					
					String sexes = sex+"";
					String pics = "";
					for (int i = 0; i < pic.size(); i++) {
						if (i ==0) {
							pics+=pic.get(i);
						}else {
							pics+=","+pic.get(i);
						}
					}
				
					// While flag is true the form is snapshotted into s. After a rejection, flag
					// stays false until the same four values no longer match that snapshot.
					if (flag) {
						s = str+"==="+agees+"==="+sexes+"==="+pics;
					}else if (!s.equals(str+"==="+agees+"==="+sexes+"==="+pics)) {
						flag = true;
					}
					
					// Checks run in this order: 1-19 characters, over 500, no sex chosen, empty
					// text, then agees 0. Empty text skips the first three because its length is
					// 0, so it reaches the empty-text branch.
					if (str.length() > 0
							&& str.length() < 20) {
						flag = false;
						MyToast.makeText(AskPicActivity.this,
								R.drawable.fuceng_x, "请输入20-500个字", 0)
								.show();
						dialog3.dismiss();
					} else if (str.length() > 500) {
						flag = false;
						MyToast.makeText(AskPicActivity.this,
								R.drawable.fuceng_x, "请输入20-500个字", 0)
								.show();
						dialog3.dismiss();

					} else if (str.length() >= 20
							&& str.length() <= 500
							&& group.getCheckedRadioButtonId() == -1) {
						flag = false;
						MyToast.makeText(AskPicActivity.this,
								R.drawable.fuceng_x, "请选择性别", 0)
								.show();
						dialog3.dismiss();
					} else if (str.equals("")) {
						MyToast.makeText(AskPicActivity.this,
								R.drawable.fuceng_x, "请输入20-500个字",
								Toast.LENGTH_SHORT).show();
						dialog3.dismiss();
						flag = false;
					} else if (group.getCheckedRadioButtonId() != -1
							&& str.length() >= 20
							&& str.length() <= 500
							&& !str.equals("")
							&& agees == 0) {

						MyToast.makeText(AskPicActivity.this,
								R.drawable.fuceng_x, "请选择出生年份", 0)
								.show();
						dialog3.dismiss();
						flag = false;
						
					} else if (flag) {
						// 创建加载框
						if (!NetworkUtils.isConnectInternet(getApplicationContext())) {
							MyToast.makeText(AskPicActivity.this, R.drawable.fuceng_x, "网络不给力", 0).show();
							return;
						}
						dialog3.show();
						// Switches the button to its pressed look; message 9 on mHandler switches
						// it back after a failure.
						findViewById(R.id.submit).setBackgroundResource(R.drawable.btn_bndj);

						 // Each picture that finished uploading but whose tile was later deleted
						 // gets a delete request with its server name and is then dropped through
						 // the iterator, which avoids a ConcurrentModificationException. The
						 // delete response is ignored.
						 Iterator<Entry<Integer, String>> it = mapStr.entrySet().iterator();
						 
						while(it.hasNext()){
							Entry<Integer, String> next = it.next();
							Integer key = next.getKey();
							if (dels.contains(key)) {
								api.getPost(mQueue, IAskApiConfig.url_del_image, parmas.getDelImage(next.getValue()), new UiListener() {

									@Override
									public void OnChange(Object object) {

									}
								}, IAskApiConfig.REQUEST_METHOD_DEL_IMAGE);
								it.remove();
							}

						}
						
						// Rebuilds pics from mapStr, replacing the earlier join of pic, and strips
						// the leading comma: {0:"a", 2:"b"} gives "a,b" in HashMap iteration
						// order.
						pics="";
						for ( Entry<Integer, String> map: mapStr.entrySet()) {
							Integer key = map.getKey();
							String values = map.getValue();
							pics += ","+values;
						}
						if (pics.length()>0) {
							pics = pics.substring(1);
						}
						
						// Replaces api with an instance that is given dialog3 and a callback; on a
						// connection timeout the callback posts message 9 to restore the button.
						// Later uploads also use this instance.
						api = new IAskApiImpl(getApplicationContext(), true, dialog3, null, new ChangeBtnColorListener() {
							
							@Override
							public void onConnectionOut() {
								mHandler.sendEmptyMessage(9);
							}
						});
						api.getPost(mQueue,
								IAskApiConfig.url_app_add_question,
								parmas.getAddQuestion(str, agees
										+ "", sexes, pics, uid), new UiListener() {

									private AddQuestion addQuestion;

									@Override
									public void OnChange(Object object) {
										// A non-null response dismisses the dialog and stores any
										// returned uid in shared preferences.
										if (object != null) {
											dialog3.dismiss();
											addQuestion = (AddQuestion) object;
											addQuestion.getQuestionid();
											if (addQuestion.getUid() != null) {
												SharedPrefsUtil.putValue(
														AskPicActivity.this,
														"uid",
														addQuestion.getUid());
											}
										}

										// A null response restores the button and stops here,
										// before errno is read.
										if (addQuestion == null) {
											dialog3.dismiss();
											mHandler.sendEmptyMessage(9);
											return;
										}
										// parseInt needs errno to be numeric text. 10003, 10004,
										// 10819 and 10900 each get their own message; any other
										// non-zero value gets a generic failure message.
										int aa = Integer
												.parseInt(addQuestion
														.getErrno());
										switch (aa) {
										case 10003:
											MyToast.makeText(
													AskPicActivity.this,
													R.drawable.fuceng_x,
													"服务器繁忙,请稍后再试",
													Toast.LENGTH_SHORT).show();
											dialog3.dismiss();
											mHandler.sendEmptyMessage(9);
											break;
										case 10004:
											MyToast.makeText(
													AskPicActivity.this,
													R.drawable.fuceng_x,
													"您的输入有误",
													Toast.LENGTH_SHORT).show();
											dialog3.dismiss();
											mHandler.sendEmptyMessage(9);
											break;
										case 10819:
											MyToast.makeText(
													AskPicActivity.this,
													R.drawable.fuceng_x,
													"您已提交过相似的问题,\r\n不能重复提交!",
													Toast.LENGTH_SHORT).show();
											dialog3.dismiss();
											mHandler.sendEmptyMessage(9);
											break;
										case 10900:
											MyToast.makeText(
													AskPicActivity.this,
													R.drawable.fuceng_x,
													"您的提问次数过于频繁\r\n请稍后再试!",
													Toast.LENGTH_SHORT).show();
											dialog3.dismiss();
											mHandler.sendEmptyMessage(9);
											break;
										case 0:
											// The pictures are cleared once the question is accepted.
											bitmapList.clear();
											photo = null;
											// 成功回调username,password
											if (!TextUtils
													.isEmpty(addQuestion
															.getUsername())) {
												// The server may return generated credentials;
												// login() uses them and finishes the activity if the
												// login succeeds.
												login(addQuestion
														.getUsername(),
														addQuestion
																.getPassword());

											}

											break;
										default:
											// 提交失败
											MyToast.makeText(
													AskPicActivity.this,
													R.drawable.fuceng_x,
													"提交失败",
													Toast.LENGTH_SHORT).show();
											dialog3.dismiss();
											mHandler.sendEmptyMessage(9);
											break;
										}

										// Runs after the switch for every errno: any returned
										// question id opens the question detail and finishes this
										// activity.
										if (addQuestion.getQuestionid() != null) {
											loadUI(2,
													addQuestion.getQuestionid());
										}
									}
								},
								IAskApiConfig.REQUEST_METHOD_APP_ADD_QUESTION);
					}
				}
			}
		});
		
		
		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.cancel).setVisibility(View.GONE);
			}
		});


	}

	/*
	 * 初始话选择图片布局
	 */

	private void init() {
		// Built once; the picker area and the add tiles all reuse this popup.
		pop = new PopupWindow(AskPicActivity.this);

		View view = View.inflate(AskPicActivity.this,
				R.layout.addill_item_popupwindows, null);

		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background is given so that setOutsideTouchable lets touches outside the
		// popup dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		TextView bt1 = (TextView) view.findViewById(R.id.item_popupwindows_camera);
		TextView bt2 = (TextView) view.findViewById(R.id.item_popupwindows_Photo);
		TextView bt3 = (TextView) view
				.findViewById(R.id.item_popupwindows_cancel);
		// Tapping the dim backdrop of the popup layout dismisses it, like the cancel item.
		parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				camera();
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickPhoto();
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
		bt3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	/*
	 * 相册选择图
	 */
	protected void pickPhoto() {
		// The result comes back with PHOTO_REQUEST_GALLERY and is resolved to a file path in
		// onActivityResult.
		Intent inte = new Intent(Intent.ACTION_PICK);
		inte.setType("image/*");
		startActivityForResult(inte, PHOTO_REQUEST_GALLERY);
	}

	/*
	 * 相机拍照
	 */
	protected void camera() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);

	}

	void Toast(String message) { // 吐司
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Android HTTP POST 上传图片
	 * **/
	public String post(String actionUrl, Map<String, String> params,
			FormFile uploadFile) throws IOException, JSONException {

		// A random UUID is used as the boundary. The body is the raw file bytes, then CRLF and the
		// closing line "--" + boundary + "--".
		String BOUNDARY = UUID.randomUUID().toString();
		String PREFIX = "--";
		String LINEND = "\r\n";
		URL uri = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
		DataOutputStream outStream = null;
		InputStream in = null;
		try {
		conn.setRequestMethod("POST");
		outStream = new DataOutputStream(
				conn.getOutputStream());

		InputStream inputStream = new ByteArrayInputStream(uploadFile.getData());
		byte[] buffer = new byte[1024];
		// Resets pendingUploads and counts 1024-byte chunks in it. For a 2500-byte file the chunks
		// are 1024, 1024 and 452, so the last pass gives bytesSent = 2 * 1024 + 452 = 2500 and k =
		// 1.0.
		pendingUploads = 0;

		int b = uploadFile.getData().length;
		while (true) {
			int len = inputStream.read(buffer);
			if (len == -1)
				break;
			outStream.write(buffer, 0, len);
			pendingUploads++;
			chunkLength = len;
			bytesSent = (pendingUploads - 1) * 1024 + chunkLength;
			double k = (double) bytesSent / b;
			NumberFormat nFromat = NumberFormat.getPercentInstance();

			String format = nFromat.format(k);
		}
		inputStream.close();
		outStream.write(LINEND.getBytes());

		/* 写上结尾标识 */
		byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINEND).getBytes();
		outStream.write(end_data);
		outStream.flush();

		/* 得到响应码 */
		int res = conn.getResponseCode();
		in = conn.getInputStream();
		String result = null;
		// The body is read only for status 200, with each byte appended as one char, so it is not
		// decoded from UTF-8; other codes return null. For statuses of 400 and above,
		// getInputStream throws IOException before this point.
		if (res == 200) {
			int ch;
			StringBuilder sb2 = new StringBuilder();
			while ((ch = in.read()) != -1) {
				sb2.append((char) ch);
			}
			result = sb2.toString();
		}

		return result;
		} finally {
			// Runs even when writing or reading throws, closing both streams and the connection.
			if (in != null) {
				in.close();
			}
			if (outStream != null) {
				outStream.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * Type 1 opens the age picker (request code 10). Type 2 opens the question detail with
	 * pagetype "-100" and finishes, or shows a busy message if qid is null. Type 3 opens Search
	 * with qid passed as "neirong".
	 */
	private void loadUI(int type, String qid) {
		switch (type) {
		case 1:
			Intent intent = new Intent(AskPicActivity.this,
					AgeChooseActivity.class);
			startActivityForResult(intent, 10);
			break;
		case 2:
			if (qid != null) {
				startActivity(new Intent(AskPicActivity.this,
						QuestinDetailActivity.class)
						.putExtra("qid", qid)
						.putExtra("pagetype", "-100"));
				finish();

			} else {
				MyToast.makeText(AskPicActivity.this,R.drawable.fuceng_x, "服务器繁忙，请稍后提交",0).show();
			}
			break;
		case 3:
			Intent it = new Intent(AskPicActivity.this, Search.class).putExtra(
					"neirong", qid);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// --------------------------------------生命同步函数
	// 更新统计：开始-------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Hides the keyboard whenever the activity leaves the foreground.
		imm.hideSoftInputFromWindow(ask_content.getWindowToken(), 0);
	}

	// ----------------------------------------------------------------
	// 更新统计：结束---------------------------------------------

	/**
	 * 登录
	 * 
	 * @param strname
	 * @param strpas
	 */
	public void login(final String strname, String strpas) {
		// Uses a plain api instance, so this login does not drive the submit dialog. The queue is
		// recreated only if it is null.
		api = new IAskApiImpl(getApplicationContext());
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		api.getPost(mQueue, IAskApiConfig.url_longin,
				parmas.getLoginParmas(strname, strpas), new UiListener() {
					private String a;
					private String b;

					@Override
					public void OnChange(Object object) {
						if (object != null) {
							Login login = (Login) object;
							a = login.getErrno();
							b = login.getUid();
							login.getUsertype();
						}
						// errno "0" saves the uid and finishes. "10103" means the account is
						// locked and "10104" that it was deleted. Any other value, including a
						// null response that leaves a null, shows a wrong-credentials dialog.
						if ("0".equals(a)) {
							SharedPrefsUtil.putValue(AskPicActivity.this, "uid", b);
							finish();
						} else if ("10103".equals(a)) {
							Dialog dialog2 = MyProgressDialog.createProgressDialog(
									AskPicActivity.this, "该账号已被锁定,禁止登陆", 0,R.drawable.fuceng_x, true);
							dialog2.show();
						} else if ("10104".equals(a)) {
							Dialog dialog2 = MyProgressDialog.createProgressDialog(
									AskPicActivity.this, "该用户已被删除", 0,R.drawable.fuceng_x, true);
							dialog2.show();
						} else {

							Dialog dialog2 = MyProgressDialog.createProgressDialog(
									AskPicActivity.this, "用户名或者密码错误", 0,R.drawable.fuceng_x, true);
							dialog2.show();
						}
					}
				}, IAskApiConfig.REQUEST_METHOD_LOGIN);

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the queued Volley requests that MyRequestFilter accepts, so their callbacks
			// are not delivered after the activity stops.
			mQueue.cancelAll(new MyRequestFilter());
		}
		// Calls the activity's own trim handler directly with the moderate level.
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Request codes for the camera and the gallery; the age picker uses 10.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 111;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 222;// 相册

	/**
	 * 得到图片路径
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 10:
			// When the code is 10 and resultCode is this class's RESULT_OK, data must carry an
			// "age" string, which is shown in ages. photo is cleared, so no tile is added for this
			// result.
			photo = null;
			if (resultCode == RESULT_OK) {
				info = data.getExtras().getString("age");

			ages.setText(info);
			photo = null;
	
			}
			break;
		case PHOTO_REQUEST_CAMERA:// 当选择拍照时调用
			if (resultCode == Activity.RESULT_OK) {
				// 判断存储卡是否可以用，可用进行存储
				// 检测sd是否可用
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					// 取得相机返回的照片文件
					tempFile = new File(Environment
							.getExternalStorageDirectory(), PHOTO_FILE_NAME);
					// Reads the temp file written by camera() and loads it through
					// MinificationImage.getimage.
					photo = MinificationImage.getimage(this, tempFile.getPath());
				} else {
					MyToast.makeText(AskPicActivity.this, R.drawable.fuceng_x,"未找到存储卡，无法存储照片", Toast.LENGTH_SHORT).show();
				}
				if (!NetworkUtils.isConnectInternet(getApplicationContext())) {
					MyToast.makeText(AskPicActivity.this,R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			} else {
				photo = null;
			}
			break;
		case PHOTO_REQUEST_GALLERY:// 当选择从本地获取图片时

			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// 处理相册返回的照片
					Uri uri = data.getData();
					// Resolves the picked URI to a file path through the MediaStore DATA column of
					// the first cursor row.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String path = cursor.getString(column_index);
					photo = MinificationImage.getimage(this, path);

				}
				if (!NetworkUtils.isConnectInternet(getApplicationContext())) {
					MyToast.makeText(AskPicActivity.this,R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			} else {
				photo = null;
			}
			break;
		}

		// Any picture obtained above counts as one pending upload, is appended to bitmapList, and
		// replaces the initial picker with the grid. photo is then cleared so the next result does
		// not add it again.
		if (photo != null) {
			pendingUploads++;
			bitmapList.add(photo);

			if (bitmapList.size() > 0) {
				findViewById(R.id.pic_choose_ask).setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
			}

			showIllnessView(bitmapList);
			photo = null;
		}
	}

	/**
	 * 为每张图添加上传状态（imgview）
	 */
	private void showIllnessView(List<Bitmap> bmp) {

		// Tile size is screen width * 0.185 by 68dp; a 1080 px wide screen gives 199 px tiles.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				(int) (screenWidth*0.25f*0.74f), DisplayUtil.dip2px(68,this));// image容器布局参数
		// Removes the trailing add button before the new tile is appended: the hidden one with id
		// 1000 if present, otherwise the last child.
		if (gridview.getChildCount() >= 1) {
			if (gridview.findViewById(1000) != null) {
				gridview.removeView(gridview.findViewById(1000));
			} else {
				gridview.removeViewAt(gridview.getChildCount() - 1);
			}
		}

		final RelativeLayout relativeLayout = new RelativeLayout(AskPicActivity.this);
		// The tile and its delete icon both get the picture's bitmapList index as their id. That
		// index is the key in mapStr and dels, and removing the view found by it removes the whole
		// tile, because the container is matched before its children.
		relativeLayout.setId(bmp.size() - 1);
		relativeLayout.setLayoutParams(lp1);

		final ImageView imv = new ImageView(this);
		imv.setScaleType(ScaleType.CENTER_CROP);
		imv.setLayoutParams(lp1);

		relativeLayout.addView(imv);
		imv.setImageBitmap(bmp.get(bmp.size() - 1));
		ImageView imv_del = new ImageView(this);
		LayoutParams rlp = new LayoutParams(-2, -2);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.setMargins(0, 0, DisplayUtil.dip2px(10,this), 0);
		imv_del.setLayoutParams(rlp);
		imv_del.setId(bmp.size() - 1);
		imv_del.setImageBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.b1_upno));
		
		
		imv_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the upload has not finished yet, the count is lowered here, because
				// postBitmapToNet skips its own decrement for keys in dels. An already uploaded
				// picture is deleted on the server at submit. bitmapList is not shrunk, so later
				// keys stay unique.
				dels.add(v.getId());
				if (!mapStr.containsKey(v.getId())) {
					pendingUploads--;
				}
				gridview.removeView(gridview.findViewById(v.getId()));
				int childCount = gridview.getChildCount();
				// Dropping from 9 to 8 children makes the hidden add button with id 1000 visible
				// again.
				if (childCount == 8) {
					gridview.findViewById(1000).setVisibility(
							View.VISIBLE);
				}
			}
		});
		relativeLayout.addView(imv_del);

		final TextView tv_pro = new TextView(AskPicActivity.this);
		LayoutParams trlp = new LayoutParams(-2, -2);
		trlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		trlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tv_pro.setLayoutParams(trlp);
		tv_pro.setTextColor(Color.RED);
		// The label starts at 0% and is passed to upLoadImage along with the listener.
		tv_pro.setText("0%");
		relativeLayout.addView(tv_pro);

		gridview.addView(relativeLayout);

		final ImageView view = new ImageView(AskPicActivity.this);
		view.setLayoutParams(lp1);
		view.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_addpic_unfocused));
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						AskPicActivity.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

			}
		});
		// A new add button is appended after the tiles. When that makes 9 children (8 tiles plus
		// the button), the button gets id 1000 and is hidden, which caps the grid at 8 pictures.
		if (gridview.getChildCount() <= 9) {
			gridview.addView(view, gridview.getChildCount());
		}
		if (gridview.getChildCount() == 9) {
			view.setId(1000);
			view.setVisibility(View.GONE);
		}
		// Uploading starts as soon as the tile is shown, keyed by the picture's index.
		postBitmapToNet(bmp.get(bmp.size() - 1), tv_pro, bmp.size() - 1);
	}

	/**
	 * 向服务器发送此图片
	 */
	private void postBitmapToNet(Bitmap bitmap, final TextView v, final int key) {
		// Saves the bitmap to a file named after the current time in milliseconds, then uploads
		// that file.
		File file = MinificationImage.saveMyBitmap(
				System.currentTimeMillis() + ".jpg", bitmap);
		api.upLoadImage(file.getPath(), this, new UiListener() {
			@Override
			public void OnChange(Object object) {
				UploadImage image = (UploadImage) object;
				if (image != null) {
					String errno = image.getErrno();
					// On errno "0" the server name is stored under the tile key, and the count is
					// lowered unless a deletion already lowered it. A null or failed response
					// leaves the count raised, which keeps submit blocked.
					if ("0".equals(errno)) {
						String str = image.getPic();
						mapStr.put(key, str);
						if (!dels.contains(key)) {
							pendingUploads--;
						}
					}

				}
			}
		}, v);

	}

	/**
	 * 
	 * 对话框
	 */
	public void dialog(String str) {
		// Shows a message dialog built by MyProgressDialog with the error icon.
		Dialog dialog2 = MyProgressDialog.createProgressDialog(this, str, 0,R.drawable.fuceng_x, true);
		dialog2.show();
	}
	
	/**
	 * 更改按钮颜色
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				findViewById(R.id.ask_doctor_images).setVisibility(View.VISIBLE);
				// 头像
				CircularImageView cv = (CircularImageView) findViewById(R.id.ask_dector_dector_head_image);
				api.getImage(
						mQueue,
						doctorInfo.getDoctor()
								.getDefault_avatar(),
						ImageLoader
								.getImageListener(
										cv,
										R.drawable.mrtx,
										R.drawable.mrtx));
				txt_title.setText("图文咨询");
			}
			if (msg.what==9) {
				findViewById(R.id.submit).setBackgroundResource(R.drawable.btn_mftw_a);
			}
		}
	};
	
}
