/*
 * Runs the forgot-password step where the user types an SMS code. It reads the phone number, a
 * value passed as "yanzhengma", a countdown flag and a page id from the launching intent, and
 * shows the phone number masked. The user can ask for a new SMS code, which starts a resend
 * countdown, or submit the typed code to a check endpoint. On errno "0" it opens
 * Forgetpassword_zhong with the phone number and pageId. Any other result shows a toast and
 * re-enables the submit button. The activity adds itself to GloableParams.pActivitys on create and
 * removes that list's last entry when the user backs out.
 */
package cn.com.fh21.iask.personcenten;

import android.annotation.SuppressLint;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fh21.iask.GloableParams;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码输入验证码
 */
public class Forgetpassword_xia extends Activity {
	private ImageButton imgbtn_left;
	private EditText editText;
	private Button button;
	private TextView shoujihao, huoqu;
	private RequestQueue mQueue;
	private IAskApi api;
	private InputMethodManager manager;
	private int pageId;
	/**
	 * Seconds left on the resend countdown. It is set to 120 when a countdown starts and reset to
	 * 120 when the countdown reaches zero.
	 */
	private int recLen;
	/**
	 * Tells the handler whether a countdown is running. The handler only decrements recLen and
	 * shows seconds while this is true.
	 */
	private boolean target = false;

