/*
 * Places children on a grid of fixed mCellWidth by mCellHeight cells and wraps to a new row when
 * the next cell would pass the content width. onMeasure and onLayout skip GONE children and wrap
 * by the same test, so the rows they compute agree. onMeasure also fits each child to the cell,
 * and the setters request a new layout, so cell sizes can change after inflation.
 */
package cn.com.fh21.iask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right in cells of the set size and starts a new row when the next
 * cell does not fit.
 */
public class FlowLayout extends ViewGroup {
	private int mCellWidth;
	private int mCellHeight;

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCellWidth(int cellWidth) {
		mCellWidth = cellWidth;
		requestLayout();
	}

	public void setmCellHeight(int cellHeight) {
		mCellHeight = cellHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With an UNSPECIFIED width there is no limit, so every cell goes on one row.
		int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? Integer.MAX_VALUE : width - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0, maxRight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = child.getLayoutParams();
			int cellW = MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY);
			int cellH = MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY);
			child.measure(getChildMeasureSpec(cellW, 0, lp.width),
					getChildMeasureSpec(cellH, 0, lp.height));
			// Requiring x > 0 keeps at least one cell per row, even when a single cell is wider
			// than the space.
			if (x > 0 && x + mCellWidth > available) {
				x = 0;
				y += mCellHeight;
			}
			x += mCellWidth;
			maxRight = Math.max(maxRight, x);
			// With no visible children rowHeight stays 0, so only padding is measured. Example:
			// content width 300 and 100x40 cells, with five children, give rows of three and two,
			// 300 wide and 40 + 40 = 80 tall.
			rowHeight = mCellHeight;
		}
		int measuredWidth = resolveSize(maxRight + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		int measuredHeight = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(),
				heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int available = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			if (x > 0 && x + mCellWidth > available) {
				x = 0;
				y += mCellHeight;
			}
			int left = getPaddingLeft() + x;
			int top = getPaddingTop() + y;
			// Each child sits at the cell's top-left at its measured size, so the cell is only
			// filled if the child's layout params ask for it.
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += mCellWidth;
		}
	}
}
