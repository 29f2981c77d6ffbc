/*
 * Shows one location on a map, centred on it at zoom level 16 with a marker, and titled with the
 * name from the intent. The coordinates come from the "latitude" and "longitude" extras, with
 * fixed defaults when either one is missing. The activity passes its onResume, onPause and
 * onDestroy calls on to the MapView.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

public class BMapAct extends Activity {

	private TextView txt_title;
	private ImageButton imgbtn_left;
	private ImageButton btn_right;
	private String name;
	MapView mMapView = null;
	private BaiduMap baiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK has to be initialized before setContentView inflates the layout that holds
		// the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.bmap);
		// When either extra is absent, a fixed default coordinate is used, so the map always has a
		// center and a marker.
		double lat = getIntent().getDoubleExtra("latitude", 39.963175);
		double lon = getIntent().getDoubleExtra("longitude", 116.400244);
		name = getIntent().getStringExtra("name");
		// This call has to come before the click listener below, because it is what assigns
		// imgbtn_left.
		initTitleBar();
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mMapView.getMap();
		//定义Maker坐标点  
		LatLng point = new LatLng(lat, lon);  
		// The marker's point is also used as the camera target, so the marker opens in the middle
		// of the view.
		MapStatus mMapStatus = new MapStatus.Builder()
									        .target(point)
									        .zoom(16)
									        .build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		//设置中心点和缩放
		baiduMap.setMapStatus(mMapStatusUpdate);
		// 构建Marker图标   
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.maps_a);
		// 构建MarkerOption，用于在地图上添加Marker   
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);  
		//在地图上添加Marker，并显示
		baiduMap.addOverlay(option);
		
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BMapAct.this.finish();
			}
		});
	}

	private void initTitleBar() {
		txt_title=(TextView)this.findViewById(R.id.txt_title);
		txt_title.setText(name);
		imgbtn_left=(ImageButton)this.findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right=(ImageButton)this.findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		// The right button gets an icon but stays hidden, so only back and the title appear.
		btn_right.setImageResource(R.drawable.search);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The MapView is destroyed first and the fields are then nulled, so no later use of them
		// can reach a destroyed view.
		mMapView.onDestroy();
		baiduMap = null;
		mMapView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView is resumed and paused together with the activity so it redraws only while it
		// can be seen.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
}
