/*
 * Shows one phone-consultation order: it fetches the order detail for the "ordernum" extra, then
 * appends doctor, order, optional comment, phone, illness and supplement sections into one
 * container and shows at most one bottom action bar chosen from pay and order status. The network
 * load starts from onResume, not onCreate, and only while ISAGAIN is true. Launching a child
 * screen clears that flag so coming back does not reload, while a new intent or the ask-again
 * button sets it again. Back navigation opens MainActivity when "from" is "0" and otherwise
 * finishes.
 */
package cn.com.fh21.iask.myask.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.AskPhoneDoctorActivity;
import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.MyOrderDetail;
import cn.com.fh21.iask.bean.MyOrderDetail.Order;
import cn.com.fh21.iask.bean.MyOrderDetail.Order.Supply;
import cn.com.fh21.iask.myask.Dome;
import cn.com.fh21.iask.myask.Estimate;
import cn.com.fh21.iask.myask.MImageload;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.service.DisplayUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 电话问诊详情
 * 
 */
public class PhoneAskDetail extends Activity implements OnClickListener  {
	private Context ct;

	private LinearLayout detail_ll;
	private RequestQueue mQueue;
	private IAskApiImpl api;
	/**
	 * Supplies the request parameters for the order-detail call in getData.
	 */
	private Parmas parmas = new Parmas();
	private Order order;
	private MyOrderDetail myOrderDetail;
	private String ordernum;
	private MyOrderDetail.Doctor doctor;
	private RelativeLayout pay_bottom, add_bottom, again, pingjia,
			illness_progress, unnet;
	private TextView eq, price_bottom, paynow, add_hint, tv_add, tv_again,
			again_bottom, again_eq, tv_pingjia;
	private List<MyOrderDetail.Order.Supply> supply;
	/**
	 * Price text built in each initView from the consult price and reused by whichever bottom bar
	 * the status selects.
	 */
	private Spannable wordtoSpan;
	/**
	 * Status text chosen in the pay_status switch and rendered as HTML into order_status.
	 */
	private String stateInfo;
	private ImageView progressImage;
	/**
	 * True means the next onResume clears the screen and reloads; it starts true so the first
	 * onResume performs the initial load.
	 */
	private boolean ISAGAIN = true;
	/**
	 * Origin marker; the value "0" makes back navigation open MainActivity instead of just
	 * finishing.
	 */
	private String from ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_order_detail);
		Intent intent = getIntent();
		ordernum = intent.getStringExtra("ordernum");
		// Read from the intent only while still empty, so once set it is kept across later intents
		// as well (see onNewIntent).
		if (TextUtils.isEmpty(from)) {
			from = intent.getStringExtra("from") ;
		}
		
		ct = this;
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		progressImage = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, progressImage);
		unnet = (RelativeLayout) findViewById(R.id.unnet);
		// Tapping the offline panel retries only when a connection exists; otherwise it shows a
		// toast and the panel stays.
		unnet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(ct)) {
					unnet.setVisibility(View.GONE);
					illness_progress.setVisibility(View.VISIBLE);
					LoadingImage.show(ct, progressImage);
					getData();
				} else {
					Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
		detail_ll = (LinearLayout) findViewById(R.id.phone_order_detail_ll);
		initTitle();
		pay_bottom = (RelativeLayout) findViewById(R.id.pay_bottom);
		add_bottom = (RelativeLayout) findViewById(R.id.add_bottom);
		again = (RelativeLayout) findViewById(R.id.again);
		pingjia = (RelativeLayout) findViewById(R.id.pingjia);
		eq = (TextView) findViewById(R.id.eq);
		price_bottom = (TextView) findViewById(R.id.original_price_bottom);
		paynow = (TextView) findViewById(R.id.tv_paynow);
		tv_add = (TextView) findViewById(R.id.tv_add);
		add_hint = (TextView) findViewById(R.id.add_hint);
		String addcont = ct.getResources().getString(R.string.addcont);
		add_hint.setText(Html.fromHtml(addcont));
		tv_again = (TextView) findViewById(R.id.tv_again);
		again_eq = (TextView) findViewById(R.id.again_eq);
		again_bottom = (TextView) findViewById(R.id.again_bottom);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		api = new IAskApiImpl(getApplicationContext());
		// One queue for every API and image request of this screen; requests are cancelled on
		// pause and the queue is stopped on destroy.
		mQueue = Volley.newRequestQueue(getApplicationContext());

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	
		// Only the order number is refreshed here; the reload itself happens in the following
		// onResume because ISAGAIN is set to true.
		ordernum = intent.getStringExtra("ordernum");
		if (TextUtils.isEmpty(from)) {
			from = intent.getStringExtra("from") ;
		}
		ISAGAIN = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Requests the detail for ordernum. The offline check only toggles the panels; the request is
	 * sent either way.
	 */
	private void getData() {
		if (!NetworkUtils.isConnectInternet(ct)) {
			illness_progress.setVisibility(View.GONE);
			unnet.setVisibility(View.VISIBLE);
		} else {
			unnet.setVisibility(View.GONE);
		}
		// A new API object is made per call so it carries the progress view and a callback that
		// shows the offline panel when the connection times out.
		api = new IAskApiImpl(ct, false, null, illness_progress,
				new ChangeBtnColorListener() {

					@Override
					public void onConnectionOut() {
						unnet.setVisibility(View.VISIBLE);
					}
				});
		api.getGet(mQueue, IAskApiConfig.url_my_order_detail,
				parmas.getMyOrderDetail(ordernum), new UiListener() {

					@Override
					public void OnChange(Object object) {
						// A null result is ignored and the progress view stays visible; otherwise
						// progress is hidden even when order or doctor is missing, in which case
						// no section is drawn.
						if (object != null) {
							myOrderDetail = (MyOrderDetail) object;
							if (myOrderDetail.getOrder() != null
									&& myOrderDetail.getDoctor() != null) {
								order = myOrderDetail.getOrder();
								doctor = myOrderDetail.getDoctor();
								initView();
							}
							illness_progress.setVisibility(View.GONE);
						}
					}

				}, IAskApiConfig.REQUEST_GET_MY_ORDER_DTAIL);
	}

	private void initTitle() {
		ImageView imgbtn_left = (ImageView) findViewById(R.id.imgbtn_left);
		TextView tv_callkefu = (TextView) findViewById(R.id.tv_callkefu);
		imgbtn_left.setOnClickListener(this);
		tv_callkefu.setOnClickListener(this);
	}

	/**
	 * Appends sections to detail_ll in fixed order: doctor, order info, comment if any, phone,
	 * illness, then one block per supplement. It never clears detail_ll, so the caller must empty
	 * it first, as onResume does.
	 */
	private void initView() {

		// doctor list

		View docView = View.inflate(ct, R.layout.phone_order_detail_doctor,
				null);
		ImageView iv_head = (ImageView) docView.findViewById(R.id.iv_head);
		TextView tv_docname = (TextView) docView.findViewById(R.id.tv_docname);
		TextView tv_work = (TextView) docView.findViewById(R.id.tv_work);
		TextView hospital_name = (TextView) docView
				.findViewById(R.id.hospital_name);

		// The default avatar drawable is shown both while loading and on error.
		api.getImage(mQueue, doctor.getDefault_avatar(),
				MImageload
						.getImageListener(ct, iv_head, R.drawable.mrtx,
								R.drawable.mrtx));
		tv_docname.setText(order.getDoctor_name());
		tv_work.setText(doctor.getPosition());
		hospital_name.setText(doctor.getHospital_name() + "  "
				+ doctor.getCid_name());
		
		iv_head.setOnClickListener(this);
		tv_docname.setOnClickListener(this);

		detail_ll.addView(docView);

		// ****************order info*****************

		// 先隐藏底部
		pay_bottom.setVisibility(View.GONE);
		add_bottom.setVisibility(View.GONE);
		again.setVisibility(View.GONE);
		pingjia.setVisibility(View.GONE);

		View orderInfo = View.inflate(ct, R.layout.order_info, null);
		LinearLayout ask_calltime = (LinearLayout) orderInfo
				.findViewById(R.id.ll_calltime);
		TextView book_talk_time_ans = (TextView) orderInfo
				.findViewById(R.id.book_talk_time_ans);
		TextView consult_price = (TextView) orderInfo
				.findViewById(R.id.consult_price);
		TextView maxlong_time = (TextView) orderInfo
				.findViewById(R.id.maxlong_time);
		TextView commit_time = (TextView) orderInfo
				.findViewById(R.id.commit_time_ans);
		TextView order_num = (TextView) orderInfo
				.findViewById(R.id.order_num_ans);
		TextView order_status = (TextView) orderInfo
				.findViewById(R.id.order_status);
		String price = order.getConsult_price();
		String setprice = "￥" + price;
		// The span covers the whole price string; for example price "30" gives "￥30" with length
		// 3.
		wordtoSpan = TimeUtil.changeSize(ct, setprice, 14, 20, 0, 1, 1,
				setprice.length());
		if ("0".equals(price)) {
			consult_price.setText("免费");
		} else {
			consult_price.setText(wordtoSpan);
		}
		// Both prices must be integer strings or parseInt throws NumberFormatException. iseq is
		// true when the consult price is not below the original: 50 against 50 shows the duration
		// note, 30 against 50 shows the struck-through "原价:50元".
		int nowpay = Integer.parseInt(order.getConsult_price());
		int oldpay = Integer.parseInt(order.getOriginal_price());
		boolean iseq = false;
		if (nowpay >= oldpay) {
			iseq = true;
		} else {
			iseq = false;
		}
		maxlong_time.setText("(最长" + order.getConsult_time() + "分钟)");
		String add_time = order.getAdd_time();
		
		String comTime = TimeUtil.getStrTime2(add_time);
		commit_time.setText(comTime);
		order_num.setText(order.getOrder_num());
		String orderStatus = order.getOrder_status();
		Integer pay_status = Integer.valueOf(order.getPay_status());

		String comment_status = order.getComment_status();
		supply = order.getSupply();

		// pay_status -1, 0 or 1 picks the status text and bottom bar; inside 0 and 1 the order
		// status refines it, "-1" meaning failed and "3" approved. Any other value matches no case
		// and leaves stateInfo as an earlier load set it.
		switch (pay_status) {
		case -1:// 支付失败
			if ("0".equals(order.getConsult_price())) {
				stateInfo = ct.getResources().getString(R.string.state4);
			} else {
				stateInfo = ct.getResources().getString(R.string.state5);
			}
			again.setVisibility(View.VISIBLE);
			if ("0".equals(order.getConsult_price())) {
				again_eq.setText("免费");
			} else {
				again_eq.setText(wordtoSpan);
			}
			if (iseq) {
				again_bottom.setText("(最长" + order.getConsult_time() + "分钟)");
			} else {
				again_bottom.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				again_bottom.getPaint().setAntiAlias(true);
				again_bottom.setText("原价:" + order.getOriginal_price() + "元");
		
			}
			break;
		case 0:// 未付款
			// orderStatus must be non-null here because equals is called on it.
			if (orderStatus.equals("-1")) {// 失败
				stateInfo = ct.getResources().getString(R.string.state4);
				again.setVisibility(View.VISIBLE);
				if ("0".equals(order.getConsult_price())) {
					again_eq.setText("免费");
				} else {
					again_eq.setText(wordtoSpan);
				}
				if (iseq) {
					again_bottom.setText("(最长" + order.getConsult_time()
							+ "分钟)");
				} else {
					again_bottom.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					again_bottom.getPaint().setAntiAlias(true);
					again_bottom.setText("原价:" + order.getOriginal_price() + "元");
				}
			} else {// 等待支付
				stateInfo = ct.getResources().getString(R.string.state1);
				pay_bottom.setVisibility(View.VISIBLE);
				if ("0".equals(order.getConsult_price())) {
					eq.setText("免费");
				} else {
					eq.setText(wordtoSpan);
				}
				if (iseq) {
					price_bottom.setText("(最长" + order.getConsult_time()
							+ "分钟)");
				} else {
					price_bottom.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					price_bottom.getPaint().setAntiAlias(true);
					price_bottom.setText("原价:" + order.getOriginal_price()
							+ "元");
				}
			}
			break;
		case 1:// 已付款
			if (orderStatus.equals("-1")) {// 失败

				stateInfo = ct.getResources().getString(R.string.state4);
				again.setVisibility(View.VISIBLE);
				if ("0".equals(order.getConsult_price())) {
					again_eq.setText("免费");
				} else {
					again_eq.setText(wordtoSpan);
				}
				if (iseq) {
					again_bottom.setText("(最长" + order.getConsult_time()
							+ "分钟)");
				} else {
					again_bottom.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
					again_bottom.getPaint().setAntiAlias(true);
					again_bottom.setText("原价:" + order.getOriginal_price() + "元");
				}
			} else if (orderStatus.equals("3")) {// 已通过

				ask_calltime.setVisibility(View.VISIBLE);
				// An empty booking time is shown as still awaiting a booking.
				if (TextUtils.isEmpty(order.getBook_talk_time())) {
					book_talk_time_ans.setText("待预约");
				} else {
					book_talk_time_ans.setText(order.getBook_talk_time());
				}
				stateInfo = ct.getResources().getString(R.string.state2);
				// An order not yet rated gets the rating bar; a rated one gets the ask-again bar.
				if (comment_status.equals("0")) {// 未评价
					pingjia.setVisibility(View.VISIBLE);
				} else {
					again.setVisibility(View.VISIBLE);
					if ("0".equals(order.getConsult_price())) {
						again_eq.setText("免费");
					} else {
						again_eq.setText(wordtoSpan);
					}
					if (iseq) {
						again_bottom.setText("(最长" + order.getConsult_time()
								+ "分钟)");
					} else {
						again_bottom.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						again_bottom.getPaint().setAntiAlias(true);
						again_bottom.setText("原价:" + order.getOriginal_price()
								+ "元");
					}
				}
			} else {// 未通过
				stateInfo = ct.getResources().getString(R.string.state3);

				ask_calltime.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(order.getBook_talk_time())) {
					book_talk_time_ans.setText("待预约");
				} else {
					book_talk_time_ans.setText(order.getBook_talk_time());
				}
				// Supplements are capped at three: the hint shows how many remain, so one existing
				// supplement turns TIME into 2; at three or more the add bar stays hidden.
				if (supply.size() < 3) {
					add_bottom.setVisibility(View.VISIBLE);
					String addtime = ct.getResources().getString(
							R.string.addtime);
					addtime = StringUtils.replace(addtime, "TIME",
							(3 - supply.size()) + "");
					add_hint.setText(Html.fromHtml(addtime));
				}

			}
			break;
		}

		// The rating, supplement and payment handlers below clear ISAGAIN before leaving, so
		// returning does not refetch; the ask-again handler sets it true, so coming back from it
		// reloads.
		tv_pingjia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, Estimate.class);
				intent.putExtra("ordernum", order.getOrder_num());
				ISAGAIN = false;
				ct.startActivity(intent);
			}
		});
		tv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, Dome.class);
				intent.putExtra("ordernum", order.getOrder_num());
				// The supplement count is passed as a string, not an int.
				intent.putExtra("supplynum", supply.size() + "");
				ISAGAIN = false;
				ct.startActivity(intent);
			}
		});
		paynow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, PayNowActivity.class);
				intent.putExtra("order_num", order.getOrder_num());
				intent.putExtra("money", order.getConsult_price());
				intent.putExtra("pay_url", order.getPay_url());
				ISAGAIN = false;
				ct.startActivity(intent);
			}
		});
		tv_again.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct, AskPhoneDoctorActivity.class);
				intent.putExtra("uid", order.getDoctor_uid());
				ISAGAIN = true;
				ct.startActivity(intent);
			}
		});
		// stateInfo comes from string resources and is parsed as HTML.
		order_status.setText(Html.fromHtml(stateInfo));
		detail_ll.addView(orderInfo);

		// *********** comment info*************
		if (!TextUtils.isEmpty(order.getComment())) {
			showComment();
		}

		// *************phone info*****************
		View phoneView = View.inflate(ct, R.layout.phone_info, null);
		TextView contact_number = (TextView) phoneView
				.findViewById(R.id.contact_number);
		contact_number.setText(order.getContact_number());
		detail_ll.addView(phoneView);

		// *****************illness info ********************
		View illView = View.inflate(ct, R.layout.ill_info, null);
		TextView ill_name = (TextView) illView.findViewById(R.id.ill_name);
		TextView ill_des = (TextView) illView.findViewById(R.id.ill_des);
		TextView tv_illtime = (TextView) illView.findViewById(R.id.tv_illtime);
		String sex = order.getPatient_sex();
		// Sex "1" shows male; every other value, including empty, shows female, and a null value
		// would throw.
		if (sex.equals("1")) {
			sex = "男";
		} else {
			sex = "女";
		}
		String age = order.getPatient_age();
		String patient_area = order.getPatient_area();
		String patient_name = order.getPatient_name();
		ill_name.setText(patient_name + " " + sex + " " + age + " "
				+ patient_area);
		String description = order.getDescription();
		String descInfo = ct.getResources().getString(R.string.description);
		// DESC in the resource template is replaced by the description before HTML parsing.
		ill_des.setText(Html.fromHtml(StringUtils.replace(descInfo, "DESC",
				description)));
		tv_illtime.setText(TimeUtil.getStrTime2(order.getAdd_time()));

		detail_ll.addView(illView);

		// Supplement blocks follow the illness block, one per entry.
		if (supply.size() > 0) {
			showAddIll();
		}
	}

	/**
	 * Adds a comment block; degree "1", "2" and "3" map to satisfied, average and dissatisfied,
	 * and any other value to not commented. It is called only when the comment text is non-empty.
	 */
	private void showComment() {
		View commentView = View.inflate(ct, R.layout.comment_info, null);
		TextView tv_comment = (TextView) commentView
				.findViewById(R.id.tv_comment);
		TextView tv_content = (TextView) commentView
				.findViewById(R.id.tv_content);
		TextView tv_commenttime = (TextView) commentView
				.findViewById(R.id.tv_commenttime);
		tv_content.setText(order.getComment());
		String degree = order.getDegree();
		String info = "";
		if (degree.equals("1")) {
			info = "满意!";
		} else if (degree.equals("2")) {
			info = "一般!";
		} else if (degree.equals("3")) {
			info = "不满意!";
		} else {
			info = "未评论";
		}
		tv_comment.setText(info);
		tv_commenttime
				.setText(TimeUtil.getStrTime2(order.getComment_time()));
		detail_ll.addView(commentView);
	}

	@SuppressWarnings("deprecation")
	private void showAddIll() {

		// Each supplement gets its own block with text, time and a row of 68dp square thumbnails
		// spaced 10dp apart.
		for (final Supply supplyInfo : supply) {
			View ill_add = View.inflate(ct, R.layout.ill_add, null);
			TextView tv_add_ill = (TextView) ill_add
					.findViewById(R.id.tv_add_ill);
			TextView tv_addilltime = (TextView) ill_add
					.findViewById(R.id.tv_addilltime);
			final LinearLayout ll_ill_photos = (LinearLayout) ill_add
					.findViewById(R.id.ll_ill_photos);
			tv_add_ill.setText(supplyInfo.getContent());
			tv_addilltime.setText((TimeUtil.getStrTime2(supplyInfo.getTime())));
			final List<MyOrderDetail.Order.Supply.Photos> photos = supplyInfo
					.getPhotos();
			if (photos.size() > 0) {
				for (int i = 0; i < photos.size(); i++) {
					final ImageView imageView = new ImageView(ct);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// The view id is the photo index within this supplement and is passed to the
					// pager as the starting position; ids therefore repeat across supplements and
					// are read back only from the captured view.
					imageView.setId(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							DisplayUtil.dip2px(68, ct),
							DisplayUtil.dip2px(68, ct));
					params.setMargins(0, 0, DisplayUtil.dip2px(10, ct), 0);
					imageView.setLayoutParams(params);

					api.getImage(
							mQueue,
							photos.get(i).getPicurl(),
							ImageLoader.getImageListener(imageView,
									R.drawable.jiazaizhong,
									R.drawable.jiazaizhong));
					
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(PhoneAskDetail.this,
									ImagePagerActivity.class);
							// The whole photo list of this supplement is passed; the cast throws
							// ClassCastException if the list is not Serializable at runtime.
							intent.putExtra("photos", (Serializable) photos);
							intent.putExtra("id", imageView.getId());
							ISAGAIN = false;
							startActivity(intent);
						}
					});
					ll_ill_photos.addView(imageView);

				}
			}

			detail_ll.addView(ill_add);
		}
	}

	/**
	 * Handles the title-bar buttons plus the doctor avatar and name registered in initView.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// When opened with from "0", back clears the stack down to MainActivity and passes the
			// marker on instead of finishing.
			if ("0".equals(from)) {
				Intent intent = new Intent(this, MainActivity.class) ;
				intent.putExtra("from", "0");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent) ;
			} else {
				finish();
			}
			break;
		case R.id.iv_head:
		case R.id.tv_docname:
			Intent intent2 = new Intent(ct, DoctorHomeActivity.class);
			intent2.putExtra("doctorId", order.getDoctor_uid());
			intent2.putExtra("doctorName", order
					.getDoctor_name());
			ct.startActivity(intent2);
			ISAGAIN = false;
			break;
		case R.id.tv_callkefu:
			// Opens the dialer with the support number filled in; it does not place the call
			// itself.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel: 4000000000"));
			startActivity(intent);
			ISAGAIN = false;
			break;
		default:
			break;
		}

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Clears earlier sections and hides all bottom bars before reloading, because initView
		// only appends; this is skipped when ISAGAIN is false so returning from a child screen
		// keeps the current content.
		if (ISAGAIN) {
			detail_ll.removeAllViews();
			pay_bottom.setVisibility(View.GONE);
			add_bottom.setVisibility(View.GONE);
			again.setVisibility(View.GONE);
			pingjia.setVisibility(View.GONE);
			illness_progress.setVisibility(View.VISIBLE);
			LoadingImage.show(ct, progressImage);
			getData();
		}
		MobclickAgent.onResume(this);// 友盟
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 友盟
		// Cancels pending requests tagged with this activity so no response is handled while
		// paused.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		// Requests a moderate memory trim on this activity at every pause.
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers; it is created once in onCreate and not used after this.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	
	/**
	 * A first back press with from "0" opens MainActivity, any other back press finishes; both
	 * branches return false.
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent keyevent) {
		if (KeyCode == KeyEvent.KEYCODE_BACK
				&& keyevent.getRepeatCount() == 0&&"0".equals(from)) {

			Intent intent = new Intent(this, MainActivity.class) ;
			intent.putExtra("from", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent) ;
		} else if (KeyCode == KeyEvent.KEYCODE_BACK) {
			finish() ;
		}
		return false;
	}
}
