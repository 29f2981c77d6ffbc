/*
 * Builds a loading dialog from my_progressbar_dialog_layout with the given image and message, but
 * does not show it. When type is 1, the image animation starts at build time and again on each
 * show() of the returned dialog, because the subclass overrides show().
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
import android.widget.TextView;

import cn.com.fh21.iask.R;

public class MyProgressDialog {

	public static Dialog createProgressDialog(final Context context,
			String msg, final int type, int image, boolean b) {

		// 获取LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);

		// 填充布局 my_progressbar_dialog_layout.xml
		View v = inflater.inflate(R.layout.my_progressbar_dialog_layout, null);

		// 获取布局中的dialog_view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);

		// 加载ImageView控件
		final ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// The image goes in as the background, not the source, so it is stretched to the
		// ImageView's bounds.
		spaceshipImage.setBackgroundResource(image);

		// 显示进度的TextView
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		if (1 == type) {
			// 加载动画效果
			Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
					context, R.anim.progressbar_dialog_animation);
			// 使用ImageView显示动画效果
			spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		}

		// 设置加载信息
		tipTextView.setText(msg);

		Dialog loadingDialog = new Dialog(context, R.style.my_dialog) {
			@Override
			public void show() {
				// The animation restarts after super.show() so it runs on each display, not only
				// the first.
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

		// Always cancellable by the back key.
		loadingDialog.setCancelable(true);

		// Only the dialog_view subtree becomes the content, stretched to fill the dialog window.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

		return loadingDialog;
	}
}
