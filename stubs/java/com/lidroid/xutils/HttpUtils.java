// Replacement for xUtils' HTTP client: downloads a URL to a file with HttpURLConnection on a background thread.
package com.lidroid.xutils;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/** Least time between two onLoading calls, except the last. */
	private static final long PROGRESS_INTERVAL_MS = 100;

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Writes the body of a GET on url to target. The callback gets onStart, onLoading (the last
	 * call has current == total), then onSuccess with the file, or onFailure; all on the main
	 * looper.
	 */
	public void download(final String url, final String target,
			final RequestCallBack<File> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = onDevice(target);
				try {
					fetch(url, file, callback);
					final ResponseInfo<File> info = new ResponseInfo<File>();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(info);
						}
					});
				} catch (HttpException e) {
					fail(e, callback);
				} catch (IOException e) {
					fail(new HttpException(e), callback);
				}
			}
		}, "HttpUtils-download");
		thread.setDaemon(true);
		thread.start();
	}

	/** /sdcard is the device's link to its external storage; a host without it gets the storage dir. */
	private static File onDevice(String target) {
		if (target.startsWith("/sdcard/") && !new File("/sdcard").isDirectory()) {
			return new File(Environment.getExternalStorageDirectory(), target.substring("/sdcard/".length()));
		}
		return new File(target);
	}

	private void fetch(String url, File file, RequestCallBack<File> callback)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setInstanceFollowRedirects(true);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HttpException(status + " " + conn.getResponseMessage());
			}
			long length = conn.getContentLengthLong();
			long current = 0;
			long lastReport = System.nanoTime() / 1000000 - PROGRESS_INTERVAL_MS;
			boolean complete = false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					long now = System.nanoTime() / 1000000;
					if (now - lastReport >= PROGRESS_INTERVAL_MS && current != length) {
						lastReport = now;
						progress(callback, length, current);
					}
				}
				if (length >= 0 && current != length) {
					throw new HttpException("expected " + length + " bytes, got " + current);
				}
				complete = true;
			} finally {
				out.close();
				in.close();
				// A cut-off download leaves no partial file behind.
				if (!complete) {
					file.delete();
				}
			}
			progress(callback, current, current);
		} finally {
			conn.disconnect();
		}
	}

	private void progress(final RequestCallBack<File> callback, final long total,
			final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	private void fail(final HttpException error, final RequestCallBack<File> callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}
}
