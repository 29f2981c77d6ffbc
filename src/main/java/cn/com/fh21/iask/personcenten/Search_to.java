/*
 * Shows search results for one query as two swipeable lists, doctors on page 0 and questions on
 * page 1, each paged by XListView load-more. getData fetches the first page of both lists in one
 * request, and the no-network panel's retry in onClick repeats it; getdoctor and getquestion
 * append later pages to the shared doctor and question lists and advance onPage and Page. Tab taps
 * and page swipes run the same steps: hide the keyboard, request the tab's list if it is empty,
 * and toggle tv_online and tv_phone so that the label of the shown page is mostly the disabled
 * one. Entering text in the search box replaces the query, clears both lists and resets paging
 * before getData runs again.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.bean.Sratch1.Doctor;
import cn.com.fh21.iask.bean.Sratch1.Question;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.XListView;
import cn.com.fh21.iask.utils.XListView.IXListViewListener;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 搜索的Activity
 */
public class Search_to extends Activity implements OnClickListener {

	/**
	 * Search box; its trimmed text becomes the query when Enter is pressed or when getData runs
	 * with a non-empty box.
	 */
	private EditText sousuokuang;
	/**
	 * tv_online is the doctor tab label (page 0) and tv_phone the question tab label (page 1);
	 * their enabled state decides which tab can be tapped, and their text is replaced with result
	 * totals.
	 */
	private TextView sousuo_yisheng, sousuo_wenti, tv_online, tv_phone;
	/**
	 * Used to hide the soft keyboard whenever a tab is switched to.
	 */
	private InputMethodManager imm;
	// 常用共同参数
	private Parmas parmas = new Parmas();
	// 定义一个ViewPager
	private ViewPager viewPager;
	// 定一个集合用于装要滑动的界面
	private List<View> pagers;
	// 上一次选中的页面位置，用于下划线动画
	private int lastPostion = 0;
	// 定义一个标题的下划线图片
	private ImageView imageView, imageView0;
	// 获取机器的屏幕宽度
	private int winWidth;
	// 定义每一个界面的内容
	private View view;
	// 进度条
	private RelativeLayout illness_progress, title_bar;
	// 标题栏按键
	private ImageButton btn_right, imgbtn_left, imgbtn_lef;
	// 获取搜索内容
	private String s, t;
	// 然后是界面显示的内容
	private XListView doctorListview, questionListview;
	// 是否为空是否没网的页面
	private RelativeLayout NoContent, NONETWORK, top;
	// 获取volley请求队列
	private RequestQueue mQueue;
	// 定义每一页中的数量
	private final int PAGESIZE = 10;
	// 定义接口实体类
	private IAskApiImpl api;
	// 定义适配器
	private Search_adapter search_adapter;
	/**
	 * Question list adapter; built by getData or the retry branch, or created on demand by
	 * getquestion when still null.
	 */
	private Search_question search_question;
	// 定义医生集合
	private List<Doctor> doctor = new ArrayList<Doctor>();
	// 定义问题集合
	private List<Question> question = new ArrayList<Question>();
	/**
	 * Clear button for the search box, visible only while the box holds text.
	 */
	private ImageView qingchu;

	/**
	 * Cancel button that closes the search bar and brings the title bar back.
	 */
	private Button quxiao;
	private int onsize = 0, size = 0;
	/**
	 * This activity, kept for the network checks and toasts inside listener callbacks.
	 */
	private Context ct;
	// 是否可以发起新的请求
	private boolean ISONMORE = true, ISPHONEMORE = true;
	// 加载更多时请求的下一页
	private int onPage = 2, Page = 2;
	private ImageView nonetwork;

