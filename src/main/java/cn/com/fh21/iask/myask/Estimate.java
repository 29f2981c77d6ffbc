/*
 * Lets the user rate an order named by the "ordernum" intent extra by picking one of three levels
 * in a radio group and writing a text review. onCreate wires every listener. A text watcher
 * toggles the submit button, a focus listener shows or hides the soft keyboard, and the radio
 * listener keeps degree in step with the checked button. Submitting checks the text, shows a
 * progress dialog and posts order number, degree and text through IAskApi on this activity's
 * Volley queue. A successful reply opens PhoneAskDetail for the same order.
 */
package cn.com.fh21.iask.myask;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.UpdateOrder;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

/**
 *    评价
 */
public class Estimate extends Activity {
	/**
	 * Builds the parameter map for the update-order request.
	 */
	private Parmas p = new Parmas();
	private InputMethodManager imm ;
	private IAskApi api;
	/**
	 * Read from the intent in onCreate; it is null when the caller set no extra. It is passed
	 * unchanged both into the request and on to PhoneAskDetail.
	 */
	private String ordernum;
	private EditText et_content;
	private RequestQueue mQueue ;
	/**
	 * Rating sent with the review: 1 for manyi, 2 for yiban, 3 for bumanyi. It starts at 1, so a
	 * submit with no radio change still sends 1.
	 */
	private int degree= 1;
	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pinglun);
		ordernum = getIntent().getStringExtra("ordernum");
		api =new IAskApiImpl(Estimate.this);
		// One queue per activity instance; onPause cancels its requests and onDestroy stops it.
		mQueue = Volley.newRequestQueue(this);
		imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		 et_content = (EditText) findViewById(R.id.et_content);
		 // Tapping this view only hides the keyboard.
		 findViewById(R.id.iv_to).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(et_content
						.getWindowToken(), 0);
			}
		});
		 
		 findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
			 @Override
			public void onClick(View arg0) {
				imm.hideSoftInputFromWindow(et_content
						.getWindowToken(), 0);
				finish();
			}
		});
		 final TextView bt_commit = (TextView) findViewById(R.id.bt_commit);
		 et_content.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
			}
			
			// The button only tracks whether the trimmed text is non-empty, so "abc" enables it.
			// The 5–500 length rule is enforced only on click.
			@Override
			public void afterTextChanged(Editable s) {
				if(!TextUtils.isEmpty(et_content.getText().toString().trim())){
					bt_commit.setEnabled(true);
					bt_commit.setSelected(true);
				}else{
					bt_commit.setEnabled(false);
					bt_commit.setSelected(false);
				}
			}
		});
		 et_content.setOnFocusChangeListener(new OnFocusChangeListener() {
			 @Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the keyboard up; losing focus hides it using the field's
				// window token.
				if(hasFocus){
					imm.showSoftInput(et_content, InputMethodManager.SHOW_FORCED);
					imm.toggleSoftInput(2, 1);
				}else{
					imm.hideSoftInputFromWindow(
							et_content
									.getWindowToken(), 0);
				}
			}
		});
		 RadioGroup rg = (RadioGroup) findViewById(R.id.rg);
		 rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other id leaves degree at its last value.
				switch (checkedId) {
				case R.id.manyi:
					degree = 1;
					break;
				case R.id.yiban:
					degree = 2;
					break;
				case R.id.bumanyi:
					degree = 3;
					
					break;

				default:
					break;
				}
			}
		});
		 bt_commit.setOnClickListener(new OnClickListener() {
			
			private Dialog dialog;
	
			@Override
			public void onClick(View v) {
				// Trimmed, so leading and trailing spaces neither count toward the length limit
				// nor get submitted.
				final String content = et_content.getText().toString().trim();
				// Length is counted in Java chars after trimming. Four chars shows the 5-500
				// toast, 5 through 500 proceed, and 501 is rejected as well.
				if(!TextUtils.isEmpty(content)&&content.length()>=5&&content.length()<=500){
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					dialog = MyProgressDialog2.createProgressDialog(Estimate.this, 1,R.drawable.flower, false);
					dialog.show();
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					// Disabled while the request runs so a second tap cannot send a second review.
					// The offline branch below turns it back on.
					bt_commit.setEnabled(false);
					bt_commit.setSelected(false);
					// The offline check comes after the dialog is shown, so this branch has to
					// dismiss the dialog and restore the button itself.
					if(!NetworkUtils.isConnectInternet(Estimate.this)){
						bt_commit.setEnabled(true);
						bt_commit.setSelected(true);
						dialog.dismiss();
						MyToast.makeText(Estimate.this,R.drawable.fuceng_x,"网络不给力",
								Toast.LENGTH_SHORT).show();
					}else{
						// A fresh IAskApiImpl is built around this request's dialog, replacing the
						// one made in onCreate.
						api = new IAskApiImpl(Estimate.this,true,dialog,null);
						api.getPost(mQueue,
								IAskApiConfig.url_app_update_order, p.getUpdateOrder(ordernum,"0",degree+"" ,content),
								new UiListener() {
									@Override
									public void OnChange(
											final Object object) {
									
										// A null result leaves the dialog and screen as they are.
										if(object !=null){
										UpdateOrder updateorder = (UpdateOrder) object;
										// Success needs both state "1" and errno "0". On success
										// this screen finishes and the order's detail screen opens
										// with the same ordernum. Otherwise a failure toast is
										// shown and the screen closes.
										if("1".equals(updateorder.getState())&& "0".equals(updateorder.getErrno())){
											dialog.dismiss();
											
											finish();
										Intent intent = new Intent(Estimate.this,PhoneAskDetail.class);
										intent.putExtra("ordernum", ordernum);
										startActivity(intent);
										}else{
											MyToast.makeText(Estimate.this,R.drawable.fuceng_x,"评价失败",
													Toast.LENGTH_SHORT).show();
											finish();
										}
									}}
								}, IAskApiConfig.REQUEST_APP_UPDATE_ORDER);
					}
				}else{
					MyToast.makeText(Estimate.this,R.drawable.fuceng_x,"请输入5-500个字",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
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
		// Cancels only requests whose tag is this activity, so their responses are not delivered
		// while paused.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		// Invokes the activity's own trim-memory hook directly, at a moderate level, on every
		// pause.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Halts the queue's dispatcher threads; each onCreate builds a new queue.
			mQueue.stop();
		}
		super.onDestroy();
	}

}
