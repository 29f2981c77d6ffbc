/*
 * Wraps an AlertDialog that each constructor builds and shows at once, swapping in
 * my_alert_dialog_layout. The setters then change the title, message and button listeners of the
 * visible dialog. Because the views are looked up during construction, the setters can be called
 * right after the constructor returns, and dismiss() closes the dialog.
 */
package cn.com.fh21.iask.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fh21.iask.R;

public class MyAlertDialog {
	AlertDialog alertDialog;
	LinearLayout buttonLayout;
	Context context;
	TextView titleView, messageView;
	int dialog_type;
	private String ok_text;
	private String no_text;
	private TextView dialog_buttom_no, dialog_buttom_ok;
	/**
	 * Only the five-argument constructor changes it; the default true leaves the dialog's own
	 * cancel setting untouched.
	 */
	private boolean b = true; //dialog是否可取消,false 代表不可取消

	public MyAlertDialog(Context context) {
		this.context = context;
		creatDialog();
	}

	public MyAlertDialog(Context context, int dialog_type, String ok_text, String no_text) {
		this.context = context;
		this.dialog_type = dialog_type;
		this.no_text = no_text;
		this.ok_text = ok_text;
		creatDialog();
	}
	public MyAlertDialog(Context context, int dialog_type, String ok_text, String no_text, boolean b) {
		this.context = context;
		this.dialog_type = dialog_type;
		this.no_text = no_text;
		this.ok_text = ok_text;
		this.b = b;
		creatDialog();
	}

	private void creatDialog() {
		alertDialog = new AlertDialog.Builder(context).create();
        // Type 1 is a one-button notice: it can't be cancelled, and the no button is hidden below.
        // Any other type stays cancellable unless b is false.
        if(1 == dialog_type)
        	alertDialog.setCancelable(false);
        else{
        	if(b == false)
            	alertDialog.setCancelable(b);
        }
		// show() comes before setContentView because AlertDialog installs its own content when
		// first created, which would replace a layout set earlier.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.my_alert_dialog_layout);
		
		titleView = (TextView) window.findViewById(R.id.title);
		messageView = (TextView) window.findViewById(R.id.message);
		
		dialog_buttom_no = (TextView) window.findViewById(R.id.dialog_buttom_no);
		if (no_text != null) 
			dialog_buttom_no.setText(no_text);
		if (1 == dialog_type) 	
			dialog_buttom_no.setVisibility(View.GONE);
		
		dialog_buttom_ok = (TextView) window.findViewById(R.id.dialog_buttom_ok);
		dialog_buttom_ok.setText(ok_text);
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/**
	 * An empty or null title hides the view instead of leaving a blank line; setMessage(String)
	 * follows the same rule.
	 */
	public void setTitle(String title) {
		if (TextUtils.isEmpty(title)) 
			titleView.setVisibility(View.GONE);
		else 
			titleView.setText(title);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}

	public void setMessage(String message) {
		if (TextUtils.isEmpty(message)) 
			messageView.setVisibility(View.GONE);
		else 
			messageView.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		dialog_buttom_ok.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		dialog_buttom_no.setOnClickListener(listener);
	}

	public void dismiss() {
		alertDialog.dismiss();
	}

}
