/*
 * A progress dialog that counts show and dismiss calls, so overlapping tasks can share it. Each
 * show increments the counter, and the dialog hides only when dismiss brings the counter back to
 * 0. For example, show, show, dismiss leaves it visible with a count of 1, and a second dismiss
 * hides it. The back key hides it at once and resets the counter. Touches outside the dialog do
 * not close it.
 */
package cn.com.fh21.iask.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.com.fh21.iask.R;

import java.util.concurrent.atomic.AtomicInteger;

public class ProgressDialog extends Dialog {
	Activity mActivity;
	private AtomicInteger atomic = new AtomicInteger();

	public ProgressDialog(Activity context) {
		super(context, R.style.dialog);
		this.mActivity = context;
		this.init();
	}

	public ProgressDialog(Activity context, int theme) {
		super(context, theme);
		this.mActivity = context;
		this.init();
	}

	private void init() {
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Calling super.dismiss skips the counting in dismiss(), so back hides the
					// dialog whatever the count is.
					ProgressDialog.super.dismiss();
					atomic.set(0);
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void show() {
		// When the activity is finishing, nothing is shown and nothing is counted.
		if (!mActivity.isFinishing()) {
			super.show();
			atomic.incrementAndGet();
		}
	}

	@Override
	public void dismiss() {
		int i = atomic.decrementAndGet();
		if (i == 0) {
			if (!mActivity.isFinishing()) {
				super.dismiss();
			}
		} else if (i < 0) {
			atomic.set(0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_progress);

	}
}
