// Replacement for xUtils' image loader: hands each image on to Universal Image Loader.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {
	private final Context context;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The pixel format of the bitmaps that display decodes. */
	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	/** Loads uri into the view asynchronously, with memory and disk caching. */
	public void display(ImageView container, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(bitmapConfig).cacheInMemory(true).cacheOnDisk(true).build();
		loader.displayImage(uri, container, options);
	}
}
