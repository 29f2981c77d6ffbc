package cn.com.fh21.iask.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view between a header and a footer. Pulling down at the top refreshes,
 * pulling up at the end loads more; the header and footer show the state as text.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Pull distance is halved so the finger moves farther than the header grows. */
	private static final float FRICTION = 2f;

	private final T mRefreshableView;
	private final StateView mHeader;
	private final StateView mFooter;
	private final int mTouchSlop;
	private OnRefreshListener<T> mListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mHasMoreData = true;
	private boolean mBeingDragged;
	private boolean mPullingDown;
	private float mStartY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = new StateView(context, true);
		mFooter = new StateView(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeader.setState(ILoadingLayout.State.RESET);
		mFooter.setState(ILoadingLayout.State.RESET);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is at its top, so a pull down can start. */
	protected abstract boolean isReadyForPullDown();

	/** True when the content is at its end, so a pull up can start. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeader.mLabel = label;
		mHeader.setState(mHeader.getState());
	}

	/** With false the footer says there is no more data and pull-up loading stops. */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (!hasMoreData) {
			mFooter.setState(ILoadingLayout.State.NO_MORE_DATA);
		} else if (mFooter.getState() == ILoadingLayout.State.NO_MORE_DATA) {
			mFooter.setState(ILoadingLayout.State.RESET);
		}
	}

	public void onPullDownRefreshComplete() {
		if (mHeader.getState() == ILoadingLayout.State.REFRESHING) {
			mHeader.setState(ILoadingLayout.State.RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooter.getState() == ILoadingLayout.State.REFRESHING) {
			mFooter.setState(mHasMoreData ? ILoadingLayout.State.RESET
					: ILoadingLayout.State.NO_MORE_DATA);
		}
	}

	private boolean isBusy() {
		return mHeader.getState() == ILoadingLayout.State.REFRESHING
				|| mFooter.getState() == ILoadingLayout.State.REFRESHING;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mStartY;
			if (!mBeingDragged && !isBusy() && Math.abs(dy) > mTouchSlop) {
				if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
					mBeingDragged = true;
					mPullingDown = true;
				} else if (dy < 0 && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
					mBeingDragged = true;
					mPullingDown = false;
				}
			}
			break;
		default:
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				return onInterceptTouchEvent(ev);
			}
			float dy = (ev.getY() - mStartY) / FRICTION;
			StateView pulled = mPullingDown ? mHeader : mFooter;
			pulled.onPull(Math.max(0f, mPullingDown ? dy : -dy) / pulled.getContentSize());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mBeingDragged) {
				return false;
			}
			mBeingDragged = false;
			StateView released = mPullingDown ? mHeader : mFooter;
			if (released.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
				released.setState(ILoadingLayout.State.REFRESHING);
				if (mListener != null) {
					if (mPullingDown) {
						mListener.onPullDownToRefresh(this);
					} else {
						mListener.onPullUpToRefresh(this);
					}
				}
			} else {
				released.setState(mPullingDown || mHasMoreData ? ILoadingLayout.State.RESET
						: ILoadingLayout.State.NO_MORE_DATA);
			}
			return true;
		default:
			return false;
		}
	}

	/** The header or footer: one line of text for the state, its height follows the pull. */
	private static class StateView extends TextView implements ILoadingLayout {
		private final boolean mIsHeader;
		private final int mContentSize;
		private State mState = State.NONE;
		CharSequence mLabel;

		StateView(Context context, boolean isHeader) {
			super(context);
			mIsHeader = isHeader;
			mContentSize = (int) (50 * context.getResources().getDisplayMetrics().density);
			setGravity(Gravity.CENTER);
			setTextColor(0xff666666);
			setTextSize(14);
		}

		@Override
		public int getContentSize() {
			return mContentSize;
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void onPull(float scale) {
			setHeightAndText(Math.min((int) (scale * mContentSize), 2 * mContentSize),
					scale >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}

		@Override
		public void setState(State state) {
			boolean hidden = state == State.NONE || state == State.RESET;
			setHeightAndText(hidden ? 0 : mContentSize, state);
		}

		private void setHeightAndText(int height, State state) {
			mState = state;
			String text;
			switch (state) {
			case PULL_TO_REFRESH:
				text = mIsHeader ? "下拉可以刷新" : "上拉可以加载更多";
				break;
			case RELEASE_TO_REFRESH:
				text = mIsHeader ? "松开后刷新" : "松开后加载";
				break;
			case REFRESHING:
			case LOADING:
				text = "正在加载...";
				break;
			case NO_MORE_DATA:
				text = "没有更多数据了";
				break;
			default:
				text = "";
				break;
			}
			if (mIsHeader && mLabel != null && text.length() > 0) {
				text = text + "\n最后更新时间：" + mLabel;
			}
			setText(text);
			setVisibility(height > 0 ? View.VISIBLE : View.GONE);
			if (getLayoutParams() != null && getLayoutParams().height != height) {
				getLayoutParams().height = height;
				requestLayout();
			}
		}
	}
}
