// Stand-in for the Baidu location SDK's client: reports the position set in system properties location.lat/location.lng.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no device here: the position is read from the system properties location.lat and
 * location.lng (degrees) at each fix. When either is missing or not a number, listeners get null.
 * start() asks for one fix, which arrives on the main looper even if stop() follows at once;
 * while started, a scan span of 1000 ms or more repeats the fix at that interval.
 */
public class LocationClient {
	private static final String LAT_PROPERTY = "location.lat";
	private static final String LNG_PROPERTY = "location.lng";
	/** requestLocation: the request was accepted. */
	private static final int REQUEST_OK = 0;
	/** requestLocation: the client is not started. */
	private static final int REQUEST_NOT_STARTED = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.removeCallbacks(scan);
		handler.post(scan);
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return REQUEST_NOT_STARTED;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				deliver();
			}
		});
		return REQUEST_OK;
	}

	/** The last fix: with no device, the position set now (null when none is set). */
	public BDLocation getLastKnownLocation() {
		return currentLocation();
	}

	private void deliver() {
		BDLocation location = currentLocation();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation currentLocation() {
		try {
			return new BDLocation(Double.parseDouble(System.getProperty(LAT_PROPERTY)),
					Double.parseDouble(System.getProperty(LNG_PROPERTY)));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
