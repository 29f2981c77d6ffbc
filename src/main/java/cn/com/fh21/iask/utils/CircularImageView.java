/*
 * Draws the view's drawable as a disc. onDraw turns the drawable into a bitmap, fills the inner
 * circle with it through a scaled BitmapShader, and paints a ring around it. The ring is normally
 * the border; while the view is pressed with the selector on, it is the selector stroke, and a
 * translucent overlay also covers the image. The constructor reads the styled attributes once, and
 * drawableStateChanged redraws on press changes.
 */
package cn.com.fh21.iask.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.fh21.iask.R;

/**
 * An ImageView that shows its image cropped to a circle, with an optional border ring, a pressed
 * overlay (selector) and a drop shadow. The theme can give defaults through circularImageViewStyle.
 */
public class CircularImageView extends ImageView {
	/**
	 * Blur radius of the shadow in pixels; onDraw also shrinks the circle by this amount so the
	 * shadow stays inside the view.
	 */
	private static final float SHADOW_RADIUS = 4f;

	private boolean mBorder;
	private int mBorderWidth;
	private boolean mSelector;
	private int mSelectorStrokeWidth;
	private boolean mShadow;
	private final Paint mImagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSelectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mSelectorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircularImageView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularImageViewStyle);
	}

	public CircularImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView,
				defStyle, 0);
		// Defaults when an attribute is absent: border on, 2dp wide and white; selector off;
		// shadow off.
		mBorder = a.getBoolean(R.styleable.CircularImageView_border, true);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_border_width,
				(int) (2 * density));
		mBorderPaint.setColor(a.getColor(R.styleable.CircularImageView_border_color, Color.WHITE));
		mSelector = a.getBoolean(R.styleable.CircularImageView_selector, false);
		mSelectorPaint.setColor(a.getColor(R.styleable.CircularImageView_selector_color,
				0x4400aaff));
		mSelectorStrokePaint.setColor(a.getColor(
				R.styleable.CircularImageView_selector_stroke_color, 0xff0088ff));
		mSelectorStrokeWidth = a.getDimensionPixelSize(
				R.styleable.CircularImageView_selector_stroke_width, (int) (2 * density));
		mShadow = a.getBoolean(R.styleable.CircularImageView_shadow, false);
		// recycle hands the TypedArray back to the framework, so it must come after the last read.
		a.recycle();
		if (mShadow) {
			// Shadow layers on shapes are drawn only in software.
			setLayerType(LAYER_TYPE_SOFTWARE, null);
			// Only the border paint carries the shadow, so a shadow is drawn only when the border
			// ring is drawn.
			mBorderPaint.setShadowLayer(SHADOW_RADIUS, 0f, 2f, Color.GRAY);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mSelector) {
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (bitmap == null || width <= 0 || height <= 0) {
			return;
		}
		boolean pressed = mSelector && isPressed();
		// The pressed selector stroke takes precedence over the border. For example, a 4px border
		// on a 100x100 view without shadow gives outer 50 and inner 46.
		int ring = pressed ? mSelectorStrokeWidth : mBorder ? mBorderWidth : 0;
		float shadow = mShadow ? SHADOW_RADIUS : 0f;
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		float outer = Math.min(width, height) / 2f - shadow;
		float inner = outer - ring;
		if (ring > 0) {
			canvas.drawCircle(cx, cy, outer, pressed ? mSelectorStrokePaint : mBorderPaint);
		}
		// Scales the image to cover the inner circle and centres it.
		float scale = Math.max(2 * inner / bitmap.getWidth(), 2 * inner / bitmap.getHeight());
		// With inner 46 and a 200x100 bitmap, the scale is max(0.46, 0.92) = 0.92; the image
		// becomes 184x92, is centred, and the circle crops its sides.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f,
				cy - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
				Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mImagePaint.setShader(shader);
		canvas.drawCircle(cx, cy, inner, mImagePaint);
		if (pressed) {
			// The translucent selector paint is drawn over the image, tinting it while the view is
			// pressed.
			canvas.drawCircle(cx, cy, inner, mSelectorPaint);
		}
	}

	private Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain colour, are rendered at the view's
		// size; if that size is still zero, there is nothing to draw.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
