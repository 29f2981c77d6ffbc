/*
 * Login screen for patient accounts, with phone and password fields and links to registration and
 * password recovery. The login button is enabled only while both trimmed fields are non-empty. A
 * click shows a progress dialog, checks the network and fields, then posts the credentials through
 * IAskApi on a Volley queue. The reply is judged by errno and usertype. Only a patient login
 * stores the uid, broadcasts a login event, opens MyAskActivity and finishes every activity in
 * GloableParams.pActivitys; every other outcome dismisses the dialog, shows a toast and restores
 * the button.
 */
package cn.com.fh21.iask.myask;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.GloableParams;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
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
 * Serves as the click listener for the back, register, login and forgot-password views; onClick
 * dispatches on the view id.
 */
public class MyLogin extends Activity implements OnClickListener {
	private ImageView quan;
	private RelativeLayout jindu;
	private TextView wanjimima;
	private EditText shoujihao;
	private EditText mima;
	private Button denglu;
	private TextView zhuce;
	private IAskApi api;
	private RequestQueue mQueue;
	private Parmas parmas = new Parmas();
	/**
	 * Read from the "pageId" extra, defaulting to 0 when absent.
	 */
	private int pageId;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		final ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		
		
		final TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("登  录");
		// The shared list is reset to hold only this screen. Any screen added to it afterward is
		// finished together with this one after a successful login.
		GloableParams.pActivitys.clear();
		GloableParams.pActivitys.add(this);

		pageId = getIntent().getIntExtra("pageId", 0);

		jindu = (RelativeLayout) findViewById(R.id.question_title_ratio);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		wanjimima = (TextView) findViewById(R.id.Register_wangjimima);
		shoujihao = (EditText) findViewById(R.id.Register_shoujihao);
		mima = (EditText) findViewById(R.id.Register_mima);
		denglu = (Button) findViewById(R.id.Register_denglu);
		zhuce = (TextView) findViewById(R.id.register_zhuce);
		api = new IAskApiImpl(MyLogin.this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 创建一个请求队列
		mQueue = Volley.newRequestQueue(getApplicationContext());
		wanjimima.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);

