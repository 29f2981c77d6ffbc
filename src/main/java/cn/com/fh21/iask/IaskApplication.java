/*
 * Application object that keeps the process-wide context and stores the login cookie and a "conn"
 * value through SharedPrefsUtil. onCreate saves the context and starts PollingService when the
 * "newmassgeswitch" preference is true (default true). It then gets the vibrator and installs a
 * default CookieHandler that captures saltkey and captchacode from Set-Cookie headers. judgeLogin
 * treats a stored cookie longer than 12 characters as logged in.
 */
package cn.com.fh21.iask;

import android.app.Application;
import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.PollingService;
import cn.com.fh21.iask.service.PollingUtils;
import cn.com.fh21.iask.service.SharedPrefsUtil;

public class IaskApplication extends Application {
	private String captchacode;// 验证码
	/**
	 * Static so getContext and the preference accessors work from any class. It is null until
	 * onCreate runs.
	 */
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
	 * Returns 0 when nothing has been stored.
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

	/**
	 * Returns the cached instance, or constructs and caches a new IaskApplication on the first
	 * call. onCreate does not assign this field.
	 */
	public static IaskApplication getInstance() {
		if (instance == null) {
			instance = new IaskApplication();
		}
		return instance;
	}

	/**
	 * Null when no cookie has been saved, which judgeLogin reads as logged out.
	 */
	public String getCookie() {
		return SharedPrefsUtil.getValue(mContext, "cookie", null);
	}

	public void setCookie(String cookie) {
		SharedPrefsUtil.putValue(mContext, "cookie", cookie);
	}

	/**
	 * The captcha code is held in memory only and is not written to preferences.
	 */
	public String getCaptchacode() {
		return captchacode;
	}

	public void setCaptchacode(String captchacode) {
		this.captchacode = captchacode;
	}

	@Override
	public void onCreate() {
		mContext = getApplicationContext();
		mContext = getApplicationContext();
		super.onCreate();
		if (SharedPrefsUtil.getValue(getApplicationContext(),
				"newmassgeswitch", true)) {
			PollingUtils.startPollingService(this, IAskApiConfig.pulltimer,
					PollingService.class, "cn.com.fh21.iask.service.PollingService");
		}
		mVibrator =(Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// 所有应答都经过默认的 CookieHandler：登录带回的 saltkey、图片验证码带回的 captchacode 存起来，
		// 请求时由 IAskApiImpl 的 getHeaders 编码后发回
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				// An empty map means this handler adds no cookies to outgoing requests.
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) throws java.io.IOException {
				for (Map.Entry<String, List<String>> header : headers.entrySet()) {
					if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
						continue;
					}
					for (String cookie : header.getValue()) {
						// Example: "saltkey=abc%3D; path=/" is cut at ";" to "saltkey=abc%3D",
						// then split once into "saltkey" and "abc%3D", which decodes to "abc=".
						// The limit of 2 keeps any "=" inside the value, and entries with no "="
						// are skipped.
						String[] pair = cookie.split(";")[0].split("=", 2);
						if (pair.length < 2) {
							continue;
						}
						if ("saltkey".equals(pair[0].trim())) {
							setCookie(URLDecoder.decode(pair[1], "utf-8"));
						} else if ("captchacode".equals(pair[0].trim())) {
							// saltkey goes to preferences through setCookie, while captchacode is
							// set on the object getInstance returns.
							getInstance().setCaptchacode(URLDecoder.decode(pair[1], "utf-8"));
						}
					}
				}
			}
		});
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * 判断是否登录 true:已经登录
	 */
	public boolean judgeLogin() {
		boolean isLogin = false;
		// Example: a 12-character cookie counts as logged out and a 13-character one as logged in.
		if (getCookie() != null && getCookie().length() > 12) {
			isLogin = true;
		}
		return isLogin;

	}

}
