/*
 * Runs a phone-and-password login screen. Two text watchers keep the denglu button enabled only
 * while both fields hold non-blank text. A click on it checks connectivity and input, shows a
 * progress dialog and posts the credentials through IAskApi to IAskApiConfig.url_longin. The
 * UiListener callback then branches on errno and usertype: on success it stores the uid,
 * broadcasts "cn.com.fh21.iask.loginreceiver" and finishes, and every other outcome dismisses the
 * dialog, shows a toast and re-enables the button. The one Volley queue made in onCreate carries
 * these requests, is cancelled by this activity's tag in onPause and is stopped in onDestroy.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.personcenten.Forgetpassword;
import cn.com.fh21.iask.personcenten.Login;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

/**
 * 登录功能的业务逻辑层。
 */
public class Registeres extends Activity implements
		android.view.View.OnClickListener {
	private TextView wanjimima;
	private TextView zhuce;
	private EditText shoujihao;
	private EditText mima;
	private ImageView quan;
	private Button denglu;
	private InputMethodManager manager;
	private RelativeLayout jindu;
	private IAskApi api;
	private RequestQueue mQueue;
	/**
	 * Builds the request parameter map for the login post from the phone and password.
	 */
	private Parmas parmas = new Parmas();
	/**
	 * Filled from the untrimmed field text at click time and sent as typed, so surrounding spaces
	 * are posted too.
	 */
	String phone;
	String password;
	private int pageId;// 当前的pageId

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);
		// 标题栏控件初始化
		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("登  录");
		// Empties the shared GloableParams.pActivitys list, then adds this activity, leaving it as
		// the only entry.
		GloableParams.pActivitys.clear();
		GloableParams.pActivitys.add(this);
		// Read with a default of 0 when the caller sends no "pageId" extra.
		pageId = this.getIntent().getIntExtra("pageId", 0);
		jindu = (RelativeLayout) findViewById(R.id.question_title_ratio);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		wanjimima = (TextView) findViewById(R.id.Register_wangjimima);
		shoujihao = (EditText) findViewById(R.id.Register_shoujihao);
		mima = (EditText) findViewById(R.id.Register_mima);
		denglu = (Button) findViewById(R.id.Register_denglu);
		zhuce = (TextView) findViewById(R.id.register_zhuce);
		// A plain client; the login click replaces it with one built with the dialog and a timeout
		// listener.
		api = new IAskApiImpl(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Application context, so the queue does not hold this activity; it is stopped in
		// onDestroy.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		wanjimima.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		shoujihao.addTextChangedListener(new TextWatcher() {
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
				// The button is enabled only when both trimmed fields are non-empty: phone "138"
				// with password "  " trims to "" and disables it.
				String qq = shoujihao.getText().toString().trim();
				if (!TextUtils.isEmpty(qq)) {
					String mm = mima.getText().toString().trim();
					if (!TextUtils.isEmpty(mm)) {
						denglu.setEnabled(true);
					} else {
						denglu.setEnabled(false);
					}
				} else {
					denglu.setEnabled(false);
				}
			}
		});
		mima.addTextChangedListener(new TextWatcher() {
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
				// Mirror of the phone watcher, so editing either field re-evaluates both.
				String qq = mima.getText().toString().trim();
				if (!TextUtils.isEmpty(qq)) {
					String mm = shoujihao.getText().toString().trim();
					if (!TextUtils.isEmpty(mm)) {
						denglu.setEnabled(true);
					} else {
						denglu.setEnabled(false);
					}
				} else {
					denglu.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Register_wangjimima: // 忘记密码
			Intent intent = new Intent(this, Forgetpassword.class);
			intent.putExtra("pageId", 3);
			startActivity(intent);
			break;
		case R.id.imgbtn_left: // 返回
			finish();
			break;
		case R.id.Register_denglu: // 登陆
			// The dialog is shown before any check, so every branch below must dismiss it. The
			// button is disabled to block repeat taps until a branch re-enables it.
			final Dialog dialog = MyProgressDialog2.createProgressDialog(this,
					1, R.drawable.flower, true);
			dialog.show();
			denglu.setEnabled(false);
			denglu.setText("登   录");
			phone = shoujihao.getText().toString();
			password = mima.getText().toString();
			if (NetworkUtils.isConnectInternet(this)) {
				if (!TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(password)) {
						if (phone.length() != 0 && password.length() != 0) {
							// The dialog is handed to IAskApiImpl; on a connection timeout this
							// listener only restores the button.
							api = new IAskApiImpl(this, true, dialog, null,
									new ChangeBtnColorListener() {

										@Override
										public void onConnectionOut() {
											/* 连接超时 */
											denglu.setEnabled(true);
											denglu.setText("登   录");
										}
									});
							api.getPost(mQueue, IAskApiConfig.url_longin,
									parmas.getLoginParmas(phone, password),
									new UiListener() {

										@Override
										public void OnChange(Object object) {
											// The bean Login is written fully qualified because
											// the simple name Login is already imported for the
											// personcenten activity.
											String errno = ((cn.com.fh21.iask.bean.Login) object)
													.getErrno();
											String uid = ((cn.com.fh21.iask.bean.Login) object)
													.getUid();
											String usertype = ((cn.com.fh21.iask.bean.Login) object)
													.getUsertype();

											// Success needs both errno and usertype equal to "0".
											// The constant-first equals means a null errno or
											// usertype never matches and falls through to the next
											// branch.
											if ("0".equals(errno)
													&& "0".equals(usertype)) {
												jindu.setVisibility(View.GONE);
												dialog.dismiss();
												denglu.setEnabled(true);
												/* 存uuid(uid)到本地，作为识别用户的凭证 */
												SharedPrefsUtil.putValue(
														Registeres.this, "uuid",
														uid);
												SharedPrefsUtil.putValue(
														Registeres.this, "uid",
														uid);
												/*
												 * 广播到需要的页面用于更新 用户中心信息
												 */
												Intent intent = new Intent(
														"cn.com.fh21.iask.loginreceiver");
												// The broadcast is sent before finish so listening
												// screens can refresh user-center data.
												sendBroadcast(intent);
												finish();
											} else if ("0".equals(errno)
													&& !"0".equals(usertype)) {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"暂不支持医生帐号登录患者平台,请改用普通用户帐号登录!",
														1).show();
												SharedPrefsUtil
														.clearData(
																Registeres.this,
																"feihua_ask_user_info");
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10103".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"该账号已被锁定,禁止登录", 1)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10104".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"该用户已被删除，请联系客服", 1)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10100".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误", 1)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10101".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误", 1)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10102".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误", 1)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else {
												dialog.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误", 1)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											}
										}
									},
									IAskApiConfig.REQUEST_METHOD_LOGIN);
						} else {
							// Given the isEmpty checks above, this branch is not reached with the
							// current conditions.
							dialog.dismiss();
							MyToast.makeText(Registeres.this,
									R.drawable.fuceng_x, "请输入正确的手机号和密码", 1)
									.show();
							denglu.setEnabled(true);
							denglu.setText("登   录");
						}
					} else {
						dialog.dismiss();
						MyToast.makeText(Registeres.this, R.drawable.fuceng_x,
								"请输入密码", 1).show();
						denglu.setEnabled(true);
						denglu.setText("登   录");
					}
				} else {
					dialog.dismiss();
					MyToast.makeText(Registeres.this, R.drawable.fuceng_x,
							"请输入手机号", 1).show();
					denglu.setEnabled(true);
					denglu.setText("登   录");
				}
			} else {
				// With no connectivity nothing is sent; the dialog closes at once.
				dialog.dismiss();
				MyToast.makeText(Registeres.this, R.drawable.fuceng_x, "网络不给力",
						1).show();
				denglu.setEnabled(true);
				denglu.setText("登   录");
			}
			break;
		case R.id.register_zhuce: // 注册
			// Opens the Login activity with pageId 3 and finishes this one. The forgot-password
			// case above also passes pageId 3 but keeps this screen on the stack.
			Intent intent2 = new Intent(this, Login.class);
			intent2.putExtra("pageId", 3);
			startActivity(intent2);
			finish();
			break;
		}
	}

	/**
	 * Activity.onTouchEvent only gets touches no view consumed. A press on empty space hides the
	 * keyboard of the focused window, using flag 2 (HIDE_NOT_ALWAYS).
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏软键盘
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), 2);
			}
		}
		return super.onTouchEvent(event);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mQueue != null) {
			// Cancels queued requests tagged with this activity; a login cancelled this way never
			// reaches its UiListener, so the dialog and button are left as they were.
			mQueue.cancelAll(this);
		}
		// Calls onTrimMemory directly with TRIM_MEMORY_RUNNING_MODERATE on every pause.
		this.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);// 释放内存
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stopping the queue halts its dispatchers; any response still pending is not
			// delivered.
			mQueue.stop();
		}
	}
}
