// Replacement for the Baidu map SDK's place search: searches a local JSON file of places (system property poi.data).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The data file is a JSON array of places, each {"name", "type", "lat", "lng"}. A place matches
 * when its name or type contains the keyword and it lies within the radius of the centre. Matches
 * are ordered by distance and the first pageCapacity of them returned. The result reaches the
 * listener on the main looper.
 */
public class PoiSearch {
	private static final String DATA_PROPERTY = "poi.data";
	private static final String DEFAULT_DATA = "stubs/data/poi.json";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Releases the search: a result still to come is not delivered. */
	public void destroy() {
		listener = null;
	}

	public void searchNearby(PoiNearbySearchOption option) {
		final PoiResult result = new PoiResult(search(option));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	private static List<PoiInfo> search(PoiNearbySearchOption option) {
		final LatLng centre = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		try {
			File file = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
			JSONArray places = new JSONArray(
					new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (int i = 0; i < places.length(); i++) {
				JSONObject place = places.getJSONObject(i);
				String name = place.getString("name");
				String type = place.optString("type", "");
				if (!name.contains(option.keyword) && !type.contains(option.keyword)) {
					continue;
				}
				PoiInfo info = new PoiInfo();
				info.name = name;
				info.location = new LatLng(place.getDouble("lat"), place.getDouble("lng"));
				if (DistanceUtil.getDistance(centre, info.location) <= option.radius) {
					found.add(info);
				}
			}
		} catch (Exception e) {
			return null;
		}
		Collections.sort(found, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Double.compare(DistanceUtil.getDistance(centre, a.location),
						DistanceUtil.getDistance(centre, b.location));
			}
		});
		if (found.isEmpty()) {
			return null;
		}
		return new ArrayList<PoiInfo>(found.subList(0, Math.min(found.size(), option.pageCapacity)));
	}
}
