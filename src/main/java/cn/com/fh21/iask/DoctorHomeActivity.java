/*
 * Shows a doctor's profile page. onCreate takes the doctor id from the launching Intent, binds the
 * views and loads the doctor detail over Volley when the device is online; otherwise it shows a
 * tap-to-retry panel. The network callback stores the doctor, comment and answer objects in fields
 * and posts message 1 to mHandler, which fills every section on the main thread. Each onStart
 * fetches the detail again and posts message 2, which refreshes only the fan count and the follow
 * button. The follow button sends an add or cancel request depending on attention_flag, and the
 * other rows open screens built from the stored doctor.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.AskPhoneDoctorItemAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.AddFollow;
import cn.com.fh21.iask.bean.CancelFollow;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.utils.CircularImageView;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

public class DoctorHomeActivity extends Activity {
	// handler
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null "uid" in shared preferences means no logged-in user, so the follow button
				// keeps its layout default.
				SharedPrefsUtil spu = new SharedPrefsUtil();
				String type = spu.getValue(DoctorHomeActivity.this, "uid", null);
				if (type != null) {
					if ("1".equals(doctor.getIsFollow())) {
						guanzhu.setText("取消关注");
						guanzhu.setTextColor(Color.BLACK);
						guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
						attention_flag = false;
					} else {
						guanzhu.setText("+ 关注");
						guanzhu.setTextColor(Color.WHITE);
						guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
					}
				}
				// This api instance is used only to load the avatar; mrtx is both the placeholder
				// and the error image.
				api = new IAskApiImpl(DoctorHomeActivity.this, false, null, null);
				api.getImage(mQueue, doctor.getDefault_avatar(), ImageLoader.getImageListener(doctor_picture, R.drawable.mrtx, R.drawable.mrtx));
				String dotcor_hospitals = doctor.getHospital_name();
				String doctor_keshis = doctor.getCid_name();
				doctor_name.setText(doctor.getUsername());

				doctor_zhicheng.setText(doctor.getPosition());
				// Hospital and department are joined by two spaces, for example "X医院" and "内科"
				// give "X医院  内科".
				dotcor_hospital.setText(new StringBuilder().append(dotcor_hospitals).append("  ").append(doctor_keshis).toString());

				fans_count.setText("粉丝" + doctor.getFans());
				// Trimming makes a whitespace-only value count as empty, so it shows the 暂无内容
				// placeholder.
				String doctor_zhangzhan = doctor.getGoodable().trim();
				if (TextUtils.isEmpty(doctor_zhangzhan)) {
					// Html.fromHtml draws only the label in black; the text after it keeps the
					// view's own color.
					goodable.setText(Html.fromHtml("<font color=\"#000000\">擅长:&nbsp&nbsp</font>暂无内容"));
				} else {
					goodable.setText(Html.fromHtml(new StringBuilder().append("<font color=\"#000000\">擅长:&nbsp&nbsp</font>").append(doctor_zhangzhan).toString()));
				}
					
				String introduceTex = doctor.getIntroduce().trim();
				if (TextUtils.isEmpty(introduceTex)) {
					// 简介
					introduce.setText(Html.fromHtml("<font color=\"#000000\">简介:&nbsp&nbsp</font>暂无内容"));
				} else {
					// 简介
					introduce.setText(Html.fromHtml(new StringBuilder().append("<font color=\"#000000\">简介:&nbsp&nbsp</font>").append(introduceTex).toString()));
				}
				// 医生回答的人数
				if (TextUtils.isEmpty(doctor.getAnswers()) || "0".equals(doctor.getAnswers())) {
					answers.setText("0人");
				} else {
					// Both an empty count and "0" show "0人"; any other value gets 人 appended, so
					// "15" shows "15人".
					answers.setText(new StringBuilder(String.valueOf(doctor.getAnswers())).append("人").toString());
				}

				// 费用的显示规则：按折扣价和原价是否为0及二者的比较决定显示内容
				String discount_cost = doctor.getMin_cost();
				String cost = doctor.getOrginal_cost();
				// The checks run in order, so each branch assumes the earlier ones failed. Prices
				// are compared as numbers where they parse. Example: min "20" and original "50" reach
				// the fourth branch, which shows "20" and "原价50元".
				if (discount_cost.equals("0") && cost.equals("0")) {
					// 显示“免费”和“(最长N分钟)”
					min_cost.setText("免费");
					// The free price hides yang_tv, the currency-sign view, and min_cost gets an
					// 8px left padding in its place.
					yang_tv.setVisibility(View.GONE);
					// 设置边距
					min_cost.setPadding(8, 0, 0, 0);
					// 显示“(最长N分钟)”
					fenzhong_tv.setVisibility(View.VISIBLE);
					// When both prices are "0", the call length shows instead of an original
					// price, for example min_time "15" gives "(最长15分钟)".
					fenzhong_tv.setText("(最长" + doctor.getMin_time() + "分钟)");
				} else if (discount_cost.equals("0") && !cost.equals("0")) {
					// 显示“免费”“原价**元”
					min_cost.setText("免费");
					yang_tv.setVisibility(View.GONE);
					min_cost.setPadding(8, 0, 0, 0);
					// 看原价
					orginal_cost.setVisibility(View.VISIBLE);
					orginal_cost.setText("原价" + cost + "元");
				} else if (AskPhoneDoctorItemAdapter.comparePrice(discount_cost, cost) < 0 && cost.equals("0")) {
					// 显示折扣价, “(最长N分钟)”
					min_cost.setText(discount_cost);
					// This branch needs a non-zero discount, because discount "0" was caught
					// above. Because the original is "0", only the call length is added.
					fenzhong_tv.setVisibility(View.VISIBLE);
					fenzhong_tv.setText("(最长" + doctor.getMin_time() + "分钟)");
				} else if (AskPhoneDoctorItemAdapter.comparePrice(discount_cost, cost) < 0 && !cost.equals("0")) {
					// 显示原价和折扣价
					min_cost.setText(discount_cost);
					// 看原价
					orginal_cost.setVisibility(View.VISIBLE);
					orginal_cost.setText("原价" + cost + "元");
				} else if (AskPhoneDoctorItemAdapter.comparePrice(discount_cost, cost) == 0 && !discount_cost.equals("0") && !cost.equals("0")) {
					// 只显示价格, “(最长N分钟)”
					min_cost.setText(discount_cost);
					fenzhong_tv.setVisibility(View.VISIBLE);
					fenzhong_tv.setText("(最长" + doctor.getMin_time() + "分钟)");
				} else {
					// Any remaining case falls here. For example, a discount that compares greater
					// than the original shows both the discount and "原价…元".
					min_cost.setText(discount_cost);
					orginal_cost.setVisibility(View.VISIBLE);
					orginal_cost.setText("原价" + cost + "元");
				}
				yueding_tv.setText("约定时间与医生通话" + doctor.getMin_time() + "分钟");
				// 通话次数和比例
				if (TextUtils.isEmpty(doctor.getTalk_times()) || "0".equals(doctor.getTalk_times()) || TextUtils.isEmpty(doctor.getRatio()) || "0".equals(doctor.getRatio())) {
					// Hiding the stats row whenever either count or ratio is missing or "0" shows
					// neither number; yueding_tv gets 20px of top padding in its place.
					tel_count_ll.setVisibility(View.GONE);
					yueding_tv.setPadding(0, 20, 0, 0);
				} else {
					talk_times.setText(doctor.getTalk_times());
					tel_ratio.setText(doctor.getRatio() + "%");
				}
				// 是否接受电话咨询服务
				String tel_constent = doctor.getTel_consult();
				// Any value other than "1", null included, shows the not-offered notice and hides
				// the phone-question button.
				if (!"1".equals(tel_constent)) {
					stop_tel_ll.setVisibility(View.VISIBLE);
					doctor_home_ask_phone.setVisibility(View.GONE);
				}

				// 用户评价
				if (TextUtils.isEmpty(comment.getComment_total()) || "0".equals(comment.getComment_total())) {

					// With no comments, the comment count row, the preview and both dividers
					// around it are hidden together.
					hospital_count.setVisibility(View.GONE);
					user_comment_ll.setVisibility(View.GONE);
					center_img.setVisibility(View.GONE);
					center_tow_img.setVisibility(View.GONE);
				} else {
					
					comment_total.setText(comment.getComment_total());
					String username3 = comment.getUsername();
					if (!TextUtils.isEmpty(username3)) {
						username.setText(username3);
					}
					String degreess = comment.getDegree();
					// Only degrees "1", "2" and "3" have labels; any other value leaves the
					// layout's text in place.
					if ("1".equals(degreess)) {
						degree.setText("满意!");
					} else if ("2".equals(degreess)) {
						degree.setText("一般");
					} else if ("3".equals(degreess)) {
						degree.setText("不满意!");
					}
					comment_tv.setText(comment.getComment());
					String descriptions = comment.getDescription();
					// Leading spaces imitate a first-line indent for the description text.
					description.setText("            " + descriptions);
				}
				// 对医生的提问
				if (TextUtils.isEmpty(answer.getAnswer_total()) || "0".equals(answer.getAnswer_total())) {
					// With no questions, the question section, its count row and its three
					// dividers are hidden.
					ask_acount_ll.setVisibility(View.GONE);
					doctor_ask_ll.setVisibility(View.GONE);
					// 分割线
					bott_img.setVisibility(View.GONE);
					pingjia_img.setVisibility(View.GONE);
					pingjia_two_img.setVisibility(View.GONE);
				} else {
					answer_total.setText(answer.getAnswer_total());
					String username2 = answer.getUsername();
					if (!TextUtils.isEmpty(username2)) {
						ask_username.setText(username2);
					}
					title.setText("     " + answer.getTitle().trim());
					content.setText("      " + answer.getContent().trim());
					age.setText(answer.getAge());
					String sex2 = answer.getSex();
					// Sex "1" shows 男; any other value, including null or empty, shows 女.
					if ("1".equals(sex2)) {
						sex.setText("男");
					} else {
						sex.setText("女");
					}

				}

				// This runs last, so the content appears only after it is filled. The no-network
				// panel is also hidden in case this load came from a retry tap.
				ll_loading.setVisibility(View.GONE);
				doc_content_sv.setVisibility(View.VISIBLE);
				nonet_ll.setVisibility(View.GONE);
				break;
			// Posted from onStart. Unlike case 1, both branches set attention_flag, so the next
			// tap sends the request that matches the refreshed state.
			case 2:
				fans_count.setText("粉丝" + doctor.getFans());
				SharedPrefsUtil spu2 = new SharedPrefsUtil();
				String type2 = spu2.getValue(DoctorHomeActivity.this, "uid", null);
				if (type2 != null) {
					if ("1".equals(doctor.getIsFollow())) {
						guanzhu.setText("取消关注");
						guanzhu.setTextColor(Color.BLACK);
						guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
						attention_flag = false;
					} else {
						guanzhu.setText("+ 关注");
						guanzhu.setTextColor(Color.WHITE);
						guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
						attention_flag = true;
					}
				}
				break;
			}
		}

		// Hides the view when the text is empty or null; otherwise it sets the text and leaves the
		// visibility as it was.
		private void isVisableView(String content2, TextView tv) {
			if (TextUtils.isEmpty(content2)) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(content2);
			}
		}
	};

	/**
	 * A new IAskApiImpl is assigned here before each request, with arguments and a failure
	 * listener that differ per call.
	 */
	private IAskApi api;
	/**
	 * One queue shared by the detail, follow and image requests; onDestroy stops it.
	 */
	private RequestQueue mQueue;
	private Parmas parmas = new Parmas();
	/**
	 * Set by both detail callbacks and read by the click listeners and loadUI, which assume a load
	 * has already finished.
	 */
	private DoctorDetail.Doctor doctor;
	private DoctorDetail.Answer answer;
	private DoctorDetail.Comment comment;

	TextView doctor_name, sex, introduce, answers, doctor_zhicheng, yang_tv, min_cost, orginal_cost, age, fenzhong_tv;
	TextView title, username, content, yueding_tv, answer_total, fans_count, dotcor_hospital,comment_tv;
	TextView doctor_keshi, guanzhu, degree, description, talk_times, tel_ratio, ask_username, comment_total;
	TextView goodable;

	CircularImageView doctor_picture;
	LinearLayout ask_acount_ll;
	LinearLayout answersed_count, tuwen_ask_ll, hospital_count, tel_count_ll, linearLayout1, doctor_home_ask_phone;
	private LinearLayout hos_and_keshi_ll;
	private LinearLayout stop_tel_ll, yydj_ll;
	RelativeLayout doctor_ask_ll, doctor_title, user_comment_ll;
	private RelativeLayout doctor_detial;
	ImageView imageView1, pingjia_img, bott_img, center_img, pingjia_two_img, center_tow_img;
	/**
	 * True means the next tap on guanzhu sends an add-follow request; false means it sends a
	 * cancel request.
	 */
	boolean attention_flag = true;
	// title
	private TextView txt_title;
	private ImageButton imgbtn_left, btn_right;
	private LinearLayout ll_loading;
	private LinearLayout nonet_ll;
	private ProgressBar progressBar;
	private String doctorId;
	private String doctorName;
	private ScrollView doc_content_sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doctor_home);
		// The caller passes the id, and optionally the name, as "doctorId" and "doctorName"
		// extras.
		doctorId = getIntent().getStringExtra("doctorId");
		doctorName = getIntent().getStringExtra("doctorName");

		// Without an id nothing else is bound, so no views get listeners and no request is sent.
		if (TextUtils.isEmpty(doctorId)) {
			return;
		}
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.VISIBLE);
		ImageView jindu_quan = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, jindu_quan);
		nonet_ll = (LinearLayout) findViewById(R.id.nonet_ll);
		doc_content_sv = (ScrollView) findViewById(R.id.doc_content_sv);
		// The no-network panel retries the load only if a connection is now available; otherwise
		// it shows a short toast.
		nonet_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(DoctorHomeActivity.this)) {
					nonet_ll.setVisibility(View.GONE);
					ll_loading.setVisibility(View.VISIBLE);
					getDoctorDate();
				} else {
					Toast.makeText(DoctorHomeActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}

			}
		});
		// When offline, the content and loading views are hidden so only the retry panel shows.
		if (NetworkUtils.isConnectInternet(this)) {
			getDoctorDate();
		} else {
			doc_content_sv.setVisibility(View.GONE);
			ll_loading.setVisibility(View.GONE);
			nonet_ll.setVisibility(View.VISIBLE);
		}
		// 设置title
		initTitleBar();
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		sex = (TextView) findViewById(R.id.sex);
		doctor_title = (RelativeLayout) findViewById(R.id.doctor_title);
		introduce = (TextView) findViewById(R.id.introduce);
		// 问过医生的次数
		answers = (TextView) findViewById(R.id.answers);
		title = (TextView) findViewById(R.id.title);
		username = (TextView) findViewById(R.id.username);// 患者的姓名 
		yueding_tv = (TextView) findViewById(R.id.yueding_tv); 
		yang_tv = (TextView) findViewById(R.id.yang_tv);
		answer_total = (TextView) findViewById(R.id.answer_total);
		user_comment_ll = (RelativeLayout) findViewById(R.id.user_comment_ll);
		description = (TextView) findViewById(R.id.description);
		
		age = (TextView) findViewById(R.id.age);// 年龄 
		fenzhong_tv = (TextView) findViewById(R.id.fenzhong_tv);
		doctor_picture = (CircularImageView) findViewById(R.id.doctor_picture);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		ask_acount_ll = (LinearLayout) findViewById(R.id.ask_acount_ll);
		answersed_count = (LinearLayout) findViewById(R.id.answersed_count);
		tel_count_ll = (LinearLayout) findViewById(R.id.tel_count_ll);
		stop_tel_ll  = (LinearLayout) findViewById(R.id.stop_tel_ll);

		comment_total = (TextView) findViewById(R.id.comment_total);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		bott_img = (ImageView) findViewById(R.id.bott_img);// 分割线
		center_img = (ImageView) findViewById(R.id.center_img);// 分割线
		center_tow_img = (ImageView) findViewById(R.id.center_tow_img);// 分割线
		pingjia_img = (ImageView) findViewById(R.id.pingjia_img);
		pingjia_two_img = (ImageView) findViewById(R.id.pingjia_two_img);
		orginal_cost = (TextView) findViewById(R.id.orginal_cost);
		fans_count = (TextView) findViewById(R.id.fans_count);// 粉丝人数 
		dotcor_hospital = (TextView) findViewById(R.id.dotcor_hospital);// 医院名称 
		goodable = (TextView) findViewById(R.id.goodable);// 擅长
		doctor_home_ask_phone = (LinearLayout) findViewById(R.id.doctor_home_ask_phone);// 电话提问按钮
		yydj_ll = (LinearLayout) findViewById(R.id.yydj_ll);// 预约登记ll
		doctor_ask_ll = (RelativeLayout) findViewById(R.id.doctor_ask_ll);
		hospital_count = (LinearLayout) findViewById(R.id.hospital_count);
		hos_and_keshi_ll  = (LinearLayout) findViewById(R.id.hos_and_keshi_ll);
		doctor_keshi = (TextView) findViewById(R.id.doctor_keshi);
		content = (TextView) findViewById(R.id.content);
		degree = (TextView) findViewById(R.id.degree);
		tel_ratio = (TextView) findViewById(R.id.tel_ratio);
		talk_times = (TextView) findViewById(R.id.talk_times);
		ask_username = (TextView) findViewById(R.id.ask_username);
		doctor_zhicheng = (TextView) findViewById(R.id.doctor_zhicheng);
		min_cost = (TextView) findViewById(R.id.min_cost);
		comment_tv = (TextView) findViewById(R.id.comment);
		tuwen_ask_ll = (LinearLayout) findViewById(R.id.tuwen_ask_ll);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// 医生基本资料。
		doctor_detial = (RelativeLayout) findViewById(R.id.doctor_detial);
		// Passes the id from the Intent and the loaded doctor's username to the detail screen.
		doctor_detial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorHomeActivity.this,
						DoctorDetialActivity.class);
				intent.putExtra("doctorId", doctorId);
				intent.putExtra("doctorName", doctor.getUsername());
				startActivity(intent);
			}
		});

		// 提问
		tuwen_ask_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(DoctorHomeActivity.this,
						AskPicActivity.class);
				mintent.putExtra("uid", doctorId);
				// Only answers, nickname and position are copied into a new Doctor object, which
				// is sent as the Serializable "Doctor" extra.
				DoctorDetail.Doctor myDoctor = new DoctorDetail.Doctor();
				myDoctor.setAnswers(doctor.getAnswers());
				myDoctor.setFrontend_nickname(doctor.getFrontend_nickname());
				myDoctor.setPosition(doctor.getPosition());
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("Doctor", myDoctor);
				mintent.putExtras(mbundle);
				startActivity(mintent);
			}
		});
		// 用户评论
		user_comment_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorHomeActivity.this,
						UserCommentAct.class);
				Bundle mbundle = new Bundle();
				// Unlike the question row, this passes the whole loaded doctor object.
				mbundle.putSerializable("Doctor", doctor);
				intent.putExtras(mbundle);
				startActivity(intent);
			}
		});

		// 关注
		guanzhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPrefsUtil spu_last = new SharedPrefsUtil();
				String uid_last = spu_last.getValue(DoctorHomeActivity.this, "uid", null); // 获取shareprefence里的值
				// A logged-in user toggles following; without a uid the tap opens Registeres
				// instead.
				if (uid_last != null) {
					if (attention_flag) {
						progressBar.setVisibility(View.VISIBLE);
						guanzhu.setEnabled(false);
						// If the connection fails, this listener re-enables the button and
						// restores attention_flag so the next tap tries to add the follow again.
						api = new IAskApiImpl(DoctorHomeActivity.this, false, null, null, new ChangeBtnColorListener() {

							@Override
							public void onConnectionOut() {
								guanzhu.setEnabled(true);
								attention_flag = true;
							}
						});
						api.getGet(mQueue, IAskApiConfig.url_app_add_follow, parmas.getFollow(doctorId), new UiListener() {

							@Override
							public void OnChange(Object object) {
								if (object != null) {
									// The server's total replaces the fan count, so the number
									// follows the server rather than a local +1.
									AddFollow myfollow = (AddFollow) object;
									guanzhu.setEnabled(true);
									progressBar.setVisibility(View.GONE);
									fans_count.setText("粉丝" + myfollow.getTotal());
									guanzhu.setText("取消关注");
									guanzhu.setTextColor(Color.BLACK);
									guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
								}

							}
						}, IAskApiConfig.REQUEST_ADD_FOLLOW);
						// The flag flips when the request is sent; onConnectionOut flips it back if the
						// request fails. guanzhu stays disabled until the reply or onConnectionOut re-enables it,
						// so a second tap cannot send another request meanwhile.
						attention_flag = false;

					} else {

						guanzhu.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
						// The failure listener for cancelling only re-enables the button;
						// attention_flag was already set back to true below.
						api = new IAskApiImpl(DoctorHomeActivity.this, false, null, null, new ChangeBtnColorListener() {

							@Override
							public void onConnectionOut() {
								guanzhu.setEnabled(true);
							}
						});
						api.getGet(mQueue, IAskApiConfig.url_app_cancelfollow, parmas.getCancelFollow(doctorId), new UiListener() {

							@Override
							public void OnChange(Object object) {

								CancelFollow cancelfollow = (CancelFollow) object;
								// Errmsg is trimmed before the compare. The button updates below
								// run whatever the code is.
								if (cancelfollow.getErrmsg().trim().equals("10002")) { // 错误码10002时跳到电话提问页面
									loadUI();
								}
								guanzhu.setEnabled(true);
								progressBar.setVisibility(View.GONE);
								fans_count.setText("粉丝" + cancelfollow.getTotal());
								guanzhu.setText("+ 关注");
								guanzhu.setTextColor(Color.WHITE);
								guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
							}
						}, IAskApiConfig.REQUEST_URL_APP_CANCELFOLLOW);
						// Set as soon as the cancel is sent, so the next tap adds the follow
						// again.
						attention_flag = true;
					}

				} else {
					startActivity(new Intent(DoctorHomeActivity.this, Registeres.class));
				}

			}
		});
		// Opens TaDeAskAct with the full loaded doctor as the "Doctor" extra.
		doctor_ask_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DoctorHomeActivity.this, TaDeAskAct.class);
				Bundle mbundle = new Bundle();
				mbundle.putSerializable("Doctor", doctor);
				intent.putExtras(mbundle);
				startActivity(intent);
			}
		});
		// 未开通电话咨询服务的提示
		stop_tel_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyToast.makeText(DoctorHomeActivity.this, R.drawable.fuceng_x, "该医生暂未开通电话咨询服务!", Toast.LENGTH_SHORT).show();
			}
		});
		// 未开通预约登记服务的提示
		yydj_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyToast.makeText(DoctorHomeActivity.this, R.drawable.fuceng_x, "该医生暂未开通预约登记服务!", Toast.LENGTH_SHORT).show();
			}
		});
		// imgbtn_left is bound in initTitleBar, so that call must come before this line.
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DoctorHomeActivity.this.finish();
			}
		});
	}	 

	/**
	 * Loads the full detail. The ll_loading view goes to IAskApiImpl, and on a connection failure
	 * the content is replaced with the retry panel. Nothing happens when offline.
	 */
	protected void getDoctorDate() {
		if (NetworkUtils.isConnectInternet(this)) {
			api = new IAskApiImpl(getApplicationContext());
			// The RequestQueue is built once and reused. onStop cancels the requests it holds.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getApplicationContext()); // 获取一个Volley实例
			}

			// This replaces the plain instance created just above; only this one is used for the
			// request.
			api = new IAskApiImpl(DoctorHomeActivity.this, false, null, ll_loading, new ChangeBtnColorListener() {

				@Override
				public void onConnectionOut() {
					doc_content_sv.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.VISIBLE);
				}
			});
			api.getGet(mQueue, IAskApiConfig.url_doctor_detail, parmas.getDoctorDetail(doctorId), new UiListener() {

				@Override
				public void OnChange(Object object) {
					if (object == null) {
						return;
					}
					DoctorDetail detail = (DoctorDetail) object;
					if (detail == null) {
						return;
					}
					// 医生
					doctor = detail.getDoctor();
					if (doctor != null) {
						// The title is updated from the server's username, replacing any name
						// taken from the Intent.
						txt_title.setText(new StringBuilder(String.valueOf(doctor.getUsername())).append("医生主页").toString());
					}
					// 医生点评
					comment = detail.getComment();

					// 对医生的提问
					answer = detail.getAnswer();

					// If any of the three parts is missing, the loading view stays and message 1
					// is not sent, because case 1 reads all three.
					if (doctor == null || comment == null || answer == null) {
						return;
					}
					// Sending through mHandler fills the views on the looper of the thread that
					// built the Activity.
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();

				}
			}, IAskApiConfig.REQUEST_METHOD_DOCTOR_DETAIL);
		}

	}

	/**
	 * Asks the user to log in; confirming closes the dialog and opens Registeres, and cancelling
	 * only closes it.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确认要登陆后收藏吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(DoctorHomeActivity.this, Registeres.class));
			}

		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 登陆
	public void login(String strname, String strpas) {
		// Creates a new queue, replacing mQueue, and posts the credentials to the login URL; the
		// listener ignores the reply.
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext()); // 获取一个Volley实例
		api.getPost(mQueue, IAskApiConfig.url_longin, parmas.getLoginParmas(strname, strpas), new UiListener() {

			@Override
			public void OnChange(Object object) {

			}
		}, IAskApiConfig.REQUEST_METHOD_LOGIN);

	}

	/**
	 * Shows the Intent's doctorName as a provisional title until the detail arrives, shows the
	 * back button, hides the right button and sets up the phone-question row.
	 */
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		if (doctorName != null) {
			txt_title.setText(new StringBuilder(doctorName).append("医生主页").toString());
		}

		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setImageResource(R.drawable.search);

		// 跳转到电话提问页面
		findViewById(R.id.doctor_home_ask_phone).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadUI();
			}
		});

	}

	private void loadUI() {
		// Reads doctor.getUsername, so this needs the detail to have loaded.
		startActivity(new Intent(this, AskPhoneDoctorActivity.class).putExtra("uid", doctorId).putExtra("name", doctor.getUsername()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opens the analytics session; onPause closes it.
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
			// Cancels the queued requests that MyRequestFilter matches, then asks the Activity to
			// trim memory as if memory were low.
			mQueue.cancelAll(new MyRequestFilter());
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_LOW);
	}

	@Override
	protected void onStart() {
		// Every start, including the first one alongside the onCreate load, fetches the detail
		// again and posts message 2 if a doctor comes back. This refreshes the fan count and
		// follow state without rebuilding the page.
		super.onStart();
		if (NetworkUtils.isConnectInternet(this)) {
			api = new IAskApiImpl(getApplicationContext());
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getApplicationContext()); // 获取一个Volley实例
			}
			// No failure listener is passed here, so a failed refresh leaves the page as it is.
			api = new IAskApiImpl(DoctorHomeActivity.this, false, null, null);
			api.getGet(mQueue, IAskApiConfig.url_doctor_detail, parmas.getDoctorDetail(doctorId), new UiListener() {

				@Override
				public void OnChange(Object object) {
					if (object == null) {
						return;
					}
					DoctorDetail detail = (DoctorDetail) object;
					if (detail == null) {
						return;
					}
					
					// 医生
					doctor = detail.getDoctor();

					if (doctor == null) {
						return;
					}
					
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
					
				}
			}, IAskApiConfig.REQUEST_METHOD_DOCTOR_DETAIL);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the loaded objects and stops the shared queue once the Activity is finished.
		doctor = null;
		comment = null;
		answer = null;
		if (mQueue != null) {
			mQueue.stop();
		}
	}
}
