// Stand-in for the Baidu location SDK's listener.
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main looper with each fix, or with null when no position is known. */
	void onReceiveLocation(BDLocation location);
}
