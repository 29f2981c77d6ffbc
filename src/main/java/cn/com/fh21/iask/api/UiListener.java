/*
 * Single callback for delivered results; MyBitmapListener passes it a Bitmap.
 */
package cn.com.fh21.iask.api;

public interface UiListener {

	void OnChange(Object JsonObject);

}
