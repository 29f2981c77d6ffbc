/*
 * Shows a doctor's phone-consultation offer and sends the patient's order for it. onCreate reads
 * the doctor's id and name from the intent and builds the API client and Volley queue, then either
 * shows an offline retry view or calls getNewData. The network callbacks in getNewData and onStart
 * store their results in doctorIntro and doctor and post message 1 or 2 to mHandler, which fills
 * the views on the UI thread. Branch 1 builds one radio row per consult fee and wires the follow
 * toggle and the submit button. Submit checks the form, posts the order, stores the returned
 * account in shared preferences, then opens AskPhonePayAcitivity and finishes.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.AddFollow;
import cn.com.fh21.iask.bean.CancelFollow;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.TelDoctorInfo;
import cn.com.fh21.iask.bean.TelOrder;
import cn.com.fh21.iask.service.DisplayUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.utils.CircularImageView;
import cn.com.fh21.iask.utils.ProgressDialog;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

public class AskPhoneDoctorActivity extends Activity {
	/**
	 * One builder serves every request here; each call turns its arguments into the parameter set
	 * for one endpoint.
	 */
	private Parmas parmas = new Parmas();
	private RelativeLayout rl_rootView;
	private RelativeLayout illness_progress;
	/**
	 * The spinner image passed to LoadingImage.show at each loading step.
	 */
	private ImageView imageView0;

	/** The m queue. */
	private RequestQueue mQueue;
	/**
	 * Bound in getNewData before any message 1 can arrive; branch 1 appends the fee rows to it and
	 * submit reads them back.
	 */
	RadioGroup group1;
	/**
	 * Set by the getNewData callback just before it sends message 1, so branch 1 can read it at
	 * once.
	 */
	TelDoctorInfo doctorIntro;
	private IAskApi api;
	/**
	 * Doctor id taken from the intent extra "uid", or "" if the extra is missing. It is used for
	 * the detail, info and follow requests. The logged-in user's id is a separate value, read from
	 * shared preferences under the same key.
	 */
	String uid = "";
	private TextView guanzhu;
	private TextView fans_count;
	/**
	 * Set by the onStart callback just before it sends message 2.
	 */
	private DoctorDetail.Doctor doctor;
	/**
	 * True means the next tap on guanzhu sends the add request and false the cancel request;
	 * message 2 sets it from the server's isFollow value.
	 */
	boolean attention_flag = true;
	/**
	 * Gate for the submit tap: a failed check or a sent order clears it, and the submit listener
	 * decides when it opens again.
	 */
	boolean flag = true;
	ProgressDialog dialog;
	String name = "";
	/**
	 * Replaced by a fresh dialog on each submit so that submit's API client gets its own dialog.
	 */
	private Dialog dialog3;

	/**
	 * 0 means no choice, 1 radionan, 2 radionv; reset to 0 on each submit tap.
	 */
	private int sex;
	private ProgressBar progressBar;
	/**
	 * Built during construction on the main thread, so handleMessage runs on the UI thread.
	 * Network callbacks post what=1 (tel info ready) or what=2 (doctor detail ready) instead of
	 * touching views themselves.
	 */
	Handler mHandler = new Handler() {
		// Holds the service remark of the fee being built; it is reset after each fee.
		private String server = "";
		private String ptring;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// The content stays hidden from onCreate until this point; the loading overlay is
				// removed at the same time.
				rl_rootView.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
				TextView id = (TextView) findViewById(R.id.txt_title);
				id.setText("电话咨询" + doctorIntro.getDoctor().getFrontend_nickname());
				CircularImageView cv = (CircularImageView) findViewById(R.id.doctor_picture);

				// Volley's ImageLoader puts the avatar into the circular view, with mrtx shown
				// while loading and on error.
				api.getImage(mQueue, doctorIntro.getDoctor().getDefault_avatar(),
						ImageLoader.getImageListener(cv, R.drawable.mrtx, R.drawable.mrtx));
				TextView name = (TextView) findViewById(R.id.doctor_name);
				name.setText(doctorIntro.getDoctor().getFrontend_nickname());
				TextView zc = (TextView) findViewById(R.id.doctor_zhicheng);
				zc.setText(doctorIntro.getDoctor().getPosition());
				TextView hos = (TextView) findViewById(R.id.dotcor_hospital);
				hos.setText(doctorIntro.getDoctor().getHospital_name() + " " + doctorIntro.getDoctor().getCid_name());
				TextView ks = (TextView) findViewById(R.id.doctor_keshi);
				ks.setText("");

				EditText description = (EditText) findViewById(R.id.pay_add_disease)
						.findViewById(R.id.add_disease_description_content);
				// On down and move the parent is told not to intercept, so an ancestor cannot take
				// the drag and the multi-line field handles its own scrolling.
				description.setOnTouchListener(new OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
						}
						return v.onTouchEvent(event);
					}
				});

				// Each fee adds a button, a remark text and a service text, plus a divider image
				// unless it is the last. Buttons therefore sit at child 0, 4, 8 and so on, and
				// submit relies on that spacing.
				for (int i = 0; i < doctorIntro.getConsult_fees().size(); i++) {
					LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
					RadioButton tempButton = new RadioButton(AskPhoneDoctorActivity.this);
					tempButton.setButtonDrawable(R.drawable.radiobutton);
					tempButton.setLineSpacing(1.0f, 1.25f);
					int rb_paddingLeft = getResources().getDrawable(R.drawable.checked).getIntrinsicWidth();
					// From API 17 the platform adds the button drawable's width to the left
					// padding itself. Before that setPadding replaces it, so the width of the
					// checked drawable is added by hand to keep the text clear of the circle.
					if (Build.VERSION.SDK_INT > 16) {
						tempButton.setPadding(DisplayUtil.dip2px(10, AskPhoneDoctorActivity.this), 0, DisplayUtil.dip2px(20, AskPhoneDoctorActivity.this), 0);
					} else {
						tempButton.setPadding(DisplayUtil.dip2px(10, AskPhoneDoctorActivity.this) + rb_paddingLeft, 0, DisplayUtil.dip2px(20, AskPhoneDoctorActivity.this), 0);
					}

					if (doctorIntro != null && doctorIntro.getConsult_fees() != null && doctorIntro.getConsult_fees().get(i) != null) {

						String discount_cost = doctorIntro.getConsult_fees().get(i).getDiscount_cost();

						String cost = doctorIntro.getConsult_fees().get(i).getCost();
						String count_time = doctorIntro.getConsult_fees().get(i).getCount_time();
						String service_remark = doctorIntro.getConsult_fees().get(i).getService_remark();
						// A remark made only of whitespace counts as empty and adds no service
						// line.
						if (service_remark != null && !service_remark.trim().equals("")) {
							server = "服务说明：" + service_remark;
						}

						// Each piece must equal its segment of yangshi exactly, because their
						// lengths are the span offsets used below.
						SpannableString zixunfei = new SpannableString("咨询费:  ");
						SpannableString yang = new SpannableString("￥" + discount_cost);
						SpannableString yuanjia = new SpannableString("   原价:" + discount_cost + "元 ");
						SpannableString zuichang = new SpannableString(" (最长" + count_time + "分钟)");

						String yangshi = "";
						// Both costs go through Integer.parseInt, which throws
						// NumberFormatException on null or non-integer text. Examples: 0/0 is all
						// free; 0/50 is free with 50 struck through; 30/50 shows 30 with 50 struck
						// through.
						if (Integer.parseInt(discount_cost) == 0 && Integer.parseInt(cost) == 0) {
							//=== discount_cost==0,cost==0
							zixunfei = new SpannableString("咨询费:  ");
							yang = new SpannableString("免费");
							yuanjia = new SpannableString("");
							zuichang = new SpannableString(" (最长" + count_time + "分钟)");
							yangshi = "咨询费:  免费 (最长" + count_time + "分钟)";

						} else if (Integer.parseInt(discount_cost) == 0 && Integer.parseInt(cost) != 0) {
							//=== discount_cost==0,cost!=0
							zixunfei = new SpannableString("咨询费:  ");
							yang = new SpannableString("免费");
							yuanjia = new SpannableString("   原价:" + cost + "元 ");
							zuichang = new SpannableString(" (最长" + count_time + "分钟)");
							yangshi = "咨询费:  免费   原价:" + cost + "元 " + " (最长" + count_time + "分钟)";

						} else if (Integer.parseInt(discount_cost) != 0 && Integer.parseInt(cost) != 0 && Integer.parseInt(cost) > Integer.parseInt(discount_cost)) {
							//=== discount_cost!=0,cost!=0,cost> discount_cost
							zixunfei = new SpannableString("咨询费:  ");
							yang = new SpannableString("￥" + discount_cost);
							yuanjia = new SpannableString("   原价:" + cost + "元 ");
							zuichang = new SpannableString(" (最长" + count_time + "分钟)");
							yangshi = "咨询费:  ￥" + discount_cost + "   原价:" + cost + "元 " + " (最长" + count_time + "分钟)";

						} else if (Integer.parseInt(discount_cost) != 0 && Integer.parseInt(cost) != 0 && Integer.parseInt(cost) > Integer.parseInt(discount_cost)) {
							//=== discount_cost!=0,cost!=0,cost> discount_cost
							zixunfei = new SpannableString("咨询费:  ");
							yang = new SpannableString("￥" + discount_cost);
							yuanjia = new SpannableString("");
							zuichang = new SpannableString(" (最长" + count_time + "分钟)");
							yangshi = "咨询费:  ￥" + discount_cost + " (最长" + count_time + "分钟)";
						} else {
							yangshi = "咨询费:  ￥" + discount_cost + " (最长" + count_time + "分钟)";
							zixunfei = new SpannableString("咨询费:  ");
							yang = new SpannableString("￥" + discount_cost);
							yuanjia = new SpannableString("");
							zuichang = new SpannableString(" (最长" + count_time + "分钟)");
						}
						SpannableString yangshi2 = new SpannableString(yangshi);

						// Worked case for discount "30", cost "50", time "15". zixunfei has 6
						// characters, yang "￥30" has 3, yuanjia has 10 and zuichang has 9. That
						// puts red over 6–9, enlarged digits over 7–9, struck grey over 9–19 and
						// grey time over 19–28. A free price instead enlarges and reddens the
						// whole of "免费" at 6–8.
						if (yangshi.indexOf("免费") != -1) {
							yangshi2.setSpan(new RelativeSizeSpan(1.25f), zixunfei.length(), zixunfei.length() + yang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							yangshi2.setSpan(new ForegroundColorSpan(Color.RED), zixunfei.length(), zixunfei.length() + yang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							// Starting one character later keeps the currency sign at normal size
							// while the red still covers it.
							yangshi2.setSpan(new RelativeSizeSpan(1.25f), zixunfei.length() + 1, zixunfei.length() + yang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							yangshi2.setSpan(new ForegroundColorSpan(Color.RED), zixunfei.length(), zixunfei.length() + yang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

						// The original price only shows when a discount applies, and then it is
						// grey, struck through and smaller.
						if (yuanjia.length() > 0) {
							yangshi2.setSpan(new ForegroundColorSpan(0xff666666), zixunfei.length() + yang.length(), zixunfei.length() + yang.length() + yuanjia.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							yangshi2.setSpan(new StrikethroughSpan(), zixunfei.length() + yang.length(), zixunfei.length() + yang.length() + yuanjia.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							yangshi2.setSpan(new RelativeSizeSpan(0.875f), zixunfei.length() + yang.length(), zixunfei.length() + yang.length() + yuanjia.length(),
									Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						// The closing time part is always grey and drawn at 0.875 size.
						yangshi2.setSpan(new ForegroundColorSpan(0xff666666), zixunfei.length() + yang.length() + yuanjia.length(),
								zixunfei.length() + yang.length() + yuanjia.length() + zuichang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						yangshi2.setSpan(new RelativeSizeSpan(0.875f), zixunfei.length() + yang.length() + yuanjia.length(),
								zixunfei.length() + yang.length() + yuanjia.length() + zuichang.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						tempButton.setText(yangshi2);
						TextView lvse_zhongjiande = new TextView(AskPhoneDoctorActivity.this);
						lvse_zhongjiande.setLineSpacing(1.0f, 1.25f);
						// A null or empty cost remark hides its view; otherwise Html.fromHtml
						// colours the text green.
						if (doctorIntro.getConsult_fees().get(i).getCost_remark() == null || doctorIntro.getConsult_fees().get(i).getCost_remark().length() <= 0) {
							lvse_zhongjiande.setVisibility(View.GONE);
						} else {
							lvse_zhongjiande.setText(Html.fromHtml("<font color='#4dd363'>" + doctorIntro.getConsult_fees().get(i).getCost_remark() + "</font>"));
						}

						lvse_zhongjiande.setPadding(DisplayUtil.dip2px(33, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(2, AskPhoneDoctorActivity.this),
								DisplayUtil.dip2px(20, AskPhoneDoctorActivity.this), 0);
						TextView fuwu_text = new TextView(AskPhoneDoctorActivity.this);
						fuwu_text.setLineSpacing(1.0f, 1.25f);
						fuwu_text.setTextColor(getResources().getColor(R.color.my_666666));
						fuwu_text.setTextSize(14.0f);

						// With no service text its view is hidden, and the remark takes over the
						// 7dp bottom padding that fuwu_text would otherwise give.
						if (server != null && server.length() > 0) {
							fuwu_text.setText(server);
						} else {
							fuwu_text.setVisibility(View.GONE);
							lvse_zhongjiande.setPadding(DisplayUtil.dip2px(33, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(2, AskPhoneDoctorActivity.this),
									DisplayUtil.dip2px(20, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(7, AskPhoneDoctorActivity.this));
						}
						// Cleared here so the next fee does not show this fee's service text.
						server = "";
						fuwu_text.setPadding(DisplayUtil.dip2px(33, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(2, AskPhoneDoctorActivity.this),
								DisplayUtil.dip2px(20, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(7, AskPhoneDoctorActivity.this));
						LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

						group1.setPadding(DisplayUtil.dip2px(15, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(13, AskPhoneDoctorActivity.this), 0, DisplayUtil.dip2px(3, AskPhoneDoctorActivity.this));
						// No divider follows the only fee or the last one. Every other fee gets a
						// divider image, which keeps the four-child spacing.
						if (doctorIntro.getConsult_fees().size() == 1 || tempButton.getText().toString().trim().equals("") || doctorIntro.getConsult_fees().size() - 1 == i) {
							group1.addView(tempButton, lllp);
							group1.addView(lvse_zhongjiande, lllp);
							group1.addView(fuwu_text, lllp);
						} else {
							ImageView tempButtons = new ImageView(AskPhoneDoctorActivity.this);
							tempButtons.setImageDrawable(getResources().getDrawable(R.drawable.xian));
							tempButtons.setPadding(DisplayUtil.dip2px(33, AskPhoneDoctorActivity.this), DisplayUtil.dip2px(5, AskPhoneDoctorActivity.this), 0,
									DisplayUtil.dip2px(7, AskPhoneDoctorActivity.this));
							group1.addView(tempButton, lllp);
							group1.addView(lvse_zhongjiande, lllp);
							group1.addView(fuwu_text, lllp);
							group1.addView(tempButtons, lllp);
						}
					}
					// Runs after every fee and checks child 0 each time, so the first fee starts
					// selected. The catch covers a child 0 that is not a RadioButton.
					if (doctorIntro.getConsult_fees().size() > 0) {
						try {
							LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
							RadioButton b = (RadioButton) group1.getChildAt(0);
							b.setChecked(true);
						} catch (Exception e) {
						}
					}
				}
				guanzhu.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SharedPrefsUtil spu = new SharedPrefsUtil();
						// A null "uid" preference means not logged in, and the tap opens
						// Registeres instead of sending anything.
						String uuid = spu.getValue(AskPhoneDoctorActivity.this, "uid", null);
						if (uuid != null) {
							if (attention_flag) {
								progressBar.setVisibility(View.VISIBLE);
								// The request uses the doctor id field, not the stored user id
								// read just above.
								api.getGet(mQueue, IAskApiConfig.url_app_add_follow, parmas.getFollow(uid), new UiListener() {

									public void OnChange(Object object) {
										if (object != null) {
											AddFollow addFollow = (AddFollow) object;
											progressBar.setVisibility(View.GONE);
											fans_count.setText("粉丝" + addFollow.getTotal());
											guanzhu.setText("取消关注");
											guanzhu.setTextColor(Color.BLACK);
											guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
											// The flag flips only on a non-null reply, so if an
											// add gets no result the next tap tries the add again.
											attention_flag = false;
										}
									}
								}, IAskApiConfig.REQUEST_ADD_FOLLOW);
							} else {
								progressBar.setVisibility(View.VISIBLE);

								// The cancel reply is cast and read without a null check; an
								// errmsg of "10002" calls the no-argument loadUI.
								api.getGet(mQueue, IAskApiConfig.url_app_cancelfollow, parmas.getCancelFollow(uid), new UiListener() {

									public void OnChange(Object object) {
										CancelFollow cancelFollow = (CancelFollow) object;
										if (cancelFollow.getErrmsg().trim().equals("10002")) {
											loadUI();
										}
										progressBar.setVisibility(View.GONE);
										fans_count.setText("粉丝" + cancelFollow.getTotal());
										guanzhu.setText("+关注");
										guanzhu.setTextColor(Color.WHITE);
										guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
									}
								}, IAskApiConfig.REQUEST_URL_APP_CANCELFOLLOW);

								// This runs right away, before the cancel reply arrives, so the
								// next tap sends an add whatever the cancel's outcome.
								attention_flag = true;
							}
						} else {
							startActivity(new Intent(AskPhoneDoctorActivity.this, Registeres.class));
						}
					}
				});
				findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
					private String parmsold = "ssssssss";

					@Override
					public void onClick(View v) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						int cheaked = -1;
						int u = 0;
						// Maps the checked child back to a fee index: child 4 gives 1 and child 8
						// gives 2. With nothing checked the index stays -1. The catch skips
						// children that are not RadioButtons.
						for (u = 0; u < group1.getChildCount(); u++) {
							try {
								RadioButton button = (RadioButton) group1.getChildAt(u);
								if (button.isChecked() && u != 0) {
									cheaked = u / 4;
								} else if (button.isChecked() && u == 0) {
									cheaked = u;
								}
							} catch (Exception e) {
							}
						}
						View view = findViewById(R.id.pay_add_disease);
						RadioGroup groupvie = (RadioGroup) view.findViewById(R.id.radioGroup1);
						sex = 0;
						// With no choice sex stays 0, which the checks below reject.
						switch (groupvie.getCheckedRadioButtonId()) {
							case R.id.radionan:
								sex = 1;
								break;
							case R.id.radionv:
								sex = 2;
								break;
						}
						TextView name = (TextView) view.findViewById(R.id.add_disease_name);
						TextView phonenum = (TextView) view.findViewById(R.id.add_disease_phonenum);
						TextView description = (TextView) view.findViewById(R.id.add_disease_description_content);
						String stra = cheaked + "===" + doctorIntro.getDoctor().getUid() + "===" + phonenum.getText().toString() + "===" + name.getText().toString() + "===" + sex
								+ "===" + description.getText().toString();
						// Checks run in order and only the first failure is reported. It shows a
						// toast, hides the keyboard for that field and clears flag.
						if (phonenum.getText().toString().trim().equals("")) {
							Toast("请输入联系电话");
							imm.hideSoftInputFromWindow(phonenum.getWindowToken(), 0); // 强制隐藏键盘
							flag = false;
						} else if (name.getText().toString().trim().equals("")) {
							Toast("请输入患者称呼");
							imm.hideSoftInputFromWindow(name.getWindowToken(), 0); // 强制隐藏键盘
							flag = false;
						} else if (2 > name.getText().toString().trim().length() || 14 < name.getText().toString().trim().length()) {
							Toast("患者称呼:由2-14个英文,\n汉字或数字组成");
							imm.hideSoftInputFromWindow(name.getWindowToken(), 0); // 强制隐藏键盘
							flag = false;
						} else if (sex == 0) {
							Toast("请选择性别");
							flag = false;
						} else if (description.getText().toString().trim().equals("")) {
							Toast("请输入病情描述");
							imm.hideSoftInputFromWindow(description.getWindowToken(), 0); // 强制隐藏键盘
							flag = false;
						} else if (20 > description.getText().toString().length() || 500 < description.getText().toString().length()) {
							Toast("病情描述：20-500个字");
							imm.hideSoftInputFromWindow(description.getWindowToken(), 0); // 强制隐藏键盘
							flag = false;
						} else if (flag) {
							// The literal 1 becomes the text "1" in this concatenation: fee 0 and
							// uid "88" start the signature as "0881".
							parmsold = cheaked + "" + doctorIntro.getDoctor().getUid() + 1 + phonenum.getText().toString() + name.getText().toString() + sex + description.getText().toString();
						} else if (parmsold != null && !parmsold.equals(cheaked + "" + doctorIntro.getDoctor().getUid() + 1 + phonenum.getText().toString() + name.getText().toString() + sex
								+ description.getText().toString()) || CommonUtils.isFastDoubleClick()) {
							flag = true;
						}

						// Offline, the toast shows and the button look is restored; flag stays
						// true, so the next tap tries to send again.
						if (flag && !NetworkUtils.isConnectInternet(AskPhoneDoctorActivity.this)) {
							MyToast.makeText(AskPhoneDoctorActivity.this, R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT).show();
							findViewById(R.id.submit).setBackgroundResource(R.drawable.btn_mftw_a);
						} else if (flag) {
							imm.hideSoftInputFromWindow(phonenum.getWindowToken(), 0); // 强制隐藏键盘
							imm.hideSoftInputFromWindow(name.getWindowToken(), 0); // 强制隐藏键盘
							imm.hideSoftInputFromWindow(description.getWindowToken(), 0); // 强制隐藏键盘
							// Closing the gate before sending means an identical second tap must
							// pass the signature check before it can send again.
							flag = false;
							// starts the second in which a repeated tap re-enables nothing
							CommonUtils.isFastDoubleClick();
							findViewById(R.id.submit).setBackgroundResource(R.drawable.btn_bndj);
							dialog3 = MyProgressDialog2.createProgressDialog(AskPhoneDoctorActivity.this, 1, R.drawable.flower, false);
							// The shared api field is replaced by a client built with true and the
							// new dialog. Its onConnectionOut restores the button and dismisses
							// the dialog. Later follow taps, onStart and login go through this
							// client.
							api = new IAskApiImpl(getApplicationContext(), true, dialog3, illness_progress, new ChangeBtnColorListener() {

								@Override
								public void onConnectionOut() {
									findViewById(R.id.submit).setBackgroundResource(R.drawable.btn_mftw_a);
									dialog3.dismiss();
								}
							});
							dialog3.show();
							String straaaa = cheaked + "===" + doctorIntro.getDoctor().getUid() + "===" + phonenum.getText().toString() + "===" + name.getText().toString() + "===" + sex + "===" + description.getText().toString()
									+ "";
							// Fields are sent as the fee index, doctor uid, phone, name, sex and
							// description, all as strings; a fee index of -1 is sent as "-1".
							api.getPost(mQueue, IAskApiConfig.url_app_add_telorder, parmas.getTelorder(cheaked + "", doctorIntro.getDoctor().getUid(), phonenum.getText().toString(), name.getText()
									.toString(), sex + "", description.getText().toString()), new UiListener() {

								public void OnChange(Object object) {
									if (object != null) {
										TelOrder order = (TelOrder) object;
										String order_price = order.getOrder_num();
										String position = order.getPay_url();
										// A value is stored only when longer than one character,
										// so null, "" or single-character values leave the
										// preference unchanged.
										if (order.getUid() != null && order.getUid().length() > 1) {
											SharedPrefsUtil.putValue(getApplicationContext(), "uid", order.getUid());
										}
										if (order.getUsername() != null && order.getUsername().length() > 1) {
											SharedPrefsUtil.putValue(getApplicationContext(), "username", order.getUsername());
										}
										if (order.getPassword() != null && order.getPassword().length() > 1) {
											SharedPrefsUtil.putValue(getApplicationContext(), "password", order.getPassword());
										}
										// errno must parse as an integer. 0 gives no toast, each
										// listed code its own message, and any other code the
										// generic failure text.
										int error = Integer.parseInt(order.getErrno());
										switch (error) {
											case 0:
												break;
											case 11000:
												Toast("提交失败");
												break;
											case 11001:
												Toast("提交失败");
												break;
											case 11002:
												Toast("请输入正确联系电话");
												break;
											case 11004:
												Toast("患者称呼:由2-14个英文,\n汉字或数字组成");
												break;
											case 11005:
												Toast("请选择患者性别");
												break;
											case 11009:
												Toast("病情描述输入有误");
												break;
											case 11010:
												Toast("请选择电话咨询服务");
												break;
											default:
												Toast("提交失败");
												break;
										}
										// Navigation depends only on order_num and consult_price
										// being non-null, not on errno. The extras carry the pay
										// URL as "order_num", the consult price as "order_price"
										// and the order number as "num".
										if (order.getOrder_num() != null && order.getConsult_price() != null) {
											loadUI(order.getPay_url(), order.getConsult_price(), order.getOrder_num());
											if (order.getUsername() != null) {
												// The login request is still queued after loadUI has
												// called finish; its reply is ignored.
												login(order.getUsername(), order.getPassword());
											}
										}
										// The dialog is dismissed only for a non-null reply, while
										// the submit button look is restored either way.
										dialog3.dismiss();
									}
									findViewById(R.id.submit).setBackgroundResource(R.drawable.btn_mftw_a);
								}
							}, IAskApiConfig.REQUEST_ADD_DELORDER);

						}

					}
				});

			}

			if (msg.what == 2) {
				// Sets the fans count for every user; the follow button is only restyled for a
				// logged-in user.
				fans_count.setText("粉丝" + doctor.getFans());
				SharedPrefsUtil spu = new SharedPrefsUtil();
				// This local uid hides the doctor-id field and holds the stored user id.
				String uid = spu.getValue(AskPhoneDoctorActivity.this, "uid", null);
				if (uid != null) {
					// isFollow is compared as the string "1"; any other value, null included,
					// shows the add style.
					if ("1".equals(doctor.getIsFollow())) {
						guanzhu.setText("取消关注");
						guanzhu.setTextColor(Color.BLACK);
						guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
						attention_flag = false;
					} else {
						guanzhu.setTextColor(getResources().getColor(R.color.white));
						guanzhu.setText("+关注");
						guanzhu.setTextColor(Color.WHITE);
						guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
						attention_flag = true;
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ask_phone_doctor_activity);

		rl_rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
		illness_progress = (RelativeLayout) findViewById(R.id.illness_progress);
		imageView0 = (ImageView) findViewById(R.id.jindu_quan);
		// The spinner is started before the first request so the loading overlay animates at once.
		LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// ACTION_DIAL opens the dialer with the number filled in and places no call.
		findViewById(R.id.textView3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel: 4000000000"));
				startActivity(intent);
			}
		});
		RadioGroup groupsex = (RadioGroup) findViewById(R.id.radioGroup1);
		// Picking a sex hides the soft keyboard, since the choice needs no typing.
		groupsex.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(findViewById(R.id.radioGroup1).getWindowToken(), 0);
			}
		});
		// Built before the API client because that client's constructor takes the dialog.
		dialog3 = MyProgressDialog2.createProgressDialog(AskPhoneDoctorActivity.this, 1, R.drawable.flower, false);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		fans_count = (TextView) findViewById(R.id.fans_count);
		rl_rootView.setVisibility(View.GONE);

		// A missing extra makes toString throw NullPointerException, which the catch swallows. uid
		// and name then keep "", or uid keeps its value if only "name" is missing.
		try {
			LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
			uid = getIntent().getSerializableExtra("uid").toString();
			name = getIntent().getSerializableExtra("name").toString();
		} catch (Exception e) {
		}
		TextView id = (TextView) findViewById(R.id.txt_title);
		id.setText("电话咨询" + name);
		// This client is built with false. When it reports a lost connection it shows the unnetss
		// view, and a tap there retries only while online.
		api = new IAskApiImpl(getApplicationContext(), false, dialog3, illness_progress, new ChangeBtnColorListener() {

			@Override
			public void onConnectionOut() {
				View view = findViewById(R.id.unnetss);
				view.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
				dialog3.dismiss();
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (NetworkUtils.isConnectInternet(AskPhoneDoctorActivity.this)) {
							illness_progress.setVisibility(View.VISIBLE);
							getNewData();
						}
					}
				});
			}
		});
		// Created here, before onStart first uses the queue.
		mQueue = Volley.newRequestQueue(getApplicationContext());

		findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
			uid = getIntent().getSerializableExtra("uid").toString();
			name = getIntent().getSerializableExtra("name").toString();
		} catch (Exception e) {
		}
		// Offline, the retry view is shown and taps toast until a connection exists; online, the
		// tel info is fetched at once.
		if (!NetworkUtils.isConnectInternet(this)) {
			illness_progress.setVisibility(View.GONE);
			View view = findViewById(R.id.unnetss);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (NetworkUtils.isConnectInternet(AskPhoneDoctorActivity.this)) {
						illness_progress.setVisibility(View.VISIBLE);
						getNewData();
					} else {
						Toast.makeText(AskPhoneDoctorActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			getNewData();

		}
	}

	/**
	 * Passes its three values under "order_num", "order_price" and "num", then finishes so this
	 * screen leaves the back stack.
	 */
	private void loadUI(String orderNum, String orderPrice, String num) {
		startActivity(new Intent(AskPhoneDoctorActivity.this, AskPhonePayAcitivity.class).putExtra("order_num", orderNum).putExtra("order_price", orderPrice).putExtra("num", num));
		finish();
	}

	/**
	 * Runs after onCreate and again on each return to the screen, such as from Registeres, so the
	 * fans count and follow state are refreshed. Offline it does nothing.
	 */
	protected void onStart() {
		super.onStart();
		if (NetworkUtils.isConnectInternet(AskPhoneDoctorActivity.this)) {
			api.getGet(mQueue, IAskApiConfig.url_doctor_detail, parmas.getDoctorDetail(uid), new UiListener() {

				@Override
				public void OnChange(Object object) {
					if (object != null) {
						LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
						DoctorDetail doctorDetail = (DoctorDetail) object;
						// doctor is stored before the message is sent because branch 2 reads it.
						doctor = doctorDetail.getDoctor();
						if (doctor != null) {
							LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						} else {
							Toast.makeText(getApplicationContext(), "doctor为空", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}, IAskApiConfig.REQUEST_METHOD_DOCTOR_DETAIL);
		}
	}

	/**
	 * Used for the first load and for every retry from the unnetss view. It hides that view,
	 * rebinds the views and fetches the tel info, whose callback posts message 1.
	 */
	private void getNewData() {
		findViewById(R.id.unnetss).setVisibility(View.GONE);
		findViewById(R.id.textView3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel: 4000000000"));
				startActivity(intent);
			}
		});
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		fans_count = (TextView) findViewById(R.id.fans_count);
		rl_rootView.setVisibility(View.GONE);
		group1 = (RadioGroup) findViewById(R.id.radioGroup12);
		group1.setOrientation(LinearLayout.VERTICAL);
		LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
		// The second parameter is always "0".
		api.getGet(mQueue, IAskApiConfig.url_app_add_teldoctorinfo, parmas.getTelDoctorInfo(uid, "0"), new UiListener() {

			public void OnChange(Object object) {
				if (object != null) {
					LoadingImage.show(AskPhoneDoctorActivity.this, imageView0);
					doctorIntro = (TelDoctorInfo) object;
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				}
			}
		}, IAskApiConfig.REQUEST_ADD_DELDOCTORINFO);

	}

	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the Umeng agent can time this page.
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the queued requests that MyRequestFilter accepts when the screen stops.
			mQueue.cancelAll(new MyRequestFilter());
		}
		// Calls the activity's own onTrimMemory callback at the moderate level.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts the account returned by the order; the reply is ignored.
	 */
	public void login(String strname, String strpas) {
		api.getPost(mQueue, IAskApiConfig.url_longin, parmas.getLoginParmas(strname, strpas), new UiListener() {

			@Override
			public void OnChange(Object object) {
			}
		}, IAskApiConfig.REQUEST_METHOD_LOGIN);
	}

	private void loadUI() {
	}

	/**
	 * Unqualified calls such as Toast("...") resolve to this method, while Toast.makeText and
	 * Toast.LENGTH_SHORT still name the widget class. The MyToast it shows uses the fuceng_x icon
	 * and short duration.
	 */
	void Toast(String text) {
		MyToast.makeText(AskPhoneDoctorActivity.this, R.drawable.fuceng_x, text, Toast.LENGTH_SHORT).show();
	}

	public void dialogs() {
		startActivity(new Intent(AskPhoneDoctorActivity.this, Registeres.class));
	}

	/**
	 * Both buttons hide illness_progress; only the positive one opens Registeres.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要登陆后收藏吗？");

		builder.setTitle("提示");

		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				illness_progress.setVisibility(View.GONE);
				startActivity(new Intent(AskPhoneDoctorActivity.this, Registeres.class));
			}
		});

		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				illness_progress.setVisibility(View.GONE);
			}
		});

		builder.create().show();
	}
}
