/*
 * Shows the result of a submitted phone-consultation order, taking the order number, price and
 * payment link from the launching intent. When the price is "0" it switches to the layout for
 * orders with no charge. It offers two payment routes, a web page opened with the link or a bank
 * payment screen given the price, along with two dial buttons and a link to the order detail. The
 * title-bar back button and the back key both return to MainActivity with from="0".
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.fh21.iask.myask.detail.PhoneAskDetail;

import com.umeng.analytics.MobclickAgent;

public class AskPhonePayAcitivity extends Activity {
	private String num;// 第三方支付链接
	private String price;
	String order_num;
	boolean isTel = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_phone_pay_sceess_activity);
		 TextView txt_title=(TextView)findViewById(R.id.txt_title);
		 // The "num" extra becomes order_num and the "order_num" extra becomes num, the payment
		 // link. Each extra is read with toString, so all three must be present or onCreate
		 // throws.
		 order_num=getIntent().getSerializableExtra("num").toString();
		 num=getIntent().getSerializableExtra("order_num").toString();
		 price=getIntent().getSerializableExtra("order_price").toString();
		TextView tv_order_num=(TextView)findViewById(R.id.tv_order_num);
		TextView textView_price=(TextView)findViewById(R.id.textView2_price);
		tv_order_num.setText(order_num);
		textView_price.setText(price);
		
		// This is an exact string match, so "0" switches layouts but "0.00" keeps the priced
		// layout.
		if("0".equals(price)){
			findViewById(R.id.price_jia).setVisibility(View.GONE);
			findViewById(R.id.ll_has_price).setVisibility(View.GONE);
			findViewById(R.id.rl_none_price).setVisibility(View.VISIBLE);
			txt_title.setText("订单提交");
		}
		findViewById(R.id.pay_zfb_ask_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The argument is ignored; the overload with a string picks the web-payment route,
				// and the one without picks the bank route.
				loadUI("");
			}
		});
		
		findViewById(R.id.imgbtn_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(AskPhonePayAcitivity.this, MainActivity.class);
				intent.putExtra("from", "0");
				 // CLEAR_TOP finishes any activities above an existing MainActivity in the task
				 // instead of stacking a new copy on top of them.
				 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
				startActivity(intent);
				finish();
			}
		});
		
		findViewById(R.id.pay_bank_ask_phone).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadUI();
			}
		});
		
		findViewById(R.id.textView41).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();        
			        intent.setAction("android.intent.action.DIAL");        
			        // DIAL only opens the dialer with the number filled in; the user still places
			        // the call.
			        intent.setData(Uri.parse("tel:"+" 4000000000"));        
			        startActivity(intent);    
			}
		});
		
		findViewById(R.id.textView42).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();        
			        intent.setAction("android.intent.action.DIAL");        
			        intent.setData(Uri.parse("tel:"+" 4000000000"));        
			        startActivity(intent);    
			        
			}
		});
		
		findViewById(R.id.btn_detail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes order_num, which holds the "num" extra, as the detail screen's order
				// number.
				startActivity(new Intent(AskPhonePayAcitivity.this, PhoneAskDetail.class).putExtra("ordernum", order_num).putExtra("from", "0"));
				finish();
			}
		});
	}
	
	private void loadUI(String s){
		// The web screen gets num, which holds the "order_num" extra, as its URL.
		startActivity(new Intent(AskPhonePayAcitivity.this, WebActivity.class).putExtra("url", num).putExtra("ordernum", order_num));
	}
	private void loadUI(){
		// The bank screen gets the price as its amount.
		startActivity(new Intent(AskPhonePayAcitivity.this, PayBnakActivity.class).putExtra("money", price));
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
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of 0 means holding the key down opens MainActivity only
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent=new Intent(AskPhonePayAcitivity.this, MainActivity.class);
			intent.putExtra("from", "0");
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
			startActivity(intent);
			finish();
		}
		return false;
	}
}
