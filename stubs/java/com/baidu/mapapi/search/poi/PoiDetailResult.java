// Stand-in for the Baidu map SDK's place detail result.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
	private final String address;

	public PoiDetailResult(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
