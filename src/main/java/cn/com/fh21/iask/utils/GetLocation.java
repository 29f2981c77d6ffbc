package cn.com.fh21.iask.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

/**
 * 获取当前位置.
 */
public class GetLocation {

	/**
	 * The last fix of the Baidu location client (the same source and coordinates as the nearby
	 * page), or null when there is none.
	 */
	public static LatLng getLoc(Context context) {
		BDLocation location = new LocationClient(context).getLastKnownLocation();
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}
}