		// Both watchers apply one rule from either side: the button is enabled only when both
		// trimmed fields are non-empty. For example, phone "138" with password " " leaves it
		// disabled.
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
				if (!TextUtils.isEmpty(shoujihao.getText().toString().trim())) {
					if (!TextUtils.isEmpty(mima.getText().toString().trim())) {
						denglu.setEnabled(true);
					} else {
						denglu.setEnabled(false);
					}
				} else {
					denglu.setEnabled(false);
				}
			}
		});
		// Mirrors the phone watcher, so editing either field re-evaluates the pair.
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
				if (!TextUtils.isEmpty(mima.getText().toString().trim())) {
					if (!TextUtils.isEmpty(shoujihao.getText().toString()
							.trim())) {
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

	/**
	 * Filled from the field text on each login click.
	 */
	String phone;
	String password;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgbtn_left:

			MyLogin.this.finish();

			break;
		case R.id.register_zhuce:// 跳到登陆

			  // Opens Login with pageId 3 and finishes this screen, so Back does not return here.
			  Intent intent1=new Intent(this,Login.class); 	
			  intent1.putExtra("pageId", 3);
		      startActivity(intent1);
		      MyLogin.this.finish();
			break;
		case R.id.Register_denglu:

			// 加载动画
			final Dialog dialog = MyProgressDialog2.createProgressDialog(this,
					1, R.drawable.flower, false);
			// The dialog is shown and the button disabled before any check. Each branch below
			// dismisses the dialog and re-enables the button when it stops.
			dialog.show();
			denglu.setEnabled(false);
			denglu.setText("登   录");
			// Read untrimmed, so surrounding spaces are sent as typed. The watchers only look at
			// the trimmed text.
			phone = shoujihao.getText().toString();
			password = mima.getText().toString();
			// 判断网络是否连接
			if (!NetworkUtils.isConnectInternet(this)) {
				dialog.dismiss();
				MyToast.makeText(this, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_LONG).show();
				denglu.setEnabled(true);
				denglu.setText("登   录");
			} else {
				if (!TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(password)) {
						if (phone.length() != 0 && password.length() != 0) {
							// A new IAskApiImpl is built for this request, given the dialog and a
							// listener that restores the button when the API reports
							// onConnectionOut.
							api = new IAskApiImpl(this, true,dialog,null,new ChangeBtnColorListener() {
								
								@Override
								public void onConnectionOut() {
									denglu.setEnabled(true);
									denglu.setText("登   录");
								}
							});
							api.getPost(mQueue, IAskApiConfig.url_longin,
									parmas.getLoginParmas(phone, password),
									new UiListener() {

										@Override
										public void OnChange(Object object) {
											// The reply object is cast to the Login bean to read
											// errno, uid and usertype.
											String errno = ((cn.com.fh21.iask.bean.Login) object)
													.getErrno();
											String uid = ((cn.com.fh21.iask.bean.Login) object)
													.getUid();
											String usertype = ((cn.com.fh21.iask.bean.Login) object)
													.getUsertype();
											// Only errno "0" together with usertype "0" counts as
											// a successful patient login.
											if ("0".equals(errno) && "0".equals(usertype)) {
												jindu.setVisibility(View.GONE);
												dialog.dismiss();
												denglu.setEnabled(true);
												// The same uid is stored under both the "uuid" and
												// "uid" keys.
												SharedPrefsUtil.putValue(
														MyLogin.this, "uuid",
														uid);
												SharedPrefsUtil.putValue(
														MyLogin.this, "uid",
														uid);
												// 发送广播更新信息
												Intent intent = new Intent(
														"cn.com.fh21.iask.loginreceiver");
												// Sent with action "cn.com.fh21.iask.loginreceiver"
												// so that registered receivers can react to the
												// login.
												sendBroadcast(intent);

												Intent intent4 = new Intent(
														MyLogin.this,
														MyAskActivity.class);
												startActivity(intent4);
												// Finishes every registered screen, this one
												// included, then empties the list so it holds no
												// finished activities.
												for (Activity ac : GloableParams.pActivitys) {
													ac.finish();
												}
												GloableParams.pActivitys
														.clear();
											} else if ("0".equals(errno) && !"0".equals(usertype)) {
												// errno "0" with any other usertype rejects the
												// account type. It also calls
												// SharedPrefsUtil.clearData for
												// "feihua_ask_user_info" before restoring the
												// button.
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"暂不支持医生帐号登录患者平台,请改用普通用户帐号登录!",
														Toast.LENGTH_LONG).show();
												SharedPrefsUtil.clearData(
														MyLogin.this,
														"feihua_ask_user_info");
												denglu.setEnabled(true);
												denglu.setText("登   录");
												
											} else if ("10103".equals(errno)) {
												// 10103 shows the locked-account message and 10104
												// the deleted-user message.
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"该账号已被锁定,禁止登录",
														Toast.LENGTH_LONG).show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10104".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"该用户已被删除，请联系客服",
														Toast.LENGTH_LONG).show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10100".equals(errno)) {
												// 10100, 10101, 10102 and the final else branch all
												// show the same wrong-credentials toast.
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10101".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10102".equals(errno)) {
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else {
												// Catch-all, which also covers a null errno, since
												// each equals is called on the literal.
												dialog.dismiss();
												MyToast.makeText(MyLogin.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG)
														.show();
												denglu.setEnabled(true);
												denglu.setText("登   录");
											}
										}
									}, IAskApiConfig.REQUEST_METHOD_LOGIN);
						} else {
							dialog.dismiss();
							MyToast.makeText(this, R.drawable.fuceng_x,
									"请输入正确的手机号和密码", Toast.LENGTH_LONG).show();
							denglu.setEnabled(true);
							denglu.setText("登   录");
						}

					} else {
						dialog.dismiss();
						MyToast.makeText(this, R.drawable.fuceng_x, "请输入密码",
								Toast.LENGTH_LONG).show();
						denglu.setEnabled(true);
						denglu.setText("登   录");
					}
				} else {
					dialog.dismiss();
					MyToast.makeText(this, R.drawable.fuceng_x, "请输入手机号",
							Toast.LENGTH_LONG).show();
					denglu.setEnabled(true);
					denglu.setText("登   录");
				}
			}
			break;
		case R.id.Register_wangjimima:
			// Opens Forgetpassword with pageId 3 but keeps this screen open, unlike the register
			// link.
			Intent intent3 = new Intent(this, Forgetpassword.class);
			intent3.putExtra("pageId", 3);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * 实现软件盘被动收起
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed. The focus and token checks skip
		// hiding when nothing is focused or the focused view has no window token.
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

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mQueue != null) {
			// Cancels the requests that MyRequestFilter matches.
			mQueue.cancelAll(new MyRequestFilter());
		}
		// Invokes the activity's own trim-memory hook directly on every pause.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stops the queue's threads; the next onCreate builds a new queue.
			mQueue.stop();
		}
		super.onDestroy();
	}

}
