// Stand-in for the Baidu map SDK's place search result: one page of the places found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> allPoi) {
		this.allPoi = allPoi;
	}

	/** The places on this page, or null when the search found none or failed. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
