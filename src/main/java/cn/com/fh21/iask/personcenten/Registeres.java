/*
 * Runs a phone-and-password login screen. Two text watchers keep the login button enabled only
 * while both fields hold non-blank text. A click on the button checks connectivity and the inputs,
 * then posts the credentials through IAskApi with a callback that branches on the result's errno
 * and usertype. On success the uid is saved to shared preferences, a login broadcast is sent and
 * QuestinDetailActivity is started. Every other outcome dismisses the progress dialog, shows a
 * toast and re-enables the button. The Volley queue made in onCreate is cancelled for this tag on
 * pause and stopped on destroy.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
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
import android.widget.Toast;

import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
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
 * Acts as the click listener for the back button, login button, register link and forgot-password
 * link, dispatching on view id in onClick.
 */
public class Registeres extends Activity implements View.OnClickListener {

	private ImageView quan;
	private EditText shoujihao;
	private EditText mima;
	private TextView wanjimima;
	private Button denglu;
	private TextView zhuce;
	private IAskApi api;
	/**
	 * Read untrimmed from the phone field at click time, so a value of only spaces passes the
	 * emptiness checks in onClick.
	 */
	String phone;
	private RequestQueue mQueue;
	String password;
	/**
	 * Builds the parameter set for the login post from the phone and password.
	 */
	private Parmas parmas = new Parmas();
	private SharedPrefsUtil sharedPrefsUtil;
	private InputMethodManager manager;
	/**
	 * Taken from the launching intent in onCreate, defaulting to 0, and forwarded unchanged to
	 * QuestinDetailActivity after a successful login.
	 */
	private int pageId;
	/**
	 * This progress container is hidden only on the successful-login path.
	 */
	private RelativeLayout jindu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("登录");
		Intent intent = getIntent();
		pageId = intent.getIntExtra("pageId", 0);
		jindu = (RelativeLayout) findViewById(R.id.question_title_ratio);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		wanjimima = (TextView) findViewById(R.id.Register_wangjimima);
		shoujihao = (EditText) findViewById(R.id.Register_shoujihao);
		mima = (EditText) findViewById(R.id.Register_mima);
		denglu = (Button) findViewById(R.id.Register_denglu);
		zhuce = (TextView) findViewById(R.id.register_zhuce);
		api = new IAskApiImpl(this);
		sharedPrefsUtil = new SharedPrefsUtil();
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Built on the application context; onPause cancels its requests for this tag and
		// onDestroy stops it.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		wanjimima.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		// The two watchers mirror each other: whichever field changes, the button is enabled only
		// when both trimmed texts are non-empty. For example, a typed phone with a blank password
		// leaves it disabled.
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
				// Trimming means a field holding only spaces counts as empty here.
				if (!TextUtils.isEmpty(shoujihao.getText().toString().trim())) {
					denglu.setEnabled(!TextUtils.isEmpty(mima.getText()
							.toString().trim()) ? true : false);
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
				if (!TextUtils.isEmpty(mima.getText().toString().trim())) {

					denglu.setEnabled(!TextUtils.isEmpty(shoujihao.getText()
							.toString().trim()) ? true : false);
				} else {
					denglu.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_zhuce:
			// The register link and the forgot-password link both pass pageId 3 to the screen they
			// open, and this activity stays on the back stack.
			Intent intent2 = new Intent(this, Login.class);
			intent2.putExtra("pageId", 3);
			startActivity(intent2);
			break;
		case R.id.Register_denglu:
			// The dialog is shown before any validation, so every branch below, including the
			// network and empty-field failures, has to dismiss it and re-enable the button.
			final Dialog dialog2 = MyProgressDialog2.createProgressDialog(this,
					1, R.drawable.flower, true);
			dialog2.show();

			// The button stays disabled while the request runs, and every callback branch except
			// success turns it back on.
			denglu.setEnabled(false);
			denglu.setText("登   录");
			phone = shoujihao.getText().toString();
			password = mima.getText().toString();

			// Checks run in order: connectivity, then non-empty phone, then non-empty password;
			// the first one that fails decides which toast is shown.
			if (NetworkUtils.isConnectInternet(this)) {
				if (!TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(password)) {
						if ((phone.length() != 0) && (password.length() != 0)) {
							// A fresh IAskApiImpl replaces the one from onCreate, this time given
							// dialog2.
							api = new IAskApiImpl(Registeres.this, true,
									dialog2, null);
							// Posts the login parameters to the login URL on mQueue; the
							// UiListener receives the parsed result.
							api.getPost(
									mQueue,
									IAskApiConfig.url_longin,
									parmas.getLoginParmas(phone, password),
									new UiListener() {

										@Override
										public void OnChange(Object returnParams) {
											// returnParams must be a cn.com.fh21.iask.bean.Login,
											// since each of the three reads casts it.
											String errno = ((cn.com.fh21.iask.bean.Login) returnParams)
													.getErrno();
											String uid = ((cn.com.fh21.iask.bean.Login) returnParams)
													.getUid();
											String usertype = ((cn.com.fh21.iask.bean.Login) returnParams)
													.getUsertype();
											// Success needs errno "0" and usertype "0". An errno
											// of "0" with any other usertype, for example "1",
											// falls to the next branch and is refused with its own
											// toast.
											if ("0".equals(errno)
													&& "0".equals(usertype)) {
												jindu.setVisibility(View.GONE);
												dialog2.dismiss();
												denglu.setEnabled(true);
												// The same uid is stored under both the uuid and uid
												// keys.
												SharedPrefsUtil.putValue(
														Registeres.this,
														"uuid", uid);
												SharedPrefsUtil.putValue(
														Registeres.this, "uid",
														uid);

												Intent intent = new Intent(
														Registeres.this,
														QuestinDetailActivity.class);
												intent.putExtra(
														"phonenumber",
														uid);
												// Result code -1 equals RESULT_OK, which is returned
												// to a caller that started this screen for a result.
												setResult(-1, intent);
												finish();
												// Broadcasts the loginreceiver action so that
												// registered receivers can react to the login.
												Intent intent3 = new Intent(
														"cn.com.fh21.iask.loginreceiver");
												sendBroadcast(intent3);
												intent.putExtra("login", true);
												intent.putExtra("pageId",
														pageId);
												intent.putExtra("genxin", true);
												// MyParams wraps the uid with a true flag and goes
												// in as the params extra, so it must be Parcelable
												// or Serializable for putExtra to accept it.
												MyParams myParams = new MyParams(
														uid, true);
												intent.putExtra("params",
														myParams);
												startActivity(intent);
												finish();
											} else if (("0".equals(errno) && !"0"
													.equals(usertype))) {
												dialog2.dismiss();

												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"医生帐户暂不能登录，敬请期待！",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10103".equals(errno)) {
												// Errno values 10103 and 10104 each get their own
												// message. 10100, 10101, 10102 and every unlisted
												// code share one message, as the final else shows.
												dialog2.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"该账号已被锁定,禁止登录",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10104".equals(errno)) {
												dialog2.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"该用户已被删除，请联系客服",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10100".equals(errno)) {
												dialog2.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10101".equals(errno)) {
												dialog2.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else if ("10102".equals(errno)) {

												dialog2.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											} else {
												// Catch-all for any errno not matched above,
												// including a null errno, since every equals check
												// is called on a literal.
												dialog2.dismiss();
												MyToast.makeText(
														Registeres.this,
														R.drawable.fuceng_x,
														"用户名或密码错误",
														Toast.LENGTH_LONG).show();

												denglu.setEnabled(true);
												denglu.setText("登   录");
											}

										}
									}, IAskApiConfig.REQUEST_METHOD_LOGIN);

						} else {
							dialog2.dismiss();
							MyToast.makeText(Registeres.this,
									R.drawable.fuceng_x, "请输入正确的手机号和密码",
									Toast.LENGTH_LONG).show();
							denglu.setEnabled(true);
							denglu.setText("登   录");

						}
					} else {
						dialog2.dismiss();
						MyToast.makeText(Registeres.this, R.drawable.fuceng_x,
								"请输入密码", Toast.LENGTH_LONG).show();

						denglu.setEnabled(true);
						denglu.setText("登   录");
					}
				} else {
					dialog2.dismiss();
					MyToast.makeText(Registeres.this, R.drawable.fuceng_x,
							"请输入手机号", Toast.LENGTH_LONG).show();

					denglu.setEnabled(true);
					denglu.setText("登   录");
				}
			} else {
				// No request is made without connectivity, and the dialog shown above is closed at
				// once.
				dialog2.dismiss();
				MyToast.makeText(Registeres.this, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_LONG).show();
				denglu.setEnabled(true);
				denglu.setText("登   录");
			}

			break;
		case R.id.Register_wangjimima:
			Intent intent1 = new Intent(this, Forgetpassword.class);
			intent1.putExtra("pageId", 3);
			startActivity(intent1);

			break;
		case R.id.imgbtn_left:
			// The back button simply finishes, leaving no result set.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only sees touches that no view consumed. On ACTION_DOWN it hides
		// the keyboard for whichever view holds focus, and the event still goes to the superclass.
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
		// Paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mQueue != null) {
			// Cancels only the requests tagged with this activity; requests with another tag or
			// with no tag are left running.
			mQueue.cancelAll(this);
		}
		// Requests a moderate memory trim on every pause by invoking the callback directly.
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stops the queue's dispatchers before the activity is torn down; onPause has already
			// cancelled its tagged requests.
			mQueue.stop();
		}
		super.onDestroy();
	}

}
