package cn.com.fh21.iask.api;

/**
 * Callback with one method, onConnectionOut, taking no arguments and returning nothing.
 */
public interface ChangeBtnColorListener {
	void onConnectionOut();
}
