/*
 * Handles a failed Volley request: it resets the calling screen's UI, then toasts a message for
 * server or timeout errors.
 */
package cn.com.fh21.iask.api;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class MyErrorListener implements Response.ErrorListener {
	VolleyError error;
	Context ct;
	private boolean isShowToast;
	private Dialog dialog2;
	private View view;
	private ChangeBtnColorListener ccl;

	public MyErrorListener(Context ct, boolean isShowToast, Dialog dialog2, View view, ChangeBtnColorListener ccl) {
		this.ct = ct;
		this.isShowToast = isShowToast;
		this.dialog2 = dialog2;
		this.view = view;
		this.ccl = ccl;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// Kept so getError can return the last failure; null until one occurs.
		this.error = error;
		// Each UI piece is optional. The button listener is notified, the dialog dismissed and the
		// view hidden before any toast.
		if (ccl != null) {
			ccl.onConnectionOut();
		}
		if (dialog2 != null) {
			dialog2.dismiss();
		}
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		doToastErr(error);
	}

	public VolleyError getError() {
		return error;
	}

	public void doToastErr(VolleyError error) {
		String errmsg = "";
		boolean bTrue = false;

		if (error instanceof ServerError) {
			errmsg = "服务器繁忙，请稍候再试";
			bTrue = true;
		} else if (error instanceof TimeoutError) {
			bTrue = true;
			errmsg = "网络不给力";
		}
		// Other error kinds, such as a failed connection, leave bTrue false and show nothing.
		// Server and timeout errors show only when isShowToast is set.
		if (bTrue && isShowToast) {
			MyToast.makeText(ct, R.drawable.fuceng_x, errmsg, Toast.LENGTH_LONG).show();
		}

	}

}
