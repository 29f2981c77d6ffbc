package cn.com.fh21.iask.service.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: pictures are made smaller before they are shown and uploaded.
 */
public class MinificationImage {

	/** Largest size, in KB, of a compressed picture. */
	private static final int MAX_KB = 100;

	/**
	 * Decodes the picture at srcPath, halved until it is no larger than the screen, then compressed
	 * as JPEG to at most MAX_KB. Returns null when the file is not a readable picture.
	 */
	public static Bitmap getimage(Context context, String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(srcPath, options);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int maxLong = Math.max(dm.widthPixels, dm.heightPixels);
		int maxShort = Math.min(dm.widthPixels, dm.heightPixels);
		int picLong = Math.max(options.outWidth, options.outHeight);
		int picShort = Math.min(options.outWidth, options.outHeight);
		int sample = 1;
		while (picLong / sample > maxLong || picShort / sample > maxShort) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = decode(srcPath, options);
		if (bitmap == null) {
			return null;
		}
		byte[] data = compress(bitmap);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** Like BitmapFactory.decodeFile, through a stream this class closes itself. */
	private static Bitmap decode(String srcPath, BitmapFactory.Options options) {
		try (FileInputStream in = new FileInputStream(srcPath)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes the bitmap, compressed as in getimage, to a file of that name in the app's cache
	 * directory. The file is returned even when writing failed; it then does not exist.
	 */
	public static File saveMyBitmap(String name, Bitmap bitmap) {
		File file = new File(IaskApplication.getContext().getCacheDir(), name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(compress(bitmap));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			MyLog.e("MinificationImage", "saveMyBitmap " + e);
		}
		return file;
	}

	/** JPEG bytes at the highest quality, in steps of 10, that fits in MAX_KB (10 at the least). */
	private static byte[] compress(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > MAX_KB && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}
}
