/*
 * Shows one consultation order with the patient's rating and comment, and lets the user start a
 * new phone or picture consultation with the same doctor. onCreate reads the order and doctor from
 * the Intent and binds the views. It then calls getDate when online; otherwise it shows a
 * no-network layout that retries when tapped. getDate sends a Volley GET for the order, and its
 * listener stores the order and its supplements in fields and posts message 1 to mHandler, which
 * fills the views and reveals the content. onStop cancels pending requests, onRestart resends them
 * if the progress layout is still up, and onDestroy stops the queue.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.AskPhoneDoctorItemAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.MyOrderDetail;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 评价
 */
public class PatientEvaluateAct extends Activity {
	// 预约咨询患者信息
	TextView add_time;
	// 预约咨询患者信息
	TextView order_num;
	TextView order_status;
	private TextView txt_title;// 标题栏
	private String doctorId;
	private String doctorName;
	private ImageButton imgbtn_left;
	private ImageButton btn_right;
	TextView patient_sex;
	TextView patient_area;
	TextView patient_name;
	TextView patient_age;
	TextView bingqing_time;
	TextView tonghua_time;
	TextView comment_time;
	private TextView bqms_tv;
	private Intent intent;
	Button dhzu_bt;// 电话咨询
	Button tvzu_bt;// 图文咨询
	/**
	 * Volley queue shared by every getDate call; it stays null until the first request, so onStop
	 * and onDestroy check it first.
	 */
	private RequestQueue mQueue;
	TextView comment;
	// 费用
	TextView min_cost;
	TextView orginal_cost;
	TextView degree;
	TextView supply_time;
	TextView textView1;
	private RelativeLayout nonet_rl;// 没有网络
	private RelativeLayout illness_progress;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	private DoctorDetail.Doctor doctorObj;
	private LinearLayout bingqing_img_lll;
	private LinearLayout bingqing_supply_ll;
	private LinearLayout patient_content;
	private LinearLayout ll_ill_photos;
	private String orderId;// 订单ID
	/**
	 * Written by the request listener in getDate and read by mHandler, so the handler only runs
	 * after it is set.
	 */
	private MyOrderDetail.Order order;
	private List<MyOrderDetail.Order.Supply> supplys;//病情补充
	private TextView yang_tv;
	private TextView fenzhong_tv;//分钟数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题栏 这行要放在setContentView(R.layout.activity_main);的上面
		setContentView(R.layout.patient_evaluate);
		// The four extras must come from the caller; doctorName feeds the title, and doctorId and
		// the Doctor object are passed on by the two consult buttons.
		orderId = this.getIntent().getStringExtra("orderId");
		doctorName = this.getIntent().getStringExtra("doctorName");
		doctorId = this.getIntent().getStringExtra("doctorId");
		doctorObj = (DoctorDetail.Doctor) this.getIntent().getSerializableExtra("Doctor");
		// 加载标题栏控件
		initTitleBar();
		bqms_tv = (TextView) findViewById(R.id.bqms_tv);// 病情简述
		yang_tv = (TextView) findViewById(R.id.yang_tv);
		fenzhong_tv = (TextView) findViewById(R.id.fenzhong_tv);
		min_cost = (TextView) findViewById(R.id.consult_price);
		patient_name = (TextView) findViewById(R.id.patient_name);//name
		dhzu_bt = (Button) findViewById(R.id.dhzu_bt);// 电话咨询
		orginal_cost = (TextView) findViewById(R.id.original_price);
		bingqing_time = (TextView) findViewById(R.id.bingqing_time);
		tonghua_time = (TextView) findViewById(R.id.tonghua_time);// 时间
		order_status = (TextView) findViewById(R.id.order_status);
		tvzu_bt = (Button) findViewById(R.id.tvzu_bt);
		patient_sex = (TextView) findViewById(R.id.patient_sex);//男女标准
		degree = (TextView) findViewById(R.id.degree);
		textView1 = (TextView) findViewById(R.id.textView1);
		patient_area = (TextView) findViewById(R.id.patient_area);
		order_num = (TextView) findViewById(R.id.order_num);
		patient_age = (TextView) findViewById(R.id.patient_age);
		add_time= (TextView) findViewById(R.id.add_time);//添加时间
		comment = (TextView) findViewById(R.id.comment);
		comment_time = (TextView) findViewById(R.id.comment_time);
		bingqing_img_lll = (LinearLayout) findViewById(R.id.bingqing_img_ll);//病情补充
		bingqing_supply_ll = (LinearLayout) findViewById(R.id.bingqing_supply_ll);
		patient_content = (LinearLayout) findViewById(R.id.patient_content);//content
		ll_ill_photos = (LinearLayout) findViewById(R.id.ll_ill_photos);
		// 没有网络界面
		nonet_rl = (RelativeLayout) findViewById(R.id.nonet_rl);

		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		ImageView jinduQuan = (ImageView) findViewById(R.id.jindu_quan);
		// 进度条的旋转布局
		LoadingImage.show(this, jinduQuan);
		// Either the request starts with the spinning progress layout showing, or the no-network
		// layout replaces it until the user taps it.
		if (NetworkUtils.isConnectInternet(this)) {
			getDate();
		} else {
			nonet_rl.setVisibility(View.VISIBLE);
			illness_progress.setVisibility(View.GONE);
		}
		// Tapping the no-network layout retries the check; on success it swaps back to the
		// progress layout before requesting, so onRestart can tell a request is still pending.
		nonet_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(PatientEvaluateAct.this)) {
					nonet_rl.setVisibility(View.GONE);
					illness_progress.setVisibility(View.VISIBLE);
					getDate();

				} else {
					Toast.makeText(PatientEvaluateAct.this,
							"\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_SHORT)
							.show();
					illness_progress.setVisibility(View.GONE);
					nonet_rl.setVisibility(View.VISIBLE);
				}
			}
		});
		// 电话咨询
		dhzu_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone consultation screen gets the doctor as "uid" and "name" extras, while
				// the picture screen below gets "uid" plus the serialized Doctor.
				intent = new Intent(PatientEvaluateAct.this,
						AskPhoneDoctorActivity.class);
				intent.putExtra("uid", doctorId);
				intent.putExtra("name", doctorName);
				startActivity(intent);
			}
		});
		// 图文咨询
		tvzu_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(PatientEvaluateAct.this,
						AskPicActivity.class);
				intent.putExtra("uid", doctorId);
				Bundle bundle =new Bundle();
				bundle.putSerializable("Doctor", doctorObj);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 返回键
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Built as a field, so it binds to the looper of the thread that constructs the activity, and
	 * every view update in it runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// With no supplements, both supplement sections are hidden; otherwise
					// showAddIll appends one row per supplement.
					if(supplys.isEmpty()){
						bingqing_img_lll.setVisibility(View.GONE);
						bingqing_supply_ll.setVisibility(View.GONE);
					}else{
						showAddIll();
					}
					bqms_tv.setText(Html.fromHtml("<font color=\"#666666\">病情描述:&nbsp&nbsp</font>" + order.getDescription()));
					bingqing_time.setText(TimeUtil.getStrTime3(order.getAdd_time()));
					 String degreess=	order.getDegree();
					// Degree "1", "2" and "3" map to satisfied, neutral and dissatisfied; any
					// other value leaves the layout's default text in place.
					if("1".equals(degreess)){
						degree.setText("满意!");
					}else if("2".equals(degreess)){
						degree.setText("一般");
					}else if("3".equals(degreess)){
						degree.setText("不满意!");
					}
					comment.setText(order.getComment());
					comment_time.setText(TimeUtil.getStrTime3(order.getComment_time()));
					tonghua_time.setText(order.getBook_talk_time());//预约时间
					// 费用
					String discount_cost = order.getConsult_price();
					String cost = order.getOriginal_price();
					if (discount_cost.equals("0") && cost.equals("0")) {
						min_cost.setText("免费");
						yang_tv.setVisibility(View.GONE);
						min_cost.setPadding(8, 0, 0, 0);
						fenzhong_tv.setVisibility(View.VISIBLE);
						fenzhong_tv.setText("(最长" + order.getConsult_time() + "分钟)");
					} else if (discount_cost.equals("0") && !cost.equals("0")) {
						min_cost.setText("免费");
						yang_tv.setVisibility(View.GONE);
						min_cost.setPadding(10, 0, 0, 0);
						orginal_cost.setVisibility(View.VISIBLE);
						orginal_cost.setText("原价" + cost + "元");
					} else if (AskPhoneDoctorItemAdapter.comparePrice(discount_cost, cost) < 0
							&& cost.equals("0")) {
						min_cost.setText(discount_cost);
						fenzhong_tv.setVisibility(View.VISIBLE);
						fenzhong_tv.setText("(最长" + order.getConsult_time() + "分钟)");
					} else if (AskPhoneDoctorItemAdapter.comparePrice(discount_cost, cost) < 0
							&& !cost.equals("0")) {
						min_cost.setText(discount_cost);
						orginal_cost.setVisibility(View.VISIBLE);
						orginal_cost.setText("原价" + cost + "元");
					} else if (AskPhoneDoctorItemAdapter.comparePrice(discount_cost, cost) == 0
							&& !discount_cost.equals("0") && !cost.equals("0")) {
						min_cost.setText(discount_cost);
						fenzhong_tv.setVisibility(View.VISIBLE);
						fenzhong_tv.setText("(最长" + order.getConsult_time() + "分钟)");
					} else {
						min_cost.setText(discount_cost);
						orginal_cost.setVisibility(View.VISIBLE);
						orginal_cost.setText("原价" + cost + "元");
					}
					add_time.setText(TimeUtil.getStrTime3(order.getAdd_time()));
					order_num.setText(order.getOrder_num());//订单编号
					String order_stat=order.getOrder_status();
					// Status codes -1 to 3 each get a label; an unknown code leaves the view
					// unchanged.
					if("-1".equals(order_stat)){
						order_status.setText("已取消");
					}else if("0".equals(order_stat)){
						order_status.setText("待审核");
					}else if("1".equals(order_stat)){
						order_status.setText("待确认 ");
					}else if("2".equals(order_stat)){
						order_status.setText("待通话");
					}else if("3".equals(order_stat)){
						order_status.setText("已完成");
					}
					// A fixed anonymous label is shown; the order's patient fields feed only sex,
					// age and area.
					patient_name.setText("某患者");
					String sex=order.getPatient_sex();
					// Only "1" counts as male; any other value, null included, shows female.
					if("1".equals(sex)){
						patient_sex.setText("男");
					}else{
						patient_sex.setText("女");
					}
					patient_age.setText(order.getPatient_age());
					patient_area.setText(order.getPatient_area());
					// Hiding both overlay layouts last reveals the filled content, and a hidden
					// progress layout also tells onRestart not to reload.
					nonet_rl.setVisibility(View.GONE);
					illness_progress.setVisibility(View.GONE);
					patient_content.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	public void getDate() {

		// 在执行此次方法前先new一个IAskApi里面封装好的方法
		api = new IAskApiImpl(getApplicationContext());
		// This instance is the one used for the request; it is given the progress layout and a
		// listener that reveals the no-network layout when the connection fails.
		api = new IAskApiImpl(PatientEvaluateAct.this, false, null,
				illness_progress, new ChangeBtnColorListener() {
			@Override
			public void onConnectionOut() {
				PatientEvaluateAct.this.nonet_rl.setVisibility(View.VISIBLE);
			}
		});

		// The queue is made on the first call and reused. onStop cancels its pending requests
		// through MyRequestFilter.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		// GET to the order-detail URL with parameters built from orderId; the final constant tags
		// the request type for IAskApiImpl.
		api.getGet(
				mQueue,
				IAskApiConfig.url_my_order_detail,
				parmas.getMyOrderDetail(orderId), new UiListener() {

					@Override
					public void OnChange(Object object) {
						// 判断
						if (object != null) {
							// Both fields are set before the message is sent, because
							// handleMessage reads order and supplys without further checks.
							order = ((MyOrderDetail) object)
									.getOrder();
							 supplys=order.getSupply();
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();

						}
					}
				}, IAskApiConfig.REQUEST_GET_MY_ORDER_DTAIL);
	}

	/**
	 * 改变个数的病情描述
	 */
	private void showAddIll() {
		// Each supplement inflates its own bqbq_item row and appends it to bingqing_supply_ll, so
		// rows appear in list order.
		for(MyOrderDetail.Order.Supply supplyInfo:supplys){
			View ill_add = View.inflate(this, R.layout.bqbq_item, null);
			TextView tv_add_ill= (TextView) ill_add.findViewById(R.id.tv_add_ill);//补充病情
			TextView tv_addilltime = (TextView) ill_add.findViewById(R.id.tv_addilltime);
			TextView tupian_tv=(TextView) ill_add.findViewById(R.id.tupian_tv);
			LinearLayout layout=(LinearLayout) ill_add.findViewById(R.id.ll_ill_photos);

			tv_add_ill.setText(supplyInfo.getContent());

			String content=supplyInfo.getContent().trim();
			// Trimmed content is prefixed with a grey label through Html.fromHtml, matching the
			// description line in mHandler.
			tv_add_ill.setText(Html.fromHtml("<font color=\"#666666\">病情补充:&nbsp&nbsp</font>"+content));

			tv_addilltime.setText(TimeUtil.getStrTime3(supplyInfo.getTime()));

			List<MyOrderDetail.Order.Supply.Photos> photos=supplyInfo.getPhotos();
			// Only the photo marker text is revealed when the supplement has at least one photo.
			if(photos.size()>0){
				tupian_tv.setVisibility(View.VISIBLE);
			}

			bingqing_supply_ll.addView(ill_add);
		}
	}


	/**
	 * 调UI界面
	 */
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		// Called after doctorName is read in onCreate; a missing extra would show "null" before
		// the suffix, through string concatenation.
		txt_title.setText(doctorName+"医生评价");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		// The right button is hidden, so its search icon never shows on this screen.
		btn_right.setVisibility(View.GONE);
		btn_right.setImageResource(R.drawable.search);
	}
	/**
	 * 统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause must stay paired so the analytics agent can time each visit to this
		// screen.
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
			// Only requests matching MyRequestFilter are dropped; the queue itself stays alive for
			// onRestart.
			mQueue.cancelAll(new MyRequestFilter());
		}
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The order request that onStop cancelled is sent again while its progress layout is up.
		if (illness_progress.getVisibility() == View.VISIBLE) {
			if (NetworkUtils.isConnectInternet(this)) {
				getDate();
			} else {
				nonet_rl.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the queue's worker threads; the activity issues no further requests after
			// this.
			mQueue.stop();
		}
	}


}
