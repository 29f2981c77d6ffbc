/*
 * Second registration step: shows the phone number with its middle digits masked, sends an SMS
 * captcha on request, and submits the password and captcha to the registration check endpoint. A
 * handler ticking on message 11 runs a 120-second countdown on the "get code" view, sharing recLen
 * and target with the click listeners that start it. The submit button is enabled only while both
 * fields are non-empty, and each validation or server failure re-enables it. onCreate adds this
 * activity to GloableParams.pActivitys; back navigation removes the last entry, and a successful
 * registration finishes every listed activity before MainActivity takes over.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.bean.RegCheck;
import cn.com.fh21.iask.kaiguan.CheckSwitchButton;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

public class Login_item extends Activity {
	/**
	 * Seconds left in the countdown; set to 120 whenever a countdown starts and decremented once
	 * per handler tick.
	 */
	private int recLen;
	String text;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	private RequestQueue mQueue;

	private EditText editText;
	private EditText editText2;
	private TextView huoqu;
	private Button button;
	private TextView myphone;
	private String password;
	private String captcha;
	private String phone;
	private ImageButton imgbtn_left;
	/**
	 * True while a countdown is running; the handler only decrements recLen and keeps the view
	 * disabled while this is set.
	 */
	private boolean target = false;
	/**
	 * Read from the intent's "yes" extra; when true the countdown starts as soon as the screen
	 * opens.
	 */
	private boolean yes;

	private InputMethodManager manager;
	private ImageView quan;
	private RelativeLayout jindu;
	private CheckSwitchButton mCheckSwithcButton;
	/**
	 * Taken from the "yanzheng" extra and also stored in shared preferences under "yanzhengma",
	 * where the captcha click listener reads it back; it is sent with both the captcha and the
	 * registration requests.
	 */
	private String yanzhengma;
	/**
	 * Forwarded unchanged to MainActivity after a successful registration.
	 */
	private int pageId;

	/**
	 * Once started, each tick posts message 11 again one second later, so the loop keeps running
	 * until onDestroy removes the message; while target is false a tick changes nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 11 :
					// Reached on the tick after recLen hits 0: the countdown stops, recLen returns
					// to 120 and the view becomes clickable again with "重新获取".
					if (recLen == 0) {
						target = false;
						recLen = 120;

						huoqu.setTextColor(Color.parseColor("#000000"));
						huoqu.setText("重新获取");
						huoqu.setEnabled(true);

					}
					// Trace from recLen 120: the first tick shows "119秒", the 120th shows "0秒",
					// and the next tick takes the reset branch above, so the view stays disabled
					// for about 121 seconds.
					if (target) {
						recLen--;
						huoqu.setTextColor(Color.parseColor("#cccccc"));
						huoqu.setText(recLen + "秒");
						huoqu.setEnabled(false);
					}

					// Rescheduled on every tick regardless of state, which keeps the loop alive
					// between countdowns.
					handler.sendEmptyMessageDelayed(11, 1000);// 1秒后发送message
					// 11
					break;
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_item);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title)).setText("注  册");
		// The global list is used as a stack: back navigation removes the last entry, and success
		// finishes and clears all entries.
		GloableParams.pActivitys.add(Login_item.this);
		jindu = (RelativeLayout) findViewById(R.id.question_title_ratio);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		mCheckSwithcButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		// Checked means the password is masked, per the listener below.
		mCheckSwithcButton.setChecked(true);
		LoadingImage.show(this, quan);
		huoqu = (TextView) findViewById(R.id.login_item_huoqu);
		editText = (EditText) findViewById(R.id.login_item_mima);
		editText2 = (EditText) findViewById(R.id.login_item_yanzhengma);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		button = (Button) findViewById(R.id.login_item_tijiao);
		api = new IAskApiImpl(this);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		myphone = (TextView) findViewById(R.id.login_item_text);
		Intent intent = this.getIntent();
		phone = intent.getStringExtra("shouji");
		yanzhengma = intent.getStringExtra("yanzheng");
		SharedPrefsUtil.putValue(this, "yanzhengma", yanzhengma);
		pageId = intent.getIntExtra("pageId", 0);
		yes = intent.getBooleanExtra("yes", false);
		// Keeps the first three characters and everything from index 7, e.g. "13812345678" becomes
		// "138****5678"; substring throws if the extra is missing or shorter than 7 characters.
		String phone1 = phone.substring(0, 3); // 获取前3位
		String phone2 = phone1 + "****";
		String phone3 = phone.substring(7);
		String phone4 = phone2 + phone3;
		// The string resource holds a literal "PHONE" placeholder; the replaced text is rendered
		// as HTML.
		String phone5 = StringUtils.replace(
				getResources().getString(R.string.phone), "PHONE",
				phone4);
		myphone.setText(Html.fromHtml(phone5));

		// Starts the countdown as if a code had just been sent.
		if (yes) {
			// 获取验证码按钮
			huoqu.setEnabled(false);
			// Clearing pending ticks first prevents two tick chains from running at once, which
			// would make the countdown drop two seconds per second.
			handler.removeMessages(11);
			recLen = 120;
			target = true;
			handler.sendEmptyMessageDelayed(11, 1000);
		}

		huoqu.setOnClickListener(new View.OnClickListener() {
			private String errno;

			@Override
			public void onClick(View v) {

				// Disabled to block repeat requests. A failed reply re-enables it at once; after a
				// successful send it stays disabled until the countdown's reset tick.
				huoqu.setEnabled(false);
				String yanzhengma = SharedPrefsUtil.getValue(
						Login_item.this, "yanzhengma", "");

				api.getCaptchar(mQueue, IAskApiConfig.url_captcher,
						parmas.getCaptcharParmas(phone, "1", yanzhengma),
						new UiListener() {

							@Override
							public void OnChange(Object object) {

								// If the response is not a Captchar or reading errno throws, errno
								// becomes "0" and the countdown starts as on success.
								try {
									errno = ((Captchar) object).getErrno();
								} catch (Exception e) {
									errno = "0";
								}

								if (!"0".equals(errno)) {
									huoqu.setEnabled(true);
								}

								if ("0".equals(errno)) {

									// 获取验证码按钮
									handler.removeMessages(11);
									recLen = 120;
									target = true;
									handler.sendEmptyMessageDelayed(11,
											1000);
								} else if ("10210".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "手机号错误",
											1).show();

								} else if ("10200".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "该手机号已被使用",
											1).show();

								} else if ("10500".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x,
											"小分钟内发送次数超过限制", 1).show();
								} else if ("10501".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x,
											"大分钟内发送次数超过限制", 1).show();
								} else if ("10502".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x,
											"一天内发送次数超过限制", 1).show();
								} else if ("11018".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "短信发送失败", 1)
											.show();
								} else if ("10207".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "手机验证码输入有误",
											1).show();

								} else if ("10205".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "密码格式错误",
											1).show();

								} else if ("10206".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "两次输入的密码不一致",
											1).show();

								} else if ("10234".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "输入验证码有误",
											1).show();

								} else if ("10202".equals(errno)) {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x, "注册失败", 1)
											.show();

								} else {
									MyToast.makeText(Login_item.this,
											R.drawable.fuceng_x,
											"服务繁忙，请稍后再试", 1).show();
								}
							}
						}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
			}
		});

		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removing the last list entry assumes this activity was the most recently added
				// one.
				finish();

				GloableParams.pActivitys.remove(GloableParams.pActivitys
						.size() - 1);

			}
		});

		mCheckSwithcButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {
							// setSelection moves the cursor back to the end of the text after the
							// display mode changes.
							editText.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
							editText.setSelection(editText.length());
						} else {
							editText.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
							editText.setSelection(editText.length());
						}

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
				// This watcher and the captcha field's watcher mirror each other, so the button is
				// enabled only when both trimmed fields are non-empty, whichever field changed.
				if (!TextUtils.isEmpty(editText.getText().toString().trim())) {

					button.setEnabled(!TextUtils.isEmpty(editText2.getText()
							.toString().trim()));
				} else {
					button.setEnabled(false);
				}
			}
		});

		editText2.addTextChangedListener(new TextWatcher() {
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
				if (!TextUtils.isEmpty(editText2.getText().toString().trim())) {

					button.setEnabled(!TextUtils.isEmpty(editText.getText()
							.toString().trim()));
				} else {
					button.setEnabled(false);
				}

			}
		});

		// 提交按钮

		button.setOnClickListener(new View.OnClickListener() {
			private String errno;
			private String uid;

			@Override
			public void onClick(View v) {
				// Disabled while the request is in flight; every early return and every error
				// reply below re-enables it and restores the label.
				button.setEnabled(false);
				button.setText("确   认");
				password = editText.getText().toString();
				captcha = editText2.getText().toString();
				final Dialog dialog = MyProgressDialog2
						.createProgressDialog(Login_item.this, 1,
								R.drawable.flower, true);
				dialog.show();
				// The connectivity check runs before any input validation, so offline users see
				// only the network toast.
				if (!NetworkUtils.isConnectInternet(Login_item.this)) {
					dialog.dismiss();
					button.setEnabled(true);
					button.setText("确   认");
					MyToast.makeText(Login_item.this, R.drawable.fuceng_x,
							"网络不给力", 1).show();
					return;
				}

				// Checks run in order: captcha present, password present, length 6–16, then only
				// letters, digits and underscore. For example, "abc-1234" passes the length check
				// but fails the pattern, producing the character-set message.
				if (!TextUtils.isEmpty(captcha)) {
					if (!TextUtils.isEmpty(password)) {
						if (password.length() >= 6 && password.length() <= 16) {

							if (password
									.matches("^[a-zA-Z0-9_]{6,16}$")) {
								// Replaces the shared api field with an instance that owns the
								// progress dialog; its connection-out callback restores the
								// button. Later captcha requests also go through this instance.
								api = new IAskApiImpl(Login_item.this, true,
										dialog, null,
										new ChangeBtnColorListener() {
											@Override
											public void onConnectionOut() {
												button.setEnabled(true);
												button.setText("确   认");
											}
										});
								api.getPost(mQueue, IAskApiConfig.url_reg_check, parmas
										.getRegCheck(phone, captcha,
												password, yanzhengma),
										new UiListener() {

											@Override
											public void OnChange(Object object) {
												// The reply is cast to RegCheck without a type
												// check.
												errno = ((RegCheck) object)
														.getErrno();
												uid = ((RegCheck) object)
														.getUid();
												// On success the uid is stored and MainActivity is
												// opened with the login, genxin and pageId extras.
												// Every activity in the global list, this one
												// included, is then finished and the list is
												// emptied.
												if ("0".equals(errno)) {
													dialog.dismiss();
													SharedPrefsUtil.putValue(
															Login_item.this,
															"uid", uid);
													button.setEnabled(true);
													button.setText("确   认");
													jindu.setVisibility(View
															.VISIBLE);
													Intent intent = new Intent(
															Login_item.this,
															MainActivity.class);
													intent.putExtra("login",
															true);
													intent.putExtra("pageId",
															pageId);
													intent.putExtra("genxin",
															true);
													intent.putExtra("params",
															new MyParams(uid,
																	true));

													SharedPrefsUtil
															.putValue(Login_item.this, "uid",
																	uid);

													startActivity(intent);
													for (Activity ac : GloableParams.pActivitys) {
														ac.finish();
													}
													GloableParams.pActivitys
															.clear();

												} else if ("10210"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"手机号错误", 1)
															.show();
												} else if ("10207"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"验证码不正确或已过期",
															1).show();
												} else if ("10200"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"该手机号已被使用", 1)
															.show();
												} else if ("10205"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"密码格式错误", 1)
															.show();
												} else if ("10206"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"两次输入的密码不一致",
															1).show();
												} else if ("10234"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"输入验证码有误", 1)
															.show();
												} else if ("10202"
														.equals(errno)) {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"注册失败", 1)
															.show();
												} else {
													dialog.dismiss();
													button.setEnabled(true);
													button.setText("确   认");
													MyToast.makeText(
															Login_item.this,
															R.drawable.fuceng_x,
															"服务繁忙，请稍后再试",
															1).show();
												}

											}
										}, IAskApiConfig.REQUEST_METHOD_REG_CHECK);

							} else {
								dialog.dismiss();
								button.setEnabled(true);
								button.setText("确   认");
								MyToast.makeText(Login_item.this,
										R.drawable.fuceng_x,
										"密码由字母、数字、下划线组成", 1)
										.show();
							}
						} else {
							dialog.dismiss();
							button.setEnabled(true);
							button.setText("确   认");
							MyToast.makeText(Login_item.this,
									R.drawable.fuceng_x, "密码由6-16位字符组成", 1)
									.show();
						}
					} else {
						dialog.dismiss();
						button.setEnabled(true);
						button.setText("确   认");
						MyToast.makeText(Login_item.this, R.drawable.fuceng_x,
								"请输入密码", 1).show();
					}
				} else {
					dialog.dismiss();
					button.setEnabled(true);
					button.setText("确   认");
					MyToast.makeText(Login_item.this, R.drawable.fuceng_x,
							"请输入验证码", 1).show();
				}

			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch-down that reaches the activity outside a consuming view hides the soft
		// keyboard for the focused window.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) pops this activity's list entry and finishes. The
		// method returns false for every key and never calls super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			GloableParams.pActivitys.remove(GloableParams.pActivitys
					.size() - 1);
			finish();
		}
		return false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Cancels queued requests tagged with this activity so their callbacks do not reach a
		// paused screen.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		// Invoked directly, outside the system's memory callbacks.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the tick loop; otherwise the handler would keep rescheduling message 11 after the
		// activity is gone.
		handler.removeMessages(11);
		if (mQueue != null) {
			mQueue.stop();
		}
	}

}
