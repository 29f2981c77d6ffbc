/*
 * Runs a GET on the shared AsyncTask thread pool and reports through an AsyncHttpResponseHandler.
 * get posts onStart to the main looper, fetch reads the body on a pool thread, and a second post
 * delivers onSuccess or onFailure followed by onFinish. Both posts go through the same main-thread
 * Handler, so onStart always runs before the result callbacks.
 */
package cn.com.fh21.iask.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET off the main thread; the handler's callbacks run on the main looper.
 */
public class AsyncHttpClient {

	private static final int TIMEOUT_MS = 20000;

	/**
	 * Bound to the main looper, so callbacks run there whichever thread calls get.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(final String url, final AsyncHttpResponseHandler responseHandler) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				responseHandler.onStart();
			}
		});
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				String content = null;
				Throwable error = null;
				try {
					content = fetch(url);
				} catch (IOException e) {
					error = e;
				}
				// Copied into final locals because the inner Runnable can capture only final
				// values.
				final String body = content;
				final Throwable failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (failure == null) {
							responseHandler.onSuccess(body);
						} else {
							responseHandler.onFailure(failure);
						}
						responseHandler.onFinish();
					}
				});
			}
		});
	}

	/** The body, read as UTF-8; any status other than 200 is an IOException. */
	private static String fetch(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			// getResponseCode sends the request; a 404, for example, becomes the IOException "HTTP
			// 404 for <url>" and reaches onFailure.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, len);
				}
				return bytes.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