	/**
	 * The call order matters: winWidth must be measured before initTabUnderline uses it, and
	 * initView must run before initclick because initclick adds the two XListViews built in
	 * initView to pagers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.search_to);
		ct = this;
		// 实例化软件盘管理器
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 定义获取机器各种参数的管理器对象
		DisplayMetrics dm = new DisplayMetrics();
		// 获得手机窗口管理服务
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Each tab takes half of this width; the underline offset and its slide distance are both
		// derived from it.
		winWidth = dm.widthPixels;
		// 初始化控件
		initView();
		// 实例化下划线
		initTabUnderline();
		// 事件注册
		initclick();
	}

	/**
	 * Registers the page listener, then fills pagers and only then sets the adapter, because
	 * instantiateItem reads pagers by position.
	 */
	private void initclick() {
		// 定义页面滑动监听事件
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 做下划线滑动动画
				TranslateAnimation animation = new TranslateAnimation(
						lastPostion * winWidth / 2, winWidth * position / 2, 0, 0);
				// The underline moves by half the screen width per page: with winWidth 1080, going
				// from page 0 to page 1 animates x from 0 to 540 over 200 ms.
				animation.setDuration(200);// 设置滑动速度
				// Keeps the underline at its end position after the animation; without it the
				// underline would snap back to its starting place.
				animation.setFillAfter(true);
				imageView.startAnimation(animation);// 开始滑动
				// 改变监听位置
				lastPostion = position;
				// Doctor page: if nothing is loaded yet, show the loader and request page 1 with
				// type 2, but only while ISONMORE is true, so repeated swipes before a response do
				// not send duplicate requests.
				if (position == 0) {
					imm.hideSoftInputFromWindow(
							sousuokuang.getWindowToken(), 0);
					NONETWORK.setVisibility(View.GONE);
					if (doctor.size() <= 0) {
						illness_progress.setVisibility(View.VISIBLE);
						LoadingImage.show(ct, imageView0);
						if (ISONMORE) {
							// Cleared before the request; getdoctor sets it back to true on its
							// response or on a connection failure.
							ISONMORE = false;
							getdoctor(s, 1, 2);
						}
					} else {
						// With doctors loaded, no request is made; the doctor label is disabled so
						// tapping it again does nothing, and the question label is enabled.
						noContentShow(doctor);
						tv_online.setEnabled(false);
						tv_phone.setEnabled(true);
					}
					tv_online.setTextColor(Color.BLACK);
					tv_phone.setTextColor(0xff666666);
					// Offline, the labels are forced into the same state as when doctors are
					// present.
					if (!NetworkUtils.isConnectInternet(ct)) {
						tv_online.setEnabled(false);
						tv_phone.setEnabled(true);
					}
				}
				// Question page mirrors the doctor page, using ISPHONEMORE and type 1 with
				// getquestion.
				if (position == 1) {
					imm.hideSoftInputFromWindow(
							sousuokuang.getWindowToken(), 0);
					NONETWORK.setVisibility(View.GONE);
					if (question.size() <= 0) {
						illness_progress.setVisibility(View.VISIBLE);
						LoadingImage.show(ct, imageView0);
						if (ISPHONEMORE) {
							ISPHONEMORE = false;
							getquestion(s, 1, 1);
						}
					} else {
						noContentShow(question);
						tv_online.setEnabled(true);
						tv_phone.setEnabled(false);
					}
					if (!NetworkUtils.isConnectInternet(ct)) {
						tv_online.setEnabled(true);
						tv_phone.setEnabled(false);
					}
					tv_online.setTextColor(0xff666666);
					tv_phone.setTextColor(Color.BLACK);
				}
			}

			// 手势开始滑动调用
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// 把每个滑动中的二级页面添加到集合
		pagers.add(doctorListview);
		// The add order fixes the page indexes: 0 is the doctor list and 1 the question list,
		// matching the tab handlers and getCount.
		pagers.add(questionListview);

