/*
 * Builds an image-only loading dialog from one of two layouts, without showing it. Both public
 * factories inflate their layout and hand it to get(), which wires the image, the optional
 * animation and cancellation. When type is 1, the animation starts at build time and restarts on
 * each show().
 */
package cn.com.fh21.iask.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.fh21.iask.R;

public class MyProgressDialog2 {

	public static Dialog createProgressDialog(final Context context,
			final int type, int image, boolean b) {

		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);

		// 填充布局 my_progressbar2_dialog_layout
		View v = inflater.inflate(R.layout.my_progressbar2_dialog_layout, null);
		
		return get(context, type, image, b, v);
	}
	
	/**
	 * The extra int picks this overload, which inflates my_progressbar3_dialog_layout instead.
	 */
	public static Dialog createProgressDialog(final Context context,
			final int type, int image, boolean b, int i) {

		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);

		// 填充布局 my_progressbar3_dialog_layout
		View v = inflater.inflate(R.layout.my_progressbar3_dialog_layout, null);
		
		return get(context, type, image, b, v);
	}
	
	
	/**
	 * Expects v to contain dialog_view2 and img2, ids that both layouts must share.
	 */
	private static Dialog get(final Context context, final int type, int image, boolean b, View v)
	{
		// 获取布局中的dialog_view2
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view2);
		
				
		// 加载ImageView控件
		final ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img2);
		spaceshipImage.setBackgroundResource(image);
				
		if (1 == type) {
			// 加载动画效果
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					context, R.anim.progressbar_dialog_animation);
			// 使用ImageView显示动画效果
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		}

		Dialog loadingDialog = new Dialog(context, R.style.my_dialog) {
			@Override
			public void show() {
				// Starting the animation after super.show() replays it each time the same dialog
				// is shown again.
				super.show();
				if(1 == type){
					// 加载动画效果
					Animation hyperspaceJumpAnimation = AnimationUtils
							.loadAnimation(context,
									R.anim.progressbar_dialog_animation);
					// 使用ImageView显示动画效果
					spaceshipImage.startAnimation(hyperspaceJumpAnimation);
				}
			}
		};
				
		// Unlike MyProgressDialog, cancellation here follows the caller's b.
		loadingDialog.setCancelable(b);// 是否可以用“返回键”取消			
				
		// The content is the dialog_view2 subtree, filling the window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}
	
}
