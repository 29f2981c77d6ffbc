/*
 * A login screen that takes a phone number and password and posts them through the api object on a
 * Volley queue. Two text watchers keep the login button enabled only while both fields hold
 * non-blank text. The click handler checks the network and the input, then sends the request. Its
 * callback decides the outcome from errno and usertype. On success it saves the uid, broadcasts
 * the login, opens MainActivity and finishes every activity listed in GloableParams.pActivitys.
 * The queue is cancelled through a filter on pause and stopped on destroy.
 */
package cn.com.fh21.iask.personcenten;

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

import cn.com.fh21.iask.GloableParams;
import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

/**
 * 登陆界面
 * 
 */
public class Register extends Activity implements View.OnClickListener {

	/**
	 * Disabled while a request is in flight; the watchers and each request outcome turn it back
	 * on.
	 */
	private Button denglu;
	private TextView wanjimima;
	private EditText shoujihao;

	private EditText mima;
	private IAskApi api;
	private TextView zhuce;

	private RelativeLayout jindu;
	private ImageView quan;
	private InputMethodManager manager;// 获取输入法管理器对象

	/**
	 * Builds the login request parameters from the phone and password strings in onClick.
	 */
	private Parmas parmas = new Parmas();

	/**
	 * Read from the launching intent and handed on to MainActivity after a successful login.
	 */
	private int pageId;// 登录前所在的页面

