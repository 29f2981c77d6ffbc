/*
 * Runs a Runnable on a View's next animation frame through View.postOnAnimation, which needs API
 * 16.
 */
package cn.com.fh21.iask.myask.addill.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * 适配4.1 
 */
@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable action) {
		view.postOnAnimation(action);
	}
}
