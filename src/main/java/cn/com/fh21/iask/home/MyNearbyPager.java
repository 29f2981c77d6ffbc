/*
 * Shows nearby hospitals and drugstores in two switchable lists, based on the device's current
 * location. Location and search results arrive through asynchronous callbacks, which post numbered
 * messages to mHandler so that the lists are built on the UI thread. Message 1 means a position is
 * known and starts both nearby searches. Message 2 means hospital results have arrived, and
 * message 3 means drugstore results have arrived. The fields latLngGyj, hospitalPoi and
 * drugstorePoi carry state between these steps, and once each is non-null it stops that step from
 * running again.
 */
package cn.com.fh21.iask.home;

import static cn.com.fh21.iask.service.NetworkUtils.isConnectInternet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.BMapAct;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.adapter.NearbyDrugTowAdapter;
import cn.com.fh21.iask.adapter.NearbyHospitalTowAdapter;
import cn.com.fh21.iask.base.BasePager;
import cn.com.fh21.iask.bean.MyDistanceComper;
import cn.com.fh21.iask.bean.MyPoiInfo;
import cn.com.fh21.iask.utils.MyLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyNearbyPager extends BasePager implements OnClickListener {
	private View view;
	public LocationClient mLocationClient = null;
	private NearbyHospitalTowAdapter nearbyHospitalAdt;
	private NearbyDrugTowAdapter nearbyDrugTowAdapter;
	private List<PoiInfo> hospitalPoi;
	private List<PoiInfo> drugstorePoi;
	private RelativeLayout ll_loading;
	private RelativeLayout quanquan;
	private LinearLayout my_nearby_title;
	private LinearLayout nonet_ll;
	private ListView health_hospital_content_lv;
	private ListView health_drugstore_content_lv;
	/**
	 * Set to false after the hospital list is first built, so that later message-2 deliveries
	 * leave the list unchanged.
	 */
	private boolean ISONMORE = true;
	/**
	 * Set to false after the drugstore list is first built, for the same reason as ISONMORE.
	 */
	private boolean isLoad = true;
	/**
	 * Rows behind the hospital list, sorted with MyDistanceComper. Item clicks read this list at
	 * index minus one to skip the header row.
	 */
	private List<MyPoiInfo> myPoiInfoList = new ArrayList<MyPoiInfo>();
	private List<MyPoiInfo> myYaoDianList = new ArrayList<MyPoiInfo>();
	private TextView nearby_hospital_tv;
	private TextView nearby_drugstore_tv;
	private LinearLayout hospital_ll;
	private LinearLayout drugstore_ll;
	private int requestLocation;
	/**
	 * The position last reported by the location listener. Once it is set, getLocal does nothing,
	 * and the searches use it as their centre.
	 */
	private LatLng latLngGyj;

	public MyNearbyPager(Context ct) {
		super(ct);
	}

	@Override
	public View initView() {
		// initData runs inside initView and reads child views from this view, so the layout must
		// be inflated before it is called.
		view = View.inflate(ct, R.layout.my_nearby, null);
		initTitleBar(view);
		txt_title.setText("我的附近");
		initData();
		setListener();
		return view;
	}

	@Override
	public void initData() {
		ll_loading = (RelativeLayout) view.findViewById(R.id.ll_loading);
		nonet_ll = (LinearLayout) view.findViewById(R.id.nonet_ll);
		nearby_hospital_tv = (TextView) view
				.findViewById(R.id.nearby_hospital_tv);
		nearby_drugstore_tv = (TextView) view
				.findViewById(R.id.nearby_drugstore_tv);
		hospital_ll = (LinearLayout) view.findViewById(R.id.hospital_ll);
		drugstore_ll = (LinearLayout) view.findViewById(R.id.drugstore_ll);
		my_nearby_title = (LinearLayout) View.inflate(ct,
				R.layout.my_nearby_title, null);
		health_hospital_content_lv = (ListView) view
				.findViewById(R.id.health_hospital_content_lv);
		health_drugstore_content_lv = (ListView) view
				.findViewById(R.id.health_drugstore_content_lv);

		// These checks stop a second header from being added if initData runs again on the same
		// lists. Each list gets its own inflated title view because an Android view can have only
		// one parent.
		if (health_hospital_content_lv.getHeaderViewsCount() < 1)
			health_hospital_content_lv.addHeaderView(my_nearby_title);
		if (health_drugstore_content_lv.getHeaderViewsCount() < 1)
			health_drugstore_content_lv.addHeaderView(View.inflate(ct,
					R.layout.my_nearby_title, null));

		// With no network, the retry panel is shown in place of the spinner. Tapping that panel
		// repeats the same check.
		if (isConnectInternet(ct)) {
			getLocal();
		} else {
			nonet_ll.setVisibility(View.VISIBLE);
			ll_loading.setVisibility(View.GONE);
		}

		nonet_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ll_loading.setVisibility(View.VISIBLE);
				if (isConnectInternet(ct)) {
					getLocal();
				} else {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(ct, "网络不给力", 0).show();
					nonet_ll.setVisibility(View.VISIBLE);
					ll_loading.setVisibility(View.GONE);
				}

			}
		});
		health_hospital_content_lv
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long pos) {
						if (isConnectInternet(ct)) {

							// Position 0 is the header row, so only taps from position 1 onward
							// open the map. For example, a tap at position 3 shows
							// myPoiInfoList.get(2).
							if (index != 0) {
								LatLng latLng = myPoiInfoList.get(index - 1)
										.getLocation();
								Intent intent = new Intent(ct, BMapAct.class);
								intent.putExtra("latitude", latLng.latitude);
								intent.putExtra("longitude", latLng.longitude);
								intent.putExtra("name",
										myPoiInfoList.get(index - 1).getName());
								ct.startActivity(intent);
							}
						} else {
							Toast.makeText(ct, "无网络连接", 0).show();
						}
					}
				});
		health_drugstore_content_lv
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int index, long pos) {
						if (isConnectInternet(ct)) {
							// This handles position 0 in the same way as the hospital list, with
							// rows read from myYaoDianList.
							if (index != 0) {
								LatLng latLng = myYaoDianList.get(index - 1)
										.getLocation();
								double latitude = latLng.latitude;
								double longitude = latLng.longitude;
								String name = myYaoDianList.get(index - 1)
										.getName();
								Intent intent = new Intent(ct, BMapAct.class);
								intent.putExtra("latitude", latitude);
								intent.putExtra("longitude", longitude);
								intent.putExtra("name", name);
								ct.startActivity(intent);
							}
						} else {
							Toast.makeText(ct, "无网络连接", 0).show();
						}
					}

				});
	}

	@Override
	public void onResume() {
		// Both branches call getLocal when online, and getLocal returns at once once a position is
		// known. The branches differ only in whether the spinner is shown while waiting: it is
		// hidden once both result lists exist.
		if (hospitalPoi != null && drugstorePoi != null) {

			nonet_ll.setVisibility(View.GONE);
			ll_loading.setVisibility(View.GONE);
			if (isConnectInternet(ct)) {
				getLocal();
			} else {
				nonet_ll.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
			}
		} else {
			ll_loading.setVisibility(View.VISIBLE);
			if (isConnectInternet(ct)) {
				getLocal();
			} else {
				nonet_ll.setVisibility(View.VISIBLE);
				ll_loading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts a location request only while online and before any position has been received. The
	 * listener stores the position and posts message 1 to mHandler, which then starts the nearby
	 * searches.
	 */
	private void getLocal() {
		if (isConnectInternet(ct) && latLngGyj == null) {
			mLocationClient = new LocationClient(ct); // 声明LocationClient类
			LocationClientOption option = new LocationClientOption();

			option.setLocationMode(LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备

			option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系

			int span = 10000;
			option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

			option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要

			option.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					// The listener replaces latLngGyj on each report, and each report posts
					// another message 1. The handler ignores these later messages once hospitalPoi
					// is set.
					if (location != null) {
						latLngGyj = new LatLng(location.getLatitude(),
								location.getLongitude());
						if (latLngGyj != null) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();

						}
					}
				}

			});
			mLocationClient.start();// 开始定位
			mLocationClient.stop();
			if (mLocationClient != null && mLocationClient.isStarted())
				requestLocation = mLocationClient.requestLocation();
			else
				MyLog.d("LocSDK4", "sdsdssds''''locClient is null or not started");

		}
	}

	/**
	 * Runs a nearby search around latLngGyj for the hospital keyword, with a radius of raidi
	 * metres and up to pageSize results. The callback stores the results in hospitalPoi, releases
	 * the PoiSearch instance and posts message 2. latLngGyj must already be set when this is
	 * called.
	 */
	protected void getHospitalDate(int pageSize, int raidi) {
		// 创建PoiSearch实例
		final PoiSearch poiSearch = PoiSearch.newInstance();
		// Poi搜索结果监听器
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				hospitalPoi = result.getAllPoi();
				poiSearch.destroy();
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				msg.sendToTarget();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {

			}
		};
		// 设置poi检索监听者
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		// 发起检索请求
		poiSearch.searchNearby(new PoiNearbySearchOption().location(latLngGyj)
				.keyword("医院").radius(raidi).pageCapacity(pageSize));
	}

	/**
	 * Same flow as getHospitalDate with the drugstore keyword. It fills drugstorePoi and posts
	 * message 3.
	 */
	protected void getDrugDate(int pageSize, int raidi) {

		// 创建PoiSearch实例
		final PoiSearch poiSearch = PoiSearch.newInstance();
		// Poi搜索结果监听器
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				drugstorePoi = result.getAllPoi();
				poiSearch.destroy();
				Message msg = mHandler.obtainMessage();
				msg.what = 3;
				msg.sendToTarget();
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {}
		};
		// 设置poi检索监听者
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		// 发起检索请求
		poiSearch.searchNearby(new PoiNearbySearchOption().location(latLngGyj)
				.keyword("药店").radius(raidi).pageCapacity(pageSize));
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Both searches use a 15000 m radius and up to 50 results. The drugstore search is
			// started only inside the branch where hospitalPoi is still null.
			case 1:
				if (hospitalPoi == null) {
					getHospitalDate(50, 15000);
					if (drugstorePoi == null) {
						getDrugDate(50, 15000);
					}
				}

				break;
			case 2:
				// Converts each result into a MyPoiInfo row, sorts the rows, attaches the adapter
				// and hides the loading and retry panels. This happens only the first time
				// hospital results arrive.
				if (ISONMORE) {
					if (hospitalPoi != null) {
						if (nearbyHospitalAdt == null) {
							if (hospitalPoi != null && latLngGyj != null) {
								for (PoiInfo poiInfo : hospitalPoi) {
									LatLng latLng = poiInfo.location;
									String name = poiInfo.name;
									// DistanceUtil returns metres, so dividing by 1000 gives
									// kilometres with two decimals. For example, 850 m becomes
									// 0.85 and is shown as "0.85", while 12345 m becomes "12.35".
									double myDistance = DistanceUtil
											.getDistance(latLngGyj,
													poiInfo.location) / 1000;
									DecimalFormat df = new DecimalFormat(
											"#####0.00");
									String myJL = df.format(myDistance);
									MyPoiInfo myPoi = new MyPoiInfo(name, myJL,
											latLng);
									myPoiInfoList.add(myPoi);

								}
							}
							MyDistanceComper mycp = new MyDistanceComper();
							Collections.sort(myPoiInfoList, mycp);
							nearbyHospitalAdt = new NearbyHospitalTowAdapter(
									ct, myPoiInfoList);
							health_hospital_content_lv
									.setAdapter(nearbyHospitalAdt);
						} else {
							nearbyHospitalAdt.notifyDataSetChanged();
						}
						ISONMORE = false;
						ll_loading.setVisibility(View.GONE);
						nonet_ll.setVisibility(View.GONE);
					}
				}
				break;
			case 3:
				// Follows the same steps as case 2 for drugstores, building myYaoDianList and its
				// adapter the first time results arrive.
				if (isLoad) {
					if (drugstorePoi != null) {
						if (nearbyDrugTowAdapter == null) {

							// Rows are added only when a position exists. Without one, the adapter
							// is still created, but with an empty list.
							if (drugstorePoi != null && latLngGyj != null) {
								for (PoiInfo poiInfo : drugstorePoi) {
									LatLng latLng = poiInfo.location;
									String name = poiInfo.name;
									double myDistance = DistanceUtil
											.getDistance(latLngGyj,
													poiInfo.location) / 1000;
									DecimalFormat df = new DecimalFormat(
											"#####0.00");
									String myJL = df.format(myDistance);
									MyPoiInfo myPoi = new MyPoiInfo(name, myJL,
											latLng);
									myYaoDianList.add(myPoi);

								}
							}

							MyDistanceComper mycp = new MyDistanceComper();
							Collections.sort(myYaoDianList, mycp);

							nearbyDrugTowAdapter = new NearbyDrugTowAdapter(ct,
									myYaoDianList);
							health_drugstore_content_lv
									.setAdapter(nearbyDrugTowAdapter);
						} else {
							nearbyDrugTowAdapter.notifyDataSetChanged();
						}
						// Clearing isLoad makes the message 3 sent from the drugstore tab click a
						// no-op once the list has been built.
						isLoad = false;
						ll_loading.setVisibility(View.GONE);
						nonet_ll.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Must run after initData, since it uses the tab text views that initData looks up.
	 */
	public void setListener() {
		nearby_hospital_tv.setOnClickListener(this);
		nearby_drugstore_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The hospital tab shows the hospital list and hides the drugstore list. It retries
		// locating if no position has been received yet.
		case R.id.nearby_hospital_tv:
			hospitalCss();
			drugstore_ll.setVisibility(View.GONE);
			hospital_ll.setVisibility(View.VISIBLE);
			if (latLngGyj == null)
				getLocal();
			break;
		case R.id.nearby_drugstore_tv:
			drugstore_ll.setVisibility(View.VISIBLE);
			hospital_ll.setVisibility(View.GONE);
			if (latLngGyj == null)
				getLocal();
			hospitalCssTwo();
			// Posts message 3 to build the drugstore list from results that have already arrived.
			// If drugstorePoi is still null, the handler does nothing.
			Message msg = mHandler.obtainMessage();
			msg.what = 3;
			msg.sendToTarget();

			break;

		default:
			break;
		}
	}

	/**
	 * Marks the hospital tab as selected: the underline drawable is set at its minimum size, and
	 * the text turns black. The drugstore tab loses the underline and turns grey.
	 */
	private void hospitalCss() {
		Drawable nav_up = ct.getResources().getDrawable(R.drawable.xiantiao);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		nearby_hospital_tv.setCompoundDrawables(null, null, null, nav_up);
		nearby_hospital_tv.setTextColor(Color.parseColor("#000000"));
		nearby_drugstore_tv.setCompoundDrawables(null, null, null, null);
		nearby_drugstore_tv.setTextColor(Color.parseColor("#666666"));
	}

	/**
	 * Mirror of hospitalCss that marks the drugstore tab as selected instead.
	 */
	private void hospitalCssTwo() {
		Drawable nav_up = ct.getResources().getDrawable(R.drawable.xiantiao);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		nearby_drugstore_tv.setCompoundDrawables(null, null, null, nav_up);
		nearby_drugstore_tv.setTextColor(Color.parseColor("#000000"));
		nearby_hospital_tv.setCompoundDrawables(null, null, null, null);
		nearby_hospital_tv.setTextColor(Color.parseColor("#666666"));
	}
}
