/*
 * Starts the testrotate animation resource on a given ImageView, after switching its interpolator
 * to a linear one.
 */
package cn.com.fh21.iask.view;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.com.fh21.iask.R;

public class LoadingImage {
	
	public static void show(Context context, ImageView imageView)
	{
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.testrotate);
		// A linear interpolator keeps a constant rate, with no easing at the ends of each cycle.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		imageView.startAnimation(operatingAnim);
	}

}
