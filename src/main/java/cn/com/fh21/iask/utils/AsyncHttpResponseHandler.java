package cn.com.fh21.iask.utils;

/**
 * Callbacks of one AsyncHttpClient request, all called on the main thread: onStart, then
 * onSuccess or onFailure, then onFinish.
 */
public class AsyncHttpResponseHandler {

	public void onStart() {
	}

	/** The response body of a 200 answer. */
	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFinish() {
	}
}
