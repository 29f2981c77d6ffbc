/*
 * Produces a rounded-corner copy of a bitmap. It draws an opaque rounded rectangle as a mask on a
 * new transparent bitmap, then draws the source through the mask with SRC_IN, so only pixels
 * inside the shape keep the source. The input bitmap is only read.
 */
package cn.com.fh21.iask.myask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 圆角图片.
 */
public class DrawBitmap {

	/**
	 * A copy of the bitmap with its corners rounded by an eighth of its shorter side.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, width, height);
		// For example, a 200×120 bitmap gets a corner radius of 120 / 8 = 15 pixels.
		float roundPx = Math.min(width, height) / 8f;
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff000000);
		canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the mask was already drawn, so the rounded
		// rectangle must be painted first; in the reverse order nothing would be kept.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
