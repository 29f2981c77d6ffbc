package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.GloableParams;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.RegCheck;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码第三步：输入两次新密码并提交。成功后关闭忘记密码的各步，回到登录页
 */
public class Forgetpassword_zhong extends Activity {
	private ImageButton imgbtn_left;
	private EditText mima, chongfu;
	private Button button;
	private RequestQueue mQueue;
	private IAskApi api;
	private InputMethodManager manager;
	private Parmas parmas = new Parmas();
	String phoneNumber;
	String newPassword;
	String repeatPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword_zhong);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title)).setText("忘记密码");
		GloableParams.pActivitys.add(this);
		mima = (EditText) findViewById(R.id.Forgetpassword_zhong_mima);
		chongfu = (EditText) findViewById(R.id.Forgetpassword_zhong_text);
		button = (Button) findViewById(R.id.Forgetpassword_zhong_tijiao);
		api = new IAskApiImpl(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		phoneNumber = getIntent().getStringExtra("shouji");// 手机号

		// 两个输入框都不为空时才能提交
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				button.setEnabled(!TextUtils.isEmpty(mima.getText().toString().trim())
						&& !TextUtils.isEmpty(chongfu.getText().toString().trim()));
			}
		};
		mima.addTextChangedListener(watcher);
		chongfu.addTextChangedListener(watcher);

		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GloableParams.pActivitys.remove(GloableParams.pActivitys.size() - 1);
				Forgetpassword_zhong.this.finish();
			}
		});
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				newPassword = mima.getText().toString();
				repeatPassword = chongfu.getText().toString();
				button.setEnabled(false);
				button.setText("修改中...");
				final Dialog dialog = MyProgressDialog2.createProgressDialog(
						Forgetpassword_zhong.this, 1, R.drawable.flower, true);
				dialog.show();
				// 与修改密码页相同的检查和提示
				String error = null;
				if (!NetworkUtils.isConnectInternet(Forgetpassword_zhong.this)) {
					error = "网络不给力";
				} else if (TextUtils.isEmpty(newPassword)) {
					error = "新密码为空，请重新输入";
				} else if (TextUtils.isEmpty(repeatPassword)) {
					error = "重复密码为空，请重新输入";
				} else if (newPassword.length() < 6 || newPassword.length() > 16) {
					error = "密码由6-16位字符组成";
				} else if (!newPassword.matches("^[a-zA-Z0-9_]{6,16}$")) {
					error = "密码由字母，数字，下划线组成";
				} else if (!newPassword.equals(repeatPassword)) {
					error = "两次密码输入不一致";
				}
				if (error != null) {
					fail(dialog, error);
					return;
				}
				api = new IAskApiImpl(Forgetpassword_zhong.this, true, dialog, null,
						new ChangeBtnColorListener() {

							@Override
							public void onConnectionOut() {
								button.setEnabled(true);
								button.setText("确   定");
							}
						});
				api.getPost(mQueue, IAskApiConfig.url_reteieve_passwd,
						parmas.getRetrievePasswd(phoneNumber, newPassword), new UiListener() {

							@Override
							public void OnChange(Object object) {
								String errno = object == null ? null : ((RegCheck) object).getErrno();
								if ("0".equals(errno)) {
									dialog.dismiss();
									MyToast.makeText(Forgetpassword_zhong.this, R.drawable.fuceng_ok,
											"修改成功", Toast.LENGTH_LONG).show();
									button.setText("修改成功");
									// 关闭本页和前两步，留下打开忘记密码的登录页
									while (GloableParams.pActivitys.size() > 1) {
										GloableParams.pActivitys.remove(
												GloableParams.pActivitys.size() - 1).finish();
									}
									finish();
								} else if ("10205".equals(errno)) {
									fail(dialog, "密码格式错误");
								} else if ("10210".equals(errno)) {
									fail(dialog, "手机号错误");
								} else if ("10273".equals(errno)) {
									fail(dialog, "该手机号未注册");
								} else {
									fail(dialog, "服务繁忙，请稍后再试");
								}
							}
						}, IAskApiConfig.REQUEST_METHOD_RETRIEVE_PASSWD);
			}
		});
	}

	/** 关掉进度框，恢复按钮并提示 */
	private void fail(Dialog dialog, String message) {
		dialog.dismiss();
		button.setEnabled(true);
		button.setText("确   定");
		MyToast.makeText(this, R.drawable.fuceng_x, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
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
			mQueue.cancelAll(this);
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			GloableParams.pActivitys.remove(GloableParams.pActivitys.size() - 1);
			finish();
		}
		return false;
	}
}