	/**
	 * One queue per activity instance, created in onCreate and used for every login request this
	 * screen sends.
	 */
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);

		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("登  录");

		// 添加Activity到堆栈
		GloableParams.pActivitys.clear();
		// Clearing first leaves this activity as the only entry, and the success path finishes
		// every entry, so this screen closes itself after a login.
		GloableParams.pActivitys.add(this);

		// Defaults to 0 when the launching intent carries no "pageId" extra.
		pageId = getIntent().getIntExtra("pageId", 0);

		jindu = (RelativeLayout) findViewById(R.id.question_title_ratio);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		wanjimima = (TextView) findViewById(R.id.Register_wangjimima);
		shoujihao = (EditText) findViewById(R.id.Register_shoujihao);
		mima = (EditText) findViewById(R.id.Register_mima);
		denglu = (Button) findViewById(R.id.Register_denglu);
		zhuce = (TextView) findViewById(R.id.register_zhuce);

		api = new IAskApiImpl(this);

		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		mQueue = Volley.newRequestQueue(getApplicationContext());

		wanjimima.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		// 监听输入框
		shoujihao.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// The button is enabled only if both trimmed fields are non-empty; for example, a
			// phone field holding just "  " counts as empty and keeps it disabled. The password
			// watcher applies the same rule, so the order of typing does not matter.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(shoujihao.getText().toString().trim())) {
					denglu.setEnabled(TextUtils.isEmpty(mima.getText()
							.toString().trim()) ? false : true);
				} else {
					denglu.setEnabled(false);
				}
			}
		});

		mima.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Mirror of the phone watcher, so editing either field re-evaluates the same two-field
			// condition.
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mima.getText().toString().trim())) {
					denglu.setEnabled(TextUtils.isEmpty(shoujihao.getText()
							.toString().trim()) ? false : true);
				} else {
					denglu.setEnabled(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent1 = null;
		Intent intent2 = null;

		switch (v.getId()) {

		case R.id.imgbtn_left:

			Register.this.finish();

			break;

		// Opens the Login activity with pageId 3 and finishes this screen, so Back does not return
		// here.
		case R.id.register_zhuce:

			// 注册帐号
			intent1 = new Intent(Register.this, Login.class);
			intent1.putExtra("pageId", 3);
			startActivity(intent1);

			finish();

			break;

		case R.id.Register_denglu:

			// The dialog is shown and the button disabled before any check runs. Each failing
			// branch below dismisses the dialog and restores the button, so none leaves the screen
			// stuck.
			final Dialog dialog = MyProgressDialog2.createProgressDialog(
					Register.this, 1, R.drawable.flower, false);

			dialog.show();
			denglu.setEnabled(false);
			denglu.setText("登   录");

			// Unlike the watchers, these values are not trimmed, so surrounding spaces are sent as
			// typed.
			String phone = shoujihao.getText().toString();

			String password = mima.getText().toString();

			// Checks run in a fixed order: network, then phone, then password. Only the first
			// failure is reported.
			if (NetworkUtils.isConnectInternet(Register.this)) {
				// 有网络

				if (!TextUtils.isEmpty(phone)) {
					// 手机号不为空

					if (!TextUtils.isEmpty(password)) {
						// 密码不为空,发出请求
						// 判断用户名和密码是否正确

						if (phone.length() == 0 || password.length() == 0) {
							dialog.dismiss();
							MyToast.makeText(Register.this, R.drawable.fuceng_x,
									"请输入正确的手机号和密码", 1).show();
							denglu.setEnabled(true);
							denglu.setText("登   录");

						} else {

							// For this request a fresh api instance replaces the one made in
							// onCreate. Its onConnectionOut callback only restores the button.
							api = new IAskApiImpl(this, true, dialog, null,
									new ChangeBtnColorListener()
									{
										@Override
										public void onConnectionOut() {
											denglu.setEnabled(true);
											denglu.setText("登   录");
										}
									});
							// The callback casts the response to the Login bean, so any other
							// response object type would throw a ClassCastException.
							api.getPost(mQueue,
									IAskApiConfig.url_longin, parmas
											.getLoginParmas(phone, password),
									new UiListener() {

										@Override
										public void OnChange(Object object) {

											String errno = ((cn.com.fh21.iask.bean.Login) object)
													.getErrno();

											String uid = ((cn.com.fh21.iask.bean.Login) object)
													.getUid();

											String usertype=((cn.com.fh21.iask.bean.Login) object).getUsertype();
											
											// 获取uid,保存到本地
											if ("0".equals(errno) && "0".equals(usertype)) {

												jindu.setVisibility(View.GONE);
												dialog.dismiss();
												denglu.setEnabled(true);

												// The same uid is stored under both the "uuid" and
												// "uid" keys.
												SharedPrefsUtil.putValue(
														Register.this, "uuid",
														uid);
												SharedPrefsUtil.putValue(
														Register.this, "uid",
														uid);

												// 发送登录广播
												Intent broadcastIntent = new Intent(
														"cn.com.fh21.iask.loginreceiver");
												Register.this
														.sendBroadcast(broadcastIntent);

												// 登陆成功,跳转到首页
												Intent intent1 = new Intent(
														Register.this,
														MainActivity.class);
												intent1.putExtra("login", true);// 是否登陆
												intent1.putExtra("pageId",
														pageId);
												intent1.putExtra("genxin", true);
												intent1.putExtra("params",
														new MyParams(uid, true));
												startActivity(intent1);

												// 关闭所有打开的页面对象
												for (Activity ac : GloableParams.pActivitys) {
													ac.finish();
												}

												// 清空 GloableParams.pActivitys
												GloableParams.pActivitys
														.clear();

											} else if ("0".equals(errno) && !"0".equals(usertype)) {
												dialog.dismiss();
												MyToast.makeText(Register.this,R.drawable.fuceng_x, "暂不支持医生帐号登录患者平台,请改用普通用户帐号登录!", 1).show();
												SharedPrefsUtil.clearData(Register.this, "feihua_ask_user_info");
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else {
												// Codes 10103 and 10104 get their own messages.
												// Codes 10100, 10101 and 10102, and any other code,
												// all show the same wrong-credentials message.
												if ("10103".equals(errno)) {
													dialog.dismiss();
													MyToast.makeText(
															Register.this,
															R.drawable.fuceng_x,
															"该账号已被锁定,禁止登录", 1)
															.show();
													denglu.setEnabled(true);
													denglu.setText("登   录");

												} else if ("10104".equals(errno)) {
													dialog.dismiss();
													MyToast.makeText(
															Register.this,
															R.drawable.fuceng_x,
															"该用户已被删除，请联系客服",
															1).show();
													denglu.setEnabled(true);
													denglu.setText("登   录");

												} else if ("10100".equals(errno)) {
													dialog.dismiss();
													MyToast.makeText(
															Register.this,
															R.drawable.fuceng_x,
															"用户名或密码错误",
															1).show();
													denglu.setEnabled(true);
													denglu.setText("登   录");

												} else if ("10101".equals(errno)) {
													dialog.dismiss();
													MyToast.makeText(
															Register.this,
															R.drawable.fuceng_x,
															"用户名或密码错误",
															1).show();
													denglu.setEnabled(true);
													denglu.setText("登   录");

												} else if ("10102".equals(errno)) {
													dialog.dismiss();
													MyToast.makeText(
															Register.this,
															R.drawable.fuceng_x,
															"用户名或密码错误",
															1).show();
													denglu.setEnabled(true);
													denglu.setText("登   录");

												} else {
													dialog.dismiss();
													MyToast.makeText(
															Register.this,
															R.drawable.fuceng_x,
															"用户名或密码错误",
															1).show();
													denglu.setEnabled(true);
													denglu.setText("登   录");

												}
											}

										}
									}, IAskApiConfig.REQUEST_METHOD_LOGIN);

						}
					} else {

						dialog.dismiss();
						MyToast.makeText(Register.this, R.drawable.fuceng_x, "请输入密码",
								1).show();
						denglu.setEnabled(true);
						denglu.setText("登   录");
					}

				} else {

					dialog.dismiss();
					MyToast.makeText(Register.this, R.drawable.fuceng_x, "请输入手机号",
							1).show();
					denglu.setEnabled(true);
					denglu.setText("登   录");
				}

			} else {

				dialog.dismiss();
				MyToast.makeText(Register.this, R.drawable.fuceng_x, "网络不给力",
						1).show();
				denglu.setEnabled(true);
				denglu.setText("登   录");
			}

			break;

		// Opens Forgetpassword with pageId 3 but leaves this screen running, so Back returns here.
		case R.id.Register_wangjimima:

			// 忘记密码
			intent2 = new Intent(Register.this, Forgetpassword.class);
			intent2.putExtra("pageId", 3);
			startActivity(intent2);

			break;

		}

	}

	/**
	 * A press that no child view consumed hides the soft keyboard, provided some view has focus
	 * and a window token. The event is still passed to the superclass.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏软键盘
			if (Register.this.getCurrentFocus() != null
					&& Register.this.getCurrentFocus().getWindowToken() != null)
				manager.hideSoftInputFromWindow(Register.this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so MobclickAgent sees each resume and pause of this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Which pending requests are cancelled depends on MyRequestFilter; the queue itself keeps
		// running until onDestroy.
		if (mQueue != null) {
			mQueue.cancelAll(new MyRequestFilter());
		}
		// The activity calls its own onTrimMemory with the moderate running level each time it
		// pauses.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);

	}

	@Override
	protected void onDestroy() {
		// The queue is stopped before super.onDestroy so that no dispatch continues once the
		// activity is gone.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

}
