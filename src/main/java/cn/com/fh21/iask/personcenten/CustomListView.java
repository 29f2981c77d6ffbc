package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.fh21.iask.utils.XListView;

/**
 * A list with pull-down refresh and load-more, taking a separate listener for each.
 */
public class CustomListView extends XListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnRefreshListener mRefreshListener;
	private OnLoadMoreListener mLoadListener;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullLoadEnable(true);
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mLoadListener != null) {
					mLoadListener.onLoadMore();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		mLoadListener = listener;
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	public void onLoadMoreComplete() {
		stopLoadMore();
	}
}
