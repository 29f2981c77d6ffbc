/*
 * Find-doctor screen: shows a three-column grid of hot departments fetched from the server, two
 * rows that open FindDoctByHospital and FindDocByDepartmentDoctAct, and a search overlay opened
 * from the title bar. onCreate builds the grid in code and adds it to finddoc_ll, requests
 * departments when online, then wires the title bar, rows and search widgets. The response
 * listener stores the list in departmentList and posts message 1 to mHandler, which attaches a new
 * HomeAdapter. onStart fetches again while departmentList is still null. onStop cancels pending
 * requests and closes the search overlay.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.adapter.HomeAdapter;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.GetHotDepartment;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.service.DisplayUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @Description:寻找医生
 */

public class FindDoctorActivity extends Activity implements View.OnClickListener {
	private TextView txt_title;
	private ImageButton imgbtn_left, btn_right, btnsousuo;
	private LinearLayout finddoc_ll;
	private GridView gridView;
	private View yincang;
	private ImageView imageView;
	private Button quxiao;
	private EditText sousuokuang, editText;
	private RelativeLayout top, kuang;
	/**
	 * Last text submitted from the search box, passed to Search_to as "neirong".
	 */
	private String s;
	private HomeAdapter homeAdapter;
	private Parmas parmas;
	private LinearLayout by_hospf_doc, by_jbf_doc;// 按医院寻找医生,按疾病寻找医生
	/**
	 * Reused by onClick for whichever entry row was tapped.
	 */
	private Intent intent;
	private RequestQueue mQueue;
	private IAskApi api;
	/**
	 * Null until a response with a department list arrives. onStart uses null to decide whether to
	 * fetch again. Grid clicks index into this same list, so positions line up with the adapter
	 * built from it.
	 */
	private List<GetHotDepartment.Department> departmentList = null;
	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity,
	 * the main thread. Each message 1 builds a fresh adapter, so a later response replaces the
	 * whole grid.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				homeAdapter = new HomeAdapter(FindDoctorActivity.this,
						departmentList);
				gridView.setAdapter(homeAdapter);
				homeAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parmas = new Parmas();
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_doctor_activity);
		
		finddoc_ll = (LinearLayout) findViewById(R.id.finddoc_ll);
		gridView = new GridView(this.getApplicationContext());
		api = new IAskApiImpl(this.getApplicationContext(), false, null, null);
		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		// When offline nothing is requested here. onStart repeats the check because departmentList
		// stays null.
		if (NetworkUtils.isConnectInternet(FindDoctorActivity.this)) {
			getDepartmentDate();
		}

		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Margins of 24dp left and right and 14dp top are converted to pixels for the current
		// screen density by DisplayUtil.dip2px.
		layoutParams.setMargins(DisplayUtil.dip2px(24, this),
				DisplayUtil.dip2px(14, this), DisplayUtil.dip2px(24, this), 0);
		gridView.setLayoutParams(layoutParams);
		gridView.setColumnWidth(10);
		gridView.setGravity(Gravity.CENTER);
		gridView.setVerticalSpacing(DisplayUtil.dip2px(14, this));
		gridView.setHorizontalSpacing(DisplayUtil.dip2px(6, this));
		// The column count is fixed at three, so for example nine departments lay out as three
		// rows, spaced 14dp vertically and 6dp horizontally.
		gridView.setNumColumns(3);
		finddoc_ll.addView(gridView);

		initTitleBar();
		init();
		// Search overlay: btn_right hides the title bar kuang and shows top and the yincang cover.
		// Tapping yincang or the cancel button reverses this and hides the keyboard.
		yincang = findViewById(R.id.yincang);
		quxiao = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.etSearch);
		// Both fields are bound to R.id.etSearch, so they are the same view: the key listener and
		// the text watcher act on one box.
		editText = (EditText) findViewById(R.id.etSearch);
		top = (RelativeLayout) findViewById(R.id.top);
		kuang = (RelativeLayout) findViewById(R.id.title_bar);
		imageView = (ImageView) findViewById(R.id.ivDeleteText);
		yincang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top.setVisibility(View.GONE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}
		});
		sousuokuang.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 只在按下时响应，避免按下和抬起各打开一次搜索页
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					s = sousuokuang.getText().toString();
					Intent intent = new Intent(FindDoctorActivity.this,
							Search_to.class);
					intent.putExtra("neirong", s);
					startActivity(intent);
				}
				// Returning false lets the EditText handle the key as well; the search page is
				// started in addition to normal handling.
				return false;
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top.setVisibility(View.GONE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);

			}
		});
		// Focus is enabled here because it is switched off at startup. The box is then focused and
		// the keyboard toggled so the user can type at once.
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top.setVisibility(View.VISIBLE);
				yincang.setVisibility(View.VISIBLE);
				kuang.setVisibility(View.GONE);
				sousuokuang.setFocusable(true);
				sousuokuang.setFocusableInTouchMode(true);
				sousuokuang.requestFocus();
				sousuokuang.requestFocusFromTouch();
				InputMethodManager imm2 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm2.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		// The box starts unfocusable so it does not take focus or raise the keyboard when the
		// screen opens.
		sousuokuang.setFocusable(false);
		sousuokuang.setFocusableInTouchMode(false);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

			// The clear icon is visible only while the box holds text, and clearing it through the
			// icon hides the icon again via this watcher.
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					imageView.setVisibility(View.GONE);

				} else {
					imageView.setVisibility(View.VISIBLE);

				}
			}
		});

	}

	/**
	 * 取消搜索
	 */
	protected void quxiao() {
		// Also called from onStop, so the overlay and keyboard are closed when the user comes back
		// to this screen.
		top.setVisibility(View.GONE);
		yincang.setVisibility(View.GONE);
		kuang.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);

	}

	private void init() {
		by_hospf_doc = (LinearLayout) findViewById(R.id.by_hospf_doc);
		by_jbf_doc = (LinearLayout) findViewById(R.id.by_jbf_doc);
		imgbtn_left.setOnClickListener(this);
		by_hospf_doc.setOnClickListener(this);
		by_jbf_doc.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the id and name of the department at the tapped position to the
				// department doctor list.
				Intent intent = new Intent(FindDoctorActivity.this,
						FindDocByDepartmentDoctAct.class);
				intent.putExtra("hotDepartId",
						departmentList.get(position).getId());
				intent.putExtra("hotDepartName",
						departmentList.get(position).getName());
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * @Description 获取科室数据
	 */
	private void getDepartmentDate() {
		// The listener ignores a null response. If the response holds no list, departmentList
		// stays null and no message is posted, so the next onStart requests again.
		api.getGet(mQueue, IAskApiConfig.url_get_hot_department,
				parmas.getCompanyBank("ne"), new UiListener() {
					@Override
					public void OnChange(Object object) {
						if (object != null) {
							// The cast assumes the response for this request is a
							// GetHotDepartment.
							departmentList = ((GetHotDepartment) object)
									.getDepartment();
							if (departmentList != null) {
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								msg.sendToTarget();
							}
						}
					}
				}, IAskApiConfig.REQUEST_GET_HOT_DEPARTMENT);
	}

	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("找医生");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.search);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			FindDoctorActivity.this.finish();
			break;
		case R.id.by_hospf_doc:
			intent = new Intent(this, FindDoctByHospital.class);
			startActivity(intent);
			break;
		case R.id.by_jbf_doc:
			intent = new Intent(this, FindDocByDepartmentDoctAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}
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
		// mQueue is created in onCreate, which always runs before onStop. Requests matched by
		// MyRequestFilter are cancelled, so no response arrives while the screen is hidden.
		mQueue.cancelAll(new MyRequestFilter());
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
		quxiao();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetches only while no list has been stored, so a loaded grid is not requested again.
		if (NetworkUtils.isConnectInternet(FindDoctorActivity.this)
				&& departmentList == null) {
			getDepartmentDate();
		}
	}

}
