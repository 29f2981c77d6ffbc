/*
 * Collects a captcha from the user and asks the server to send a bank remittance account number by
 * SMS to the user's phone. The phone number, bank number and amount arrive as intent extras. They
 * are sent unchanged, with the trimmed captcha text, when submit is tapped. The reply returns
 * through a UiListener into sohwToUser. That method maps the numeric errno to a toast, re-enables
 * the button and fetches a fresh captcha image, and for success and several error codes it closes
 * the screen. Tapping the captcha image reloads it at any time.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Captchar;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.MyLog;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

public class BankListCaptcharActivity extends Activity implements View.OnClickListener {
	private RequestQueue mQueue;
	private IAskApi api;
	private EditText input_captchar_edittext;
	private TextView button_submit;
	private ImageView input_captchar_image;// 验证码服务器返回的图片，点击更新
	/**
	 * getBank_num and money are read from intent extras of the same names and are only forwarded
	 * into the send request.
	 */
	private String getBank_num;
	private String phone_num;// 电话号码用户输入的
    private String hidephonenum; //发送成功提示电话号码需要隐藏中间四位
    private String money;
    private Intent intent;
    /**
     * Used only to build the parameters of the send request from the phone number, bank number,
     * amount and captcha text.
     */
    private Parmas parmas = new Parmas();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, since it requests the no-title feature, which Android accepts
		// only before setContentView, and it binds the image view that initDate loads the first
		// captcha into.
		initView();
		initDate();
		onClickEvent();
	}
	/*控件初始化*/
	private void initView(){
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		this.setContentView(R.layout.bank_list_captchar);
		input_captchar_edittext = (EditText)findViewById(R.id.input_captchar_edittext);
		button_submit =  (TextView)findViewById(R.id.button_submit);
		input_captchar_image = (ImageView)findViewById(R.id.input_captchar_image);
		input_captchar_image.setOnClickListener(this);
	}
	/*数据初始化*/
	private void initDate() {
		api = new IAskApiImpl(this.getApplicationContext());
		// Each screen gets its own Volley queue; onStop cancels its filtered requests and
		// onDestroy stops it.
		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		intent = getIntent();
		getBank_num = intent.getStringExtra("getBank_num");
		phone_num = intent.getStringExtra("phone_num");
		money = intent.getStringExtra("money");
		// The first captcha is requested as soon as the screen opens, with cap_jintu shown while
		// loading and on failure.
		api.getImage(mQueue, IAskApiConfig.url_captcha_create,
						ImageLoader.getImageListener(input_captchar_image,
							R.drawable.cap_jintu, R.drawable.cap_jintu));
	}
	/*控件的点击事件*/
	private void onClickEvent() {
		//提交
		button_submit.setOnClickListener(this);
	}
	private String hidePhoneNumber(String number){
		String phonenum = null;
		// Only an 11-character number is masked, keeping the first four and last three characters,
		// so 12345678901 becomes 1234****901 and is also stored in hidephonenum; any other length
		// returns null.
		if(11 == number.length()) {
			hidephonenum = number.substring(0,4) + "****" + number.substring(8,11);
			phonenum = hidephonenum;
		}
		return phonenum;
	}
	private void sohwToUser(Object obj){
		if (obj!=null) {
			Captchar captchar = (Captchar)obj;
	        // errno arrives as a string and must parse as an int. Codes without a case below only
	        // re-enable the submit button.
	        int errno = Integer.parseInt(captchar.getErrno());
	        // Codes 0, 11002, 10500, 10501 and 10502 close the screen. The error codes among them
	        // first show a tip and request a new captcha. Codes 10207 and 10210 keep the screen
	        // open with a new captcha so the user can retry.
	        switch (errno) {
	        case 0:
	            MyToast.makeText(BankListCaptcharActivity.this,R.drawable.fuceng_ok,
	                    "汇款帐号已发送至"+hidePhoneNumber(phone_num),Toast.LENGTH_LONG).show();		
	            closeView();
	            break;
	        case 10207:
	        	submitTextViewChange("验证码错误,请重新输入", obj);
	            break;
	        case 10210:
	            submitTextViewChange("手机号错误,请重新输入", obj);
	            break;
	        case 11002:
	            submitTextViewChange("手机号错误,请重新输入", obj);  
	            closeView();
	            break;
	        case 10502:
	            submitTextViewChange("您今天的发送次数已满,请明天再试", obj);
	            closeView();
	            break;
	        case 10500:
	            submitTextViewChange("您的发送过于频繁,请稍后再试", obj);
	            closeView();
	            break;
	        case 10501:
	            submitTextViewChange("您的发送过于频繁,请稍后再试", obj);
	            closeView();
	            break;
	        default:
	            button_submit.setText("提交");
	            button_submit.setClickable(true);
	            break;
	        }
		} else {
			// A null reply only re-enables submit and leaves the current captcha image in place.
			button_submit.setText("提交");
			button_submit.setClickable(true);
		}
	}
	private void closeView() {
	    finish();
	}
	//改变验证码页面显示的错误提示
	private void submitTextViewChange(String tip,Object obj) {
	    // Shared by every known error code: the tip toast, re-enabling submit, and a new captcha
	    // request that shows cchq if the image fails to load.
	    MyToast.makeText(this, R.drawable.fuceng_x, tip, Toast.LENGTH_SHORT).show();
	    button_submit.setText("提交");
	    button_submit.setClickable(true);
	    api.getImage(mQueue, IAskApiConfig.url_captcha_create,
        		ImageLoader.getImageListener(input_captchar_image,
        				R.drawable.cap_jintu, R.drawable.cchq));
	}
	/*按钮的单击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_captchar_image:
			// Tapping the image requests the captcha URL again into the same view.
			api.getImage(mQueue, IAskApiConfig.url_captcha_create,
				ImageLoader.getImageListener(input_captchar_image,
					R.drawable.cap_jintu, R.drawable.cchq));
			break;
		case R.id.button_submit:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the button changes to its pending text.
			imm.hideSoftInputFromWindow(input_captchar_edittext.getWindowToken(), 0); //强制隐藏键盘
			// The button stays disabled while the request is pending, to block duplicate sends.
			// It is re-enabled when the reply arrives, unless the screen closes.
			button_submit.setText("提交中...");
			button_submit.setClickable(false);
			MyLog.d("2222", "银行发短信接口 phone_num=== " + phone_num + ",,getBank_num==" + getBank_num
					+ ",,money==" + money + ",,input_captchar_edittext==" + input_captchar_edittext.getText().toString().trim());
			// The captcha text is trimmed before it is sent, and the reply is handed to sohwToUser
			// on this screen.
			api.getPost(mQueue, IAskApiConfig.url_app_send_bank_message, parmas.getSendBankMessage(phone_num, getBank_num, money,
							input_captchar_edittext.getText().toString().trim()),
					new UiListener() {
						@Override
						public void OnChange(Object obj) {
							sohwToUser(obj);	
						}
					}, IAskApiConfig.REQUEST_APP_SEND_BANK_MESSAGE);
				break;
		default:
			break;
	}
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
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Pending requests matched by MyRequestFilter are cancelled whenever the screen stops
		// being visible.
		mQueue.cancelAll(new MyRequestFilter());
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue is stopped only when the screen is destroyed.
		mQueue.stop();
	}
}
