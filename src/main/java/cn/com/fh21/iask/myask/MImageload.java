/*
 * A Volley ImageLoader whose static factory builds listeners that pass every bitmap they set,
 * whether loaded, default or error, through DrawBitmap.getRoundedCornerBitmap before putting it in
 * the ImageView.
 */
package cn.com.fh21.iask.myask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class MImageload extends ImageLoader{
	
	public MImageload(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	/**
	 * A resource id of 0 means "no image". On error the view keeps whatever it showed. With no
	 * bitmap and no default, the view is left unchanged.
	 */
	public static ImageLoader.ImageListener getImageListener(final Context context, 
            final ImageView view, final int defaultImageResId, final int errorImageResId) {
        return new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                	Bitmap mBitmap=null;
                	new BitmapFactory();
					// Decodes the resource again each time an error arrives; nothing is cached
					// between calls.
					Bitmap createBitmap = BitmapFactory.decodeResource(context.getResources(), errorImageResId);
					mBitmap = DrawBitmap.getRoundedCornerBitmap(createBitmap);
					view.setImageBitmap(mBitmap);
                }
            }
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                // Volley calls this with a null bitmap while the request is still pending. The
                // default image therefore acts as a placeholder until the real bitmap arrives and
                // is rounded.
                if (response.getBitmap() != null) {
                	view.setImageBitmap(DrawBitmap.getRoundedCornerBitmap(response.getBitmap()));
                } else if (defaultImageResId != 0) {
                	Bitmap mBitmap=null;
                	new BitmapFactory();
					Bitmap createBitmap = BitmapFactory.decodeResource(context.getResources(), defaultImageResId);
					mBitmap = DrawBitmap.getRoundedCornerBitmap(createBitmap);
                	view.setImageBitmap(mBitmap);
                }
            }
        };
    }

	
	
}
