/*
 * Cancels each request it is shown and returns false, so the queue never cancels it again.
 */
package cn.com.fh21.iask.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class MyRequestFilter implements RequestQueue.RequestFilter {//取消队列中所有请求
	
	@Override
	public boolean apply(Request<?> request) {
		request.cancel();
		return false;
	}

}