		// 实例化适配器
		MyPagerAdapter adapter = new MyPagerAdapter();
		// 设置适配器
		viewPager.setAdapter(adapter);
	}

	// 初始化控件和监听
	private void initView() {
		// 获取到了传递过来的内容
		s = getIntent().getStringExtra("neirong");
		// 实例化标题栏
		TextView tv = (TextView) findViewById(R.id.txt_title);
		// 设置标题
		tv.setText(s);
		// 标题栏做键信息
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		// 标题栏右键信息
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		// 标题栏左键信息
		imgbtn_lef = (ImageButton) findViewById(R.id.imgbtn_lef);
		// imgbtn_lef belongs with the search bar: quxiao hides it, btn_right shows it again, and
		// both it and imgbtn_left call finish() in onClick.
		imgbtn_lef.setImageResource(R.drawable.back);
		imgbtn_lef.setVisibility(View.VISIBLE);
		// 是否空提醒
		NoContent = (RelativeLayout) findViewById(R.id.nocontent);
		// 是否没网页面
		NONETWORK = (RelativeLayout) findViewById(R.id.unnet);
		// 显示标题栏右键
		btn_right.setVisibility(View.VISIBLE);
		// The right title button opens the search bar in onClick.
		btn_right.setImageResource(R.drawable.search);
		// 初始化话api接口,为了后期使用接口
		api = new IAskApiImpl(getApplicationContext());
		// 初始化话mQueue队列，为了后期使用volley
		mQueue = Volley.newRequestQueue(getApplicationContext());
		// 获取进度条，启动界面的进度条动画问题
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		// 获取进度条图片，启动界面的进度条动画问题
		imageView0 = (ImageView) findViewById(R.id.jindu_quan);
		// The loader starts at once because initView ends by calling getData.
		LoadingImage.show(this, imageView0);
		// 在此创建一个ListView对象用于医生
		doctorListview = new XListView(this);
		// 设置无颜色
		doctorListview.setCacheColorHint(0);
		// 去除列表滑动的黄色显色
		doctorListview.setSelector(R.drawable.bujucolor);
		// 设置可用加载更多
		doctorListview.setPullLoadEnable(true);
		// 设置不能用刷新
		doctorListview.setPullRefreshEnable(false);
		// 在此创建一个ListView对象用于问题
		questionListview = new XListView(this);
		// 设置可用加载更多
		questionListview.setPullLoadEnable(true);
		// 设置不可用刷新
		questionListview.setPullRefreshEnable(false);
		// 设置颜色
		questionListview.setCacheColorHint(0);
		// 去掉涂黄色
		questionListview.setSelector(R.drawable.bujucolor);
		// 没网监听事件
		NONETWORK.setOnClickListener(this);
		// 创建viewpager添加到集合里边，按页分的
		pagers = new ArrayList<View>();
		// 指定一个控件的管理
		viewPager = (ViewPager) findViewById(R.id.srarch_to_viewpager);
		// 医生标签
		tv_online = (TextView) findViewById(R.id.tv_online);
		// 问题标签
		tv_phone = (TextView) findViewById(R.id.tv_phone);

		qingchu = (ImageView) findViewById(R.id.ivDeleteText);

		sousuokuang = (EditText) findViewById(R.id.etSearch);

		top = (RelativeLayout) findViewById(R.id.top);

		title_bar = (RelativeLayout) findViewById(R.id.title_bar);

		quxiao = (Button) findViewById(R.id.button1);
		// 默认选中医生标签
		tv_online.setTextColor(Color.BLACK);
		tv_phone.setTextColor(0xff666666);
		tv_online.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		imgbtn_lef.setOnClickListener(this);
		illness_progress.setOnClickListener(this);
		// Both lists are still empty here, so both labels start disabled and tab switches stay
		// blocked until getData's response re-enables them.
		if (doctor.size() <= 0) {
			tv_phone.setEnabled(false);
		} else {
			tv_phone.setEnabled(true);
		}
		if (question.size() <= 0) {
			tv_online.setEnabled(false);
		} else {
			tv_online.setEnabled(true);
		}

		// Enter starts a new search: both lists are cleared, labels lose their counts, both
		// overlays hide, the query and title take the box text, and paging restarts before getData
		// loads page 1.
		sousuokuang.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

					doctor.clear();
					question.clear();
					tv_online.setText("医生");
					tv_phone.setText("问题");
					NoContent.setVisibility(View.GONE);
					NONETWORK.setVisibility(View.GONE);
					s = sousuokuang.getText().toString();
					// Load-more resumes at page 2 because getData fetches page 1 of both lists.
					onPage = 2;
					Page = 2;
					tv.setText(s);
					getData();

				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});

		// Clearing the text triggers the watcher below, which hides this button.
		qingchu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sousuokuang.setText("");
			}
		});

		sousuokuang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text hides the clear button; any text shows it.
				if (s.length() == 0) {
					qingchu.setVisibility(View.GONE);
				} else {
					qingchu.setVisibility(View.VISIBLE);
				}
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the search bar and its back button and restores the title bar, then drops
				// the keyboard; qx does the same but leaves imgbtn_lef visible.
				top.setVisibility(View.GONE);
				imgbtn_lef.setVisibility(View.GONE);
				title_bar.setVisibility(View.VISIBLE);

				InputMethodManager imm = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}
		});

		doctorListview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// The question label stays disabled while the next doctor page loads; getdoctor's
				// response or failure callback sets it again.
				tv_phone.setEnabled(false);
				// Load-more asks for onPage, which getdoctor advances after each non-empty page;
				// unlike the tab path, ISONMORE is not checked here.
				getdoctor(s, onPage, 2);
			}
		});
		questionListview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// Mirror of the doctor load-more, using Page and type 1.
				tv_online.setEnabled(false);
				getquestion(s, Page, 1);
			}
		});

		// First load for the query passed in the intent; the click listeners below are set before
		// any response can arrive.
		getData();

		doctorListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(Search_to.this,
						DoctorHomeActivity.class);
				// The click position is one ahead of the list index, so position 1 maps to
				// doctor.get(0).
				intent.putExtra("doctorId", doctor.get(position - 1).getId());
				intent.putExtra("doctorName", doctor.get(position - 1)
						.getZname());
				startActivity(intent);

				// Closes the search bar after opening the doctor page.
				qx();

			}
		});

		questionListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Search_to.this,
						QuestinDetailActivity.class);
				// Same one-off index shift as the doctor list; the detail screen also gets
				// pagetype "0".
				intent.putExtra("qid", question.get(position - 1).getId());
				intent.putExtra("pagetype", "0");
				startActivity(intent);
				qx();
			}
		});
	}

	// 获取数据
	private void getData() {
		// 进行网络的判断，有网，没网。
		if (NetworkUtils.isConnectInternet(this)) {
			// 请求数据，
			api = new IAskApiImpl(this, doctor.size() <= 0 ? false : true,
					null, illness_progress, new ChangeBtnColorListener() {
						// On a reported connection failure, the label of the current page is
						// disabled and the other enabled; the no-network panel shows only if no
						// doctors are loaded.
						@Override
						public void onConnectionOut() {
							int position = viewPager.getCurrentItem();
							if (position == 0) {
								tv_online.setEnabled(false);
								tv_phone.setEnabled(true);
							} else if (position == 1) {
								tv_online.setEnabled(true);
								tv_phone.setEnabled(false);
							}
							if (doctor.size() <= 0) {
								NONETWORK.setVisibility(View.VISIBLE);
							} else {
								NONETWORK.setVisibility(View.GONE);
							}
						}
					});
			// A non-empty search box overrides s; on the first call the box is empty, so the
			// intent's query is used.
			if (!TextUtils.isEmpty(sousuokuang.getText().toString().trim())) {
				s = sousuokuang.getText().toString().trim();
			}
			// Asks for page 1 of size 10 with type "0" for both lists in one response; getdoctor
			// and getquestion send types 2 and 1 instead.
			api.getGet(mQueue, IAskApiConfig.url_add_search,
					parmas.getSearch(s, "1", "10", "0"), new UiListener() {

						@Override
						public void OnChange(Object object) {
							// The response is used only when it is non-null and carries both
							// lists; otherwise only the label toggles at the end run.
							if (object != null) {
								if (((Sratch1) object).getDoctor() != null
										&& ((Sratch1) object).getQuestion() != null) {
									viewPager.setCurrentItem(0);
									// Doctors are shown only when the list is non-empty and a
									// total text came back.
									if (((Sratch1) object).getDoctor().size() > 0
											&& ((Sratch1) object)
													.getDoctorTotal().length() > 0) {
										illness_progress
												.setVisibility(View.GONE);
										// The field now points at the response list; later
										// getdoctor pages are appended to this same list.
										doctor = ((Sratch1) object).getDoctor();
										String doctor_count = ((Sratch1) object)
												.getDoctorTotal();
										String doc = getResources().getString(
												R.string.doc);
										double parseDoublee;

										// The total must be numeric text here; the length check
										// above already rules out an empty string.
										parseDoublee = Double
												.parseDouble(doctor_count);

										// Totals of 10000 or more are shown in units of 万 with at
										// most one decimal: 12345 gives 1.2345, formatted as
										// "1.2万", and 10000 gives "1万"; smaller totals replace
										// COUNT unchanged.
										if (parseDoublee >= 10000) {

											double a = parseDoublee / 10000;

											DecimalFormat df = new DecimalFormat(
													"######.#");

											String str = String.valueOf(df
													.format(a));

											doc = StringUtils.replace(doc,
													"COUNT", str + "万");

										} else {
											doc = StringUtils.replace(doc,
													"COUNT", doctor_count);
										}
										// The filled-in resource string is parsed as HTML, so it
										// may carry markup around the count.
										tv_online.setText(Html.fromHtml(doc));
										search_adapter = new Search_adapter(
												Search_to.this, doctor);
										doctorListview
												.setAdapter(search_adapter);
										// A first page shorter than 10 means nothing is left, so
										// load-more is turned off.
										if (((Sratch1) object).getDoctor()
												.size() < 10) {
											doctorListview
													.setPullLoadEnable(false);
										} else {
											doctorListview
													.setPullLoadEnable(true);
										}
									} else {
										// No doctors: the loader goes away and the shared empty
										// panel is shown.
										illness_progress
												.setVisibility(View.GONE);
										NoContent.setVisibility(View.VISIBLE);
									}
									// Same handling for questions, except an empty result only
									// hides the loader and leaves NoContent alone.
									if (((Sratch1) object).getQuestion().size() > 0
											&& ((Sratch1) object)
													.getQuestionTotal()
													.length() > 0) {
										illness_progress
												.setVisibility(View.GONE);
										question = ((Sratch1) object)
												.getQuestion();
										String question_count = ((Sratch1) object)
												.getQuestionTotal();
										String qut = getResources().getString(
												R.string.qut);

										double parseDouble = Double
												.parseDouble(question_count);

										if (parseDouble >= 10000) {

											double a = parseDouble / 10000;

											DecimalFormat df = new DecimalFormat(
													"######.#");

											String str = String.valueOf(df
													.format(a));

											qut = StringUtils.replace(qut,
													"COUNT", str + "万");

										} else {
											qut = StringUtils.replace(qut,
													"COUNT", question_count);
										}
										tv_phone.setText(Html.fromHtml(qut));
										search_question = new Search_question(
												Search_to.this, question, s);
										questionListview
												.setAdapter(search_question);
										if (((Sratch1) object).getQuestion()
												.size() < 10) {
											questionListview
													.setPullLoadEnable(false);
										} else {
											questionListview
													.setPullLoadEnable(true);
										}
									} else {
										illness_progress
												.setVisibility(View.GONE);
									}
								}
							}

							// Runs after every response: the question label is enabled, and the
							// doctor label only when questions exist.
							tv_phone.setEnabled(true);
							if (question.size() > 0) {
								tv_online.setEnabled(true);
							} else {
								tv_online.setEnabled(false);
							}

						}
					}, IAskApiConfig.REQUEST_APP_SREACH);
		} else {
			// Offline: show the no-network panel, whose tap runs the retry branch in onClick, and
			// set the labels by the current page.
			NONETWORK.setVisibility(View.VISIBLE);
			illness_progress.setVisibility(View.GONE);
			int position = viewPager.getCurrentItem();
			if (position == 0) {
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			} else if (position == 1) {
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			 finish();
			break;
		// Swaps the title bar for the search bar; the title bar is made INVISIBLE so it keeps its
		// space.
		case R.id.btn_right:
			// 点击右上角的放大镜，隐藏当前界面，显示搜索框
			top.setVisibility(View.VISIBLE);
			imgbtn_left.setVisibility(View.VISIBLE);
			imgbtn_lef.setVisibility(View.VISIBLE);
			title_bar.setVisibility(View.INVISIBLE);
			break;
		// Retry from the no-network panel: only when connected, it blocks both labels, clears both
		// lists and repeats the first-page request with the current s.
		case R.id.unnet:
			// 判断网络状态
			if (NetworkUtils.isConnectInternet(this)) {
				tv_online.setEnabled(false);
				tv_phone.setEnabled(false);
				// The lists are emptied first, so the doctor.size() flag given to IAskApiImpl
				// below is false in this branch.
				doctor.clear();
				question.clear();
				// 隐藏有没有网络
				NONETWORK.setVisibility(View.GONE);
				// 类似于环形进度条出现的滑动的环
				illness_progress.setVisibility(View.VISIBLE);
				LoadingImage.show(this, imageView0);
				// 请求数据，
				api = new IAskApiImpl(this, doctor.size() <= 0 ? false : true,
						null, illness_progress, new ChangeBtnColorListener() {
							@Override
							public void onConnectionOut() {
								int position = viewPager.getCurrentItem();
								if (position == 0) {
									tv_online.setEnabled(false);
									tv_phone.setEnabled(true);
								} else if (position == 1) {
									tv_online.setEnabled(true);
									tv_phone.setEnabled(false);
								}
								if (doctor.size() <= 0) {
									NONETWORK.setVisibility(View.VISIBLE);
								} else {
									NONETWORK.setVisibility(View.GONE);
								}
							}
						});
				// 获取数据
				api.getGet(mQueue, IAskApiConfig.url_add_search,
						parmas.getSearch(s, "1", "10", "0"), new UiListener() {
							@Override
							public void OnChange(Object object) {
								if (object != null) {

									// 移除进度条
									illness_progress.setVisibility(View.GONE);
									illness_progress.setVisibility(View.GONE);
									// Missing lists become empty ones, so the size checks,
									// adapters and noContentShow below still work.
									doctor = ((Sratch1) object).getDoctor() != null ? ((Sratch1) object)
											.getDoctor() : new ArrayList<Doctor>();
									question = ((Sratch1) object).getQuestion() != null ? ((Sratch1) object)
											.getQuestion() : new ArrayList<Question>();
									String doctor_count = ((Sratch1) object)
											.getDoctorTotal();
									String question_count = ((Sratch1) object)
											.getQuestionTotal();
									String doc = getResources().getString(
											R.string.doc);
									String qut = getResources().getString(
											R.string.qut);
									// An empty total counts as 0; any other total must be numeric
									// text.
									double parseDouble = TextUtils.isEmpty(question_count) ? 0 : Double
											.parseDouble(question_count);
									// An empty total parses as 0, drops to the else branch, and
									// COUNT is then replaced by the empty text.
									double parseDoublee = TextUtils.isEmpty(doctor_count) ? 0 : Double
											.parseDouble(doctor_count);
									// Same 万 formatting as getData: a question total of 25000 is
									// shown as "2.5万".
									if (parseDouble >= 10000) {

										double a = parseDouble / 10000;

										DecimalFormat df = new DecimalFormat(
												"######.#");

										String str = String.valueOf(df
												.format(a));

										qut = StringUtils.replace(qut, "COUNT",
												str + "万");

									} else {
										qut = StringUtils.replace(qut, "COUNT",
												question_count);
									}
									if (parseDoublee >= 10000) {

										double a = parseDoublee / 10000;

										DecimalFormat df = new DecimalFormat(
												"######.#");

										String str = String.valueOf(df
												.format(a));

										doc = StringUtils.replace(doc, "COUNT",
												str + "万");

									} else {
										doc = StringUtils.replace(doc, "COUNT",
												doctor_count);
									}
									tv_phone.setText(Html.fromHtml(qut));
									tv_online.setText(Html.fromHtml(doc));
									// 实例化适配器
									search_adapter = new Search_adapter(
											Search_to.this, doctor);
									// Both adapters are rebuilt over the new lists, replacing any
									// from earlier searches.
									search_question = new Search_question(
											Search_to.this, question, s);
									doctorListview.setAdapter(search_adapter);
									questionListview
											.setAdapter(search_question);
									// Load-more, label state and the empty panel are set only for
									// the page currently shown; the other page's state is updated
									// when it is selected.
									int position = viewPager.getCurrentItem();
									if (position == 0) {
										tv_online.setEnabled(false);
										tv_phone.setEnabled(true);
										if (doctor
												.size() < 10) {
											doctorListview
													.setPullLoadEnable(false);
										} else {
											doctorListview
													.setPullLoadEnable(true);
										}
										noContentShow(doctor);
									} else if (position == 1) {
										if (question
												.size() < 10) {
											questionListview
													.setPullLoadEnable(false);
										} else {
											questionListview
													.setPullLoadEnable(true);
										}
										tv_online.setEnabled(true);
										tv_phone.setEnabled(false);
										noContentShow(question);
									}
								}
							}
						}, IAskApiConfig.REQUEST_APP_SREACH);

			} else {
				// 更新页面样式
				Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
				// Offline retry: toast, keep the panel visible and set labels as in getData's
				// offline branch.
				NONETWORK.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
				int position = viewPager.getCurrentItem();
				if (position == 0) {
					tv_online.setEnabled(false);
					tv_phone.setEnabled(true);
				} else if (position == 1) {
					tv_online.setEnabled(true);
					tv_phone.setEnabled(false);
				}
			}
			break;
		// Same steps as selecting page 0 by swipe; setCurrentItem(0) also fires onPageSelected
		// when the page changes, and ISONMORE, already cleared here, blocks a second request.
		case R.id.tv_online:
			imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			NONETWORK.setVisibility(View.GONE);
			if (doctor.size() <= 0) {
				illness_progress.setVisibility(View.VISIBLE);
				LoadingImage.show(ct, imageView0);
				if (ISONMORE) {
					ISONMORE = false;
					getdoctor(s, 1, 2);
				}
			} else {
				noContentShow(doctor);
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			}
			viewPager.setCurrentItem(0);
			tv_online.setTextColor(Color.BLACK);
			tv_phone.setTextColor(0xff666666);
			if (!NetworkUtils.isConnectInternet(ct)) {
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			}
			break;
		// Question tab mirror of the doctor tab, switching to page 1.
		case R.id.tv_phone:
			imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			NONETWORK.setVisibility(View.GONE);
			if (question.size() <= 0) {
				illness_progress.setVisibility(View.VISIBLE);
				LoadingImage.show(ct, imageView0);
				if (ISPHONEMORE) {
					ISPHONEMORE = false;
					getquestion(s, 1, 1);
				}
			} else {
				noContentShow(question);
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			}
			// 判断是否有网络
			if (!NetworkUtils.isConnectInternet(ct)) {
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			}
			viewPager.setCurrentItem(1);
			tv_online.setTextColor(0xff666666);
			tv_phone.setTextColor(Color.BLACK);
			break;
		case R.id.imgbtn_lef:
			finish();
			break;
		}
	}

	// 定义标题栏下划线的初,布局宽度
	private void initTabUnderline() {
		// 获取下划线的控件
		imageView = (ImageView) findViewById(R.id.iv_selector);
		// 获取下划线的图片
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fenduan);
		// 获取图片的宽度
		int imgW = bitmap.getWidth();

		// 定义从左到中央的距离
		int offset = (winWidth / 2 - imgW) / 2;
		// 用矩阵把下划线平移到偏移位置
		Matrix m = new Matrix();

		// Centers the underline bitmap within the first tab: with winWidth 1080 and a 200 px
		// bitmap, offset = (540 - 200) / 2 = 170. The bitmap is decoded only to read its width.
		m.postTranslate(offset, 0);
		// 设置到控件上
		imageView.setImageMatrix(m);

	}

	/**
	 * 定义适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {
		// 设置界面有几个子界面
		@Override
		public int getCount() {
			// Fixed at two pages, matching the two views added to pagers.
			return 2;
		}

		// 判断页面是否是一样得，问题页面是问题布局，医生页面是医生布局
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is the page view itself.
			return view == object;
		}

		// 添加页面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are the prebuilt XListViews, so adding one back restores its rows and adapter
			// instead of building a new view.
			View v = pagers.get(position);
			container.addView(v);
			return v;
		}

		// 销毁控件
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removal only detaches the view; pagers keeps it for the next instantiateItem.
			View v = pagers.get(position);
			container.removeView(v);
		}
	}

	// 请求医生数据
	private void getdoctor(String txt, int page, int cont) {
		// 有界面数据或者没界面数据的时候需要判断有没有网络要做区分

		// 没有界面数据的时候判断
		if (doctor.size() <= 0) {
			// Empty doctor list while offline: show the no-network panel and reset ISONMORE so a
			// later tab switch can retry. The request below is still built in every case; these
			// branches only set panels and labels first.
			if (!NetworkUtils.isConnectInternet(ct)) {
				NONETWORK.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
				// 没数据有提示没网络 有网络就没必要判断是否滑到底啦
				ISONMORE = true;
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			} else {
				NONETWORK.setVisibility(View.GONE);
			}
		} else {
			// 有数据没网络提示
			if (!NetworkUtils.isConnectInternet(ct)) {
				// Loaded doctors while offline: keep the rows, hide the panel, toast, and stop the
				// footer spinner.
				NONETWORK.setVisibility(View.GONE);
				illness_progress.setVisibility(View.GONE);
				MyToast.makeText(ct, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_SHORT).show();

				// 并且停止所有动画
				doctorListview.stopRefresh();
				doctorListview.stopLoadMore();

				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			} else {
				NONETWORK.setVisibility(View.GONE);
			}
		}
		api = new IAskApiImpl(this, doctor.size() <= 0 ? false : true, null,
				illness_progress, new ChangeBtnColorListener() {
					// On connection failure: allow new requests, restore the labels, show the
					// panel only if no doctors are loaded, and stop the footer.
					@Override
					public void onConnectionOut() {
						ISONMORE = true;
						tv_phone.setEnabled(true);
						if (question.size() > 0) {
							tv_online.setEnabled(true);
						} else {
							tv_online.setEnabled(false);
						}
						if (doctor.size() <= 0) {
							NONETWORK.setVisibility(View.VISIBLE);
						} else {
							NONETWORK.setVisibility(View.GONE);
						}
						doctorListview.stopLoadMore();

					}
				});
		// 获取数据
		api.getGet(mQueue, IAskApiConfig.url_add_search,
				parmas.getSearch(txt + "", page + "", PAGESIZE + "", cont + ""),
				new UiListener() {
					@Override
					public void OnChange(Object object) {
						// Only a non-empty page is appended; anything else counts as no more data.
						if (object != null
								&& ((Sratch1) object).getDoctor() != null
								&& ((Sratch1) object).getDoctor().size() > 0) {
							doctor.addAll(((Sratch1) object).getDoctor());
							// A page shorter than PAGESIZE (10) is the last one, so load-more is
							// turned off.
							if (((Sratch1) object).getDoctor().size() < PAGESIZE) {
								doctorListview.setPullLoadEnable(false);
							} else {
								doctorListview.setPullLoadEnable(true);
							}
							// search_adapter stays null when no earlier response filled the doctor
							// list, so the first page found here creates it; later pages only
							// notify it.
							if (search_adapter == null) {
								search_adapter = new Search_adapter(
										Search_to.this, doctor);
								doctorListview.setAdapter(search_adapter);
							} else {
								search_adapter.notifyDataSetChanged();
							}
							// Advances paging: after page 1 from a tab switch onPage is 2, and
							// after page 2 from load-more the next request asks for 3.
							onPage = page + 1;
						} else {
							// An empty or null page shows the empty panel only if no doctors are
							// loaded at all.
							noContentShow(doctor);
						}
						tv_phone.setEnabled(true);
						if (question.size() > 0) {
							tv_online.setEnabled(true);
						} else {
							tv_online.setEnabled(false);
						}
						// Whatever the result, the guard is released, the footer stops and the
						// loader hides.
						ISONMORE = true;
						doctorListview.stopRefresh();
						doctorListview.stopLoadMore();
						illness_progress.setVisibility(View.GONE);
					}
				}, IAskApiConfig.REQUEST_APP_SREACH);
	}

	// 请求问题数据
	private void getquestion(String txt, int page, int cont) {
		// 没有界面数据的时候判断
		if (question.size() <= 0) {
			// Mirror of getdoctor for questions, using ISPHONEMORE and the reversed label states.
			if (!NetworkUtils.isConnectInternet(ct)) {
				NONETWORK.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);

				// 没数据有提示没网络 有网络就没必要判断是否滑到底啦
				ISPHONEMORE = true;
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			} else {
				NONETWORK.setVisibility(View.GONE);
			}
		} else {
			// 有数据没网络提示
			if (!NetworkUtils.isConnectInternet(ct)) {
				NONETWORK.setVisibility(View.GONE);
				illness_progress.setVisibility(View.GONE);
				// 显示一些提示
				MyToast.makeText(ct, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_SHORT).show();

				// 停止所有动画
				questionListview.stopRefresh();
				questionListview.stopLoadMore();
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			} else {
				NONETWORK.setVisibility(View.GONE);
			}
		}

		api = new IAskApiImpl(this, question.size() <= 0 ? false : true, null,
				illness_progress, new ChangeBtnColorListener() {
					@Override
					public void onConnectionOut() {
						ISPHONEMORE = true;
						if (doctor.size() > 0) {
							tv_phone.setEnabled(true);
						} else {
							tv_phone.setEnabled(false);
						}
						tv_online.setEnabled(true);
						if (question.size() <= 0) {
							NONETWORK.setVisibility(View.VISIBLE);
						} else {
							NONETWORK.setVisibility(View.GONE);
						}
						questionListview.stopLoadMore();

					}
				});
		// 获取数据
		api.getGet(mQueue, IAskApiConfig.url_add_search,
				parmas.getSearch(txt + "", page + "", PAGESIZE + "", cont + ""),
				new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null
								&& ((Sratch1) object).getQuestion() != null
								&& ((Sratch1) object).getQuestion().size() > 0) {
							// Appended to the question list; Page is advanced below in the same
							// way as onPage.
							question.addAll(((Sratch1) object)
									.getQuestion());
							if (((Sratch1) object).getQuestion().size() < PAGESIZE) {
								questionListview.setPullLoadEnable(false);
							} else {
								questionListview.setPullLoadEnable(true);
							}
							// Created here only when no earlier response built the question
							// adapter.
							if (search_question == null) {
								search_question = new Search_question(
										Search_to.this, question, s);
								questionListview
										.setAdapter(search_question);
							} else {
								search_question.notifyDataSetChanged();
							}
							Page = page + 1;
						} else {
							noContentShow(question);
						}
						ISPHONEMORE = true;
						questionListview.stopRefresh();
						questionListview.stopLoadMore();
						illness_progress.setVisibility(View.GONE);
						// After a question page the doctor label is always enabled, and the
						// question label only when doctors exist.
						if (doctor.size() > 0) {
							tv_phone.setEnabled(true);
						} else {
							tv_phone.setEnabled(false);
						}
						tv_online.setEnabled(true);
					}
				}, IAskApiConfig.REQUEST_APP_SREACH);
	}

	/**
	 * Closes the search bar and keyboard after a result is opened; imgbtn_lef keeps its
	 * visibility.
	 */
	private void qx() {
		top.setVisibility(View.GONE);
		title_bar.setVisibility(View.VISIBLE);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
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
		// 取消一些数据的请求和图片的返回
		if (mQueue != null) {
			// Cancels queued requests whose tag is this activity, so their responses do not reach
			// the hidden screen.
			mQueue.cancelAll(this);
		}
		// Calls the activity's own memory-trim hook directly with the moderate level.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the queue created in initView; requests cannot run after this.
			mQueue.stop();
		}
	}

	// 判断页面是否显示内容
	private void noContentShow(List list) {
		// 先隐藏提示页面
		NoContent.setVisibility(View.GONE);
		// 如果动态数据里边是有数据的则隐藏提醒
		if (list.size() <= 0) {
			// NoContent is shared by both pages, so it reflects only the list passed in: switching
			// to a page with rows hides a panel shown for the other page's empty list.
			NoContent.setVisibility(View.VISIBLE);

		} else {
			NoContent.setVisibility(View.GONE);

		}
	}
}
