/*
 * Binds a phone number to the account: the user enters a phone number and the text of a captcha
 * image loaded from the server, then submits. Submitting first looks the phone up by mobile, asks
 * for confirmation if it already belongs to a user, then requests an SMS code, and on errno "0"
 * opens binding_zhong with the phone and code. The submit button is enabled only while both fields
 * hold non-blank text. It is disabled while a request runs and re-enabled on each failure path.
 * The fields api, mQueue and parmas serve every request; pending requests are cancelled on pause
 * and the queue is stopped on destroy.
 */
package cn.com.fh21.iask.personcenten;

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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.bean.GetUserByMobile;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.MyAlertDialog;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

//绑定手机的界面
public class Binding extends Activity {
	/**
	 * Volley queue created in initViews and shared by captcha image loads and both submit
	 * requests; onPause cancels its requests tagged with this activity and onDestroy stops it.
	 */
	private RequestQueue mQueue;
	private ImageButton imgbtn_left;
	private EditText shouji, yanzhengma;
	private ImageView imageView;
	private InputMethodManager manager;
	/**
	 * First built in initViews with the plain constructor, then replaced on each submit by an
	 * instance bound to the progress dialog and a listener whose onConnectionOut re-enables the
	 * button. Later loadCaptcha calls therefore go through whichever instance was assigned last.
	 */
	private IAskApi api;
	/**
	 * Copied untrimmed from the fields at submit time and read later by the async callbacks and
	 * the Intent extras, so they keep what was typed at submit even if the fields change while a
	 * request is pending.
	 */
	String phone;
	String verificationCode;
	private Button button;
	private Parmas parmas=new Parmas();
protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.binding);
		/**************注册actionBar*********************/
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView txtTitleView = (TextView) findViewById(R.id.txt_title);
		txtTitleView.setText("绑定手机");
		/**************注册组件*********************/
		
		initViews();

		// Must follow initViews, because loadCaptcha uses api, mQueue and imageView, which
		// initViews assigns; calling it earlier would throw NullPointerException.
		loadCaptcha();
	}
