package cn.com.fh21.iask.utils;

import android.util.Log;

import cn.com.fh21.iask.BuildConfig;

/**
 * Log calls that are written only in debug builds.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, msg);
		}
	}
}
