/*
 * Adds pull-to-refresh and load-more to a ListView through two text rows. onTouchEvent follows the
 * finger's vertical movement: at the top of the list it grows the header, and at the end of the
 * list it adds an upward pull to mPullUp. On release it either starts a refresh or a load, or it
 * resets. Each start sets a busy flag and calls the listener once, and later pulls of that kind
 * are ignored until the owner calls stopRefresh or stopLoadMore. setHeaderHeight and updateFooter
 * redraw the two rows from this shared state.
 */
package cn.com.fh21.iask.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header and a load-more footer. The header is always the
 * first list entry, so item positions are one past the adapter index. Pulling up at the end of the
 * list or clicking the footer loads more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** Pull distance is divided by this, so the header grows slower than the finger moves. */
	private static final float FRICTION = 1.8f;

	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * Row height and trigger distance in pixels, 50 dp; at density 2 this is 100 px, so a pull
	 * must move the header or mPullUp that far before release acts.
	 */
	private final int mContentSize;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	/**
	 * Load-more starts disabled, so the footer stays GONE until setPullLoadEnable(true).
	 */
	private boolean mPullLoad = false;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY;
	/**
	 * Upward pull after friction, counted only while the last row is shown; it is reset on every
	 * down and up event.
	 */
	private float mPullUp;
	private String mTime;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentSize = (int) (50 * context.getResources().getDisplayMetrics().density);
		mHeader = newStateText(context);
		addHeaderView(wrap(mHeader), null, false);
		mFooter = newStateText(context);
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(wrap(mFooter), null, false);
		// Height 0 makes the header GONE, so the list starts without it, and the footer starts
		// hidden because mPullLoad is false.
		setHeaderHeight(0);
		updateFooter();
	}

	private TextView newStateText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xff666666);
		text.setTextSize(14);
		return text;
	}

	/** A list row sized by its content, so hiding the text leaves a row of no height. */
	private View wrap(TextView text) {
		LinearLayout row = new LinearLayout(getContext());
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mContentSize));
		return row;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable && !mRefreshing) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		updateFooter();
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			updateFooter();
		}
	}

	public void setRefreshTime(String time) {
		mTime = time;
		// Redraws at the current height, so an open header shows the new time at once, and a
		// hidden one stays hidden.
		setHeaderHeight(headerHeight());
	}

	private int headerHeight() {
		// A GONE header counts as 0, although its layout params still hold the last height it was
		// given.
		return mHeader.getVisibility() == View.VISIBLE ? mHeader.getLayoutParams().height : 0;
	}

	private void startLoadMore() {
		// A footer click and a pull can both land here, and the busy flag keeps them from starting
		// two loads.
		if (!mPullLoad || mLoading) {
			return;
		}
		mLoading = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// Busy text wins; otherwise the release text shows once the header is at least
		// mContentSize tall, and the pull text shows below that.
		String text = mRefreshing ? "正在加载..." : height >= mContentSize ? "松开刷新数据" : "下拉刷新";
		if (mTime != null) {
			text = text + "\n最后更新时间：" + mTime;
		}
		mHeader.setText(text);
		// Height 0 hides the row instead of sizing it to zero, so the layout params are only
		// written for positive heights.
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		if (height > 0) {
			mHeader.getLayoutParams().height = height;
			mHeader.requestLayout();
		}
	}

	private void updateFooter() {
		mFooter.setVisibility(mPullLoad ? View.VISIBLE : View.GONE);
		mFooter.setText(mLoading ? "正在加载..." : mPullUp >= mContentSize ? "松开载入更多" : "查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep dy independent of the list's own scrolling.
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = headerHeight();
			// Once the header is open, upward moves shrink it through the same formula. For
			// example, a 60 px header with a 36 px move up becomes 60 - 36/1.8 = 40 px, and it
			// never drops below 0.
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || dy > 0)) {
				setHeaderHeight(Math.max(0, (int) (headerHeight + dy / FRICTION)));
				setSelection(0);
			} else if (mPullLoad && !mLoading && getLastVisiblePosition() == getCount() - 1
					&& (mPullUp > 0 || dy < 0)) {
				// dy is negative for an upward move, so mPullUp grows; a 180 px move up adds 100
				// px, which reaches the trigger at density 2.
				mPullUp = Math.max(0, mPullUp - dy / FRICTION);
				updateFooter();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a header at least one row tall snaps to exactly mContentSize and
			// refreshes; a shorter header collapses.
			if (!mRefreshing && headerHeight() > 0) {
				if (mPullRefresh && headerHeight() >= mContentSize) {
					mRefreshing = true;
					setHeaderHeight(mContentSize);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			if (mPullUp >= mContentSize) {
				mPullUp = 0;
				startLoadMore();
			} else {
				mPullUp = 0;
				updateFooter();
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so the list still scrolls and handles item clicks
		// normally.
		return super.onTouchEvent(ev);
	}
}