private void initViews() {
	imageView = (ImageView) this.findViewById(R.id.binding_imageView);
	
	api = new IAskApiImpl(this);
	manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	mQueue = Volley.newRequestQueue(getApplicationContext());
	shouji=(EditText)findViewById(R.id.binding_shouji);
	yanzhengma=(EditText)findViewById(R.id.binding_yanzhengma);
	button=(Button)findViewById(R.id.binding_tijiao);
	imgbtn_left.setOnClickListener(new OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	});
	/*************图形码*******************/
 imageView.setOnClickListener(new OnClickListener() {
	@Override
	public void onClick(View v) {
		loadCaptcha();
	}
}); 
 /*************验证码checklist*******************/
 yanzhengma.addTextChangedListener(new TextWatcher() {
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {	

	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}
	@Override
	public void afterTextChanged(Editable arg0) {
		// Both watchers apply one rule from either side: the button is enabled only when both
		// trimmed texts are non-empty. For example, phone "138" with code "  " leaves it disabled,
		// because trim empties the code.
		if(!TextUtils.isEmpty(yanzhengma.getText().toString().trim())){
			button.setEnabled(!TextUtils.isEmpty(shouji.getText().toString().trim()));	
		}
		else {

			button.setEnabled(false);
		}
	}
});
 /*************手机号checklist*******************/
 shouji.addTextChangedListener(new TextWatcher() {	
	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		
		
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}
	@Override
	public void afterTextChanged(Editable arg0) {
		if(!TextUtils.isEmpty(shouji.getText().toString().trim())){
			button.setEnabled(!TextUtils.isEmpty(yanzhengma.getText().toString().trim()));
			}
		else{
			button.setEnabled(false);
		  }
	}
}); 	
 /*************提交点击事件*******************/
 button.setOnClickListener(new OnClickListener() {	
	@Override
	public void onClick(View arg0) {
		// The progress dialog is created before any check so that every branch, including offline
		// and wrong length, can dismiss it; the button is disabled at once so a second tap cannot
		// start a parallel request.
		Dialog dialog1 = MyProgressDialog2.createProgressDialog(Binding.this, 1, R.drawable.flower, true);
		dialog1.show();
		phone=shouji.getText().toString();
		verificationCode=yanzhengma.getText().toString();
		button.setEnabled(false);
		button.setText("提   交");
		
		if(NetworkUtils.isConnectInternet(Binding.this)){
			// The only local check is that the raw text is exactly 11 characters long; its content
			// is left to the server to judge.
			if (phone.length()==11) {
				api=new IAskApiImpl(Binding.this, true, dialog1, null, new ChangeBtnColorListener() {				
					@Override
					public void onConnectionOut() {
						button.setEnabled(true);
						button.setText("提   交");
					}
				});
					// Looks up the account by mobile. A non-null response is cast to
					// GetUserByMobile, and the user's uid decides which path follows.
					api.getGet(mQueue, IAskApiConfig.url_app_getuser_bymobile, parmas.getUserByMobile(phone), new UiListener() {					
						@Override
						public void OnChange(Object object) {	
							if (object!=null) {								
							String uid=((GetUserByMobile)object).getUser().getUid();
							final String name=((GetUserByMobile)object).getUser().getUsername();
							// A non-empty uid means the phone already belongs to the user named in
							// the response, so confirmation is asked before the SMS request; an
							// empty uid goes straight to the request in the else branch.
							if (uid.length()>0) {
								final MyAlertDialog ad=new MyAlertDialog(Binding.this, 0, "绑定", "放弃", false);
								ad.setTitle("是否继续绑定");
								ad.setMessage("该手机号已与"+name+"绑定");
								ad.setPositiveButton("绑定", new OnClickListener() {						
									@Override
									public void onClick(View v) {
										ad.dismiss();
										// Same SMS request as the unbound path, built from the
										// phone, the type "2" and the typed captcha text.
										api.getCaptchar(mQueue, IAskApiConfig.url_captcher, parmas.getCaptcharParmas(phone, "2", verificationCode), new UiListener() {
											private String zz;										
											@Override
											public void OnChange(Object object) {
												// The cast sits in try, so a null or wrong-typed
												// response sets zz to null, which matches no code
												// and falls through to the generic busy toast.
												try {
													zz=((Captchar)object).getErrno();
												} catch (Exception e) {
													zz=null;
												}
												// Success forwards the phone, the code and "yes" =
												// true to binding_zhong and finishes, so Back does
												// not return to this form.
												if ("0".equals(zz)) {									
														dialog1.dismiss();
														button.setEnabled(false);
														button.setText("提   交");
														Intent in=new Intent(Binding.this, binding_zhong.class);
														in.putExtra("shouji", phone);
														in.putExtra("yanzhengma", verificationCode);
														in.putExtra("yes", true);
														startActivity(in);
														finish();
												}
												else if ("10210".equals(zz)) {
													// Every failure branch here dismisses the progress
													// dialog, re-enables the button and shows a toast;
													// only the message differs per errno.
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "手机号错误", Toast.LENGTH_LONG).show();
												}
												else if ("10200".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "该手机已存在", Toast.LENGTH_LONG).show();
												}
												else if ("10500".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "2分钟内发送次数超过限制", Toast.LENGTH_LONG).show();
												}
												else if ("10501".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "5分钟内发送次数超过限制", Toast.LENGTH_LONG).show();
												}
												else if ("10502".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "一天内发送次数超过限制", Toast.LENGTH_LONG).show();
												}
												else if ("11018".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "短信发送失败", Toast.LENGTH_LONG).show();
												}																							
												else if ("10207".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "验证码不正确", Toast.LENGTH_LONG).show();
												}
												
												else if ("10273".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "该手机号未注册", Toast.LENGTH_LONG).show();
												}								
												else if ("10004".equals(zz)) {
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "类型参数错误", Toast.LENGTH_LONG).show();
												}
												else {                                   
													dialog1.dismiss();
													button.setEnabled(true);
													button.setText("提   交");
													MyToast.makeText(Binding.this, R.drawable.fuceng_x, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
												}
											}
										}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
									}
								});
								// Giving up closes both dialogs and loads a fresh captcha image,
								// so the user must enter new captcha text before submitting again.
								ad.setNegativeButton("放弃", new OnClickListener() {
									@Override
									public void onClick(View v) {
										ad.dismiss();
										dialog1.dismiss();
										loadCaptcha();
										button.setEnabled(true);
										button.setText("提   交");
									}
								});
							}								
							else {								
								// The unbound path builds another api instance bound to the same
								// dialog and listener before sending the SMS request.
								api = new IAskApiImpl(Binding.this, true, dialog1, null, new ChangeBtnColorListener() {									
									@Override
									public void onConnectionOut() {
										button.setEnabled(true);
										button.setText("提   交");
									}
								});
								api.getCaptchar(mQueue, IAskApiConfig.url_captcher, parmas.getCaptcharParmas(phone, "2", verificationCode), new UiListener() {											
									private String zz;
									@Override
									public void OnChange(Object object) {
										try {
											// As in the bound path, a failed cast leaves zz null
											// and leads to the final else.
											zz=((Captchar)object).getErrno();
										} catch (Exception e) {
											zz=null;
										}
										// The button is re-enabled before finishing.
										if ("0".equals(zz)) {											
												dialog1.dismiss();
												Intent in=new Intent(Binding.this, binding_zhong.class);
												in.putExtra("shouji", phone);
												in.putExtra("yanzhengma", verificationCode);
												in.putExtra("yes", true);
												startActivity(in);
												button.setEnabled(true);
												button.setText("提   交");
												finish();										
										}
								else if ("10210".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "手机号错误", Toast.LENGTH_LONG).show();
								}
								else if ("10200".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "该手机已存在", Toast.LENGTH_LONG).show();
								}
								else if ("10500".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "小分钟内发送次数超过限制", Toast.LENGTH_LONG).show();
								}
								else if ("10501".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "大分钟内发送次数超过限制", Toast.LENGTH_LONG).show();
								}
								else if ("10502".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "一天内发送次数超过限制", Toast.LENGTH_LONG).show();
								}
								else if ("11018".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "短信发送失败", Toast.LENGTH_LONG).show();
								}																							
								else if ("10207".equals(zz)) {
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "验证码不正确", Toast.LENGTH_LONG).show();
								}
								else {
									// Any errno not listed above, or null, gets the generic busy
									// message.
									dialog1.dismiss();
									button.setEnabled(true);
									button.setText("提   交");
									MyToast.makeText(Binding.this, R.drawable.fuceng_x, "服务繁忙，请稍后再试", Toast.LENGTH_LONG).show();
								}
									}
								}, IAskApiConfig.REQUEST_METHOD_CAPTCHAR);
							}}
						}
					}, IAskApiConfig.REQUEST_APP_GETUSER_BYMOBILE);				
			}
			else{	
				// Wrong length never reaches the network; the dialog is closed and the form is
				// restored for editing.
				dialog1.dismiss();
				button.setEnabled(true);
				button.setText("提   交");
				MyToast.makeText(Binding.this, R.drawable.fuceng_x, "请输入正确手机号", Toast.LENGTH_LONG).show();
			}
			
			}
		else {
			// With no connection, the form is restored at once and no request is sent.
			dialog1.dismiss();
			button.setEnabled(true);
			button.setText("提   交");
			MyToast.makeText(Binding.this, R.drawable.fuceng_x, "网络不给力", Toast.LENGTH_LONG).show();
		}
	}
});	
}
/*************请求图形验证码*******************/
private void loadCaptcha() {//获取验证码
	
	// Loads the captcha into imageView via the current api and shared queue; jiazai serves as both
	// the loading and the error image.
	api.getImage(mQueue, IAskApiConfig.url_captcha_create,
			ImageLoader.getImageListener(imageView, R.drawable.jiazai,
					R.drawable.jiazai));
	}
