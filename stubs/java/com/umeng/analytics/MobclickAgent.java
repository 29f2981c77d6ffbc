// Stand-in for the Umeng analytics SDK: the screens' session calls, recording nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/** A screen became visible. */
	public static void onResume(Context context) {
	}

	/** The screen that called onResume is no longer visible. */
	public static void onPause(Context context) {
	}
}
