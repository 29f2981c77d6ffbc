/*
 * Returns one shared Toast, created on the first call, which each call refills with a freshly
 * inflated mytoast layout showing the given image and text, centered vertically. The caller still
 * has to call show().
 */
package cn.com.fh21.iask.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;

public class MyToast extends Toast {

	/**
	 * Built from the first caller's context and then kept in this static field.
	 */
	private static Toast toast = null;
	private static View layout;
	private static ImageView imageView;
	private static TextView textView;
	
	public MyToast(Context context) {
		super(context);
	}
	public static Toast makeText(Context context, int resId, CharSequence text,
			int duration){
		
		if(toast == null)
		{
	    toast = new Toast(context);
		}
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        layout = inflater.inflate(R.layout.mytoast, null);
        imageView = (ImageView) layout.findViewById(R.id.toast_image);
        textView = (TextView) layout.findViewById(R.id.toast_text);
        imageView.setImageResource(resId);
        textView.setText(text);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // Always short, whatever duration is passed.
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
	}

}
