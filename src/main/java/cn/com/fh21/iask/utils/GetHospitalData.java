/*
 * Starts a nearby search for points matching the keyword "医院" (hospital) around the given
 * coordinate when a network connection exists; otherwise it shows a "no network connection" toast.
 * The search listener stores the results in the static allPoi and destroys its PoiSearch. getLoc
 * returns whatever allPoi holds when it returns: null if no listener has stored results yet, or
 * the results a listener stored during an earlier call.
 */
package cn.com.fh21.iask.utils;

import android.content.Context;
import android.widget.Toast;

import cn.com.fh21.iask.service.NetworkUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.List;

public class GetHospitalData {
	private static List<PoiInfo> allPoi;
	public static List<PoiInfo> getLoc(Context ct,LatLng lat){
		if (NetworkUtils.isConnectInternet(ct)) {
	        final PoiSearch mPoiSearch = PoiSearch.newInstance();
	        
	 
	        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

				@Override
				public void onGetPoiResult(PoiResult result) {
					allPoi = result.getAllPoi();	
					// Each call creates its own PoiSearch, and the result callback destroys it
					// once the results are stored.
					mPoiSearch.destroy();
				}

				@Override
				public void onGetPoiDetailResult(PoiDetailResult result) {
					result.getAddress();				   
				}
			  };     
	        mPoiSearch.setOnGetPoiSearchResultListener(poiListener); 
	        // The radius is 10*1000 = 10000 and up to 20 results are requested per page.
	        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption().location(lat).keyword("医院").radius(10*1000).pageCapacity(20);
	        mPoiSearch.searchNearby(poiNearbySearchOption);       
		} else {
			Toast.makeText(ct, "当前无网络连接", Toast.LENGTH_SHORT).show();
		}
		return allPoi;
	}

}
