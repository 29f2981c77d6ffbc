/*
 * Reads and writes single key/value pairs in the app's private SharedPreferences files, through
 * overloads chosen by the value type. String values can go to any named file, while the int, long
 * and boolean overloads always use SETTING. Each write is committed before the method returns, and
 * clearData empties a whole file at once.
 */
package cn.com.fh21.iask.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储. Calls without a file name use the user's file, "feihua_ask_user_info", which holds the
 * login state (cookie, uid, ...) and is emptied by clearData on logout or a refused login.
 */
public class SharedPrefsUtil {

	public static final String SETTING = "feihua_ask_user_info";

	/**
	 * Every overload goes through here with MODE_PRIVATE, so the same name always reaches the same
	 * file, and only this app can read it.
	 */
	private static SharedPreferences prefs(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void putValue(Context context, String key, String value) {
		putValue(context, key, value, SETTING);
	}

	public static void putValue(Context context, String key, String value, String name) {
		// commit writes on the calling thread and waits, so a read right after this call already
		// sees the value; the boolean that commit returns is dropped.
		prefs(context, name).edit().putString(key, value).commit();
	}

	public static void putValue(Context context, String key, int value) {
		prefs(context, SETTING).edit().putInt(key, value).commit();
	}

	public static void putValue(Context context, String key, long value) {
		prefs(context, SETTING).edit().putLong(key, value).commit();
	}

	public static void putValue(Context context, String key, boolean value) {
		prefs(context, SETTING).edit().putBoolean(key, value).commit();
	}

	public static String getValue(Context context, String key, String defValue) {
		return getValue(context, key, defValue, SETTING);
	}

	/**
	 * Returns defValue when the key is absent; a key stored under another type makes getString
	 * throw ClassCastException.
	 */
	public static String getValue(Context context, String key, String defValue, String name) {
		return prefs(context, name).getString(key, defValue);
	}

	public static int getValue(Context context, String key, int defValue) {
		return prefs(context, SETTING).getInt(key, defValue);
	}

	public static long getValue(Context context, String key, long defValue) {
		return prefs(context, SETTING).getLong(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context, SETTING).getBoolean(key, defValue);
	}

	/**
	 * Removes every value stored in the named file.
	 */
	public static void clearData(Context context, String name) {
		// clear followed by commit removes all keys in the file, including keys written by the
		// int, long and boolean overloads.
		prefs(context, name).edit().clear().commit();
	}
}
