/*
 * Stores each Bitmap that Volley delivers and passes it on to the UiListener; getResponse returns
 * the latest one, or null before any arrives.
 */
package cn.com.fh21.iask.api;

import android.graphics.Bitmap;

import com.android.volley.Response;

public class MyBitmapListener implements Response.Listener<Bitmap> {

	private Bitmap responseBitmap;
	private UiListener uiListener;

	@Override
	public void onResponse(Bitmap response) {
		responseBitmap = response;
		uiListener.OnChange(response);

	}

	public Bitmap getResponse() {

		return responseBitmap;
	}

	public MyBitmapListener(UiListener uiListener) {
		this.uiListener = uiListener;
	}
}
