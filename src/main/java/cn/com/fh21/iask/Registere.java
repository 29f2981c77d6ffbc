/*
 * Login screen that signs in with a phone number and password. On success it stores the user id,
 * announces the login by broadcast, and closes every screen in GloableParams.pActivitys. onCreate
 * resets that list to hold just this activity. It keeps the login button enabled only while both
 * fields contain non-blank text. onClick routes the back, register, login and forgot-password
 * views. The login branch checks connectivity and input, posts through IAskApi, and maps the
 * returned errno and usertype to either success or a toast. Every failure path dismisses the
 * progress dialog and re-enables the button.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.app.Dialog;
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

public class Registere extends Activity implements OnClickListener {
	private Button denglu;
	private TextView zhuce, wanjimima;

	private ImageView quan;
	private EditText mima, shoujihao;
	private RelativeLayout jindu;
	private int pageId;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	String phone;
	String password;
	private RequestQueue mQueue;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title)).setText("登  录");
		// After these two calls the shared list holds only this activity. The success path later
		// finishes whatever the list holds at that point.
		GloableParams.pActivitys.clear();
		GloableParams.pActivitys.add(this);
		Intent intent = getIntent();
		pageId=intent.getIntExtra("pageId", 0);
		jindu = (RelativeLayout) findViewById(R.id.question_title_ratio);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		wanjimima = (TextView) findViewById(R.id.Register_wangjimima);

		shoujihao = (EditText) findViewById(R.id.Register_shoujihao);
		mima = (EditText) findViewById(R.id.Register_mima);
		denglu = (Button) findViewById(R.id.Register_denglu);
		zhuce = (TextView) findViewById(R.id.register_zhuce);
		// This default instance is replaced by one bound to the progress dialog on each login
		// attempt.
		api=new IAskApiImpl(this);
		manager = ((InputMethodManager) Registere.this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		mQueue = Volley.newRequestQueue(getApplicationContext());
		wanjimima.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);

		// Both watchers apply the same rule: the button is enabled only while phone and password
		// are both non-blank after trimming. For example, a phone field of only spaces keeps the
		// button disabled.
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
					denglu.setEnabled(!TextUtils.isEmpty(mima.getText()
							.toString().trim()));
				} else {
					denglu.setEnabled(false);
				}
			}
		});
		mima.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mima.getText().toString().trim())) {
					denglu.setEnabled(!TextUtils.isEmpty(shoujihao.getText()
							.toString().trim()));
				} else {
					denglu.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgbtn_left:
			// Drops the last entry of the shared list, which onCreate made this activity, before
			// closing.
			GloableParams.pActivitys.remove(GloableParams.pActivitys.size() -1);
			finish();
			break;

		case R.id.register_zhuce:
			
			Intent intent = new Intent(this, Login.class);
			intent.putExtra("pageId", 3);
			startActivity(intent);
			break;
		case R.id.Register_denglu://  登录
			// The dialog is shown and the button disabled before any check. That is why every
			// branch below has to dismiss the dialog and re-enable the button itself.
			Dialog dialog = MyProgressDialog2.createProgressDialog(this,
					1, R.drawable.flower, true);
			dialog.show();
			denglu.setEnabled(false);
			denglu.setText("登   录");
			 phone = shoujihao.getText().toString();
			 password = mima.getText().toString();
			// Checks run in this order: network, phone non-empty, password non-empty, and the
			// first one that fails picks the toast. Unlike the watchers, these checks use the
			// untrimmed text.
			if (NetworkUtils.isConnectInternet(this)) {
				if (!TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(password)) {
						if ((phone.length() != 0) && (password.length() != 0)) {
							// A new api wraps this attempt's dialog, and its listener re-enables
							// the button when the connection fails.
							api = new IAskApiImpl(this,true,dialog,null,new ChangeBtnColorListener() {

								@Override
								public void onConnectionOut() {
									denglu.setEnabled(true);
									denglu.setText("登   录");
								}
							});
							api.getPost(mQueue, IAskApiConfig.url_longin, parmas.getLoginParmas(phone, password), new UiListener() {
								
								@Override
								public void OnChange(Object object) {
									// Success needs errno "0" and usertype "0". errno "0" with any
									// other usertype is a doctor account and is refused. Codes
									// 10103 and 10104 get their own messages, and every other
									// errno, including 10100 to 10102, shows the wrong-credentials
									// toast.
									String 	errno = ((cn.com.fh21.iask.bean.Login)object).getErrno();
									final String uid = ((cn.com.fh21.iask.bean.Login)object).getUid();
									String usertype = ((cn.com.fh21.iask.bean.Login)object).getUsertype();
									if ("0".equals(errno) && "0".equals(usertype)) {
										jindu.setVisibility(View.GONE);
										dialog.dismiss();
										denglu.setEnabled(true);
										// 登录成功，跳转回相应页面
										SharedPrefsUtil.putValue(Registere.this, "uuid", uid);
										SharedPrefsUtil.putValue(Registere.this, "uid", uid);
										Intent broadcastIntent = new Intent("cn.com.fh21.iask.loginreceiver");
										sendBroadcast(broadcastIntent);
										
										SharedPrefsUtil.putValue(Registere.this, "uid", uid);
										Intent intent;
										// This one intent carries the uid under phonenumber. It
										// serves both as the result, with -1 being RESULT_OK, and
										// as the request that starts QuestinDetailActivity.
										intent = new Intent(Registere.this,QuestinDetailActivity.class);
										intent.putExtra("phonenumber", uid);
										setResult(-1,intent);  
										finish();
										startActivity(intent);
										
										// Finishes every screen recorded in the shared list, this
										// one included, then empties the list.
										for(Activity activity: GloableParams.pActivitys){
									    	activity.finish();
									    }
										GloableParams.pActivitys.clear();
										//登录成功。
									} else if("0".equals(errno) && !"0".equals(usertype)){
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"暂不支持医生帐号登录患者平台,请改用普通用户帐号登录!",
												1).show();
										// Clears the stored user-info preferences so a refused
										// doctor account leaves no saved user data.
										SharedPrefsUtil.clearData(Registere.this,
												"feihua_ask_user_info");
										denglu.setEnabled(true);
										denglu.setText("登   录");
									}else if ("10103".equals(errno)) {
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"该账号已被锁定,禁止登录", 1).show();
										denglu.setEnabled(true);
										denglu.setText("登   录");
									} else if ("10104".equals(errno)) {
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"该用户已被删除，请联系客服", 1).show();
										denglu.setEnabled(true);
										denglu.setText("登   录");
									} else if ("10100".equals(errno)) {
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"用户名或密码错误", 1).show();
										denglu.setEnabled(true);
										denglu.setText("登   录");
									} else if ("10101".equals(errno)) {
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"用户名或密码错误", 1).show();
										denglu.setEnabled(true);
										denglu.setText("登   录");
									} else if ("10102".equals(errno)) {
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"用户名或密码错误", 1).show();
										denglu.setEnabled(true);
										denglu.setText("登   录");
									} else {
										dialog.dismiss();
										MyToast.makeText(Registere.this,
												R.drawable.fuceng_x,
												"用户名或密码错误", 1).show();
										// 登录失败
										denglu.setEnabled(true);
										denglu.setText("登   录");
									}
								}
							},IAskApiConfig.REQUEST_METHOD_LOGIN);
						} else {
							dialog.dismiss();
							MyToast.makeText(Registere.this,
									R.drawable.fuceng_x, "请输入正确的手机号和密码",
									1).show();
							denglu.setEnabled(true);
							denglu.setText("登   录");
						}

					} else {
						dialog.dismiss();
						MyToast.makeText(Registere.this,
								R.drawable.fuceng_x, "请输入密码", 1).show();
						denglu.setEnabled(true);
						denglu.setText("登   录");
					}

				} else {
					dialog.dismiss();
					MyToast.makeText(Registere.this,
							R.drawable.fuceng_x, "请输入手机号", 1).show();
					denglu.setEnabled(true);
					denglu.setText("登   录");
				}

			} else {
				dialog.dismiss();
				MyToast.makeText(Registere.this,
						R.drawable.fuceng_x, "网络不给力", 1).show();
				denglu.setEnabled(true);
				denglu.setText("登   录");

			}

			break;
		case R.id.Register_wangjimima:
			Intent intents = new Intent(this, Forgetpassword.class);
			intents.putExtra("pageId", 3);
			startActivity(intents);
			
			break;
		default:
			break;
		}
	}

	/**
	 * A touch that reaches the activity itself, outside any view that consumes it, hides the
	 * keyboard for the focused field. HIDE_NOT_ALWAYS keeps a keyboard that was forced open.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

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
		// Cancels queued requests whose tag is this activity when the screen is left.
		if(mQueue!=null){
			mQueue.cancelAll(this);
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue on destroy ends its dispatcher threads; onPause has already cancelled
		// the tagged requests.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

}
