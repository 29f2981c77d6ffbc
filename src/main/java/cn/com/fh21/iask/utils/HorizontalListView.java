/*
 * Lays out adapter items side by side and recycles views itself. Scrolls and flings only move
 * mFirstLeft and request a layout. onLayout then calls fill, which detaches every child into scrap
 * lists by view type and obtains again only the items that reach into the visible width.
 * mFirstPosition and mFirstLeft are the whole scroll state; the observer, setSelection and
 * setAdapter reset or clamp them.
 */
package cn.com.fh21.iask.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;

import cn.com.fh21.iask.R;

/**
 * Shows the adapter's items in one row that scrolls sideways. Only the items in view are attached;
 * a divider can be drawn between them.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	/** Flag value of android:requiresFadingEdge for the horizontal edges. */
	private static final int FADING_EDGE_HORIZONTAL = 0x1000;

	private ListAdapter mAdapter;
	private Drawable mDivider;
	private int mDividerWidth;
	/** Adapter position of the leftmost attached item, and its left edge (0 or less). */
	private int mFirstPosition;
	private int mFirstLeft;
	/**
	 * Scrap views keyed by adapter view type, so the convertView that obtainView passes always has
	 * the type of its position.
	 */
	private final SparseArray<ArrayList<View>> mRecycled = new SparseArray<ArrayList<View>>();
	/** View type of each attached child, in child order. */
	private final ArrayList<Integer> mChildTypes = new ArrayList<Integer>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	/**
	 * Scroller x at the previous computeScroll; the difference to the current x is the step to
	 * scroll.
	 */
	private int mFlingX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// If the data shrank below the first shown position, the row restarts at the
			// beginning; otherwise the current position is kept.
			if (mFirstPosition >= mAdapter.getCount()) {
				mFirstPosition = 0;
				mFirstLeft = 0;
			}
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mFirstPosition = 0;
			mFirstLeft = 0;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalListView);
			mDivider = a.getDrawable(R.styleable.HorizontalListView_android_divider);
			// Without dividerWidth, the divider's own width is used; a drawable reporting -1 (no
			// intrinsic size) counts as 0.
			int intrinsic = mDivider != null ? Math.max(0, mDivider.getIntrinsicWidth()) : 0;
			mDividerWidth = a.getDimensionPixelSize(R.styleable.HorizontalListView_dividerWidth,
					intrinsic);
			if (a.hasValue(R.styleable.HorizontalListView_android_fadingEdgeLength)) {
				setFadingEdgeLength(a.getDimensionPixelSize(
						R.styleable.HorizontalListView_android_fadingEdgeLength, 0));
			}
			if (a.hasValue(R.styleable.HorizontalListView_android_requiresFadingEdge)) {
				setHorizontalFadingEdgeEnabled((a.getInt(
						R.styleable.HorizontalListView_android_requiresFadingEdge, 0)
						& FADING_EDGE_HORIZONTAL) != 0);
			}
			a.recycle();
		}
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch down stops a running fling so the finger takes over.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Stops a scrolling parent, such as a vertical list, from taking over the gesture
				// once this row starts scrolling.
				getParent().requestDisallowInterceptTouchEvent(true);
				scrollByPixels((int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				mFlingX = 0;
				// The velocity is negated so a leftward fling moves forward like a drag; fill and
				// onLayout stop the fling at either end.
				mScroller.fling(0, 0, (int) -vx, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2,
						0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (!isEnabled()) {
					return false;
				}
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested, so a tap anywhere in a child's column hits that child, and
					// a tap on a divider hits none.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						performItemClick(child, position, mAdapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		removeAllViewsInLayout();
		mChildTypes.clear();
		mRecycled.clear();
		mFirstPosition = 0;
		mFirstLeft = 0;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		mFirstPosition = Math.max(0, position);
		mFirstLeft = 0;
		requestLayout();
	}

	private void scrollByPixels(int dx) {
		mFirstLeft -= dx;
		requestLayout();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			// Each frame applies only the step since the previous frame; for example, x going from
			// 120 to 150 scrolls 30 pixels.
			scrollByPixels(x - mFlingX);
			mFlingX = x;
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// The detector sees every event, including those a child consumed, so a drag that starts
		// on a clickable child still scrolls.
		return mGesture.onTouchEvent(ev) || handled;
	}

	/** Gets the view for a position, measures it and attaches it after the other children. */
	private View obtainView(int position) {
		int type = mAdapter.getItemViewType(position);
		ArrayList<View> scrap = mRecycled.get(type);
		// Reuses the most recently detached view of the same type, or passes null so the adapter
		// creates one.
		View convert = scrap != null && !scrap.isEmpty() ? scrap.remove(scrap.size() - 1) : null;
		View child = mAdapter.getView(position, convert, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// A fixed lp height is used exactly; MATCH_PARENT becomes the inner height once this view
		// has a height; anything else is measured without bound. Widths are likewise either exact
		// or unbounded.
		int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: getHeight() > 0 && lp.height == LayoutParams.MATCH_PARENT
						? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
		// addViewInLayout avoids a new layout request while layout is running; -1 appends, so
		// child i always shows mFirstPosition + i.
		addViewInLayout(child, -1, lp, true);
		mChildTypes.add(type);
		return child;
	}

	/** Detaches the last child and keeps it for reuse by its view type. */
	private void detachLast() {
		int index = getChildCount() - 1;
		View child = getChildAt(index);
		removeViewInLayout(child);
		// mChildTypes runs parallel to the children, so removing the same index yields this view's
		// type.
		int type = mChildTypes.remove(index);
		ArrayList<View> scrap = mRecycled.get(type);
		if (scrap == null) {
			scrap = new ArrayList<View>();
			mRecycled.put(type, scrap);
		}
		scrap.add(child);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With no exact height, the first item is measured to size the row and then returned to
		// the scrap, where onLayout can reuse it.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
				&& mAdapter.getCount() > 0) {
			int height = obtainView(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
			detachLast();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	/**
	 * Attaches the items from mFirstPosition until the row is full, first stepping back over a
	 * gap at the left and forward past items scrolled out at the left. Returns the row's right edge.
	 */
	private int fill(int width) {
		// Every child goes to the scrap first; the ones still in view come back out of it in the
		// loops below.
		while (getChildCount() > 0) {
			detachLast();
		}
		// A positive mFirstLeft is a gap at the left, which previous items fill. For example, a
		// 40px gap with 100px items and 10px dividers moves back one position, to left -70.
		while (mFirstLeft > 0 && mFirstPosition > 0) {
			mFirstPosition--;
			mFirstLeft -= obtainView(mFirstPosition).getMeasuredWidth() + mDividerWidth;
			detachLast();
		}
		// At the first item nothing remains to bring in, so the row snaps to the left edge and any
		// fling stops.
		if (mFirstPosition == 0 && mFirstLeft > 0) {
			mFirstLeft = 0;
			mScroller.forceFinished(true);
		}
		int count = mAdapter.getCount();
		int x = mFirstLeft;
		for (int position = mFirstPosition; position < count && x < width; position++) {
			int next = x + obtainView(position).getMeasuredWidth() + mDividerWidth;
			// An item ending at or before 0 has scrolled out at the left, and the one after it
			// becomes first. The last item always stays, so the row is never empty. For example,
			// left -250 with a 200px item and a 10px divider gives -40 for the next item.
			if (next <= 0 && position < count - 1) {
				detachLast();
				mFirstPosition = position + 1;
				mFirstLeft = next;
			}
			x = next;
		}
		// Subtracts the divider counted after the last item, which gives that item's right edge.
		return x - mDividerWidth;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			while (getChildCount() > 0) {
				detachLast();
			}
			return;
		}
		int count = mAdapter.getCount();
		// Clamps a start past the end, for example after setSelection or after the adapter shrank.
		mFirstPosition = Math.min(mFirstPosition, count - 1);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int right = fill(width);
		// Scrolled past the end: shifts the row right so it ends at the right edge.
		if (mFirstPosition + getChildCount() == count && right < width
				&& (mFirstPosition > 0 || mFirstLeft < 0)) {
			// Shifts by the gap on the right (width 300 and right 250 add 50), and the second fill
			// brings back items at the left.
			mFirstLeft += width - right;
			mScroller.forceFinished(true);
			fill(width);
		}
		int left = getPaddingLeft() + mFirstLeft;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int top = getPaddingTop();
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth() + mDividerWidth;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDivider == null || mDividerWidth <= 0) {
			return;
		}
		// Draws one divider between each pair of neighbours and none after the last, filling the
		// gap that onLayout leaves.
		for (int i = 0; i < getChildCount() - 1; i++) {
			View child = getChildAt(i);
			mDivider.setBounds(child.getRight(), getPaddingTop(), child.getRight() + mDividerWidth,
					getHeight() - getPaddingBottom());
			mDivider.draw(canvas);
		}
	}

	@Override
	protected float getLeftFadingEdgeStrength() {
		return mFirstPosition > 0 || mFirstLeft < 0 ? 1f : 0f;
	}

	@Override
	protected float getRightFadingEdgeStrength() {
		if (mAdapter == null || getChildCount() == 0) {
			return 0f;
		}
		View last = getChildAt(getChildCount() - 1);
		// The right edge fades when more items follow or when the last item crosses the right
		// padding.
		boolean more = mFirstPosition + getChildCount() < mAdapter.getCount()
				|| last.getRight() > getWidth() - getPaddingRight();
		return more ? 1f : 0f;
	}
}
