package cn.com.fh21.iask.bean;

import com.baidu.mapapi.model.LatLng;

/**
 * A nearby place found by the POI search: its name, its distance in km (formatted text) and its
 * position.
 */
public class MyPoiInfo {

	private String name;
	private String distance;
	private LatLng location;

	public MyPoiInfo(String name, String distance, LatLng location) {
		this.name = name;
		this.distance = distance;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public LatLng getLocation() {
		return location;
	}
}
