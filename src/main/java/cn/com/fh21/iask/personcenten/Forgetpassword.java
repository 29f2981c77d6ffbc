/*
 * Drives the first step of a password reset: it shows a server-drawn captcha image, collects a
 * phone number and the typed captcha, and asks the server to check them with type "3". The submit
 * button is enabled only while both fields hold non-blank text, and a tap on the image reloads it.
 * On submit, an offline device or a phone number that is not 11 characters is refused before any
 * request is sent. Only an errno of "0" opens Forgetpassword_xia with the inputs and pageId. Every
 * other reply puts the button back and shows a toast. The activity adds itself to
 * GloableParams.pActivitys when created and removes the last entry when it closes.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
 * 忘记密码，验证码
 */
public class Forgetpassword extends Activity implements OnClickListener {

	private ImageButton imgbtn_left;
	private Button tijiao;
	private EditText shouji, yanzheng;
	private ImageView imageView;
	private RequestQueue mQueue;
	private TextView textView;
	private InputMethodManager manager;
	/**
	 * Builds the request parameter map for the captcha check from the phone number, type and
	 * captcha.
	 */
	private Parmas parmas=new Parmas();
	private IAskApi api;
	/**
	 * Taken from the launching intent, 0 when it is absent, and only passed on to the next page
	 * after a successful check.
	 */
	private int pageId;//页面id
	/**
	 * Filled on each submit and read later by the asynchronous reply handler, so the next page
	 * gets the values that were actually sent.
	 */
	String captchaType,phone,captcha;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgetpassword);
		
		imgbtn_left=(ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		
		TextView txt_title=(TextView) this.findViewById(R.id.txt_title);
		txt_title.setText("忘记密码");
		//加入到 Activity 列表中
		GloableParams.pActivitys.add(this);
		pageId=getIntent().getIntExtra("pageId", 0);
		imageView = (ImageView) findViewById(R.id.forgetpassword_image);
		// This plain instance is used for the first captcha image load. A submit replaces it, so
		// later image reloads go through the instance built for the check.
		api = new IAskApiImpl(this);
		// 创建一个请求队列对象
		mQueue = Volley.newRequestQueue(getApplicationContext());
		tijiao = (Button) findViewById(R.id.Forgetpassword_tijiao);
		shouji = (EditText) findViewById(R.id.Forgetpassword_shouji);
		yanzheng = (EditText) findViewById(R.id.Forgetpassword_yanzhengma);
		textView=(TextView) findViewById(R.id.forget_dianhua);
		manager = ((InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE));
		//加载图片
		jiekou();
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Fetches a fresh captcha, because the previous one may be unreadable or already
				// used.
				jiekou();
			}
		});
		
		
		
		yanzheng.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// The two watchers mirror each other, so the button's state is the same whichever
				// field changed last. Whitespace-only input counts as empty, for example "  "
				// leaves the button disabled.
				if (!TextUtils.isEmpty(yanzheng.getText().toString().trim())) {
					tijiao.setEnabled((!TextUtils.isEmpty(shouji.getText().toString().trim())));
				} else {
					tijiao.setEnabled(false);
				}
				
			}
		});
		
		shouji.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if (!TextUtils.isEmpty(shouji.getText().toString().trim())) {
					tijiao.setEnabled((!TextUtils.isEmpty(yanzheng.getText().toString().trim())));
				} else {
					tijiao.setEnabled(false);
				}
				
			}
		});
		tijiao.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);
		textView.setOnClickListener(this);

	}

	private void jiekou() {
		// Shows the placeholder drawable while loading and also on error, so a failed load leaves
		// the placeholder in place.
		api.getImage(mQueue, IAskApiConfig.url_captcha_create, ImageLoader.getImageListener(imageView,R.drawable.jiazai,R.drawable.jiazai));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// Pops the top of the shared activity list before finishing, the same as the hardware
			// back key.
			GloableParams.pActivitys.remove(GloableParams.pActivitys.size()-1);
			Forgetpassword.this.finish();
			break;
		case R.id.Forgetpassword_tijiao:
			// The type value sent with this check is fixed here and not chosen by the user.
			captchaType="3";
			phone=shouji.getText().toString().trim();
			captcha=yanzheng.getText().toString().trim();
			final Dialog dialog=MyProgressDialog2.createProgressDialog(this, 1, R.drawable.flower, true);
			dialog.show();
			// Disabled at once so a second tap cannot send a duplicate request. Every branch below
			// either enables it again or hands that job to the API callbacks.
			tijiao.setEnabled(false);
			tijiao.setText("下一步");
			if(!NetworkUtils.isConnectInternet(this)){
				dialog.dismiss();
				tijiao.setEnabled(true);
				tijiao.setText("下一步");
				MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "网络不给力", 1).show();
				break;
			}
			// 手机号是中国国内的
			 if (phone.length() != 11) {
			 dialog.dismiss();
			 tijiao.setEnabled(true);
			 tijiao.setText("下一步");
			 MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "请输入正确手机号", 1).show();
			 break;
			 }
			// The new instance gets the progress dialog and a listener that re-enables the button
			// when the connection times out, because OnChange may never run in that case.
			api=new IAskApiImpl(this, true, dialog, null, new ChangeBtnColorListener() {
				
				@Override
				public void onConnectionOut() {
					tijiao.setEnabled(true);
					tijiao.setText("下一步");
				}
			});
			api.getCaptchar(mQueue, IAskApiConfig.url_captcher, parmas.getCaptcharParmas(phone, captchaType, captcha), new UiListener() {
				
				private String zz;

				@Override
				public void OnChange(Object object) {
					// A reply that is not a Captchar makes the cast throw, so zz becomes null,
					// matches no code and ends in the generic "busy" toast.
					try{
						Captchar captchar=(Captchar) object;
						zz=captchar.getErrno();
						}catch (Exception e) {
							zz=null;
						}
						// On success the dialog is dismissed and the button reset before the next
						// page opens, so returning here leaves a usable form. This page is not
						// finished.
						if ("0".equals(zz)) {
							dialog.dismiss();
							Intent intent=new Intent(Forgetpassword.this, Forgetpassword_xia.class);
							intent.putExtra("shouji", phone);
							intent.putExtra("yanzhengma", captcha);
							intent.putExtra("yes", true);
							intent.putExtra("pageId", pageId);
							Forgetpassword.this.startActivity(intent);
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
						} else if ("10103".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "该账号已被锁定，禁止登录", 1).show();
						}else if ("10104".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "该用户已被删除，请联系客服", 1).show();
						}else if ("10210".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "手机号错误", 1).show();
						}else if ("10200".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "该手机已存在", 1).show();
						}else if ("10500".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "1分钟内发送次数超过限制", 1).show();
						}else if ("10501".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "5分钟内发送次数超过限制", 1).show();
						}else if ("10502".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "一天内发送次数超过限制", 1).show();
						}else if ("11018".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "短信发送失败", 1).show();
						}else if ("10207".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "验证码不正确", 1).show();
						}else if ("10273".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "该手机号未注册", 1).show();
						}else if ("10004".equals(zz)) {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "类型参数错误", 1).show();
						}
						else {
							dialog.dismiss();
							tijiao.setEnabled(true);
							tijiao.setText("下一步");
							MyToast.makeText(Forgetpassword.this, R.drawable.fuceng_x, "服务繁忙，请稍后再试", 1).show();
						}
				}
			}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
			break;
		case R.id.forget_dianhua:
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still has
			// to place the call.
			intent.setData(Uri.parse("tel:010-55501234"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/*
	 * 点击空白处隐藏键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed, meaning the blank area. The focus and
		// token checks stop the hide call from running without a window token.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& this.getCurrentFocus() != null
				&& this.getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(this.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
	
	/*
	 * 统计时长
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below so the analytics library can time the visit to the
		// page.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		if (mQueue != null) {
			// Cancels requests tagged with this activity so that replies do not update the UI of a
			// page that is paused.
			mQueue.cancelAll(this);
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	
	/*返回键关闭当前页面*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Only the first back key event acts, so a held key does not pop more than one list
		 // entry.
		 if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
			 GloableParams.pActivitys.remove(GloableParams.pActivitys.size()-1);
			 Forgetpassword.this.finish();
		}
		// Returns false for every key, including back, so the event also passes on to the default
		// handling.
		return false;
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stops the per-activity queue's worker threads. It is created anew in each onCreate.
			mQueue.stop();
		}
		super.onDestroy();
	}
}
