package cn.com.fh21.iask;

import android.os.SystemClock;

/**
 * Guards against repeated clicks.
 */
public class CommonUtils {

	/** Shortest time between two accepted clicks. */
	private static final long INTERVAL_MS = 1000;
	private static long lastClickTime = -INTERVAL_MS;

	/**
	 * True when at least a second has passed since the last call that returned true, so the click
	 * may act; false for a fast repeat, which is not counted as a click.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClickTime < INTERVAL_MS) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
