package cn.com.fh21.iask.myask;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式. The server sends times as epoch seconds in strings; they are shown in the device's
 * time zone. A null, empty or non-numeric time shows as "".
 */
public class TimeUtil {

	/** Now, for the "last updated" label of the pull-to-refresh lists. */
	public static String getStringDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Date only, e.g. "2015-03-01". */
	public static String getStrTime(String seconds) {
		return format(seconds, "yyyy-MM-dd");
	}

	/** Date and minutes, e.g. "2015-03-01 14:05". */
	public static String getStrTime2(String seconds) {
		return format(seconds, "yyyy-MM-dd HH:mm");
	}

	/** Month, day and minutes, e.g. "03-01 14:05". */
	public static String getStrTime3(String seconds) {
		return format(seconds, "MM-dd HH:mm");
	}

	private static String format(String seconds, String pattern) {
		if (seconds == null || seconds.trim().length() == 0) {
			return "";
		}
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * text with the characters start1..end1 (end exclusive) at size1 sp and start2..end2 at size2
	 * sp, e.g. a small "￥" before a large amount.
	 */
	public static Spannable changeSize(Context context, String text, int size1, int size2,
			int start1, int end1, int start2, int end2) {
		SpannableString span = new SpannableString(text);
		span.setSpan(new AbsoluteSizeSpan(sp2px(context, size1)), start1, end1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(sp2px(context, size2)), start2, end2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}

	private static int sp2px(Context context, int sp) {
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics()) + 0.5f);
	}
}