	String phoneNumber;
	String inputCode;
	String verifyCode;
	/**
	 * Taken from the "yes" intent extra. When true, the countdown starts at once in onCreate
	 * without sending a new code request.
	 */
	private boolean yes;
	private Parmas parmas = new Parmas();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword_xia);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);// 返回键
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.txt_title);
		shoujihao = (TextView) findViewById(R.id.forgetpassword_xia_shoujihao);
		huoqu = (TextView) findViewById(R.id.forgetpassword_xia_huoqu);
		tv.setText("忘记密码");
		GloableParams.pActivitys.add(this);
		editText = (EditText) findViewById(R.id.Forgetpassword_xia_yanzheng);
		button = (Button) findViewById(R.id.Forgetpassword_xia_tijiao);
		api = new IAskApiImpl(this);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		Intent intent = getIntent();
		phoneNumber = intent.getStringExtra("shouji");// 手机号
		verifyCode = intent.getStringExtra("yanzhengma");// 验证码
		yes = intent.getBooleanExtra("yes", false);// 倒计时
		pageId = intent.getIntExtra("pageId", 0);// 页码
		// Keeps the first three characters and everything from index 7 on, so "13812345678"
		// becomes "138****5678". phoneNumber must be non-null and at least seven characters long,
		// or substring throws.
		String num = phoneNumber.substring(0, 3) + "****"
				+ phoneNumber.substring(7);
		shoujihao.setText(num);
		// 倒计时
		if (yes) {
			huoqu.setEnabled(false);
			// Clears pending ticks before scheduling one, so only one chain of message 11 runs.
			// With two chains, the count would drop two seconds per real second.
			handler.removeMessages(11);
			recLen = 120;
			target = true;
			handler.sendEmptyMessageDelayed(11, 1000);
		}

		// 监听文本输入框变化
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
				// Enables submit only when the trimmed text is non-empty, so input of only spaces
				// keeps it disabled.
				if (!TextUtils
						.isEmpty(editText.getText().toString().trim())) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}
			}
		});

		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the list's last entry, which relies on this activity being the most
				// recently added one.
				GloableParams.pActivitys.remove(GloableParams.pActivitys.size() - 1);
				Forgetpassword_xia.this.finish();
			}
		});
		huoqu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The response listener does nothing, so the countdown below starts whether or not
				// the code request succeeds.
				api.getCaptchar(mQueue, IAskApiConfig.url_captcher,
						parmas.getCaptcharParmas(phoneNumber, "3", verifyCode),
						new UiListener() {

							@Override
							public void OnChange(Object object) {

							}
						},
						IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
				huoqu.setEnabled(false);
				handler.removeMessages(11);
				recLen = 120;
				target = true;
				handler.sendEmptyMessageDelayed(11, 1000);
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before the network check, and every branch below dismisses
				// it.
				final Dialog dialog = MyProgressDialog2.createProgressDialog(
						Forgetpassword_xia.this, 1, R.drawable.flower, true);
				dialog.show();
				inputCode = editText.getText().toString();
				// Disabled at once to block repeat submits while the check is in flight. Only the
				// non-zero errno branches, the offline branch and onConnectionOut enable it again.
				button.setEnabled(false);
				button.setText("下一步");
				if (NetworkUtils.isConnectInternet(Forgetpassword_xia.this)) {
					// Replaces api with an instance that holds the dialog and a listener that
					// re-enables the button on connection timeout. Later huoqu clicks also use
					// this replaced instance.
					api = new IAskApiImpl(Forgetpassword_xia.this, true,
							dialog, null, new ChangeBtnColorListener() {

								@Override
								public void onConnectionOut() {
									button.setEnabled(true);
									button.setText("下一步");
								}
							});
					api.getPost(
							mQueue,
							IAskApiConfig.url_captchar_check,
							parmas.getCaptcharCheck(phoneNumber, inputCode,
									"3"), new UiListener() {

								@Override
								public void OnChange(Object object) {
									Captchar bean = (Captchar) object;
									String errno = bean.getErrno();// 判断errno码
									// On success the button stays disabled and this activity is
									// not finished, so it remains underneath Forgetpassword_zhong.
									if ("0".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(false);
										button.setText("下一步");
										Intent intent = new Intent(
												Forgetpassword_xia.this,
												Forgetpassword_zhong.class);
										intent.putExtra("shouji", phoneNumber);
										intent.putExtra("pageId", pageId);
										startActivity(intent);
									} else if ("10210".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x, "手机号错误",
												1).show();
									} else if ("10207".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x,
												"验证码不正确或已过期", 1).show();
									} else if ("10200".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x,
												"该手机号已存在", 1).show();
									} else if ("10500".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x,
												"2分钟内只能获取一次", 1).show();
									} else if ("10501".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x,
												"5分钟内只能获取3次", 1).show();
									} else if ("10502".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x,
												"您获取验证码次数超限", 1).show();
									} else if ("11018".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x, "短信发送失败",
												1).show();
									} else if ("10232".equals(errno)) {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x, "用户未登陆",
												1).show();
									} else {
										dialog.dismiss();
										button.setEnabled(true);
										button.setText("下一步");
										MyToast.makeText(
												Forgetpassword_xia.this,
												R.drawable.fuceng_x, "服务繁忙，请稍后再试",
												1).show();
									}

								}
							},
							IAskApiConfig.REQUEST_METHOD_CAPTCHAR_CHECK);
				} else {
					dialog.dismiss();
					button.setEnabled(true);
					button.setText("下一步");
					MyToast.makeText(Forgetpassword_xia.this,
							R.drawable.fuceng_x, "网络不给力，请保持良好网络", 1).show();
				}

			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the input hides the soft keyboard. The token checks skip this when
		// nothing holds focus.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Counts one second per message 11. Starting from recLen 120 with target true, the first tick
	 * shows "119秒". After 120 ticks recLen is 0. The next tick resets it to 120, clears target,
	 * shows "重新获取" and enables huoqu. The message reschedules itself every second even when no
	 * countdown runs, until onDestroy clears it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11:// 倒计时
				// This check runs before the decrement, so the tick that finds 0 only resets and
				// does not show "119秒".
				if (recLen == 0) {
					target = false;
					recLen = 120;
					huoqu.setTextColor(Color.parseColor("#000000"));
					huoqu.setText("重新获取");
					huoqu.setEnabled(true);
				}
				if (target) {
					recLen--;
					huoqu.setTextColor(Color.parseColor("#cccccc"));
					huoqu.setText(recLen + "秒");
					huoqu.setEnabled(false);
				}
				// Rescheduled on every tick regardless of target, so the handler keeps ticking
				// while idle.
				handler.sendEmptyMessageDelayed(11, 1000);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels queued requests whose tag is this activity when the screen leaves the
		// foreground.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		// Requests a moderate memory trim on every pause.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		// Removes all pending messages, which stops the self-rescheduling countdown from updating
		// views after destroy.
		handler.removeCallbacksAndMessages(null);
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back press, not key repeats, removes the last list entry and
			// finishes. The method returns false for every key and never calls super.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				GloableParams.pActivitys.remove(GloableParams.pActivitys.size() - 1);
				finish();
			}
			return false;
		}
}
