package cn.com.fh21.iask;

import android.os.SystemClock;

/**
 * Keeps messages from piling up: QuestinDetailActivity shows an error toast only when this allows.
 */
public class CommonUtiles {

	/** About the time a short toast stays on screen. */
	private static final long INTERVAL_MS = 2000;
	private static long lastTime = -INTERVAL_MS;

	/**
	 * True when at least two seconds have passed since the last call that returned true; false
	 * for a repeat within that time.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		if (now - lastTime < INTERVAL_MS) {
			return false;
		}
		lastTime = now;
		return true;
	}
}
