/*
 * Shows a paged list of doctors who take phone consultations. The list can be filtered by a
 * two-level department picker and ordered by one of five sorts, and a search bar hands its text to
 * a separate search screen. Requests go through IAskApi on one Volley queue. Their callbacks store
 * results in fields and post numbered messages to mHandler, which builds the department panel (1),
 * refills the second-level list (2), builds the sort panel (3) or appends doctors (4). Every
 * doctor request is built from the filter fields (department ids, pice, ratio, talk_times, page).
 * A filter change clears allDoctor and resets page to 1, while pulling up increments page and
 * appends.
 */
package cn.com.fh21.iask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.AskPhoneDoctorItemAdapter;
import cn.com.fh21.iask.adapter.MoRenPaiXuAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Departments;
import cn.com.fh21.iask.bean.Departments.Department;
import cn.com.fh21.iask.bean.GetDoctorByDepartment;
import cn.com.fh21.iask.bean.GetDoctorByDepartment.DoctorList;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Each drop-down panel has a flag that is true while the panel is closed. Opening one panel closes
 * the other first.
 */
public class AskPhoneDepartmentDoctAct extends Activity {
	private TextView txt_title;
	private ImageButton btn_right;
	private PullToRefreshListView doctor_detial_lv;
	private View view;
	private ImageButton imgbtn_left;

	boolean ischange =false;
	
	private IAskApi api;
	private RequestQueue mQueue;
	private Parmas parmas = new Parmas();
	private AskPhoneDoctorItemAdapter askPhoneDoctorItemAdapter;
	private TextView all_keshi;
	private TextView sore_tv;
	private LinearLayout professsor_Departments_list;
	private LinearLayout professsor_Departments_lists;
	TranslateAnimation mShowAction;
	TranslateAnimation mHiddenAction;
	/**
	 * True while the department panel is closed. all_keshi clicks toggle it, and twoGone sets it
	 * back to true.
	 */
	boolean flag = true;
	/**
	 * True while the sort panel is closed. sore_tv clicks toggle it, and oneGone or a sort pick
	 * sets it back to true.
	 */
	boolean flagB = true;

	private TextView second_keshi;

	private ListView professor_list;
	private RelativeLayout illnessProgress;

	//请求回来的科室
	private List<Department> departmentList;
	/**
	 * Children of the picked first-level department. getTowDepartmentDate puts a "全部" row at index
	 * 0 carrying the parent's id, except when the parent id is "123456789".
	 */
	private List<Department> departmentTwoList ;
	//请求回来的所有医生
	private List<DoctorList> doctorList2;
	protected String one_commonDepartDataTag="";//二级科室tag
	protected String two_commonDepartDataTag= "";//三级科室tag

	/**
	 * Department filter sent with doctor requests. An empty string means no filter at that level.
	 */
	protected String one_departmentId = "" ;
	protected String two_departmentId = "";

	private ListView shi_list;
	private ImageView imageView0;

	/**
	 * Sort flags sent with every doctor request. All three are "0" for the default order, and a
	 * sort pick sets at most one of them to non-zero.
	 */
	private String pice = "0";
	private String ratio = "0";
	private String talk_times = "0";
	private RelativeLayout kuang;
	private ImageView imageView;
	private EditText sousuokuang;
	/**
	 * Latest total reported by the server, handed to the doctor adapter in case 4.
	 */
	private String total;
	/**
	 * When the first-level id is "123456789", this holds the picked second-level id, which is sent
	 * as the only department parameter on later pages and re-sorts.
	 */
	private String moreDepartDataTag;

