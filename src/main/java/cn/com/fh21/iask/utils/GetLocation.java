package cn.com.fh21.iask.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.mapapi.model.LatLng;

/**
 * 获取当前位置.
 */
public class GetLocation {

	/**
	 * The newest last-known fix of the enabled location providers, or null when there is none or
	 * location access is not granted.
	 */
	public static LatLng getLoc(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best == null ? null : new LatLng(best.getLatitude(), best.getLongitude());
	}
}
