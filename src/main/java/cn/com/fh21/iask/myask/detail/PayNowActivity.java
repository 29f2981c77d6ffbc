/*
 * Shows the amount due for an order and offers payment routes and a phone call. onCreate reads the
 * order number, amount and pay URL from the Intent and builds a styled amount string. initView
 * then looks up the views, and initData needs them, because it attaches the shared click listener
 * and sets the amount text. onClick works by view id: the back image closes the page, the
 * pay_zfb_ask_phone row opens WebActivity with the pay URL and order number, and the bank row
 * opens PayBnakActivity with the amount. The tv_call text opens the phone dialer.
 */
package cn.com.fh21.iask.myask.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.PayBnakActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.WebActivity;
import cn.com.fh21.iask.myask.TimeUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 约医立即支付页面
 * 
 */
public class PayNowActivity extends Activity implements View.OnClickListener {

	private ImageView imgbtn_left;
	private String num;
	private String money;
	private Spannable wordtoSpan;
	private TextView pay_money;
	private String money2;
	private RelativeLayout pay_bank_ask_phone;
	private RelativeLayout pay_zfb_ask_phone;
	private String pay_url;
	private TextView tv_call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.pay_now);
		Intent intent = getIntent();
		num = intent.getStringExtra("order_num");
		money = intent.getStringExtra("money");
		// money2 keeps the amount without the "￥" prefix; this is the value passed on to
		// PayBnakActivity.
		money2 = money;
		money = "￥" + money;
		// The last two arguments are 1 and money.length(). For "￥30" these are 1 and 3, the bounds
		// of the digits after the sign.
		wordtoSpan = TimeUtil.changeSize(PayNowActivity.this, money, 16, 25, 0,
				1, 1, money.length());
		pay_url = intent.getStringExtra("pay_url");

		initView();
		initData();
	}

	private void initView() {
		imgbtn_left = (ImageView) findViewById(R.id.imgbtn_left);
		pay_bank_ask_phone = (RelativeLayout) findViewById(R.id.pay_bank_ask_phone);
		pay_zfb_ask_phone = (RelativeLayout) findViewById(R.id.pay_zfb_ask_phone);
		tv_call = (TextView) findViewById(R.id.tv_call);
		pay_money = (TextView) findViewById(R.id.pay_money);
	}

	private void initData() {
		// All four views share this one listener, and onClick tells them apart by id.
		imgbtn_left.setOnClickListener(this);
		pay_zfb_ask_phone.setOnClickListener(this);
		pay_bank_ask_phone.setOnClickListener(this);
		tv_call.setOnClickListener(this);
		pay_money.setText(wordtoSpan);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	public void onClick(View v) {
		// This stays null for the back button, which only finishes.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.pay_zfb_ask_phone:
			intent = new Intent(PayNowActivity.this, WebActivity.class);
			// If the Intent had no "pay_url" extra, null is passed on here.
			intent.putExtra("url", pay_url);
			intent.putExtra("ordernum", num);
			startActivity(intent);

			break;
		case R.id.pay_bank_ask_phone:
			intent = new Intent(PayNowActivity.this, PayBnakActivity.class);
			intent.putExtra("money", money2);
			startActivity(intent);
			break;
		case R.id.tv_call:
			intent = new Intent();
			// ACTION_DIAL only fills the number into the dialer and does not place the call, so
			// this needs no call permission.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel: 4001234567"));
			startActivity(intent);
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
