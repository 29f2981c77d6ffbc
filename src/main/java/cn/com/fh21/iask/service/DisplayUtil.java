package cn.com.fh21.iask.service;

import android.content.Context;

/**
 * dp 与 px 的转换.
 */
public class DisplayUtil {

	/**
	 * Converts dp to whole pixels for the context's screen density, rounding to the nearest pixel.
	 * E.g. 10 dp on a 1.5 density screen gives 15 px.
	 */
	public static int dip2px(float dipValue, Context context) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
