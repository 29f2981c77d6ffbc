package cn.com.fh21.iask;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.PollingService;
import cn.com.fh21.iask.service.PollingUtils;
import cn.com.fh21.iask.service.SharedPrefsUtil;

public class IaskApplication extends Application {
	private String captchacode;// 验证码
	private static Context mContext;
	private static IaskApplication instance;
	public static boolean isSending = false;
	public TextView mLocationResult, logMsg;

	public TextView trigger, exit;
	/**
	 * 震动
	 */
	public Vibrator mVibrator;
	public Vibrator mVibrator01;

	/**
	 * Stored in shared prefs under "conn", defaulting to 0.
	 */
	public int getConn() {
		return SharedPrefsUtil.getValue(mContext, "conn", 0);
	}

	public void setConn(int conn) {
		SharedPrefsUtil.putValue(mContext, "conn", conn);
	}

	public boolean isNetstate() {
		return NetworkUtils.isConnectInternet(mContext);
	}

	public static IaskApplication getInstance() {
		if (instance == null) {
			instance = new IaskApplication();
		}
		return instance;
	}

	public String getCookie() {
		return SharedPrefsUtil.getValue(mContext, "cookie", null);
	}

	public void setCookie(String cookie) {
		SharedPrefsUtil.putValue(mContext, "cookie", cookie);
	}

	public String getCaptchacode() {
		return captchacode;
	}

	public void setCaptchacode(String captchacode) {
		this.captchacode = captchacode;
	}

	@Override
	public void onCreate() {
		// mContext is set before polling starts and before the static getContext can be called.
		mContext = getApplicationContext();
		mContext = getApplicationContext();
		super.onCreate();
		// Polling starts unless "newmassgeswitch" is stored as false, and it is on by default.
		if (SharedPrefsUtil.getValue(getApplicationContext(),
				"newmassgeswitch", true)) {
			PollingUtils.startPollingService(this, IAskApiConfig.pulltimer,
					PollingService.class, "cn.com.fh21.iask.service.PollingService");
		}
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 判断是否登录 true:已经登录
	 */
	public boolean judgeLogin() {
		boolean isLogin = false;
		// Counts as logged in only when the stored cookie is longer than 12 characters. A null or
		// short cookie means logged out.
		if (getCookie() != null && getCookie().length() > 12) {
			isLogin = true;
		}
		return isLogin;

	}

}
