/*
 * Shows a pageable list of doctors filtered by first- and second-level department and by a sort
 * choice, with a search bar that hands the typed text to another screen. onCreate wires the views
 * and makes the first doctor request, which is optionally pre-filtered by a department id passed
 * in the Intent. Network replies arrive in Volley listeners that store results in fields and post
 * numbered messages to mHandler, which makes every list and panel update: 1 opens the department
 * panel, 2 fills the second-level list, 3 opens the sort panel and 4 shows the doctors. The filter
 * fields one_departmentId, two_departmentId, hotDepartId, pice, ratio, talk_times and PageSize are
 * shared by every reload, so each click handler sets them before it calls findDoctorDate.
 */
package cn.com.fh21.iask;

import android.app.Activity;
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

import cn.com.fh21.iask.adapter.MoRenPaiXuAdapter;
import cn.com.fh21.iask.adapter.NewDoctorDitailAdapterDep;
import cn.com.fh21.iask.adapter.NewOneDepartmentAdapter;
import cn.com.fh21.iask.adapter.NewTwoDepartmentAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Departments;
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

/**
 * flag and flagB follow the two drop-down panels, and the *Gone methods, the label click handlers
 * and case 3 of mHandler must keep them in step with each panel's visibility, or the next label
 * tap would do the opposite of what is on screen.
 */
