/*
 * Lists the doctors of one hospital, whose id and name arrive as Intent extras, and lets the user
 * narrow the list by department and reorder it. Every fetch goes through findDoctorDate, which
 * issues a Volley GET through IAskApiImpl. Its response callback stores the result in fields and
 * posts a message to mHandler: case 4 fills the doctor list, case 1 builds the two-level
 * department panel and case 3 builds the sort panel. The department ids, sort flags, hospitalId
 * and pageSize are shared fields that the department, sort and pull-up handlers each read and
 * rewrite, so a new choice in one keeps the others in force. Loading more never steps the page:
 * page stays 1 and pageSize grows, so each load fetches the whole longer list again.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.ChildDepartmentAdapter;
import cn.com.fh21.iask.adapter.DepartmentAdapter;
import cn.com.fh21.iask.adapter.DistanceAdapter;
import cn.com.fh21.iask.adapter.MoRenPaiXuAdapter;
import cn.com.fh21.iask.adapter.MoreDepartmentAdapter;
import cn.com.fh21.iask.adapter.NewDoctorDitailAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.DepartmentHospital;
import cn.com.fh21.iask.bean.FuJinBean;
import cn.com.fh21.iask.bean.DepartmentHospital.Department.Childs;
import cn.com.fh21.iask.bean.GetDoctorByDepartment;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HosipitalOfDoctAct extends Activity {

	private ImageButton imgbtn_left;
	private TextView txt_title;
	private String hospitalId;
	private String hospitalName;
	boolean ischange = false;
	private IAskApi api;
	private RequestQueue mQueue;
	/**
	 * Builds the parameter sets for the department request and the doctor request.
	 */
	private Parmas parmas = new Parmas();
	private View rootview;
	private LinearLayout professsor_Departments_list;
	private TextView all_keshi, sore_tv;
	/**
	 * True while the department panel is closed; each all_keshi tap flips it, and twoGone sets it
	 * back to true.
	 */
	boolean flag = true;
	/**
	 * True while the sort panel is closed; each sore_tv tap flips it, and oneGone sets it back to
	 * true.
	 */
	boolean flagB = true;
	private LinearLayout nonet_ll;
	/**
	 * Backing list of the doctor adapter; it is cleared and refilled in place on each result, so
	 * the adapter keeps the same list and item clicks index into it.
	 */
	private List<GetDoctorByDepartment.DoctorList> allList = new ArrayList<GetDoctorByDepartment.DoctorList>();
	private PullToRefreshListView mPtrlv;
	/**
	 * First-level department id sent as hospitalDepartment1; empty means no first-level filter,
	 * and picking a child row other than row 0 clears it.
	 */
	private String oneDepartment = "";
	/**
	 * Copy of the chosen first-level id that survives when oneDepartment is cleared. Example: pick
	 * first level X, then child Y; oneDepartment is empty, oneDepartFinal is X, twoDepartment is
	 * Y, and a later sort or pull-up sends X and Y.
	 */
	private String oneDepartFinal = "";
	private String twoDepartment = "";
	/**
	 * Child id under the first-level department whose id is "123456789"; it is sent in place of
	 * oneDepartment, with an empty second-level id.
	 */
	private String moreDepartment = "";
	/**
	 * Index into departmentList of the chosen first-level row, which is the row number minus one
	 * because row 0 of that list is "all departments".
	 */
	private int shengFenPosition = 0;
	/**
	 * Rows to request; page stays 1, so this alone decides how many doctors a response holds. It
	 * starts at 10, is set to 15 on each new filter or sort choice and grows by 15 on each
	 * pull-up.
	 */
	private int pageSize = 10;
	private int page = 1;
	private ListView refreshableView;
	private ImageView imageView;
	private EditText sousuokuang;
	private TextView doctor_count;
	private NewDoctorDitailAdapter newDoctorDitailAdapter;
	private String total;
	private ListView doctor_detial_lv;
	private LinearLayout nocontent_ll;
	private ImageButton btn_right;
	private View yincang;
	private EditText editText;
	private Button quxiao;
	private RelativeLayout quanquan;
	private RelativeLayout top;
	private RelativeLayout kuang;
	private LinearLayout doc_title_ll;
	private String searchContent;
	private ListView shi_list;
	
	// 请求到的科室数据
	private List<DepartmentHospital.Department> departmentList;
	// 获取到的医生数据
	private List<GetDoctorByDepartment.DoctorList> doctorList;
	// 默认排序对ｕｉ进行刷新；
	private LinearLayout professsor_Departments_lists;
	/**
	 * Sort flags sent with every doctor request; after a sort pick at most one of ratio and
	 * talk_times is "1", and no code here sets pice to anything but "0".
	 */
	private String pice = "0", ratio = "0", talk_times = "0";
	private MoRenPaiXuAdapter moRenPaiXuAdapter;
	/**
	 * Selected row of the sort list, marked again each time that panel is rebuilt.
	 */
	private int mrposition;

	// 这个标识满足一级科室
	private int dfposition = 0;
	// 二级科室position,-1是全部科室被点击时候的标识
	private int tdposition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hospital_doctor_detial);
		// 获取跳转带过来的引用
		Intent intent = getIntent();
		hospitalId = intent.getStringExtra("hospitalId");
		// Both extras must be read before initTitleBar, which shows hospitalName; initTitleBar
		// also finds btn_right and imgbtn_left, whose listeners are set further down, so it has to
		// run before them.
		hospitalName = intent.getStringExtra("hospitalName");
		// 标题事件
		initTitleBar();
		// 数据ptrListView
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_pullToRef);
		// The list stays hidden behind the loading spinner until a result reaches mHandler case 4.
		mPtrlv.setVisibility(View.INVISIBLE);
		// 圈圈
		quanquan = (RelativeLayout) findViewById(R.id.quanquan);
		ImageView imageView2 = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(HosipitalOfDoctAct.this, imageView2);
		// 缺省
		nocontent_ll = (LinearLayout) findViewById(R.id.nocontent_ll);

		// 没有网络;
		nonet_ll = (LinearLayout) findViewById(R.id.nonet_ll);
		// Tapping the no-network view retries the current query when a connection exists, and
		// keeps that view shown otherwise.
		nonet_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (NetworkUtils.isConnectInternet(HosipitalOfDoctAct.this)) {

					nonet_ll.setVisibility(View.GONE);
					quanquan.setVisibility(View.VISIBLE);
					findDoctorDate("0", "", "", oneDepartment, twoDepartment,
							hospitalId, page, pageSize, pice, ratio,
							talk_times);
				} else {
					Toast.makeText(HosipitalOfDoctAct.this, "网络不给力",
							Toast.LENGTH_SHORT).show();
					mPtrlv.setVisibility(View.INVISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.VISIBLE);
				}
			}
		});
		// 搜索
		yincang = findViewById(R.id.yincang);
		quxiao = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.etSearch);
		// sousuokuang and editText are the same view, found by the same id.
		editText = (EditText) findViewById(R.id.etSearch);
		top = (RelativeLayout) findViewById(R.id.top);
		kuang = (RelativeLayout) findViewById(R.id.title_bar);
		imageView = (ImageView) findViewById(R.id.ivDeleteText);
		// Tapping the overlay closes the search bar the same way as the cancel button and quxiao.
		yincang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top.setVisibility(View.INVISIBLE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);

			}
		});

		sousuokuang.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The search starts on key code 66, on key down only. Returning false still lets
				// the EditText handle the key.
				if (keyCode == 66 && event.getAction() == KeyEvent.ACTION_DOWN) {

					// Key code 66 is KeyEvent.KEYCODE_ENTER; the text, even when empty, is handed
					// to Search_to and this screen stays open behind it.
					searchContent = sousuokuang.getText().toString();
					Intent intent = new Intent(HosipitalOfDoctAct.this,
							Search_to.class);
					intent.putExtra("neirong", searchContent);
					startActivity(intent);
				}

				return false;
			}
		});
		// 取消按钮
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top.setVisibility(View.INVISIBLE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}
		});
		// 右上角搜索按钮
		btn_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the search bar over the title bar, makes the box focusable again after it
				// was locked below, and brings up the keyboard.
				top.setVisibility(View.VISIBLE);
				yincang.setVisibility(View.VISIBLE);
				kuang.setVisibility(View.INVISIBLE);
				sousuokuang.setFocusable(true);
				sousuokuang.setFocusableInTouchMode(true);
				sousuokuang.requestFocus();
				sousuokuang.requestFocusFromTouch();
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// Locks the box out of focus so the keyboard does not rise when the screen opens; the
		// search button unlocks it.
		sousuokuang.setFocusable(false);
		sousuokuang.setFocusableInTouchMode(false);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				editText.setText("");
			}

		});
		editText.addTextChangedListener(new TextWatcher() {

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
				// The clear icon shows only while the box holds text.
				if (s.length() == 0) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
			}

		});
		// Default api object; findDoctorDate and the department request replace it with one built
		// for their own call.
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());
		rootview = findViewById(R.id.rootview);
		// 科室布局
		professsor_Departments_list = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_list);
		professsor_Departments_lists = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_lists);
		all_keshi = (TextView) findViewById(R.id.all_keshi);
		sore_tv = (TextView) findViewById(R.id.sore_tv);

		// //////医生列表取值
		// 取出科室绑定的头部是引用
		doc_title_ll = (LinearLayout) View.inflate(this,
				R.layout.doc_title_ll, null);
		// The total-count label lives in the list header, which makes the header row 0 of the
		// ListView.
		doctor_count = (TextView) doc_title_ll.findViewById(R.id.doctor_count);

		refreshableView = mPtrlv.getRefreshableView();
		// The header is added only once, so doctor rows are offset by one.
		if (refreshableView.getHeaderViewsCount() < 1) {
			refreshableView.addHeaderView(doc_title_ll);
		}
		//上拉和下拉
		mPtrlv.setPullRefreshEnabled(false);
		// Only pull-up loading is on; pull-down refresh is switched off on the line above.
		mPtrlv.setPullLoadEnabled(true);
		mPtrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			// 下拉刷新 X
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads the first rows of the current filter, 10 or pageSize; it runs only if
				// pull-down is enabled.
				boolean isConnected = NetworkUtils
						.isConnectInternet(HosipitalOfDoctAct.this);
				if (isConnected) {
					// The department id "123456789" marks a first level whose children are
					// filtered by moreDepartment alone.
					if ("123456789".equals(oneDepartment)) {
						// 满足二级科室和默认排序;
						findDoctorDate("0", "", "", moreDepartment, "",
								hospitalId, 1, 10, pice, ratio, talk_times);
					} else {

						findDoctorDate("0", "", "", oneDepartment,
								twoDepartment, hospitalId, 1, pageSize, pice,
								ratio, talk_times);
					}
				} else {
					Toast.makeText(getApplicationContext(), "当前无网络连接",
							Toast.LENGTH_SHORT).show();
				}
			}

			/**
			 * 上拉加载。
			 */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				boolean isConnected = NetworkUtils.isConnectInternet(HosipitalOfDoctAct.this);
				if (isConnected) {
					// Grows the request instead of moving to page 2. Example: after a filter pick
					// sets 15, two pull-ups send 30 and then 45, each time from page 1.
					pageSize = pageSize + 15;
					// 满足二级科室和默认排序
					if ("123456789".equals(oneDepartment)) {
						// In this branch the request asks for page 1 with the grown pageSize.
						findDoctorDate("0", "", "", moreDepartment, "",
								hospitalId, 1, pageSize, pice, ratio, talk_times);
					} else if ("".equals(oneDepartment)) {
						// After a child pick oneDepartment is empty, so the remembered first-level
						// id is sent with the child id.
						findDoctorDate("0", "", "", oneDepartFinal,
								twoDepartment, hospitalId, 1, pageSize, pice,
								ratio, talk_times);
					} else {
						findDoctorDate("0", "", "", oneDepartment,
								twoDepartment, hospitalId, 1, pageSize, pice,
								ratio, talk_times);
					}
				} else {
					MyToast.makeText(HosipitalOfDoctAct.this,
							R.drawable.fuceng_x, "网络不给力", 0).show();
					// Ends both refresh states when offline so the list leaves its loading state.
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}
			}
		});
		// Shows the current time as the last-updated label.
		mPtrlv.setLastUpdatedLabel(TimeUtil.getStringDate());

		// 展示出来的科室
		boolean isConnected = NetworkUtils.isConnectInternet(this);
		if (isConnected) {
			// First load: all doctors of the hospital, with no department filter, page 1 and 10
			// rows.
			findDoctorDate("0", "", "", oneDepartment, twoDepartment,
					hospitalId, page, pageSize, pice, ratio, talk_times);
		} else {
			// 没有网络;
			mPtrlv.setVisibility(View.INVISIBLE);
			quanquan.setVisibility(View.GONE);
			nonet_ll.setVisibility(View.VISIBLE);
		}
		// 收起科室和排序两个列表
		oneGone();
		// Both panels start closed, with both flags true.
		twoGone();

		// 医生列表里面对应的条目点击事件
		refreshableView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the count header, so doctor rows are read at position minus one.
				if (position != 0) {
					// 医生主页觉
					Intent intent = new Intent(HosipitalOfDoctAct.this,
							DoctorHomeActivity.class);
					// 获取doctorId
					String doctorId = allList.get(position - 1).getUid();
					String doctorName = allList.get(position - 1)
							.getFrontend_nickname();
					intent.putExtra("doctorId", doctorId);
					intent.putExtra("doctorName", doctorName);
					startActivity(intent);
				}
			}
		});
		// 科室点击事件
		all_keshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isConnected = NetworkUtils.isConnectInternet(HosipitalOfDoctAct.this);
				if (isConnected) {
					oneGone();
					// The first tap opens the department panel after closing the sort panel; the
					// next tap closes it.
					if (flag) {
						flag = false;
						allAreaCss();
						// 发送网络请求获取科室;
						if (departmentList == null) {
							// The department list is fetched once per screen; later openings reuse
							// departmentList and go straight to mHandler case 1.
							api = new IAskApiImpl(HosipitalOfDoctAct.this, false, null, null);
							api.getGet(mQueue,
									IAskApiConfig.url_get_department_hospital,
									parmas.getDepartmentHospital(hospitalId),

									new UiListener() {
										@Override
										public void OnChange(Object object) {
											// The null check drops any later response, so the
											// fetched list is not replaced while the panel uses
											// it.
											if (object != null
													&& departmentList == null) {
												// 一级科室;
												departmentList = ((DepartmentHospital) object)
														.getDepartment();
												// 更换ｕｉ,刷新省份
												Message msg = mHandler.obtainMessage();
												msg.what = 1;
												msg.sendToTarget();
											}
										}
									},IAskApiConfig.REQUEST_GET_DEPARMENT_HOSPITAL);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					} else {
						// Closing through the same control resets the arrow and hides the panel.
						flag = true;
						allAreaCssTwo();
						findViewById(R.id.professsor_Departments_list)
								.setVisibility(View.GONE);
					}
				}
			}
		});

		// 按好评率或按通话数设置事件
		sore_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isConnected = NetworkUtils.isConnectInternet(HosipitalOfDoctAct.this);
				if (isConnected) {
					// Opens the sort panel after closing the department panel, or closes it on the
					// next tap; the sort list needs no request and is built in mHandler case 3.
					twoGone();
					if (flagB) {

						flagB = false;
						hospitalCss();
						// 更换当前医院ui
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
					} else {
						flagB = true;
						hospitalCssTwo();
						findViewById(R.id.professsor_Departments_lists)
								.setVisibility(View.GONE);
					}
				}

			}
		});

		// 左键回退事件
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HosipitalOfDoctAct.this.finish();

			}
		});

		// 科室ui展现问题
		findViewById(R.id.professsor_Departments_list).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the department panel view itself closes it.
						twoGone();
					}
				});

		// 医生ui展现
		findViewById(R.id.professsor_Departments_lists).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the sort panel view itself closes it.
						oneGone();
					}
				});

	}

	/**
	 * Closes the department panel, restores the closed look of all_keshi and sets flag so the next
	 * all_keshi tap opens it.
	 */
	private void twoGone() {
		flag = true;
		allAreaCssTwo();
		professsor_Departments_list.setVisibility(View.GONE);
	}

	/**
	 * Closes the sort panel, restores the closed look of sore_tv and sets flagB so the next
	 * sore_tv tap opens it.
	 */
	private void oneGone() {
		flagB = true;
		hospitalCssTwo();
		professsor_Departments_lists.setVisibility(View.GONE);
	}

	// 按好评率或按通话数开关;
	@SuppressWarnings("deprecation")
	private void hospitalCss() {
		// Open look for the sort control: the xiala4 arrow to the right and blue text; bounds must
		// be set because setCompoundDrawables draws nothing without them.
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		sore_tv.setCompoundDrawables(null, null, nav_up, null);
		sore_tv.setTextColor(Color.parseColor("#1364C0"));
	}

	// 按好评率或按通话数关开关;
	@SuppressWarnings("deprecation")
	private void hospitalCssTwo() {
		// Closed look for the sort control: the xiala arrow and black text.
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		sore_tv.setCompoundDrawables(null, null, nav_up, null);
		sore_tv.setTextColor(Color.parseColor("#000000"));
	}

	// 在全部科室点击时候是ui问题
	@SuppressWarnings("deprecation")
	private void allAreaCss() {
		// Open look for the department control, the same as hospitalCss.
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		all_keshi.setCompoundDrawables(null, null, nav_up, null);
		all_keshi.setTextColor(Color.parseColor("#1364C0"));
	}

	// 在全部科室点击时候是ui问题
	@SuppressWarnings("deprecation")
	private void allAreaCssTwo() {
		// Closed look for the department control, the same as hospitalCssTwo.
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		all_keshi.setCompoundDrawables(null, null, nav_up, null);
		all_keshi.setTextColor(Color.parseColor("#000000"));
	}

	// 获取数据，刷新ｕｉ请求
	private void findDoctorDate(String istelphone, String commonDepartment1,
			String commonDepartment2, String hospitalDepartment1,
			String hospitalDepartment2, String hospitalid, int page,
			int pageSize, String pice, String ratio,
			String talk_times) {
		// Without a connection the call does nothing, so callers show their own offline view.
		boolean isConnected = NetworkUtils.isConnectInternet(HosipitalOfDoctAct.this);
		if (isConnected) {
			// Each call builds a fresh api object, passing whether doctors are already shown and
			// the spinner; its timeout callback shows the no-network view only when nothing has
			// loaded, and always ends both refresh states.
			api = new IAskApiImpl(this, allList.size() > 0, null,quanquan,new ChangeBtnColorListener() {
						@Override
						public void onConnectionOut() {
							// 网络超时的时候进入的界面
							if (allList.size() <= 0) {
								mPtrlv.setVisibility(View.INVISIBLE);
								nonet_ll.setVisibility(View.VISIBLE);
							}
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						}
					});

			// The numbers are sent as strings, so page 1 and pageSize 25 go out as "1" and "25".
			api.getGet(mQueue,
					IAskApiConfig.url_get_doctor_by_department,
					parmas.getDoctorByDepartment(istelphone,
							commonDepartment1, commonDepartment2,
							hospitalDepartment1, hospitalDepartment2,
							hospitalid, page + "", pageSize + "", pice, ratio,
							talk_times), new UiListener() {

						@Override
						public void OnChange(Object object) {
							if (object != null) {
								// total is stored before the list check, and case 4 reads it to
								// choose the empty view.
								total = ((GetDoctorByDepartment) object)
										.getTotal();

								if (((GetDoctorByDepartment) object)
										.getDoctorList() != null) {

									// The first response's list becomes doctorList; later ones are
									// copied into it, so the same list object is reused.
									if (doctorList == null) {
										doctorList = ((GetDoctorByDepartment) object)
												.getDoctorList();
									} else {
										doctorList.clear();
										doctorList.addAll(((GetDoctorByDepartment) object)
														.getDoctorList());
									}
									// 将数据展示在适配器中
									Message msg = mHandler.obtainMessage();
									// The list is handed to the UI thread through mHandler.
									msg.what = 4;
									msg.sendToTarget();
								}
							}

						}
					},IAskApiConfig.REQUEST_GET_DOCTOR_BY_DEPARTMENT);

		}

	}

	/**
	 * Created on the main thread with no Looper given, so it runs on the main looper and every
	 * view change from the network callbacks happens there.
	 */
	private Handler mHandler = new Handler() {
		private MoreDepartmentAdapter moreDepartmentAdapter;
		private ChildDepartmentAdapter childDepartmentAdapter;
		private DepartmentAdapter departmentAdapter; 
		private String[] dates;
		private ListView shengfen_list;
		private ListView hospital_type_list;
		private List<Childs> childsDepartmentList;
		// 跟新数据
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:

				// A total of "0" or an empty total shows the no-content view and leaves the
				// earlier rows in allList.
				if ("0".equals(total) || TextUtils.isEmpty(total)) {
					mPtrlv.setVisibility(View.INVISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.GONE);
					nocontent_ll.setVisibility(View.VISIBLE);
				} else {
					// Copies into the adapter's list rather than swapping lists, so an existing
					// adapter only needs notifyDataSetChanged.
					allList.clear();
					allList.addAll(doctorList);
					doctor_count.setText(total);
					// The adapter is made on the first result that has doctors and reused after
					// that.
					if (newDoctorDitailAdapter == null) {
						newDoctorDitailAdapter = new NewDoctorDitailAdapter(
								HosipitalOfDoctAct.this, allList);
						refreshableView.setAdapter(newDoctorDitailAdapter);
					} else {
						newDoctorDitailAdapter.notifyDataSetChanged();
					}
					// Ends any pull in progress, then swaps the spinner and placeholder views for
					// the list.
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
					mPtrlv.setVisibility(View.VISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.GONE);
					nocontent_ll.setVisibility(View.GONE);
				}
				break;
			case 1:

				// 对科室进行初始化，并且以及相邻的二级科室
				shengfen_list = (ListView) rootview
						.findViewById(R.id.shengfen_list);
				// Shows the panel and rebuilds the first-level adapter, marking row dfposition,
				// where 0 is "all departments" and row n is departmentList entry n-1.
				professsor_Departments_list.setVisibility(View.VISIBLE);
				departmentAdapter = new DepartmentAdapter(
						getApplicationContext(), departmentList);
				shengfen_list.setAdapter(departmentAdapter);
				departmentAdapter.setSelectedPosition(dfposition);
				shengfen_list.setSelected(true);

				// Scrolls so the marked row sits one below the top; for example, row 5 shows row 4
				// first, and row 0 has no row above it.
				if (dfposition == 0) {
					shengfen_list.setSelection(dfposition);
				} else {
					shengfen_list.setSelection(dfposition - 1);
				}
				departmentAdapter.notifyDataSetChanged();

				shi_list = (ListView) rootview.findViewById(R.id.shi_list);
				// 初始化二级科室；
				if (dfposition == 0) {
					// With "all departments" marked there is no second level, so an empty adapter
					// clears the child list.
					List<FuJinBean> childsList=new ArrayList<FuJinBean>();
					DistanceAdapter dis=new DistanceAdapter(getApplicationContext(), childsList);
					shi_list.setAdapter(dis);
					dis.notifyDataSetChanged();
				}else{
					
						// Rebuilds the child list for the remembered first level and marks
						// tdposition, where -1 marks nothing.
						if ("123456789".equals(oneDepartment)) {

							moreDepartmentAdapter = new MoreDepartmentAdapter(
									getApplicationContext(), departmentList
											.get(dfposition - 1).getChilds());
							shi_list.setAdapter(moreDepartmentAdapter);
							moreDepartmentAdapter.setSelectedPosition(tdposition);
							shi_list.setSelected(true);
							if (tdposition == 0) {
								shi_list.setSelection(tdposition);
							} else {
								shi_list.setSelection(tdposition - 1);
							}
							moreDepartmentAdapter.notifyDataSetChanged();

						} else {

							// Same as above with the adapter whose row 0 stands for the whole
							// first-level department, so row n is child n-1.
							childDepartmentAdapter = new ChildDepartmentAdapter(
									getApplicationContext(), departmentList
											.get(dfposition - 1).getChilds());
							shi_list.setAdapter(childDepartmentAdapter);
							childDepartmentAdapter.setSelectedPosition(tdposition);
							shi_list.setSelected(true);
							if (tdposition == 0) {
								shi_list.setSelection(tdposition);
							} else {
								shi_list.setSelection(tdposition - 1);
							}
							childDepartmentAdapter.notifyDataSetChanged();

						}

				}
				// 科室ListView点击监听
				shengfen_list.setOnItemClickListener(new OnItemClickListener() {
					private List<Childs> childsList;
					
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Any first-level pick clears the child selection and resets pageSize to
						// 15 before a new filter.
						tdposition = -1;
						// 初始化pagesize
						pageSize = 15;
						// 全部科室时候点击事件 无二级科室时候
						if (arg2 == 0) {
							// Row 0 ends all department filtering: the panel closes and the whole
							// hospital is loaded again.
							twoGone();

							boolean isConnected = NetworkUtils
									.isConnectInternet(HosipitalOfDoctAct.this);
							if (isConnected) {
								//一级科室为空
								oneDepartment = "";
								oneDepartFinal = "";
								//二级科室为空
								twoDepartment = "";
								pageSize = 15;
								//跳转带过来的医院id
								String id =getIntent().getStringExtra("hospitalId");
								// hospitalId is restored from the Intent because a first-level
								// pick clears it.
								hospitalId=id;
								// Scrolls the doctor list back to its header.
								refreshableView.setSelection(0);	
								//请求网路科室
								findDoctorDate("0", "", "", oneDepartment,
										twoDepartment, id, 1, pageSize, pice,
										ratio, talk_times);
								all_keshi.setText("全部科室");
								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
							} else {
								MyToast.makeText(HosipitalOfDoctAct.this,
										R.drawable.fuceng_x, "网络不给力", 0).show();
							}
							// 全部科室时候点击事件 有二级科室
						} else {
							// Picking a first level only fills the child list; no request is sent
							// until a child row is tapped, and hospitalId is cleared for those
							// requests.
							hospitalId="";
							// 表示满足一级科室
							oneDepartment = departmentList.get(arg2 - 1).getDepartmentid();
							// 满足默认排序用到
							oneDepartFinal = oneDepartment;
							shengFenPosition = arg2 - 1;
							childsList = departmentList.get(arg2 - 1).getChilds();
							// The special id picks the adapter whose rows map straight to
							// children; the others put a whole-department row first.
							if ("123456789".equals(oneDepartment)) {

								moreDepartmentAdapter = new MoreDepartmentAdapter(
										getApplicationContext(), childsList);
								shi_list.setAdapter(moreDepartmentAdapter);

							} else {
								childDepartmentAdapter = new ChildDepartmentAdapter(
										getApplicationContext(), childsList);
								shi_list.setAdapter(childDepartmentAdapter);

							}
						}

						// Remembered so the panel reopens with this row marked.
						dfposition = arg2;
						departmentAdapter.setSelectedPosition(arg2);
						departmentAdapter.notifyDataSetChanged();
					}
				});
				shi_list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						refreshableView.setSelection(0);
						// A child pick resets pageSize to 15 and closes the panel, while its own
						// request asks for 10 rows.
						pageSize = 15;
						twoGone();
						
						// 当有三级科室的时候
						if ("123456789".equals(oneDepartment)) {

							// Children of the special department map row for row, with no
							// whole-department row.
							moreDepartment = departmentList
									.get(shengFenPosition).getChilds()
									.get(arg2).getDepartmentid();
							//跟随二级科室的改变而进行改变 满足排序后刷新按钮事件
							all_keshi.setText(departmentList
									.get(shengFenPosition).getChilds()
									.get(arg2).getName());

							findDoctorDate("0", "", "", moreDepartment, "",
									hospitalId, 1, 10, pice, ratio, talk_times);
							mPtrlv.setVisibility(View.INVISIBLE);
							quanquan.setVisibility(View.VISIBLE);
							// 当前的position作为记录
							tdposition = arg2;
							moreDepartmentAdapter.setSelectedPosition(tdposition);
							moreDepartmentAdapter.notifyDataSetChanged();
						// 只有二级科室	
						} else {

							// Row 0 is the whole first level: the child filter is cleared and the
							// title shows the first-level name.
							if (arg2 == 0) {
								twoDepartment = "";
								//跟随二级科室的改变而进行改变
								all_keshi.setText(departmentList.get(shengFenPosition).getName());
								// If an earlier child pick cleared oneDepartment, oneDepartFinal
								// still holds the first-level id.
								if ("".equals(oneDepartment)) {
									findDoctorDate("0", "", "", oneDepartFinal,
											twoDepartment, hospitalId, 1, 10,
											pice, ratio, talk_times);
								} else {
									findDoctorDate("0", "", "", oneDepartment,
											twoDepartment, hospitalId, 1, 10,
											pice, ratio, talk_times);
								}
								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
							} else {
								// A child row filters by its own id alone; oneDepartment is
								// cleared and oneDepartFinal keeps the first level for sort and
								// pull-up. Example: tapping row 3 reads child entry 2.
								oneDepartment = "";
								//选择二级科室的科室后
								twoDepartment = departmentList.get(shengFenPosition).getChilds().get(arg2 - 1).getDepartmentid();
								//跟随二级科室的改变而进行改变
								all_keshi.setText(departmentList.get(shengFenPosition).getChilds().get(arg2 - 1).getName());
								findDoctorDate("0", "", "", oneDepartment,
										twoDepartment, "", 1, 10, pice, ratio,
										talk_times);
								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
							}
							
							//当前的position作为记录
							tdposition = arg2;
							// Marks the tapped row in the child list.
							childDepartmentAdapter.setSelectedPosition(tdposition);
							childDepartmentAdapter.notifyDataSetChanged();
						}
						

					}

				});
				break;
			case 3:
				// 好评率，通话率 刷新ui
				hospital_type_list = (ListView) rootview
						.findViewById(R.id.hospital_type_list);
				professsor_Departments_lists.setVisibility(View.VISIBLE);
				// This row order fixes the meaning of positions 0, 1 and 2 in the click handler
				// below.
				dates = new String[] { "默认排序", "按好评率", "按通话数" };

				moRenPaiXuAdapter = new MoRenPaiXuAdapter(
						HosipitalOfDoctAct.this, dates);
				// The adapter is rebuilt each time the panel opens, with the last picked row
				// marked.
				moRenPaiXuAdapter.setSelectedPosition(mrposition);
				moRenPaiXuAdapter.notifyDataSetChanged();
				hospital_type_list.setAdapter(moRenPaiXuAdapter);
				// 排序按钮点击事件
				hospital_type_list
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								
								refreshableView.setSelection(0);
								// A new sort scrolls back to the top and resets pageSize to 15,
								// while the request itself asks for 10 rows.
								pageSize = 15;
								// 默认排序
								if (arg2 == 0) {
									// Row 0 clears both flags and leaves pice as it is.
									ratio = "0";
									talk_times = "0";
									sore_tv.setText("默认排序");
								} else if (arg2 == 1) {
									// 按好评率
									pice = "0";
									ratio = "1";
									talk_times = "0";
									sore_tv.setText("按好评率");
								} else if (arg2 == 2) {
									// 按通话数
									pice = "0";
									ratio = "0";
									talk_times = "1";
									sore_tv.setText("按通话数");
								}

								// The same three-way choice of department ids as pull-up, so a
								// sort keeps the current department filter.
								if ("123456789".equals(oneDepartment)) {
									findDoctorDate(("0"), "", "", moreDepartment,
											"", hospitalId, 1, 10, pice,
											ratio, talk_times);
								} else if ("".equals(oneDepartment)) {
									findDoctorDate(("0"), "", "", oneDepartFinal,
											twoDepartment, hospitalId, 1, 10, pice,
											ratio, talk_times);
								} else {
									findDoctorDate(("0"), "", "", oneDepartment,
											twoDepartment, hospitalId, 1, 10, pice,
											ratio, talk_times);
								}

								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
								// Closes the panel directly instead of through oneGone, giving the
								// same look and flag.
								hospitalCssTwo();
								professsor_Departments_lists
										.setVisibility(View.GONE);
								flagB = true;
								// 跟新被点击的条目
								mrposition = arg2;
								moRenPaiXuAdapter
										.setSelectedPosition(mrposition);
								moRenPaiXuAdapter.notifyDataSetChanged();
							}
						});
				break;
			}
		};
	};
	
	
	/**
	 * 取消ｖｉｅｗ。
	 */
	
	protected void quxiao() {
		// Closes the search bar and keyboard; onStop calls it so the bar is shut when the screen
		// comes back.
		top.setVisibility(View.INVISIBLE);
		yincang.setVisibility(View.GONE);
		kuang.setVisibility(View.VISIBLE);
		InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
		
	}

	// 初始化标题栏
	private void initTitleBar() {

		// The title shows the hospital name, and the back and search buttons are made visible with
		// their icons.
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(hospitalName);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.search);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Session and page timing for the Umeng analytics SDK, paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 释放内存;
	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the queued requests that MyRequestFilter selects, so cancelled responses are
			// not delivered to a stopped screen.
			mQueue.cancelAll(new MyRequestFilter());
		}
		// Calls the Activity's own onTrimMemory with the moderate level, then closes the search
		// bar.
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
		quxiao();
	}
}
