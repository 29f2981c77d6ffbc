/*
 * Shows the phone number already bound to the account, masked to its first three and last four
 * characters, with a button that opens Binding to bind another. The phone arrives as the "shouji"
 * extra and is stored in shared preferences under "mobile". onResume rebuilds the text from that
 * stored value, so the screen shows whatever value is stored when it returns to the front. Back
 * refreshes the person-center page of the main activity before finishing.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fh21.iask.MainActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.service.SharedPrefsUtil;

import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

public class Binding_xia extends Activity implements OnClickListener {
	private TextView textView;
	private Button Forgetpassword_zhong_tijiao;
	private String phone;
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	/**************注册页面*********************/
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.binding_shouji);

	/**************注册actionBar*********************/
	ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
	imgbtn_left.setImageResource(R.drawable.back);
	imgbtn_left.setVisibility(View.VISIBLE);
	TextView txtTitleView = (TextView) findViewById(R.id.txt_title);
	txtTitleView.setText("绑定手机");

	/**************注册组件*********************/
	textView=(TextView)findViewById(R.id.binding_shouji_text);
	Forgetpassword_zhong_tijiao=(Button)findViewById(R.id.Forgetpassword_zhong_tijiao);
	imgbtn_left.setOnClickListener(this);
	/**************从intent获取信息*********************/
	Intent in=getIntent();
	// The extra is written to preferences unconditionally, and onResume reads it back from there.
	phone = in.getStringExtra("shouji");
	String uu="";
	// Masking example: "13800138000" gives substring(0,3) "138" and substring(7) "8000", so uu
	// becomes "138****8000". A null, empty or non-11-character value leaves uu empty, so SJ is
	// replaced by nothing.
	if (!TextUtils.isEmpty(phone)&&phone.length()==11) {
		uu=String.valueOf(phone.substring(0,3))+"****"+String.valueOf(phone.substring(7));
	}
	final String strFormat = getResources().getString(R.string.binding_phone);
	// The binding_phone resource carries a literal "SJ" placeholder; after replacement the string
	// is parsed as HTML so its markup renders.
	String str=StringUtils.replace(strFormat, "SJ", uu);
	textView.setText(Html.fromHtml(str));
	/**************把值存入本地与后台无关*********************/
	SharedPrefsUtil.putValue(this, "mobile", phone);
	/**************点击事件*********************/
	Forgetpassword_zhong_tijiao.setOnClickListener(new OnClickListener() {		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(Binding_xia.this,
					Binding.class);
			// Binding is started without finishing this screen, so returning lands here and
			// onResume redraws from the stored mobile.
			startActivity(intent);
		}
	});	
}
public void onClick(View v) {
	switch (v.getId()) {
	// Refreshes the person-center pager through the static MainActivity.ct, which requires that
	// field to hold a live MainActivity.
	case R.id.imgbtn_left:
		((MainActivity)MainActivity.ct).getHomeFragment().getPersonCenterPager().onResume();
		finish();
		break;

	default:
		break;
	}
}
protected void onResume() {
	super.onResume();
	// Reads the mobile from preferences rather than the intent and applies the same masking as in
	// onCreate.
	String moblie = SharedPrefsUtil.getValue(this, "mobile", "");
	String uu="";
	if (!TextUtils.isEmpty(moblie)&&moblie.length()==11) {
		uu=String.valueOf(moblie.substring(0,3))+"****"+String.valueOf(moblie.substring(7));
	}
	final String strFormat = getResources().getString(R.string.binding_phone);
	String str=StringUtils.replace(strFormat, "SJ", uu);
	textView.setText(Html.fromHtml(str));
	MobclickAgent.onResume(this);
}
protected void onPause() {
	super.onPause();
	MobclickAgent.onPause(this);
	onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
}


}
