/*
 * Runs a registration screen that takes a phone number and a code typed from a captcha image,
 * checks them with the server, and on success opens Login_item with the phone, code and pageId.
 * onCreate calls install to build the API, the Volley queue and the field watchers, then loads the
 * first captcha image. onClick checks the network and phone length, sends the request, and maps
 * the returned errno to a next screen or a toast. GloableParams.pActivitys is shared with other
 * screens: onCreate leaves only this activity in it, and both back paths remove its last entry.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

/**
 * 注册页面
 */

public class Login extends Activity implements OnClickListener {
	private EditText shouji, yanzheng;
	private ImageButton imgbtn_left;
	/**
	 * captchaType is set to "1" on every submit; captchaCode is the trimmed captcha text, later
	 * forwarded to Login_item.
	 */
	private String captchaType, captchaCode;
	private InputMethodManager manager;
	private RequestQueue mQueue;
	private Button zhuce;
	private String phone;
	/**
	 * Replaced on each submit by an instance bound to the progress dialog and the button reset;
	 * loadCaptcha uses whichever instance is current.
	 */
	private IAskApi api;
	private ImageView imageView;
	/**
	 * Read from the launching intent (default 0) and passed unchanged to Login_item.
	 */
	private int pageId;
	private Parmas parmas = new Parmas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("注  册");
		// Clearing first leaves this activity as the only entry, so the back handlers' removal of
		// the last entry removes this screen.
		GloableParams.pActivitys.clear();
		GloableParams.pActivitys.add(Login.this);
		pageId = getIntent().getIntExtra("pageId", 0);
		// Must run before loadCaptcha and the listener setup below, which use api, mQueue, zhuce
		// and imageView; otherwise they would be null.
		install();
		loadCaptcha();
		zhuce.setOnClickListener(this);
		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				GloableParams.pActivitys
						.remove(GloableParams.pActivitys.size() - 1);
			}
		});
		// Tapping the image fetches a fresh captcha image.
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCaptcha();
			}
		});
	}

	/**
	 * 实例化控件、
	 */
	private void install() {
		api = new IAskApiImpl(getApplicationContext());
		// A queue per activity; onPause cancels requests tagged with this activity and onDestroy
		// stops the queue.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		zhuce = (Button) findViewById(R.id.login_zhuce);
		shouji = (EditText) findViewById(R.id.login_shouji);
		yanzheng = (EditText) findViewById(R.id.login_yanzheng);
		imageView = (ImageView) findViewById(R.id.login_image);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both watchers enable zhuce only when both trimmed fields are non-empty; for example,
		// phone "   " and code "ab" leave the button disabled. Each watcher re-checks both fields
		// because an edit to either can change the result.
		shouji.addTextChangedListener(new TextWatcher() {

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
				if (!TextUtils.isEmpty(shouji.getText().toString().trim())) {
					zhuce.setEnabled(!TextUtils.isEmpty(yanzheng.getText()
							.toString().trim()));
				} else {
					zhuce.setEnabled(false);
				}
			}
		});

		yanzheng.addTextChangedListener(new TextWatcher() {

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
				if (!TextUtils.isEmpty(yanzheng.getText().toString().trim())) {
					if (!TextUtils.isEmpty(shouji.getText().toString().trim())) {
						zhuce.setEnabled(true);
					} else {
						zhuce.setEnabled(false);
					}
				} else {
					zhuce.setEnabled(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_zhuce:
			captchaType = "1";
			phone = shouji.getText().toString().trim();
			captchaCode = yanzheng.getText().toString().trim();
			// The dialog is shown before any check, so every branch below dismisses it.
			final Dialog dialog = MyProgressDialog2.createProgressDialog(
					Login.this, 1, R.drawable.flower, true);
			dialog.show();
			if (NetworkUtils.isConnectInternet(Login.this)) {
				// Disabling the button blocks repeat submits while the request runs. Every
				// listener branch and onConnectionOut re-enable it and restore its label.
				zhuce.setEnabled(false);
				zhuce.setText("提交中...");
				// Only the length is tested, not the characters: "1234567890" (10 characters)
				// skips the request and shows the wrong-number toast.
				if (phone.length() == 11) {
					// The callback resets the button from onConnectionOut, so it does not stay
					// disabled when that path is taken instead of OnChange.
					api = new IAskApiImpl(getApplicationContext(), true, dialog,
							null, new ChangeBtnColorListener() {
								@Override
								public void onConnectionOut() {
									zhuce.setEnabled(true);
									zhuce.setText("注   册");
								}
							});
					api.getCaptchar(mQueue, IAskApiConfig.url_captcher,
							parmas.getCaptcharParmas(phone, captchaType,
									captchaCode), new UiListener() {
								private String errno;

								@Override
								public void OnChange(Object object) {
									// If the result is not a Captchar, is null, or getErrno
									// throws, errno becomes "0" and the success branch runs.
									try {
										Captchar captchar = (Captchar) object;
										errno = captchar.getErrno();
									} catch (Exception e) {
										errno = "0";
									}
									// errno "0" opens Login_item with the phone, the captcha code,
									// pageId and "yes"=true. The button is restored so it works
									// when the user returns.
									if ("0".equals(errno)) {
										dialog.dismiss();
										Intent intent = new Intent(
												Login.this,
												Login_item.class);
										intent.putExtra("shouji", phone);
										intent.putExtra("yanzheng", captchaCode);
										intent.putExtra("pageId", pageId);
										intent.putExtra("yes", true);
										startActivity(intent);
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
									} else if ("10210".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "手机号错误", 1).show();
									} else if ("10200".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "该手机号已被使用", 1).show();
									} else if ("10500".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "小分钟内发送次数超过限制", 1).show();
									} else if ("10501".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "大分钟内发送次数超过限制", 1).show();
									} else if ("10502".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "一天内发送次数超过限制", 1).show();
									} else if ("11018".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "短信发送失败", 1).show();
									} else if ("10207".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "图片验证码输入有误", 1).show();
									} else if ("10205".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "密码格式错误", 1).show();
									} else if ("10206".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "两次输入的密码不一致", 1).show();
									} else if ("10234".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "输入验证码有误", 1).show();
									} else if ("10202".equals(errno)) {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "注册失败", 1).show();
									} else {
										dialog.dismiss();
										zhuce.setEnabled(true);
										zhuce.setText("注   册");
										MyToast.makeText(Login.this, R.drawable.fuceng_x, "服务繁忙，请稍后再试", 1).show();
									}
								}
							}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
				} else {
					dialog.dismiss();
					zhuce.setEnabled(true);
					zhuce.setText("注   册");
					MyToast.makeText(Login.this, R.drawable.fuceng_x, "请输入正确手机号", 1).show();
				}
			} else {
				dialog.dismiss();
				zhuce.setEnabled(true);
				zhuce.setText("注   册");
				MyToast.makeText(Login.this, R.drawable.fuceng_x, "网络不给力", 1).show();
			}
			break;
		}
	}

	// 显示图片验证码的方法
	private void loadCaptcha() {
		// The listener shows jiazai while loading and on error, then the fetched image.
		api.getImage(mQueue, IAskApiConfig.url_captcha_create,
				ImageLoader.getImageListener(imageView, R.drawable.jiazai,
						R.drawable.jiazai));
	}

	/**
	 * 点击软键盘以外区域隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN touches that reach the activity hide the keyboard, and only when a
		// focused view has a window token.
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 重写物理返回键方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) acts: it drops the last pActivitys entry and
		// finishes. The method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GloableParams.pActivitys.remove(GloableParams.pActivitys.size() - 1);
			finish();
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mQueue != null) {
			// Cancels only requests tagged with this activity.
			mQueue.cancelAll(Login.this);
		}
		// Called directly with the moderate level each time the activity pauses.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stops the queue's dispatchers; install created this queue for this activity only.
			mQueue.stop();
		}
		super.onDestroy();
	}
}
