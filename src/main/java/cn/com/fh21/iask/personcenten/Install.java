package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.kaiguan.CheckSwitchButton;
import cn.com.fh21.iask.service.PollingService;
import cn.com.fh21.iask.service.PollingUtils;
import cn.com.fh21.iask.service.SharedPrefsUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置：新消息提醒开关。开关存为 "newmassgeswitch"，应用启动时据此决定是否轮询新消息
 */
public class Install extends Activity {

	private static final String POLLING_ACTION = "cn.com.fh21.iask.service.PollingService";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.install);
		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.txt_title)).setText("设置");
		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		CheckSwitchButton mCheckSwithcButton = (CheckSwitchButton) findViewById(R.id.mCheckSwithcButton);
		// 与 IaskApplication 相同，未设置过时默认打开
		mCheckSwithcButton.setChecked(SharedPrefsUtil.getValue(getApplicationContext(),
				"newmassgeswitch", true));
		mCheckSwithcButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPrefsUtil.putValue(getApplicationContext(), "newmassgeswitch", isChecked);
				if (isChecked) {
					PollingUtils.startPollingService(getApplicationContext(),
							IAskApiConfig.pulltimer, PollingService.class, POLLING_ACTION);
				} else {
					PollingUtils.stopPollingService(getApplicationContext(),
							PollingService.class, POLLING_ACTION);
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
	}
}
