/*
 * Builds the home page view: a title bar with a search toggle, five tiles that open other screens,
 * and a banner showing the current featured online doctor fetched from the server. initView
 * inflates the layout, wires every listener and sends the first fetch, and onResume sends it again
 * so the banner status stays current. The fetched OnLineDoctor is kept in a field so that loadUI
 * can pass its url and status on to the online-doctor screen. Search mode switches the inherited
 * top and kuang views and the yincang overlay, and quxiao restores the closed state after each
 * screen launch or search.
 */
package cn.com.fh21.iask.home;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.AskPhoneDepartmentDoctAct;
import cn.com.fh21.iask.AskPicActivity;
import cn.com.fh21.iask.DoctorOnLineActivity;
import cn.com.fh21.iask.FindDoctorActivity;
import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.base.BasePager;
import cn.com.fh21.iask.bean.OnLineDoctor;
import cn.com.fh21.iask.myask.MyAskActivity;
import cn.com.fh21.iask.myask.MyLogin;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FunctionPager extends BasePager {

	private View view;
	private Button quxiao;
	private EditText sousuokuang;
	/**
	 * Holds the text of the most recent search submitted with the Enter key.
	 */
	private String s;
	/**
	 * Overlay shown while the search bar is open; tapping it closes search.
	 */
	private View yincang;

	private IAskApi api;
	private RequestQueue mQueue;
	private Parmas parmas;
	/**
	 * Stays null until the first server response arrives, so loadUI case 2 checks it before
	 * reading from it.
	 */
	private OnLineDoctor onLineDoctor;// 特级在线医生
	private TextView textViewt;
	private TextView textViewtm;
	private ImageView point_hint;
	private ImageView iv_doing;
	private ImageView iv_over;

	public FunctionPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		view = View.inflate(ct, R.layout.home_activity, null);
		initTitleBar(view);// 初始化标题栏
		txt_title.setText("飞华问医生");

		api = new IAskApiImpl(ct, false);
		mQueue = Volley.newRequestQueue(ct);
		parmas = new Parmas();
		textViewt = (TextView) view.findViewById(R.id.title);
		textViewtm = (TextView) view.findViewById(R.id.time);
		point_hint = (ImageView) view.findViewById(R.id.point_hint);
		iv_doing = (ImageView) view.findViewById(R.id.iv_doing);
		iv_over = (ImageView) view.findViewById(R.id.iv_over);
		// Must run after api, mQueue, parmas and the banner views are assigned above, because the
		// request and its callback use all of them.
		getDataForDoctor();

		btn_right.setVisibility(View.VISIBLE);
		quxiao = (Button) view.findViewById(R.id.button1);
		sousuokuang = (EditText) view.findViewById(R.id.etSearch);
		yincang = view.findViewById(R.id.yincang);
		// Runs the same steps as quxiao: collapses the search bar and hides the keyboard.
		yincang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				top.setVisibility(View.GONE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}
		});

		sousuokuang.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down, so one Enter press opens the result screen once instead
				// of again on key-up; returning false lets the event continue to the field's
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					s = sousuokuang.getText().toString();
					Intent intent = new Intent(ct, Search_to.class);// 此处调出第二个界面
					intent.putExtra("neirong", s);
					ct.startActivity(intent);
					quxiao();

				}
				return false;

			}
		});

		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				top.setVisibility(View.GONE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);

			}
		});

		// Opens search: the field is made focusable again, since it starts unfocusable, then given
		// focus, and the soft keyboard is toggled open.
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				top.setVisibility(View.VISIBLE);
				yincang.setVisibility(View.VISIBLE);
				sousuokuang.setFocusable(true);
				sousuokuang.setFocusableInTouchMode(true);
				sousuokuang.requestFocus();
				sousuokuang.requestFocusFromTouch();

				InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}

		});

		// Starts unfocusable so the keyboard does not open when the page is first shown; btn_right
		// turns focus back on.
		sousuokuang.setFocusable(false);
		sousuokuang.setFocusableInTouchMode(false);
		// Clears the inherited editText; the watcher below then hides this clear button because
		// the text is empty.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable.length() == 0) {// 如果输入框里内容为空
					imageView.setVisibility(View.GONE);// 图片不可见
				} else {
					imageView.setVisibility(View.VISIBLE);// 输入框里内容不为空，图片可见
				}
			}
		});

		// Tile-to-index mapping for loadUI: ask_phone_home is 4, ask_pic_home is 1, imageView3 is
		// 5, imageView4 is 3, imageView5 is 2.
		view.findViewById(R.id.ask_phone_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUI(4);
			}
		});

		view.findViewById(R.id.ask_pic_home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUI(1);
			}
		});

		view.findViewById(R.id.imageView3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUI(5);
			}
		});

		view.findViewById(R.id.imageView4).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUI(3);
			}
		});

		view.findViewById(R.id.imageView5).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadUI(2);
			}
		});

		return view;
	}

	/**
	 * Starts the activity matching the tile index and then calls quxiao so the search bar is
	 * closed on return; indexes other than 1 to 5 do nothing.
	 */
	public void loadUI(int index) {

		switch (index) {
		case 1:
			ct.startActivity(new Intent(ct, AskPicActivity.class));
			quxiao();
			break;
		case 2:
			Intent intent = new Intent(ct, DoctorOnLineActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Defaults to empty strings so the extras are still set when no doctor data has
			// arrived yet.
			String url = "";
			String status = "";
			if (onLineDoctor != null && onLineDoctor.getOnlineinfo() != null) {
				url = onLineDoctor.getOnlineinfo().getUrl();
				status = onLineDoctor.getOnlineinfo().getStatus();
			}
			intent.putExtra("url", url);
			intent.putExtra("flag", "1");
			// Status "2" is only set inside the null check above, so onLineDoctor is non-null
			// here. Storing the event id under "action" in the FEIHUA_NEWS_NUM preferences marks
			// it as seen; getDataForDoctor compares against that id and keeps the dot hidden on
			// later refreshes.
			if ("2".equals(status)) {
				point_hint.setVisibility(View.GONE);
				SharedPrefsUtil.putValue(ct, "action", onLineDoctor.getOnlineinfo().getId(), "FEIHUA_NEWS_NUM");
			}
			ct.startActivity(intent);
			quxiao();
			break;

		case 4:
			ct.startActivity(new Intent(ct, AskPhoneDepartmentDoctAct.class));
			quxiao();
			break;

		case 5:
			// Login state picks the target: MyAskActivity when logged in, otherwise MyLogin.
			if (IaskApplication.getInstance().judgeLogin()) {
				Intent intenta = new Intent(ct, MyAskActivity.class);
				intenta.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ct.startActivity(intenta);
				quxiao();
			} else {
				Intent intentb = new Intent(ct, MyLogin.class);
				intentb.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				ct.startActivity(intentb);
				quxiao();
			}

			break;
		case 3:
			ct.startActivity(new Intent(ct, FindDoctorActivity.class));
			quxiao();
			break;

		default:
			break;
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * Refetches on every resume so the banner status and new-item dot reflect the server's current
	 * event.
	 */
	@Override
	public void onResume() {
		// 如果键盘是打开的，则什么都不执行；否则执行以下代码
		if (!sousuokuang.isFocused()) {
			top.setVisibility(View.GONE);
			kuang.setVisibility(View.VISIBLE);
		}
		getDataForDoctor();
	}

	private void getDataForDoctor() {
		// Falls back to the literal string "null" when no uid is stored, and that value is sent in
		// the request parameters.
		String uid = SharedPrefsUtil.getValue(ct, "uid", "null");
		api.getGet(mQueue, IAskApiConfig.url_doctoronline, parmas.getAppDoctorOnLine(uid), new UiListener() {
			private String time;

			@Override
			public void OnChange(Object obj) {
				// A null result leaves the banner unchanged. Otherwise all three status icons are
				// hidden first, then at most one is shown by status: "0" shows the ended icon, "1"
				// the in-progress icon, "2" the dot only if the event id differs from the stored
				// seen id; other values leave all hidden.
				if (obj != null) {
					onLineDoctor = (OnLineDoctor) obj;
					if (onLineDoctor.getOnlineinfo() != null) {
						iv_over.setVisibility(View.GONE);
						point_hint.setVisibility(View.GONE);
						iv_doing.setVisibility(View.GONE);
						String title = onLineDoctor.getOnlineinfo().getTitle();
						if (!TextUtils.isEmpty(title)) {
							textViewt.setVisibility(View.VISIBLE);
							textViewt.setText(onLineDoctor.getOnlineinfo().getTitle());
						}
						time = getDateStr(onLineDoctor.getOnlineinfo().getStart_time()) + "(" + onLineDoctor.getOnlineinfo().getWeek_time() + ")" + onLineDoctor.getOnlineinfo().getAm_pm()
								+ onLineDoctor.getOnlineinfo().getEvents_time();
						String hospital_name = onLineDoctor.getOnlineinfo().getHospital_name();
						String frontend_nickname = onLineDoctor.getOnlineinfo().getFrontend_nickname();

						// Missing names become empty strings so the concatenation never prints
						// "null"; when both are empty, the no-network message is shown instead of
						// the expert line.
						if (TextUtils.isEmpty(hospital_name)) {
							hospital_name = "";
						}
						if (TextUtils.isEmpty(frontend_nickname)) {
							frontend_nickname = "";
						}
						if (TextUtils.isEmpty(hospital_name) && TextUtils.isEmpty(frontend_nickname)) {
							textViewtm.setText("网络不给力请检查网络是否连接！");
						} else {
							textViewtm.setText("特邀专家：" + hospital_name + " " + frontend_nickname);
						}
						String status = onLineDoctor.getOnlineinfo().getStatus();
						if ("0".equals(status)) {// 已结束
							iv_over.setVisibility(View.VISIBLE);
						} else if ("1".equals(status)) {
							iv_doing.setVisibility(View.VISIBLE);
						} else if ("2".equals(status)) {
							String actionID = SharedPrefsUtil.getValue(ct, "action", "", "FEIHUA_NEWS_NUM");
							if (!onLineDoctor.getOnlineinfo().getId().equals(actionID)) {
								point_hint.setVisibility(View.VISIBLE);
							} else {
								point_hint.setVisibility(View.GONE);
							}
						}
					} 
				}
			}
		}, IAskApiConfig.REQUEST_APP_DOCTOR_ONLINE);
	}

	/**
	 * Reads the string as seconds since the epoch, multiplies by 1000 to get milliseconds, and
	 * formats month and day in the default time zone; for example "86400" gives 86400000 ms, which
	 * is "01月02日" in UTC. A null input returns "", and non-numeric text makes parseLong throw
	 * NumberFormatException.
	 */
	public static String getDateStr(String str_time) {
		String date = "";
		if (str_time != null) {
			// the value is in seconds
			Long time = Long.parseLong(str_time) * 1000;
			Long timeLong = Long.valueOf(time);
			SimpleDateFormat simpledateformat1 = new SimpleDateFormat("MM月dd日");
			date = simpledateformat1.format(new Date(timeLong));
		}
		return date;
	}

	/**
	 * Closes search: hides top and the overlay, shows kuang again and hides the keyboard attached
	 * to the search field's window.
	 */
	public void quxiao() {
		top.setVisibility(View.GONE);
		yincang.setVisibility(View.GONE);
		kuang.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
	}

}
