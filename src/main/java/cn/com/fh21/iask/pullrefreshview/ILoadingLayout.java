/*
 * Interface for a loading view that reports its content size, holds a State, and reacts to pull
 * scale.
 */
package cn.com.fh21.iask.pullrefreshview;

public interface ILoadingLayout {
	int getContentSize();

	State getState();

	public enum State {

		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated
		LOADING, NO_MORE_DATA
	}

	void onPull(float scale);

	void setState(State state);
}
