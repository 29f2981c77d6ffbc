/*
 * Lets the user confirm a phone-binding request by entering the SMS code sent to their number. The
 * launching Intent supplies the phone number, a captcha value and a "yes" flag. The screen shows
 * the number masked and lets the user either request a new code or submit the typed one.
 * Requesting a code starts a 120-second countdown: a Handler reposts message 11 every second while
 * the shared `target` flag stays true. Submitting sends the number, the code and "2" to the check
 * endpoint. A reply of errno "0" stores the number and opens Binding_xia; any other errno shows a
 * toast and re-enables the button.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

public class binding_zhong extends Activity implements View.OnClickListener {
	private EditText yanzhengma;
	private TextView yanzheng;
	private Button button;

	/**
	 * Seconds left on the resend countdown; set to 120 whenever a countdown starts and again when
	 * one reaches zero.
	 */
	private int recLen;
	private IAskApi api;
	private RequestQueue mQueue;
	private InputMethodManager manager;
	private String phoneNumber;
	private String captchaParam;
	private TextView shoujihao;
	private ImageButton imgbtn_left;
	/**
	 * Read from the "yes" extra, defaulting to false; when true, the countdown starts as soon as
	 * the screen opens, as though a code had just been sent.
	 */
	private boolean yes;
	private String inputCode;
	private Parmas parmas = new Parmas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this call comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_verification);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("绑定手机");
		initViews();

	}

	private void initViews() {
		yanzhengma = (EditText) findViewById(R.id.binding_verification_yanzheng);
		yanzheng = (TextView) findViewById(R.id.binding_yanzhengmaa);
		shoujihao = (TextView) findViewById(R.id.binding_shoujii);
		button = (Button) findViewById(R.id.binding_verification_tijiao);
		api = new IAskApiImpl(binding_zhong.this);
		manager = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("shouji");
		captchaParam = intent.getStringExtra("yanzhengma");
		yes = intent.getBooleanExtra("yes", false);
		// Keeps the first three and the last characters from index 7, so 13812345678 becomes
		// 138****5678. A number shorter than 7 characters makes substring throw.
		String substring = phoneNumber.substring(0, 3);
		String substring2 = phoneNumber.substring(7);
		String ph = substring + "****" + substring2;
		shoujihao.setText(ph);
		button.setOnClickListener(binding_zhong.this);
		//返回键
		imgbtn_left.setOnClickListener(binding_zhong.this);
		yanzheng.setOnClickListener(binding_zhong.this);
		if (yes) {
			yanzheng.setEnabled(false);
			// Clears any pending tick first so only one once-per-second chain drives the
			// countdown.
			handler.removeMessages(11);
			recLen = 120;
			target = true;
			handler.sendEmptyMessageDelayed(11, 1000);
		}
		// The submit button is enabled only while the trimmed input is non-empty, so input made
		// only of spaces keeps it disabled.
		yanzhengma.addTextChangedListener(new TextWatcher() {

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
				if (!TextUtils.isEmpty(yanzhengma.getText().toString().trim())) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down on the activity outside the views hides the soft keyboard of the focused
		// view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			this.finish();
			break;
		case R.id.binding_yanzhengmaa:
			// Requests a new code with type "2" and the captcha value from the Intent. The
			// callback ignores the reply, and the countdown below starts whether or not the
			// request succeeds.
			api.getCaptchar(mQueue, IAskApiConfig.url_captcher,
					parmas.getCaptcharParmas(phoneNumber,
							"2", captchaParam),
					new UiListener() {
						@Override
						public void OnChange(Object object) {

						}
					}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
			yanzheng.setEnabled(false);
			handler.removeMessages(11);
			recLen = 120;
			target = true;
			handler.sendEmptyMessageDelayed(11, 1000);
			break;
		case R.id.binding_verification_tijiao:
			// The dialog is shown and the button disabled first, so a second tap cannot submit
			// twice while the check is in flight.
			final Dialog dialog = MyProgressDialog2.createProgressDialog(this,
					1, R.drawable.flower, true);
			dialog.show();
			button.setEnabled(false);
			button.setText("下一步");
			inputCode = yanzhengma.getText().toString();
			if (NetworkUtils.isConnectInternet(binding_zhong.this)) {
				// Replaces the plain api with one that holds the dialog and a listener. When the
				// connection times out, that listener re-enables the button so the user can retry.
				api = new IAskApiImpl(binding_zhong.this, true, dialog, null,
						new ChangeBtnColorListener() {
							@Override
							public void onConnectionOut() {
								button.setEnabled(true);
								button.setText("下一步");
							}
						});
				api.getPost(mQueue, IAskApiConfig.url_captchar_check,
						parmas.getCaptcharCheck(phoneNumber, inputCode, "2"),
						new UiListener() {
							@Override
							public void OnChange(Object object) {
								String errno = ((Captchar) object).getErrno();

								// Only "0" counts as success. This branch leaves the button
								// disabled because the screen is about to close.
								if ("0".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(false);
									button.setText("下一步");
									Intent intent = new Intent(
											binding_zhong.this,
											Binding_xia.class);
									// Saves the verified number under "mobile" before the next
									// screen opens.
									SharedPrefsUtil.putValue(binding_zhong.this, "mobile",
											phoneNumber);
									intent.putExtra("shouji", phoneNumber);
									startActivity(intent);
									// Finishing keeps Back on the next screen from returning to
									// this verification step.
									binding_zhong.this.finish();
								} else if ("10210".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"手机号错误", Toast.LENGTH_LONG)
											.show();
								} else if ("10207".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"验证码不正确或已过期", Toast.LENGTH_LONG)
											.show();
								} else if ("10200".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"该手机号已存在", Toast.LENGTH_LONG)
											.show();
								} else if ("10500".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"2分钟内只能获取一次", Toast.LENGTH_LONG)
											.show();
								} else if ("10501".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"5分钟内只能获取3次", Toast.LENGTH_LONG)
											.show();
								} else if ("10502".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"您获取验证码次数超限", Toast.LENGTH_LONG)
											.show();
								} else if ("11018".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"短信发送失败", Toast.LENGTH_LONG)
											.show();
								} else if ("10232".equals(errno)) {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"用户未登陆", Toast.LENGTH_LONG)
											.show();
								} else {
									dialog.dismiss();
									button.setEnabled(true);
									button.setText("下一步");
									MyToast.makeText(binding_zhong.this,
											R.drawable.fuceng_x,
											"服务繁忙，请稍后再试", Toast.LENGTH_LONG)
											.show();
								}
							}
						}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR_CHECK);
			} else {
				// With no connection, no request is sent; the UI is restored at once and the user
				// is told the network is unavailable.
				dialog.dismiss();
				button.setEnabled(true);
				button.setText("下一步");
				MyToast.makeText(binding_zhong.this, R.drawable.fuceng_x,
						"网络不给力", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * True while a countdown is running. It is set when a countdown starts and cleared by the tick
	 * that finds recLen at zero, which also ends the repost chain.
	 */
	private boolean target = false;
	// Countdown for the resend button, ticking once per second
	Handler handler = new Handler() {
		// A tick with recLen 120 decrements it and shows "119秒". The tick that sees 1 shows "0秒"
		// and reposts once more. The next tick sees 0, resets the label to "重新获取" and re-enables
		// it. With target now false, nothing is reposted, so a full run takes about 121 seconds.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:

				// The zero check runs before the decrement, so "0秒" stays visible for one second
				// before the reset.
				if (recLen == 0) {
					target = false;
					recLen = 120;
					yanzheng.setTextColor(Color.parseColor("#000000"));
					yanzheng.setText("重新获取");
					yanzheng.setEnabled(true);
				}
				if (target) {
					recLen--;
					yanzheng.setTextColor(Color.parseColor("#cccccc"));
					yanzheng.setText(String.valueOf(recLen) + "秒");
					yanzheng.setEnabled(false);
				}
				// Reposting only while target is true is what stops the chain after the reset
				// tick.
				if (target) {
					handler.sendEmptyMessageDelayed(11, 1000);
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Drops pending ticks so the handler does not update views of a destroyed activity.
		handler.removeMessages(11);
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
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
		if (mQueue != null) {
            // Cancels queued requests whose tag is this activity when the screen leaves the
            // foreground.
            mQueue.cancelAll(binding_zhong.this);
        } 
	    // Calls the activity's own onTrimMemory directly with the moderate running level.
	    onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
}
