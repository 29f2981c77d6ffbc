/*
 * Builds Volley requests and upload tasks for the app's API and routes each result to a
 * UiListener. Every request gets a ResponseListener tagged with an API id and a MyErrorListener
 * built from this instance's context, toast flag, dialog, view and button listener, so the
 * constructor used decides how a failure shows on screen. The POST and GET calls attach a Cookie
 * header from the saltkey and captchacode held by IaskApplication. They use a timeout of
 * IAskApiConfig.outtimer seconds with no retries, and are queued only when IaskApplication reports
 * the network as available. Image uploads run as HttpMultipartPost tasks.
 */
package cn.com.fh21.iask.api;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.IaskApplication;
import cn.com.fh21.iask.service.upload.HttpMultipartPost;
import cn.com.fh21.iask.utils.MyLog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IAskApiImpl implements IAskApi {

	private Dialog dialog2;
	private View view;
	private Context ct;
	/**
	 * Passed to every MyErrorListener; when false, server and timeout errors are not toasted.
	 */
	private boolean isShowToast = false;

	/**
	 * Hold the most recently built requests; each call overwrites them, and getDepartment, getPost
	 * and getGet all share stringRequest.
	 */
	private StringRequest captcharRequest, stringRequest;
	/**
	 * Handed to every MyErrorListener, which notifies it when a request fails; may be null.
	 */
	private ChangeBtnColorListener ccl;

	public IAskApiImpl(Context ct) {
		this.ct = ct;
	}

	public IAskApiImpl(Context ct, boolean isShowToast) {
		this.ct = ct;
		this.isShowToast = isShowToast;
	}

	public IAskApiImpl(Context ct, boolean isShowToast, Dialog dialog2, View view) {
		this.ct = ct;
		this.isShowToast = isShowToast;
		this.dialog2 = dialog2;
		this.view = view;
	}

	public IAskApiImpl(Context ct, boolean isShowToast, Dialog dialog2, View view, ChangeBtnColorListener ccl) {
		this.ct = ct;
		this.isShowToast = isShowToast;
		this.dialog2 = dialog2;
		this.view = view;
		this.ccl = ccl;
	}

	@Override
	/**
	* 上传图片
	* @param filePath  图片路径
	* @param context   Android界面布局的上下文环境
	* @param uiListener  监听回调类
	* @param textview    界面上现实的进度条spanView
	*/
	public void upLoadImage(String filePath, Context context, UiListener uiListener, TextView textview) {


		// With the network down nothing happens, not even a toast; a missing file is reported only
		// while online.
		File f = new File(filePath);
		if (IaskApplication.getInstance().isNetstate()) {
			if (f.exists()) {
				HttpMultipartPost post = new HttpMultipartPost(context, filePath, uiListener, textview);
				// Runs on the thread pool, so several uploads can proceed at once, unlike the
				// execute() call in the overload below, which uses AsyncTask's serial executor.
				post.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {

				Toast.makeText(context, "file not exists", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void upLoadImage(String filePath, Context context, UiListener uiListener) {
		File f = new File(filePath);
		if (IaskApplication.getInstance().isNetstate()) {
			if (f.exists()) {
				HttpMultipartPost post = new HttpMultipartPost(context, filePath, uiListener);
				post.execute();

			} else {

				Toast.makeText(context, "file not exists", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void getDepartment(final RequestQueue mQueue, String url, final Map<String, String> params, final UiListener uiListener) {
		// Appends params as a query string: {a: "x y"} gives "?a=x+y&", and dropping the last
		// character leaves "?a=x+y"; a null value becomes the text "null".
		if (params != null && !params.isEmpty()) {
			String body = "?";
			for (Map.Entry<String, String> entry : params.entrySet()) {
				body += entry.getKey() + "=" + URLEncoder.encode(entry.getValue() + "") + "&";
			}
			url = url + body.substring(0, body.length() - 1);
		}
		// Uses Volley's GET constructor and, unlike the other request methods, adds no Cookie
		// header, sets no retry policy and does not check network state before queueing.
		stringRequest = new StringRequest(url, new ResponseListener(uiListener, IAskApiConfig.REQUEST_METHOD_GET_DEPARTMENT), new MyErrorListener(ct, isShowToast, dialog2, view, ccl)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				return params;
			}

		};
		mQueue.add(stringRequest);
	}

	@Override
	public void getCaptchar(final RequestQueue mQueue, String url, final Map<String, String> params, final UiListener uiListener, final int api_nmae) {
		// 1 = POST
		captcharRequest = new StringRequest(1, url, new ResponseListener(uiListener, api_nmae), new MyErrorListener(ct, isShowToast, dialog2, view, ccl)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();

				// Picks the Cookie header by which values are non-empty: saltkey ab and
				// captchacode 12 give "saltkey=ab; captchacode=12", one value gives just that
				// pair, and neither falls back to Volley's default headers. Values are URL-encoded
				// as UTF-8.
				if (IaskApplication.getInstance().getCookie() != null && IaskApplication.getInstance().getCookie().length() > 0 && IaskApplication.getInstance().getCaptchacode() != null && IaskApplication.getInstance().getCaptchacode().length() > 0) {
					try {
						headers.put("Cookie", "saltkey=" + URLEncoder.encode(IaskApplication.getInstance().getCookie(), "utf-8") + "; captchacode=" + URLEncoder.encode(IaskApplication.getInstance().getCaptchacode(), "utf-8"));

						MyLog.d("2222", "saltkey + captchacode  getCaptchar发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					return headers;
				} else if (IaskApplication.getInstance().getCookie() != null && IaskApplication.getInstance().getCookie().length() > 0) {
					try {
						headers.put("Cookie", "saltkey=" + URLEncoder.encode(IaskApplication.getInstance().getCookie(), "utf-8"));

						MyLog.d("2222", "saltkey  getCaptchar发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					return headers;
				} else if (IaskApplication.getInstance().getCaptchacode() != null && IaskApplication.getInstance().getCaptchacode().length() > 0) {
					try {
						headers.put("Cookie", "captchacode=" + URLEncoder.encode(IaskApplication.getInstance().getCaptchacode(), "utf-8"));

						MyLog.d("2222", "captchacode  getCaptchar发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					return headers;
				} else {
					return super.getHeaders();
				}

			}

		};
		// The timeout is outtimer seconds converted to milliseconds, with zero retries and backoff
		// 1.0, so a slow server yields one TimeoutError rather than a repeated POST.
		captcharRequest.setRetryPolicy(new DefaultRetryPolicy(IAskApiConfig.outtimer * 1000, 0, 1.0f));

		// When offline the request is built but never queued, so neither listener is called.
		if (IaskApplication.getInstance().isNetstate()) {
			mQueue.add(captcharRequest);
		}
	}

	@Override
	public void getPost(final RequestQueue mQueue, String url, final Map<String, String> params, final UiListener uiListener, final int api_nmae) {

		ResponseListener responseListener = new ResponseListener(uiListener, api_nmae);
		// 1 = POST
		stringRequest = new StringRequest(1, url, responseListener, new MyErrorListener(ct, isShowToast, dialog2, view, ccl)) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {

				Map<String, String> headers = new HashMap<String, String>();
				// Same three-way Cookie choice as in getCaptchar, read fresh from IaskApplication
				// each time Volley asks for headers.
				if (IaskApplication.getInstance().getCookie() != null && IaskApplication.getInstance().getCookie().length() > 0 && IaskApplication.getInstance().getCaptchacode() != null && IaskApplication.getInstance().getCaptchacode().length() > 0) {

					try {
						headers.put("Cookie", "saltkey=" + URLEncoder.encode(IaskApplication.getInstance().getCookie(), "utf-8") + "; captchacode=" + URLEncoder.encode(IaskApplication.getInstance().getCaptchacode(), "utf-8"));

						MyLog.d("2222", "saltkey + captchacode  getPost发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return headers;
				} else if (IaskApplication.getInstance().getCookie() != null && IaskApplication.getInstance().getCookie().length() > 0) {
					try {
						headers.put("Cookie", "saltkey=" + URLEncoder.encode(IaskApplication.getInstance().getCookie(), "utf-8"));

						MyLog.d("2222", "saltkey  getPost发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return headers;
				} else if (IaskApplication.getInstance().getCaptchacode() != null && IaskApplication.getInstance().getCaptchacode().length() > 0) {
					try {
						headers.put("Cookie", "captchacode=" + URLEncoder.encode(IaskApplication.getInstance().getCaptchacode(), "utf-8"));

						MyLog.d("2222", "captchacode  getPost发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return headers;
				} else {
					return super.getHeaders();
				}

			}
		};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(IAskApiConfig.outtimer * 1000, 0, 1.0f));
		if (IaskApplication.getInstance().isNetstate()) {
			mQueue.add(stringRequest);
		}
	}

	@Override
	public void getImage(RequestQueue rq, final String url, final ImageLoader.ImageListener listener) {

		// A new ImageLoader and BitmapCache are created on every call.
		ImageLoader imageLoader = new ImageLoader(rq, new BitmapCache());

		if (IaskApplication.getInstance().isNetstate()) {
			// Asks for the image decoded to fit within 200 by 200 pixels.
			imageLoader.get(url, listener, 200, 200);
		}
	}

	@Override
	public void getGet(final RequestQueue mQueue, String url, final Map<String, String> params, final UiListener uiListener, final int api_nmae) {
		Map<String, String> api_value = params;
		// Trace: {q: "a"} gives "?q=a&", trimmed to "?q=a". An empty map trims "?" to "", a null
		// map leaves "?", and in both cases the length check below keeps the URL unchanged.
		String body = "?";
		if (api_value != null) {
			Iterator iter = api_value.keySet().iterator();
			while (iter.hasNext()) {
				String key_iter = (String) iter.next();
				body = body + key_iter + "=";
				body += URLEncoder.encode(api_value.get(key_iter) + "") + "&";
			}
			body = body.substring(0, body.length() - 1);
		}
		if (body.length() > 1) {
			url = url + body;
		}

		stringRequest = new StringRequest(url, new ResponseListener(uiListener, api_nmae), new MyErrorListener(ct, isShowToast, dialog2, view, ccl)) {
			// Volley builds a request body from these only for POST and PUT, so for this GET the
			// query string above carries them.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();

				// There is no captchacode-only branch here: with only captchacode set, Volley's
				// default headers are sent.
				if (IaskApplication.getInstance().getCookie() != null && IaskApplication.getInstance().getCookie().length() > 0 && IaskApplication.getInstance().getCaptchacode() != null && IaskApplication.getInstance().getCaptchacode().length() > 0) {

					try {
						headers.put("Cookie", "saltkey=" + URLEncoder.encode(IaskApplication.getInstance().getCookie(), "utf-8") + "; captchacode=" + URLEncoder.encode(IaskApplication.getInstance().getCaptchacode(), "utf-8"));

						MyLog.d("2222", "saltkey + captchacode  getGet发送");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return headers;
				} else if (IaskApplication.getInstance().getCookie() != null && IaskApplication.getInstance().getCookie().length() > 0) {
					try {
						headers.put("Cookie", "saltkey=" + URLEncoder.encode(IaskApplication.getInstance().getCookie(), "utf-8"));

						MyLog.d("2222", "Cookie getGet");

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return headers;
				} else {
					return super.getHeaders();
				}

			}

		};
		// Same one-shot timeout as the POST methods.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(IAskApiConfig.outtimer * 1000, 0, 1.0f));

		if (IaskApplication.getInstance().isNetstate()) {
			mQueue.add(stringRequest);
		}
	}

}