public class FindDocByDepartmentDoctAct extends Activity {
	private ImageButton imgbtn_left;
	boolean ischange = false;
	private TextView txt_title;
	private IAskApi api;
	private RequestQueue mQueue;
	private Parmas parmas = new Parmas();
	private View rootview;
	private LinearLayout professsor_Departments_list;
	// 一级科室
	private TextView all_keshi;
	// 筛选排序
	private TextView sore_tv;
	private LinearLayout professsor_Departments_lists;
	// 一级科室数据
	private List<Departments.Department> departmentList;
	// 二级科室数据
	private List<Departments.Department> departmentTwoList;
	private ListView shi_list;
	/**
	 * true while the department panel is closed; the all_keshi click flips it, and twoGone forces
	 * it back to true and hides the panel.
	 */
	boolean flag = true;
	/**
	 * true while the sort panel is closed; the sore_tv click flips it, and oneGone or picking a
	 * sort row sets it back to true.
	 */
	boolean flagB = true;
	private PullToRefreshListView mPtrlv;
	private ListView refreshableView;
	// 头部科室医生数量
	private TextView doctor_count;
	// 一级科室id
	private String one_departmentId = "";
	// 二级科室id
	private String two_departmentId = "";
	// 价格筛选
	private String pice = "0";
	// 好评率筛选
	private String ratio = "0";
	// 通话次数筛选
	private String talk_times = "0";
	/**
	 * Number of doctors asked for on page 1; each pull-up adds 15, so the whole, longer list is
	 * fetched again (15, 30, 45, ...), and any new department or sort choice resets it to 15.
	 */
	private int PageSize = 15;
	private int Page = 1;
	private ImageView imageView;
	private EditText editText;
	private EditText sousuokuang;
	// 头部医生数量view
	private LinearLayout doc_title_ll;
	/**
	 * Latest reply's doctors; the first reply's list is kept as is, later replies are copied into
	 * it after a clear, and case 4 copies it into allList.
	 */
	private List<GetDoctorByDepartment.DoctorList> doctorList2;
	/**
	 * Rows behind the doctor adapter; it is never reassigned, only cleared and refilled in case 4,
	 * and item clicks read it with a one-row offset for the header.
	 */
	private List<GetDoctorByDepartment.DoctorList> allList = new ArrayList<GetDoctorByDepartment.DoctorList>();
	private NewDoctorDitailAdapterDep newDoctorDitailAdapterDep;
	/**
	 * Total count text from the last reply; case 4 treats an empty value or "0" as no results.
	 */
	private String total;
	private View yincang;
	private Button quxiao;
	/**
	 * Search box text captured when Enter is pressed and passed on as the "neirong" extra.
	 */
	private String s;
	//全圈
	private RelativeLayout quanquan;
	private LinearLayout nocontent_ll;
	//搜索按钮
	private ImageButton btn_right;
	/**
	 * First-level department name shown in all_keshi when the second-level "all" row is picked;
	 * set when a first-level row is clicked or the Intent's department is found in case 1.
	 */
	private String name="内科";
	private RelativeLayout top;
	private RelativeLayout kuang;
	//无网络
	private LinearLayout nonet_ll;
	/**
	 * Department id from the launching Intent; while non-empty, the initial load, retry, pull-up
	 * and sort reloads put it in the first-level slot, and picking a first-level row or a specific
	 * second-level row clears it.
	 */
	private String hotDepartId;
	private String hotDepartName;
	@Override
	// 处理选中的科室、默认排序、全部的
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Either extra may be absent; getStringExtra then gives null, which TextUtils.isEmpty
		// treats like an empty id throughout.
		hotDepartId = getIntent().getStringExtra("hotDepartId");
		hotDepartName = getIntent().getStringExtra("hotDepartName");
		// Seeds the first-level filter with the Intent department; when that extra is missing,
		// this field becomes null rather than the empty string it was initialised to.
		one_departmentId = hotDepartId;
		setContentView(R.layout.find_doc_department);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_pullToRef);
		// The list stays invisible behind the spinner quanquan until case 4 of mHandler reveals
		// it.
		mPtrlv.setVisibility(View.INVISIBLE);
		quanquan=(RelativeLayout) findViewById(R.id.quanquan);
		ImageView quan=(ImageView) findViewById(R.id.jindu_quan);
	    LoadingImage.show(this, quan);
		nocontent_ll=(LinearLayout) findViewById(R.id.nocontent_ll);
		//无网络
		nonet_ll=(LinearLayout) findViewById(R.id.nonet_ll);
		// Tapping the no-network view retries: with a connection it shows the spinner and repeats
		// the initial request, otherwise it stays on the no-network view and toasts.
		nonet_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(NetworkUtils.isConnectInternet(FindDocByDepartmentDoctAct.this)){
						nonet_ll.setVisibility(View.GONE);
						quanquan.setVisibility(View.VISIBLE);
						if(TextUtils.isEmpty(hotDepartId)){
							findDoctorDate("", "", "","", "", "", "", "",pice,ratio,talk_times);
						}else{
							findDoctorDate("", hotDepartId, "", "", "", "", "", "",pice,ratio,talk_times);
						}
					}else{
						Toast.makeText(getApplicationContext(), "网络不给力", Toast.LENGTH_SHORT).show();
						mPtrlv.setVisibility(View.INVISIBLE);
						quanquan.setVisibility(View.GONE);
						nonet_ll.setVisibility(View.VISIBLE);
					}
				}
			});
		// Must run before btn_right and imgbtn_left get listeners below, because it is what looks
		// those buttons up.
		initTitleBar();
		yincang = findViewById(R.id.yincang);
		quxiao = (Button) findViewById(R.id.button1);
		// sousuokuang and editText are looked up with the same id, so they are one EditText, and
		// the key listener, focus handling and clear button all act on that single box.
		sousuokuang = (EditText) findViewById(R.id.etSearch);
		editText = (EditText) findViewById(R.id.etSearch);
		top = (RelativeLayout) findViewById(R.id.top);
		kuang=(RelativeLayout) findViewById(R.id.title_bar);
		imageView = (ImageView) findViewById(R.id.ivDeleteText);
		// yincang is the overlay shown together with the search bar; tapping it, like the cancel
		// button, restores the title bar and hides the keyboard.
		yincang.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				top.setVisibility(View.INVISIBLE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				// 关闭软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}
		});
		sousuokuang.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down Enter opens the search screen, so one press does not start it
				// twice; returning false still lets the EditText handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					s = sousuokuang.getText().toString();
					Intent intent = new Intent(FindDocByDepartmentDoctAct.this,
							Search_to.class);
					intent.putExtra("neirong", s);
					startActivity(intent);
				}
				return false;
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				top.setVisibility(View.INVISIBLE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}

		});
		// Opening search swaps the title bar for the search bar and re-enables focus on the box,
		// which is switched off at the end of this setup, then toggles the keyboard open.
		btn_right.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				top.setVisibility(View.VISIBLE);
				yincang.setVisibility(View.VISIBLE);
				kuang.setVisibility(View.INVISIBLE);
				sousuokuang.setFocusable(true);
				sousuokuang.setFocusableInTouchMode(true);
				sousuokuang.requestFocus();
				sousuokuang.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager) FindDocByDepartmentDoctAct.this
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// With focus disabled the box cannot take focus or bring up the keyboard until the search
		// button turns focus back on.
		sousuokuang.setFocusable(false);
		sousuokuang.setFocusableInTouchMode(false);
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The clear icon shows only while the box holds text.
			public void afterTextChanged(Editable s) {
				if (s.length() == 0)
					imageView.setVisibility(View.GONE);
				else
					imageView.setVisibility(View.VISIBLE);
			}
		});
		// Each request method replaces api with a new IAskApiImpl, while mQueue is shared by every
		// request and cancelled in onStop.
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());
		rootview = findViewById(R.id.rootview);
		professsor_Departments_list = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_list);
		professsor_Departments_lists = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_lists);
		all_keshi = (TextView) findViewById(R.id.all_keshi);
		if(!TextUtils.isEmpty(hotDepartName)){
			all_keshi.setText(hotDepartName);
		}
		sore_tv = (TextView) findViewById(R.id.sore_tv);
		// Header row holding the doctor count; it takes list position 0, which is why doctor
		// clicks subtract one.
		doc_title_ll = (LinearLayout) View.inflate(this, R.layout.doc_title_ll,
				null);
		doctor_count = (TextView) doc_title_ll.findViewById(R.id.doctor_count);
		refreshableView = mPtrlv.getRefreshableView();
		// Guard keeps the header from being added twice.
		if (refreshableView.getHeaderViewsCount() < 1) {
			refreshableView.addHeaderView(doc_title_ll);
		}
		// Only pull-up is enabled, so paging happens by pulling at the bottom of the list.
		mPtrlv.setPullRefreshEnabled(false);
		mPtrlv.setPullLoadEnabled(true);
		mPtrlv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(NetworkUtils.isConnectInternet(FindDocByDepartmentDoctAct.this)){
					if (TextUtils.isEmpty(hotDepartId)) {
						findDoctorDate("", one_departmentId, two_departmentId, "", "", "", "1", PageSize+"",pice, ratio, talk_times);
					}else{
						findDoctorDate("", hotDepartId, "", "", "", "", "1", PageSize+"",pice, ratio, talk_times);
					}
				}else{
					Toast.makeText(getApplicationContext(), "当前无网络连接", Toast.LENGTH_SHORT).show();
				}
			}

			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (NetworkUtils.isConnectInternet(FindDocByDepartmentDoctAct.this)) {
					// Paging asks for page 1 again with a larger size rather than for page 2:
					// after two pulls the request is page 1, size 45, and case 4 replaces allList
					// with the whole reply.
					PageSize=PageSize+15;
					if (TextUtils.isEmpty(hotDepartId)) {
						findDoctorDate("", one_departmentId, two_departmentId, "", "", "", "1", PageSize+"",pice, ratio, talk_times);
					}else{
						findDoctorDate("", hotDepartId, "", "", "", "", "1", PageSize+"",pice, ratio, talk_times);
					}
				} else {
					MyToast.makeText(FindDocByDepartmentDoctAct.this,
							R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT)
							.show();
					// No request is made here, so the refresh indicators are ended directly, as
					// nothing else would end them.
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}
			}
		});
		mPtrlv.setLastUpdatedLabel(TimeUtil.getStringDate());
		// 初始化数据
		if(NetworkUtils.isConnectInternet(this)){
			if (TextUtils.isEmpty(hotDepartId)) {
				findDoctorDate("", "", "","", "", "", "", "",pice,ratio,talk_times);
			} else {
				findDoctorDate("", hotDepartId, "", "", "", "", "", "", pice, ratio, talk_times);
			}
		}else{
			mPtrlv.setVisibility(View.INVISIBLE);
			quanquan.setVisibility(View.GONE);
			nonet_ll.setVisibility(View.VISIBLE);
		  }
		// Both panels start hidden with their labels in the default style, which also sets flag
		// and flagB to true.
		oneGone();
		twoGone();
		refreshableView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// 跳过头部
				if (position !=0) {
					// 点击的时候去往医生主页
					Intent intent = new Intent(FindDocByDepartmentDoctAct.this,
							DoctorHomeActivity.class);
					// Position n maps to allList entry n-1 because of the header, e.g. tapping the
					// first doctor gives position 1 and reads allList.get(0).
					String doctorId = allList.get(position-1).getUid();
					String doctorName = allList.get(position-1).getFrontend_nickname();
					intent.putExtra("doctorId", doctorId);
					intent.putExtra("doctorName", doctorName );
					startActivity(intent);
				}
			}

		});

		all_keshi.setOnClickListener(new OnClickListener() {
			@Override
			// 处理页面整体
			public void onClick(View v) {
				// Without a connection the tap does nothing.
				if (NetworkUtils.isConnectInternet(FindDocByDepartmentDoctAct.this)) {
					// Opening the department panel first closes the sort panel; departments are
					// fetched once, and later openings reuse departmentList by posting message 1
					// directly.
					oneGone();
					if (flag) {
						flag = false;
						allAreaCss();
						if(departmentList==null){
							getDepartmentDate("");
						}else{
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					} else {
						flag = true;
						allAreaCssTwo();
						// 点击了就让它变成GONE
						FindDocByDepartmentDoctAct.this.findViewById(
								R.id.professsor_Departments_list).setVisibility(
								View.GONE);
					}
				}
			}
		});
		sore_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the department panel, then either opens the sort panel through message 3
				// or hides it and restores the label style.
				if (NetworkUtils.isConnectInternet(FindDocByDepartmentDoctAct.this)) {
					twoGone();
					if (flagB) {
						flagB = false;
						hospitalCss();
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
						// 处理点击后的逻辑
					} else {
						flagB = true;
						hospitalCssTwo();
						// 点击了就让它变成GONE
						FindDocByDepartmentDoctAct.this.findViewById(
								R.id.professsor_Departments_lists)
								.setVisibility(View.GONE);
					}
				}
			}
		});
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

		});
		//科室的话就让它变成GONE
		FindDocByDepartmentDoctAct.this.findViewById(
				R.id.professsor_Departments_list).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						twoGone();
					}
				});
		//排序区域点击时收起
		FindDocByDepartmentDoctAct.this.findViewById(
				R.id.professsor_Departments_lists).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						oneGone();
					}
				});
		
	}
	
	/**
	 * Same restore as the cancel button; onStop calls it so the screen comes back with the title
	 * bar shown and no keyboard.
	 */
	protected void quxiao() {
		top.setVisibility(View.INVISIBLE);
		yincang.setVisibility(View.GONE);
		kuang.setVisibility(View.VISIBLE);
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
	}
	// 收起科室列表
	private void twoGone() {
		// Resetting flag makes the next all_keshi tap an open action again.
		flag = true;
		allAreaCssTwo();
		professsor_Departments_list.setVisibility(View.GONE);
	}
	// 处理综合排序整体
	private void oneGone() {
		flagB = true;
		hospitalCssTwo();
		professsor_Departments_lists.setVisibility(View.GONE);
	}

	// 变蓝蓝
	private void hospitalCss() {
		// setCompoundDrawables draws nothing unless bounds are set, so the arrow gets its minimum
		// size as bounds before it is attached; the three sibling methods follow the same steps.
		Drawable nav_up = this.getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		sore_tv.setCompoundDrawables(null, null, nav_up, null);
		sore_tv.setTextColor(Color.parseColor("#1364C0"));
	}
	// 变黑
	private void hospitalCssTwo() {
		Drawable nav_up = this.getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		sore_tv.setCompoundDrawables(null, null, nav_up, null);
		sore_tv.setTextColor(Color.parseColor("#000000"));
	}
	// 变蓝蓝
	private void allAreaCss() {
		Drawable nav_up = this.getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		all_keshi.setCompoundDrawables(null, null, nav_up, null);
		all_keshi.setTextColor(Color.parseColor("#1364C0"));
	}
	//变黑
	private void allAreaCssTwo() {
		Drawable nav_up = this.getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		all_keshi.setCompoundDrawables(null, null, nav_up, null);
		all_keshi.setTextColor(Color.parseColor("#000000"));
	}
	// 该接口既可以用于按医院获取
	private void findDoctorDate(String istelphone,String commonDepartment1,
			String commonDepartment2,String hospitalDepartment1,String hospitalDepartment2,
			String hospitalid,String page,String pageSize,
			String pice, String ratio, String talk_times) {
		// Arguments go positionally into parmas.getDoctorByDepartment, in the same order as the
		// parameters, and the check here makes a second, independent connection test besides the
		// callers' own.
		if (NetworkUtils.isConnectInternet(this)) {
			// A fresh api per request; its onConnectionOut callback shows the no-network view only
			// when no doctors are on screen yet, and ends both refresh indicators either way.
			api = new IAskApiImpl(FindDocByDepartmentDoctAct.this,allList.size() > 0, null, quanquan,new ChangeBtnColorListener(){
						@Override
						public void onConnectionOut() {
							if(allList.size() <= 0){
								mPtrlv.setVisibility(View.INVISIBLE);
								nonet_ll.setVisibility(View.VISIBLE);
							}
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						}
					});
			api.getGet(
					mQueue,
					IAskApiConfig.url_get_doctor_by_department,
					parmas.getDoctorByDepartment(istelphone, commonDepartment1, commonDepartment2,hospitalDepartment1,
							hospitalDepartment2,hospitalid,page,pageSize,pice, ratio, talk_times),
					new UiListener() {
						@Override
						public void OnChange(Object object) {
							// A null reply or a reply without a doctor list posts nothing, so
							// whatever is on screen stays.
							if (object != null) {
								total = ((GetDoctorByDepartment) object)
										.getTotal();
								if (((GetDoctorByDepartment) object)
										.getDoctorList() != null) {
									// The first reply's list becomes doctorList2 itself; later
									// replies are copied into that same list.
									if (doctorList2 == null) {
										doctorList2 = ((GetDoctorByDepartment) object)
												.getDoctorList();
									} else {
										doctorList2 .clear();
										doctorList2 .addAll(((GetDoctorByDepartment) object)
												.getDoctorList());
									}
									// Rendering is left to message 4, so every view change for the
									// doctor list goes through mHandler.
									Message msg = mHandler.obtainMessage();
									msg.what = 4;
									msg.sendToTarget();

								}
							}
						}
					},IAskApiConfig.REQUEST_GET_DOCTOR_BY_DEPARTMENT);
		}else{
			MyToast.makeText(this, R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_SHORT)
			.show();
		}
	}
	// 获取一级科室
	private void getDepartmentDate(String departId) {
		// Requests the top-level departments with an empty parent id; on a non-null list, message
		// 1 opens the panel.
		api = new IAskApiImpl(FindDocByDepartmentDoctAct.this,false,null, null);
		api.getGet(mQueue, IAskApiConfig.url_get_department,
				parmas.getDepartment("", "0"), new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null) {
							departmentList = ((Departments) object)
									.getDepartment();
							if (departmentList != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								msg.sendToTarget();
							}
						}
					}
				},IAskApiConfig.REQUEST_METHOD_GET_DEPARTMENT);
	}

	// 获取二级科室
	private void getTowDepartmentDate(final String departId,final String departmentName) {
		api = new IAskApiImpl(FindDocByDepartmentDoctAct.this,false,null, null);
		api.getGet(mQueue, IAskApiConfig.url_get_department,
				parmas.getDepartment(departId, "0"), new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null) {
							departmentTwoList = ((Departments) object)
									.getDepartment();
							if (departmentTwoList == null) {
								departmentTwoList = new ArrayList<Departments.Department>();
							}
							// An "all" row carrying the parent id is put at index 0, so
							// second-level clicks use the index with no offset; a reply with no
							// list becomes a list holding only this row.
							Departments.Department department = new Departments.Department();
							department.setName("全部");
							department.setDepartment_id(departId);
							departmentTwoList.add(0, department);
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}
					}
				},IAskApiConfig.REQUEST_METHOD_GET_DEPARTMENT);
	}

	/**
	 * Created while the activity is constructed on the main thread, so messages are handled there;
	 * network callbacks post here. The ListView and adapter fields persist between messages, and
	 * case 2 relies on case 1 having set shi_list and shengfen_list.
	 */
	private Handler mHandler = new Handler() {
		private ListView shengfen_list;
		private ListView hospital_type_list;
		private NewOneDepartmentAdapter newOneDepartmentAdapter;
		private NewTwoDepartmentAdapter newTwoDepartmentAdapter;
		private MoRenPaiXuAdapter moRenPaiXuAdapter;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// When the screen was opened for a department, its index is searched for; dfposition
			// is stored one higher because position 0 of the first-level list means all
			// departments, e.g. a match at index 2 gives 3, and tdposition 0 then marks the
			// second-level "all" row.
			case 1:
				//根据传入的热门科室定位一级科室的选中项
				if(!TextUtils.isEmpty(hotDepartId)){
					for (int i = 0; i < departmentList.size(); i++) {
						if(hotDepartId.equals(departmentList.get(i).getDepartment_id())){
							dfposition = i+1;
							name = departmentList.get(i).getName();
							tdposition = 0;
							break;
						}
					}
				}
				shengfen_list = (ListView) rootview
						.findViewById(R.id.shengfen_list);
				professsor_Departments_list.setVisibility(View.VISIBLE);
				newOneDepartmentAdapter = new NewOneDepartmentAdapter(
						getApplicationContext(), departmentList);
				shengfen_list.setAdapter(newOneDepartmentAdapter);
				newOneDepartmentAdapter.setSelectedPosition(dfposition);
				shengfen_list.setSelected(true);
				// Scrolls so the selected row keeps one row above it, e.g. dfposition 5 scrolls to
				// 4; with dfposition 0 it goes to the top.
				if(dfposition==0){
					shengfen_list.setSelection(dfposition);
				}else{
					shengfen_list.setSelection(dfposition-1);
				}
				newOneDepartmentAdapter.notifyDataSetChanged();
				shi_list = (ListView) rootview.findViewById(R.id.shi_list);
				// With no first-level choice the second-level list is emptied in place; otherwise
				// the chosen department's children are fetched, and message 2 fills shi_list.
				if (dfposition==0) {
					if (departmentTwoList == null) {
						departmentTwoList = new ArrayList<Departments.Department>();
					}else{
						departmentTwoList.clear();
					}
					//不选科室的时候科室（二级）的展示就要置空了
					newTwoDepartmentAdapter = new NewTwoDepartmentAdapter(
							getApplicationContext(), departmentTwoList);
					shi_list.setAdapter(newTwoDepartmentAdapter);
					newTwoDepartmentAdapter.notifyDataSetChanged();
				} else {
					getTowDepartmentDate(departmentList.get(dfposition-1).getDepartment_id(),"");
				}
				//所选科室进行逻辑处理
				shengfen_list
				.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// tdposition -1 leaves no second-level row marked when the new children
						// arrive.
						tdposition = -1;
						PageSize = 15;
						// Position 0 clears every department filter, the Intent one included,
						// reloads with the spinner, sets the label to all departments and closes
						// the panel.
						if (arg2 == 0) {
							refreshableView.setSelection(0);
							one_departmentId = "";
							two_departmentId = "";
							hotDepartId = "";
							if(TextUtils.isEmpty(hotDepartId)){
								findDoctorDate("", "", "", "", "", "", "", "", pice, ratio, talk_times);
								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
							}else{
								findDoctorDate("",hotDepartId, "", "", "", "", "", "", pice, ratio, talk_times);
								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
							}
							all_keshi.setText("全部科室");
							twoGone();
						} else {
							// Picking a department clears hotDepartId so later reloads use
							// one_departmentId; the panel stays open for a second-level choice and
							// no doctor request is made yet.
							hotDepartId = "";
							one_departmentId = departmentList.get(arg2 - 1).getDepartment_id();
							two_departmentId = "";
							String departId = departmentList.get(arg2 - 1).getDepartment_id();
							name=departmentList.get(arg2-1).getName();
							getTowDepartmentDate(departId,departmentList.get(arg2-1).getName());
						}
						// dfposition is kept so reopening the panel marks this row and fetches its
						// children again.
						dfposition = arg2;
						newOneDepartmentAdapter.setSelectedPosition(arg2);
						newOneDepartmentAdapter.notifyDataSetChanged();
					}
				});
				// 二级科室
				shi_list.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Every second-level choice scrolls the doctors to the top, resets paging
						// to 15 and closes the panel before reloading page 1.
						refreshableView.setSelection(0);
						PageSize = 15;
						twoGone();
						// 全部
						if (arg2 == 0) {
							// The "all" row filters by first level only and shows that
							// department's name; while hotDepartId is still set, that id is sent
							// instead of one_departmentId.
							two_departmentId = "";
							all_keshi.setText(name);
							mPtrlv.setVisibility(View.INVISIBLE);
							quanquan.setVisibility(View.VISIBLE);
							if(TextUtils.isEmpty(hotDepartId)){
								findDoctorDate("0",one_departmentId, "", "", "", "","1", PageSize+"", pice, ratio, talk_times);
							}else{
								findDoctorDate("0",hotDepartId, "", "", "", "","1", PageSize+"", pice, ratio, talk_times);
							}
						} else {
							// A specific row sends both ids, clears hotDepartId and shows its own
							// name as the label.
							hotDepartId = "";
							two_departmentId = departmentTwoList.get(arg2)
									.getDepartment_id();
							all_keshi.setText(departmentTwoList.get(arg2)
									.getName());
							mPtrlv.setVisibility(View.INVISIBLE);
							quanquan.setVisibility(View.VISIBLE);
							//一级科室,二级科室
							findDoctorDate("0",one_departmentId, two_departmentId, "", "", "","1", PageSize+"", pice, ratio, talk_times);
						}
						tdposition = arg2;
						newTwoDepartmentAdapter.setSelectedPosition(tdposition);
						newTwoDepartmentAdapter.notifyDataSetChanged();
					}
				});
				
				break;
			case 2:
				// Runs after each second-level fetch and marks tdposition, so the row chosen
				// before the fetch stays marked.
				newTwoDepartmentAdapter = new NewTwoDepartmentAdapter(
						getApplicationContext(), departmentTwoList);
				shi_list.setAdapter(newTwoDepartmentAdapter);
				newTwoDepartmentAdapter.setSelectedPosition(tdposition);
				shengfen_list.setSelected(true);
				if(tdposition==0){
					shi_list.setSelection(tdposition);
				}else{
					shi_list.setSelection(tdposition-1);
				}
				newTwoDepartmentAdapter.notifyDataSetChanged();
				break;
			case 3:
				hospital_type_list = (ListView) rootview
						.findViewById(R.id.hospital_type_list);
				professsor_Departments_lists.setVisibility(View.VISIBLE);
				// Rows 0 to 2 match the three branches of the click handler below.
				String[] moRenDate = { "默认排序", "按好评率", "按通话数" };
				moRenPaiXuAdapter = new MoRenPaiXuAdapter(
						FindDocByDepartmentDoctAct.this, moRenDate);
				moRenPaiXuAdapter.setSelectedPosition(mrposition);
				moRenPaiXuAdapter.notifyDataSetChanged();
				hospital_type_list.setAdapter(moRenPaiXuAdapter);
				hospital_type_list.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								refreshableView.setSelection(0);
								PageSize = 15;
								// Row 0 clears ratio and talk_times; rows 1 and 2 set exactly one
								// of them to "1" and the rest to "0", e.g. row 1 sends pice 0,
								// ratio 1, talk_times 0.
								if (arg2 == 0) {
									ratio = "0";
									talk_times = "0";
									sore_tv.setText("默认排序");
								} else if (arg2 == 1) {
									pice = "0";
									ratio = "1";
									talk_times = "0";
									sore_tv.setText("按好评率");
								} else if (arg2 == 2) {
									pice = "0";
									ratio = "0";
									talk_times = "1";
									sore_tv.setText("按通话数");
								}
								mPtrlv.setVisibility(View.INVISIBLE);
								quanquan.setVisibility(View.VISIBLE);
								// Without an Intent department the reload keeps both department
								// ids and asks for page 1 of 15; with one, it uses that id and
								// empty paging values, like the initial load.
								if(TextUtils.isEmpty(hotDepartId)){
									findDoctorDate("0",one_departmentId,two_departmentId,"", "", "", "1", PageSize+"",pice, ratio, talk_times);
								}else{
									findDoctorDate("", hotDepartId, "", "", "", "", "", "",pice, ratio, talk_times);
								
								}
								
								// Closes the sort panel directly and resets flagB, so the next
								// sore_tv tap opens it again.
								hospitalCssTwo();
								professsor_Departments_lists
										.setVisibility(View.GONE);
								flagB = true;
								// Kept so case 3 marks this row when the panel is reopened.
								mrposition = arg2;
								moRenPaiXuAdapter.setSelectedPosition(mrposition);
								moRenPaiXuAdapter.notifyDataSetChanged();
							}
						});
				break;
			case 4:
				// A non-empty total other than "0" shows the list, with allList replaced by
				// doctorList2; anything else hides the list and shows the no-content view.
				if (!"0".equals(total) && !TextUtils.isEmpty(total)) {
					allList.clear();
					allList.addAll(doctorList2 );
					doctor_count.setText(total);
					// The adapter is built on the first non-empty result and only notified
					// afterwards, since allList stays the same list instance.
					if (newDoctorDitailAdapterDep == null) {
						newDoctorDitailAdapterDep = new NewDoctorDitailAdapterDep(
								FindDocByDepartmentDoctAct.this, allList);
						refreshableView.setAdapter(newDoctorDitailAdapterDep);
					} else {
						newDoctorDitailAdapterDep.notifyDataSetChanged();
					}
					// Ends both refresh indicators and hides the spinner, no-network and
					// no-content views.
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
					mPtrlv.setVisibility(View.VISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.GONE);
					nocontent_ll.setVisibility(View.GONE);
				}else{
					mPtrlv.setVisibility(View.INVISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.GONE);
					nocontent_ll.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Selected rows kept across panel openings: mrposition for sort (starts at 0), dfposition for
	 * first level (0 means all departments), tdposition for second level (-1 means none).
	 */
	private int mrposition;
	private int dfposition;
	private int tdposition=-1;

	/**
	 * Looks up the title bar's back and search buttons and sets their icons; onCreate must call it
	 * before it attaches listeners to them.
	 */
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("按科室找医生");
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
		// Umeng analytics session, paired with the call in onPause.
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
		// Cancels queued requests matched by MyRequestFilter; Volley delivers no response for a
		// cancelled request.
		mQueue.cancelAll(new MyRequestFilter());
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
		// Closes the search bar and keyboard, so the screen returns showing the title bar.
		quxiao();
	}

}