/*****************点空白处隐藏键盘*************************/
@Override
public boolean onTouchEvent(MotionEvent event) {
	// The activity's onTouchEvent only receives touches that no view consumed, so this hides the
	// keyboard when the user taps blank space, acting once per press on ACTION_DOWN.
	if(event.getAction()==MotionEvent.ACTION_DOWN)  //把操作放在用户点击的时候
	{
		 if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null)     
		        {     
		           manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);      
		        }  
	}
	return super.onTouchEvent(event);
	//如果此环节dispatchTouchEvent()返回false,那么onTouchEvent将不会被调用
};

/*****************友盟统计*************************/
@Override
protected void onResume() {
	super.onResume();
	// Paired with the onPause call so the analytics agent can measure time spent on this screen.
	MobclickAgent.onResume(this);

}
/*****************友盟统计*************************/
@Override
protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	// Drops pending requests tagged with this activity so their callbacks do not touch the UI
	// after the user leaves.
	if (mQueue!=null) {
		mQueue.cancelAll(this);
}
	onTrimMemory( 5);
}
@Override
protected void onDestroy() {
	super.onDestroy();
	if (mQueue!=null) {
		// Stops the queue's worker threads. The queue is created per activity in initViews, so
		// nothing else uses it after destroy.
		mQueue.stop();
	}
}
}