	private View yincang;
	private EditText editText;
	private Button quxiao;
	private RelativeLayout top;
	private String s;
	private LinearLayout ll_select_bar;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_doc_department_ask_phone);
		initTitleBar();// 初始化top
		
		// Non-cancelable progress dialog handed to the api. The doctor callback dismisses it.
		dialog4= MyProgressDialog2.createProgressDialog(this, 1, R.drawable.quan, true, 1);
		dialog4.setCanceledOnTouchOutside(false);
		dialog4.setCancelable(false);
		illnessProgress = (RelativeLayout) findViewById(R.id.illness_progress);
		// The second argument is evaluated once, here. Because allDoctor is still empty at this
		// point, its value is false. The callback swaps the list for the no-network view only
		// while no doctors have been loaded.
		api = new IAskApiImpl(getApplicationContext(), allDoctor.size()>0,dialog4,illnessProgress, new ChangeBtnColorListener(){

			@Override
			public void onConnectionOut() {
				if(allDoctor.size()<=0){
					findViewById(R.id.doctor_detial).setVisibility(View.GONE);
					findViewById(R.id.nonet_ll).setVisibility(View.VISIBLE);	
				}
					
			}
			
		});


		imageView0 = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, imageView0);
		ll_select_bar = (LinearLayout) findViewById(R.id.ll_select_bar);
		yincang = findViewById(R.id.yincang);
		quxiao = (Button) findViewById(R.id.button1);
		// sousuokuang and editText are the same etSearch view under two names.
		sousuokuang = (EditText) findViewById(R.id.etSearch);
		editText = (EditText) findViewById(R.id.etSearch);
		top = (RelativeLayout) findViewById(R.id.top);
		kuang = (RelativeLayout) findViewById(R.id.title_bar);
		imageView = (ImageView) findViewById(R.id.ivDeleteText);
		// Tapping this overlay closes the search bar, brings back the title bar and hides the
		// keyboard.
		yincang.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				top.setVisibility(View.GONE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);				
			    imm.hideSoftInputFromWindow(sousuokuang.getWindowToken() ,0); 
			}
			
		});
		sousuokuang.setOnKeyListener(new View.OnKeyListener(){
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on ACTION_DOWN of Enter, so one key press starts Search_to once rather
				// than again on key up. The query travels as the "neirong" extra.
				if(keyCode==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN){
				
					s = sousuokuang.getText().toString();
					Intent intent = new Intent(AskPhoneDepartmentDoctAct.this,Search_to.class);
					intent.putExtra("neirong",s);
					startActivity(intent);
					
					top.setVisibility(View.GONE);
					yincang.setVisibility(View.GONE);
					kuang.setVisibility(View.VISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);				
				    imm.hideSoftInputFromWindow(sousuokuang.getWindowToken() ,0);
				}
				// Returning false leaves the key event to the EditText's default handling.
				return false;
			}
			
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				top.setVisibility(View.GONE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(sousuokuang.getWindowToken() ,0); 
			}
		});
		// Opens the search bar over the title bar. The field is made focusable here because it is
		// set non-focusable below at start-up.
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				top.setVisibility(View.VISIBLE);
				yincang.setVisibility(View.VISIBLE);
				kuang.setVisibility(View.GONE);
				sousuokuang.setFocusable(true);
				sousuokuang.setFocusableInTouchMode(true);
				sousuokuang.requestFocus();
				sousuokuang.requestFocusFromTouch();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); //切换软键盘显示状态
			} 
		});
		// Keeps the hidden search field from taking focus, and the keyboard with it, until the
		// search button is pressed.
		sousuokuang.setFocusable(false);
	    sousuokuang.setFocusableInTouchMode(false);

		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editText.setText("");
			}
		});

		//输入框有内容时显示删除按钮
		editText.addTextChangedListener(new TextWatcher() {


			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field holds text.
				if (s.length() == 0) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}

			}
		});
		mQueue = Volley.newRequestQueue(getApplicationContext());
		rootview = findViewById(R.id.rootview);
		doctor_detial_lv = (PullToRefreshListView) findViewById(R.id.doctor_detial);
		// Kept invisible until the first page of doctors arrives. Case 4 of mHandler is the only
		// place that makes it visible.
		doctor_detial_lv.setVisibility(View.INVISIBLE);
		
		// With no connection at start-up, the spinner and list are replaced by the no-network
		// view. The initial request below is still sent.
		if (!NetworkUtils.isConnectInternet(getApplicationContext())) {
			illnessProgress.setVisibility(View.GONE);
			findViewById(R.id.doctor_detial).setVisibility(View.GONE);
			findViewById(R.id.nonet_ll).setVisibility(View.VISIBLE);
		}
		// Pull-down is turned off, so in practice only pull-up paging (loadMore) reaches this
		// listener.
		doctor_detial_lv.setPullRefreshEnabled(false);
		doctor_detial_lv.setPullLoadEnabled(true);

		doctor_detial_lv.setLastUpdatedLabel(TimeUtil.getStringDate());
		doctor_detial_lv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					//下拉刷新
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if(NetworkUtils.isConnectInternet(getApplicationContext())){
							refresh();
						}else {
							MyToast.makeText(AskPhoneDepartmentDoctAct.this, R.drawable.fuceng_x,
									"网络不给力", Toast.LENGTH_SHORT).show();
							// Both refresh states are ended so the indicator stops when no request
							// is sent.
							doctor_detial_lv.onPullDownRefreshComplete();
							doctor_detial_lv.onPullUpRefreshComplete();
						}
						
						
					}

					//上拉加载更多
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if(NetworkUtils.isConnectInternet(getApplicationContext())){
							// Each pull-up asks for the next page of the current filters. The new
							// rows are appended in case 4.
							loadMore();
						}else {
							MyToast.makeText(AskPhoneDepartmentDoctAct.this, R.drawable.fuceng_x,
									"网络不给力", Toast.LENGTH_SHORT).show();
							doctor_detial_lv.onPullDownRefreshComplete();
							doctor_detial_lv.onPullUpRefreshComplete();
						}
						
					}
				});
		this.findViewById(R.id.nonet_ll).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the no-network view retries with the current filters once a
						// connection is back, and shows the spinner while waiting.
						if (!NetworkUtils
								.isConnectInternet(getApplicationContext())) {
							Toast.makeText(AskPhoneDepartmentDoctAct.this, "网络不给力",
									Toast.LENGTH_SHORT).show();
						} else {
							refresh();
							AskPhoneDepartmentDoctAct.this.findViewById(
									R.id.nonet_ll).setVisibility(View.INVISIBLE);
							illnessProgress.setVisibility(View.VISIBLE);
						}
					}
				});

		// 更多排序消失出来动画
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(5000);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(5000);

		professsor_Departments_list = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_list);
		professsor_Departments_lists = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_lists);
		all_keshi = (TextView) findViewById(R.id.all_keshi);
		sore_tv = (TextView) findViewById(R.id.sore_tv);

		second_keshi = (TextView) findViewById(R.id.item_ke_seclected);

		// First load with no department filter: phone doctors, page "1", ten per page, default
		// sort.
		findDoctorDate("1", "", "", "", "", "", page+"", "10", pice, ratio, talk_times);
		// Starts both drop-downs in their closed state, with default arrow and text colour.
		oneGone();
		twoGone();
		// 医生cell的单击监听
		doctor_detial_lv.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

			//监听医生详情页
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Row 0 is not a doctor. Row n maps to allDoctor index n-1, so the third row
				// (position 2) opens allDoctor.get(1).
				if(position!=0){
					Intent intent = new Intent(AskPhoneDepartmentDoctAct.this,DoctorHomeActivity.class);
			        String doctorId =allDoctor.get(position-1).getUid();
			        String doctorName  = allDoctor.get(position-1).getFrontend_nickname();
			        intent.putExtra("doctorId",doctorId).putExtra("doctorName", doctorName);
			        startActivity(intent);
				}
			}
		});

		all_keshi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With flag true, the department panel opens by fetching the first-level
				// departments. The panel is shown in case 1 once they arrive. With flag false, it
				// closes. The sort panel is closed first in both cases.
				if(NetworkUtils.isConnectInternet(getApplicationContext())){
					oneGone();
					if (flag) {
						flag = false;
						allAreaCss();
						getDepartmentDate("");
					} else {
						flag = true;
						allAreaCssTwo();
						findViewById(R.id.professsor_Departments_list).setVisibility(View.GONE);
					}
				}
			}
		});
		// 更多排序
		sore_tv.setOnClickListener(new OnClickListener() {

			
			@Override
			public void onClick(View v) {
				if(NetworkUtils.isConnectInternet(getApplicationContext())){
					twoGone();
					// Opening the sort panel needs no request, so message 3 is posted directly to
					// build it.
					if (flagB) {
						flagB = false;
						hospitalCss();
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						msg.sendToTarget();
					} else {						
						flagB = true;
						hospitalCssTwo();
						findViewById(R.id.professsor_Departments_lists).setVisibility(View.GONE);

					}
				}
			}
		});

		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A click that lands on the department panel itself, not on its lists, closes it. The sort
		// panel below does the same through oneGone.
		findViewById(R.id.professsor_Departments_list).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				twoGone();
			}
		});
		findViewById(R.id.professsor_Departments_lists).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				oneGone();
			}
		});
	}

	/**
	 * page is incremented before the call. From page 2, the request asks for "3". With the
	 * "123456789" first-level entry picked, only moreDepartDataTag is sent, matching how the
	 * doctors were first queried in the second-level click handler.
	 */
	protected void loadMore() {
		page++;
		if("123456789".equals(one_departmentId)){
			findDoctorDate("1", moreDepartDataTag, "", "", "", "", page+"", "10", pice, ratio, talk_times);
		}else {
			findDoctorDate("1", one_departmentId, two_departmentId, "", "", "", page+"", "10", pice, ratio, talk_times);
		}
		// Pull states are ended as soon as the request is queued, without waiting for its
		// response.
		doctor_detial_lv.onPullDownRefreshComplete();
		doctor_detial_lv.onPullUpRefreshComplete();
		
	}

	/**
	 * Requests page "1" with the current department and sort filters. It does not change page or
	 * allDoctor.
	 */
	protected void refresh() {
		findDoctorDate("1", one_departmentId, two_departmentId, "", "", "", "1", "10", pice, ratio, talk_times);
		doctor_detial_lv.onPullDownRefreshComplete();
		doctor_detial_lv.onPullUpRefreshComplete();
	}

	/**
	 * Closes the department panel (professsor_Departments_list) and marks it closed in flag.
	 * oneGone does the same for the sort panel (professsor_Departments_lists) and flagB.
	 */
	private void twoGone() {
		flag = true;
		allAreaCssTwo();
		professsor_Departments_list.setVisibility(View.GONE);
	}

	private void oneGone() {
		flagB = true;
		hospitalCssTwo();
		professsor_Departments_lists.setVisibility(View.GONE);
	}



	/**
	 * Open style for a drop-down header: blue text and the xiala4 arrow. The ...Two variants
	 * restore black text and the xiala arrow. allAreaCss and allAreaCssTwo apply the same pair to
	 * all_keshi.
	 */
	private void hospitalCss() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		sore_tv.setCompoundDrawables(null, null, nav_up, null);
		sore_tv.setTextColor(Color.parseColor("#1364C0"));

	}

	private void hospitalCssTwo() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		sore_tv.setCompoundDrawables(null, null, nav_up, null);
		sore_tv.setTextColor(Color.parseColor("#000000"));
	}

	// 全科室点击变色
	private void allAreaCss() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		all_keshi.setCompoundDrawables(null, null, nav_up, null);
		all_keshi.setTextColor(Color.parseColor("#1364C0"));
	}

	private void allAreaCssTwo() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		all_keshi.setCompoundDrawables(null, null, nav_up, null);
		all_keshi.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * View holder for a department row's text view. It is stored as the row's tag.
	 */
	public static class Holder {
		public TextView textView;
	}

	public static class Holder1 {
		public TextView textView;
	}

	private View rootview;

	private Dialog dialog4;

	private View oldView;
	private View oldView1;

	/**
	 * Page number of the last doctor request made. It starts at 1, is reset to 1 on every filter
	 * change, and is incremented by loadMore.
	 */
	private int page = 1;

	/**
	 * Doctors shown in the list, accumulated across pages. Case 4 appends each response, and
	 * filter changes clear it.
	 */
	private List<DoctorList> allDoctor = new ArrayList<DoctorList>();

	/**
	 * First-level department rows. The row at last_item is drawn white and the others light grey.
	 */
	private final class MyAdapter extends BaseAdapter {
		private List<Department> list = null;
		private LayoutInflater mInflater;
		Holder holder;



		//自定义左上角科室点中和未选中的样式，需要默认一级科室曾前面加了一个全科室
		public void setSelectedPosition(int position) {

			this.last_item = position;
		}

		/**
		 * Inserts "全部科室" into the list it is given, not a copy. Since case 1 passes
		 * departmentList, that list's index 0 becomes the "全部科室" row and server rows move up one.
		 * This is why list positions index departmentList directly.
		 */
		public MyAdapter( List<Department> list) {
			this.list = list;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Department dt = new Department();
			dt.setName("全部科室");
			this.list.add(0, dt);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 自定义lsiview 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses the holder of a recycled row and creates one only for a newly inflated row.
			if (convertView == null) {
				holder = new Holder();

				convertView = mInflater.inflate(R.layout.item_ks, parent, false);

				convertView.setTag(holder);
			}else {
				holder = (Holder)convertView.getTag();
			}

			holder.textView = (TextView)convertView.findViewById(R.id.item_ke_seclected);
			// Reads departmentList, the same list the constructor received in case 1.
			holder.textView.setText(departmentList.get(position).getName());
			holder.textView.setTextColor(Color.BLACK);
			// Highlights exactly one row: the one last passed to setSelectedPosition.
			if(last_item == position){
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
				
			}else {
				convertView.setBackgroundColor(Color.parseColor("#f2f2f2"));
			}

			return convertView;
		}

		private int last_item = 0;


	}

	//全均为左上角全部科室2级科室
	private final class MyAdapter1 extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<Department> list;
		Holder holder;

		/**
		 * Second-level rows. It marks the one picked earlier, but only while its own first-level
		 * parent is the one displayed.
		 */
		public MyAdapter1(List<Department> twodepartList) {
			this.list = twodepartList; 
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a fresh row on every call and never reuses convertView, so a row left over
			// from an earlier highlight cannot keep its check mark.
			holder = new Holder();

			View view = mInflater.inflate(R.layout.item_ks, parent, false);
			holder.textView = (TextView)view.findViewById(R.id.item_ke_seclected);
			// Both conditions must hold. For example, after picking second-level row 2 under
			// first-level row 3, browsing first-level row 5 shows its row 2 unmarked, because
			// list_item1 (3) differs from last_item (5).
			if ((last_item1 == position)&&(list_item1 ==last_item)) { // 被点击的选项
				holder.textView.setTextColor(getResources().getColor(R.color.blue));
				Drawable nav_up = getResources().getDrawable(R.drawable.mftw_checked);// 被选中的打对号
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				holder.textView.setCompoundDrawables(null, null, nav_up, null);
			}

			holder.textView.setText(list.get(position).getName());
			return view;
		}

	}
	// Picked first-level row; 0 is the "全部科室" entry that MyAdapter inserts.
	private int last_item = 0;
	/**
	 * Position of the last picked second-level row. -1 until one is picked.
	 */
	private int last_item1 = -1;
	/**
	 * First-level position that was current when last_item1 was picked. -1 until then.
	 */
	int list_item1 = -1;


	/**
	 * Created with the activity on the main thread, so network callbacks post here and all view
	 * changes run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		MyAdapter newOneDepartmentAdapter;
		MyAdapter1 newTwoDepartmentAdapter;
		private MoRenPaiXuAdapter moRenPaiXuAdapter;
		// Last chosen sort row. It persists across openings so the panel reopens with that row
		// marked, and 0 (default sort) until one is picked.
		private int mrposition;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 1 runs after the first-level departments arrive. It shows the department panel,
			// selects the remembered first-level row, and sets up the second-level list.
			case 1:
				
				//科室（一级）
				final ListView shengfen_list = (ListView) rootview.findViewById(R.id.shengfen_list);
				professsor_Departments_list.setVisibility(View.VISIBLE);
				newOneDepartmentAdapter = new MyAdapter(departmentList);
				shengfen_list.setAdapter(newOneDepartmentAdapter);
				newOneDepartmentAdapter.setSelectedPosition(last_item);
				shengfen_list.setSelection(last_item);
				newOneDepartmentAdapter.notifyDataSetChanged();

				//科室（二级）
				shi_list = (ListView) rootview.findViewById(R.id.shi_list);
				// Under "全部科室" the second-level list is emptied. For any other remembered row, its
				// children are fetched again and shown through case 2.
				if(last_item == 0){
					//科室（二级）未获取到，那就先初始化
					if (departmentTwoList == null) {
						departmentTwoList = new ArrayList<Department>();
					}//成功获取后，那就清空数据源
					else {
						departmentTwoList.clear();
					}
					newTwoDepartmentAdapter = new MyAdapter1(departmentTwoList); 
					shi_list.setAdapter(newTwoDepartmentAdapter);
					newTwoDepartmentAdapter.notifyDataSetChanged();
				}
				else {
					//获取二级科室实现是在一级科室中，通过departmentId  获取科室二级, 再次发送msg

					getTowDepartmentDate(departmentList.get(last_item).getDepartment_id(), departmentList.get(0).getName());
				}

				shengfen_list.setOnItemClickListener(new OnItemClickListener() {
					@SuppressWarnings("unchecked")
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						((ListView) doctor_detial_lv.getRefreshableView()).setSelection(0);
						// Row 0 ("全部科室") clears both department ids, closes both panels and
						// reloads page 1 of all doctors. The return skips the child fetch below.
						if (arg2 == 0) {//全部科室的时候，一级科室和二级科室的departmentId都为"" 
							allDoctor.clear();
							page = 1;
							oneGone();
							twoGone();
							//全位置显示进度条
							illnessProgress.setVisibility(View.VISIBLE);
							doctor_detial_lv.setVisibility(View.GONE);
							one_departmentId="";
							two_departmentId="";
							findDoctorDate("1", one_departmentId, two_departmentId, "", "", "", page+"", "10", pice, ratio, talk_times);
							all_keshi.setText("全部科室");
							last_item = arg2;
							return;
						}
						// Records the picked row in last_item before the fetch, so case 2 and the
						// second-level handler resolve against this parent.
						View oldView = arg1;
						oldView.setBackgroundResource(R.drawable.c0c0c0);
						AskPhoneDepartmentDoctAct.this.oldView = oldView;
						last_item = arg2;

						// Picking a first-level entry only loads its children. Its id is recorded
						// and doctors are queried when a second-level entry is picked.
						String departmentOneId = departmentList.get(arg2).getDepartment_id();
						getTowDepartmentDate(departmentOneId, departmentList.get(arg2).getName());
						shengfen_list.setSelected(true);
						shengfen_list.setSelection(arg2);
						newOneDepartmentAdapter.setSelectedPosition(arg2);
						newOneDepartmentAdapter.notifyDataSetChanged();;
					}

				});
				// Picking a second-level row starts a new doctor query. The list is cleared, page
				// is reset to 1 and the department panel is closed before the request.
				shi_list.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						allDoctor.clear();
						page = 1;
						doctor_detial_lv.setVisibility(View.INVISIBLE);
						all_keshi.setTextColor(Color.parseColor("#1364C0"));
						LoadingImage.show(AskPhoneDepartmentDoctAct.this, imageView0);
						twoGone();
						// Set before the branches. Under the "全部" row this is the parent's own id,
						// and the second branch then overwrites it with "".
						two_departmentId = departmentTwoList.get(arg2).getDepartment_id();// 二级科室获取吧

						View oldView11 = arg1;
						// Records which parent this second-level pick belongs to, for MyAdapter1's
						// check mark.
						list_item1 = last_item;
						oldView1 = oldView11;
						last_item1 = arg2;
						// Under the "123456789" first-level id, the child's id is sent as the
						// first department parameter with no second one. It is also kept in
						// moreDepartDataTag so paging and re-sorting repeat the same query.
						if("123456789".equals(departmentList.get(last_item).getDepartment_id())){//在二级科室点击了时候
							moreDepartDataTag = departmentTwoList.get(arg2).getDepartment_id();
							one_departmentId = departmentList.get(last_item).getDepartment_id();

							findDoctorDate("1", departmentTwoList.get(arg2).getDepartment_id(), "", "", "", "",page+"", "10", pice, ratio, talk_times);
						}else if (arg2 == 0) {//二级科室选择的是全部
							// Row 0 is "全部": it filters by the parent alone, for example
							// departmentList[3]'s id with an empty second id.
							illnessProgress.setVisibility(View.VISIBLE);
							one_departmentId = departmentList.get(last_item).getDepartment_id();
							two_departmentId ="";
							findDoctorDate("1", one_departmentId, two_departmentId, "", "", "", page+"", "10", pice, ratio, talk_times);
						}
						else {
							// Any other row filters by both levels. For example, parent row 3 and
							// child row 2 send departmentList[3]'s id and departmentTwoList[2]'s
							// id for page "1".
							one_commonDepartDataTag = one_departmentId;
							two_commonDepartDataTag = two_departmentId;
							one_departmentId = departmentList.get(last_item).getDepartment_id();
							two_departmentId = departmentTwoList.get(arg2).getDepartment_id();
							all_keshi.setText(departmentTwoList.get(arg2).getName());
							illnessProgress.setVisibility(View.VISIBLE);
							findDoctorDate("1", one_departmentId, two_departmentId, "", "", "", page+"", "10", pice, ratio, talk_times);
						}
						((ListView) doctor_detial_lv.getRefreshableView()).setSelection(0);
						// The header shows the child's name, or the parent's name when "全部" was
						// picked.
						String name1 = departmentList.get(last_item).getName();//如果选择全部科室，应显示科室名称
						String name2 = departmentTwoList.get(arg2).getName();
						if(!name2.equals("全部")){//2级科室选择的不是“全部”
							all_keshi.setText(name2);
						}else {
							all_keshi.setText(name1);
						}
					}

				});
				break;
			// Case 2 runs after second-level departments arrive. It rebinds shi_list to a fresh
			// MyAdapter1 so the check-mark state is reapplied.
			case 2:
				newTwoDepartmentAdapter = new MyAdapter1(departmentTwoList); 
				shi_list.setAdapter(newTwoDepartmentAdapter);
				newTwoDepartmentAdapter.notifyDataSetChanged();
				break;
			// Case 3 builds the sort panel. The panel is rebuilt on every opening and the last
			// choice is restored from mrposition.
			case 3:

				final ListView hospital_type_list = (ListView) rootview.findViewById(R.id.hospital_type_list);

				professsor_Departments_lists.setVisibility(View.VISIBLE);

				// 更多排序
				String[] moRenDate = new String[] { "默认排序", "好评率","通话次数", "按价格从低到高", "按价格从高到低" };
				moRenPaiXuAdapter = new MoRenPaiXuAdapter(AskPhoneDepartmentDoctAct.this, moRenDate);
				moRenPaiXuAdapter.setSelectedPosition(mrposition);
				moRenPaiXuAdapter.notifyDataSetChanged();
				hospital_type_list.setAdapter(moRenPaiXuAdapter);
				hospital_type_list
				.setOnItemClickListener(new OnItemClickListener() {

					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						((ListView) doctor_detial_lv.getRefreshableView()).setSelection(0);

						// Maps the row to the three flags. Row 3 sends pice "1" and row 4 pice
						// "-1", row 1 sends ratio "1", and row 2 sends talk_times "1". Row 0 sends
						// all three as "0".
						if (arg2 == 3) {
							pice = "1" ;
							ratio= "0";
							talk_times="0";
							sore_tv.setText("按价格从低到高");
						}else if (arg2 == 0) { // 默认排序
							pice = "0";
							ratio= "0";
							talk_times="0";
							sore_tv.setText("默认排序");
						}else if (arg2 == 4) { //按价格从高到低
							pice = "-1";
							ratio= "0";
							talk_times="0";
							sore_tv.setText("按价格从高到低");
						}else if (arg2 == 1) { //好评率
							pice = "0";
							ratio= "1";
							talk_times="0";
							sore_tv.setText("好评率");
						}else if (arg2 == 2) { //通话次数
							pice = "0";
							ratio= "0";
							talk_times="1";
							sore_tv.setText("通话次数");
						}
						// A new sort throws away loaded doctors and requests page 1. The page
						// field is reset to match.
						allDoctor.clear();
						page = 1;
						illnessProgress.setVisibility(View.VISIBLE);
						doctor_detial_lv.setVisibility(View.GONE);
						// The null checks guard against sorting before any department list was
						// loaded. Under the "123456789" entry the stored child id is sent alone,
						// as in the second-level handler.
						if(moreDepartDataTag!=null 
								&& departmentList!= null 
								&& departmentList.get(last_item)!=null
								&& departmentList.get(last_item).getDepartment_id()!=null
								&&	"123456789".equals(departmentList.get(last_item).getDepartment_id())){
							findDoctorDate("1", moreDepartDataTag, "", "", "", "", "1", "10", pice, ratio, talk_times);
						}
						else{
							findDoctorDate("1", one_departmentId, two_departmentId, "", "", "", "1", "10", pice, ratio, talk_times);
						}
						hospitalCssTwo();
						professsor_Departments_lists.setVisibility(View.GONE);
						flagB = true;
						// Remembered so the next opening of the panel marks this row.
						mrposition = arg2;
						moRenPaiXuAdapter.setSelectedPosition(mrposition);
						moRenPaiXuAdapter.notifyDataSetChanged();
					}
				});
				break;
			case 4:// 显示拿到的医生列表
				// Case 4 appends the latest page to allDoctor. Only the first response creates the
				// adapter. Later ones just pass the new total and notify it.
				allDoctor.addAll(doctorList2);
				if(askPhoneDoctorItemAdapter==null){
					askPhoneDoctorItemAdapter = new AskPhoneDoctorItemAdapter(AskPhoneDepartmentDoctAct.this, allDoctor,total);
					doctor_detial_lv.getRefreshableView().setAdapter(askPhoneDoctorItemAdapter);
				}else {
					askPhoneDoctorItemAdapter.setTotal(total);
					askPhoneDoctorItemAdapter.notifyDataSetChanged();
				}

				// Swaps the spinner for the list. This is the only place the list becomes visible.
				illnessProgress.setVisibility(View.GONE);
				doctor_detial_lv.setVisibility(View.VISIBLE);
				break;

			}
		}

	};

	/**
	 * Sends one doctor query with the given parameters, all as strings. The response is turned
	 * into a case-4 message, and nothing is changed here on failure.
	 */
	private void findDoctorDate(String istelphone,String commonDepartment1,String commonDepartment2,String hospitalDepartment1,String hospitalDepartment2,String hospitalid,String page,
			String pageSize,String pice,String ratio,String talk_times) {

		api.getGet(mQueue, IAskApiConfig.url_get_doctor_by_department, parmas
				.getDoctorByDepartment(istelphone, commonDepartment1, commonDepartment2, hospitalDepartment1, hospitalDepartment2, hospitalid, page, pageSize, pice, ratio, talk_times),  new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null) {					
							// A response of another type throws on the cast and is ignored. The
							// dialog is dismissed only when both fields were read.
							try{
								doctorList2 = ((GetDoctorByDepartment)object).getDoctorList();
								total = ((GetDoctorByDepartment)object).getTotal();
								dialog4.dismiss();
							}catch(Exception e){
							}
							// A null list posts nothing, so the spinner stays up.
							if (doctorList2 != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 4 ;
								msg.sendToTarget();	

							}
						}

					}
				}, IAskApiConfig.REQUEST_GET_DOCTOR_BY_DEPARTMENT);
	}

	// 获取一级科室
	private void getDepartmentDate(final String departId) {
		
		// Fetches departments for the given parent id; the all_keshi click passes an empty id. The
		// result replaces departmentList only when the response is non-null.
		api.getGet(mQueue, IAskApiConfig.url_get_department, parmas.getDepartment(departId, "1"), new UiListener() {
			@Override
			public void OnChange(Object object) {
				if (object != null) {
					departmentList = ((Departments)object).getDepartment();
				}
				// An empty or missing list shows the network toast instead of opening the panel.
				if ( departmentList!= null && departmentList.size()>0 ) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.sendToTarget();
				} else {
					MyToast.makeText(AskPhoneDepartmentDoctAct.this, R.drawable.fuceng_x,
							"网络不给力", Toast.LENGTH_SHORT).show();					

					
				}
			}

		}, IAskApiConfig.REQUEST_METHOD_GET_DEPARTMENT);
	}

	// 拿二级科室     获取二级科室/children
	private void getTowDepartmentDate(final String departId, final String string) {

		// The second argument is not read in the method body.
		api.getGet(mQueue, IAskApiConfig.url_get_department, parmas.getDepartment(departId, "1"), new UiListener() {
			@Override
			public void OnChange(Object object) {

				if (object != null) {
					departmentTwoList = ((Departments)object).getDepartment();
				}
				// A missing child list becomes an empty one, so the "全部" row can still be added.
				if(departmentTwoList == null){
					departmentTwoList = new ArrayList<Departments.Department>();
				}
				//跟一级科室一样，为二级科室加入全部
					String dId = departId;
					// For a parent with id "123456789", no "全部" row is added, so index 0 is a real
					// child and a pick from that list goes through the moreDepartDataTag branch.
					if(!"123456789".equals(dId)){
						Department dt = new Department();
						dt.setName("全部");
						dt.setDepartment_id(dId);
						departmentTwoList.add(0,dt);
					}
				// An empty list is possible only for the "123456789" parent, because every other
				// parent gets the "全部" row. An empty list shows the toast, and the second-level
				// list is left unchanged.
				if (departmentTwoList != null && departmentTwoList.size() > 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				} else {
					
						MyToast.makeText(AskPhoneDepartmentDoctAct.this, R.drawable.fuceng_x,
									"网络不给力", Toast.LENGTH_SHORT).show();
						
				}
			}
		}, IAskApiConfig.REQUEST_METHOD_GET_DEPARTMENT);
	}
	

	/**
	 * Must run before the listeners in onCreate are set, because it assigns btn_right and
	 * imgbtn_left.
	 */
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("电话咨询");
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
		// Reports the screen's resume and pause to the Umeng analytics agent, pairing with onPause
		// below.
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
		// Cancels the queued requests that MyRequestFilter matches, so their callbacks do not post
		// to mHandler after the screen stops, then trims memory at the running-moderate level.
		if (mQueue != null) {
			mQueue.cancelAll(new MyRequestFilter());
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
}
