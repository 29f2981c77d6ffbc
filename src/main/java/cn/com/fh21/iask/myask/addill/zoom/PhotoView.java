package cn.com.fh21.iask.myask.addill.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its image to the view and lets the user zoom it: pinch to scale, double
 * tap to switch between fitted and doubled, and drag to move a zoomed image.
 */
public class PhotoView extends ImageView {
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	private static final long ZOOM_DURATION = 200;

	/** Fits the image to the view; the zoom matrix applies on top of it. */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mZoomMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private float mScale = 1f;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public PhotoView(Context context) {
		super(context);
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(),
								detector.getFocusY());
						return true;
					}
				});
		mGestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDoubleTap(MotionEvent e) {
						post(new AnimatedZoom(mScale > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(),
								e.getY()));
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						if (mScale > 1f) {
							mZoomMatrix.postTranslate(-dx, -dy);
							apply();
						}
						return true;
					}
				});
		resetZoom();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetZoom();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// A zoomed image keeps the drag, so a pager around it does not turn the page.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(
					mScale > 1f || event.getPointerCount() > 1);
		}
		return true;
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		mZoomMatrix.postScale(scale / mScale, scale / mScale, focusX, focusY);
		mScale = scale;
		apply();
	}

	/** Moves to a target scale over ZOOM_DURATION, one step per animation frame. */
	private class AnimatedZoom implements Runnable {
		private final long mStart = SystemClock.uptimeMillis();
		private final float mFrom = mScale;
		private final float mTo;
		private final float mFocusX;
		private final float mFocusY;

		AnimatedZoom(float to, float focusX, float focusY) {
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) ZOOM_DURATION);
			zoomTo(mFrom + (mTo - mFrom) * t, mFocusX, mFocusY);
			if (t >= 1f) {
				return;
			}
			SDK16.postOnAnimation(PhotoView.this, this);
		}
	}

	private void resetZoom() {
		// Called from the ImageView constructor before the fields are set.
		if (mZoomMatrix == null) {
			return;
		}
		mScale = 1f;
		mZoomMatrix.reset();
		mBaseMatrix.reset();
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0
				&& vh > 0) {
			mBaseMatrix.setRectToRect(
					new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Keeps the zoomed image over the view, centred where it is smaller, and shows it. */
	private void apply() {
		Drawable d = getDrawable();
		if (d != null) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mZoomMatrix);
			mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mRect);
			int vw = getWidth() - getPaddingLeft() - getPaddingRight();
			int vh = getHeight() - getPaddingTop() - getPaddingBottom();
			mZoomMatrix.postTranslate(shift(mRect.left, mRect.right, vw),
					shift(mRect.top, mRect.bottom, vh));
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mZoomMatrix);
		setImageMatrix(mDrawMatrix);
	}

	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0f;
	}
}
