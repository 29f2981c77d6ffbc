/*
 * Shows a payment-success screen for one order, whose number arrives as the "ordernum" intent
 * extra. onCreate reads that extra before initView binds the views, and initData then attaches the
 * listeners and writes the number, so this order of calls is required. The back image and the back
 * key both return to MainActivity with "from" set to "0". The check button opens PhoneAskDetail
 * for the same order, and the call text opens the dialer. MobclickAgent sessions are tracked in
 * onResume and onPause.
 */
package cn.com.fh21.iask.myask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;

import com.umeng.analytics.MobclickAgent;

public class PaySucceedActivity extends Activity implements OnClickListener {
	private ImageView imgbtn_left;
	private TextView order_num;
	private String order_num2;
	private Button bt_check;
	private TextView tv_call;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android throws if a window feature is requested after content is added, so this must
		// come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_succeed);
		
		Intent intent = getIntent();
		order_num2 = intent.getStringExtra("ordernum");
		
		initView();
		initData();
	}

	private void initView() {
		imgbtn_left = (ImageView) findViewById(R.id.imgbtn_left);
		order_num = (TextView) findViewById(R.id.order_num);
		bt_check = (Button) findViewById(R.id.bt_check);
		tv_call = (TextView) findViewById(R.id.tv_call);
	}
	
	private void initData() {
		imgbtn_left.setOnClickListener(this);
		bt_check.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		// The number is concatenated into HTML so it renders in black after the label; a missing
		// extra appears as the text "null".
		order_num.setText(Html.fromHtml("订单编号：<font color='#000000'>"+order_num2+"</font>"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("from", "0");
			// CLEAR_TOP brings an existing MainActivity forward and removes activities above it,
			// and finish() also drops this screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
			
		case R.id.tv_call:
			Intent intentCall = new Intent();
			intentCall.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			intentCall.setData(Uri.parse("tel: 4000000000"));
			startActivity(intentCall);
			break;
			
		case R.id.bt_check:
			Intent intent1 = new Intent(this,PhoneAskDetail.class);
			intent1.putExtra("ordernum", order_num2);
			intent1.putExtra("from", "0");
			startActivity(intent1);
			// Finishing here means going back from the detail screen skips this success page.
			finish();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero acts on the first press only, not on the repeats sent while the
		// key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this,MainActivity.class);
			intent.putExtra("from", "0");
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();	
			
		}
		// Every key is reported as unhandled, and super.onKeyDown is never called.
		return false;
	}

}
