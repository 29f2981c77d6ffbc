package cn.com.fh21.iask.kaiguan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox drawn as a switch: a rounded track, green when checked and grey when not, with the
 * knob at the right or the left. A click toggles it.
 */
public class CheckSwitchButton extends CheckBox {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setButtonDrawable((Drawable) null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		float radius = mTrack.height() / 2f;
		mPaint.setColor(isChecked() ? 0xff4cd964 : 0xffcccccc);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		float cx = isChecked() ? mTrack.right - radius : mTrack.left + radius;
		mPaint.setColor(isEnabled() ? 0xffffffff : 0xffeeeeee);
		canvas.drawCircle(cx, mTrack.centerY(), radius * 0.85f, mPaint);
	}
}
