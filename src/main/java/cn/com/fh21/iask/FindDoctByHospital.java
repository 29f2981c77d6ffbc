/*
 * Shows a filterable, growing list of hospitals and opens a hospital's doctor screen when a row is
 * tapped. Two filter headers, hospital type and area, each toggle a drop-down panel. Their option
 * lists are fetched once, cached in fields, and drawn by mHandler when a message with what 1 or 3
 * arrives. Chosen filters live in typeid, pid, cid, distance and isMyNeber. Every query goes
 * through findDate (by region) or getDateByLatLng (nearby), and both callbacks copy results into
 * hospitalContent and post what 4 so the handler refreshes the list; a title-bar search box opens
 * another screen with the typed text.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.AreaTypeAdapter;
import cn.com.fh21.iask.adapter.CityAdapter;
import cn.com.fh21.iask.adapter.DistanceAdapter;
import cn.com.fh21.iask.adapter.HospitalContentAdapter;
import cn.com.fh21.iask.adapter.HospitalTypeAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.FuJinBean;
import cn.com.fh21.iask.bean.HospitalList;
import cn.com.fh21.iask.bean.HospitalType;
import cn.com.fh21.iask.bean.ProvinceCity;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.personcenten.Search_to;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase.OnRefreshListener;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.GetLocation;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.baidu.mapapi.model.LatLng;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * All network callbacks hand their results to mHandler instead of touching views directly, so
 * every list and panel update happens in handleMessage.
 */
public class FindDoctByHospital extends Activity {
	// 网络请求
	private IAskApi api;
	/**
	 * Every request in this screen shares this queue, which lets onStop cancel the requests that
	 * MyRequestFilter matches in one call.
	 */
	private RequestQueue mQueue;

	// 请求回来的对象
	private List<ProvinceCity.Result> shengshiResult;
	/**
	 * Null means the types have not been fetched yet. After the first fetch an extra entry with id
	 * "0" sits at index 0, so a list position maps straight to an entry here.
	 */
	private List<HospitalType.Hospitaltype> hospitaltype;
	/**
	 * Holds the most recent response page only; hospitalContent2 is the list the adapter actually
	 * shows.
	 */
	private List<HospitalList.Hospital> hospitalContent;
	/**
	 * Five distance options built in onCreate. Index 0 carries an empty distance, and a row
	 * position in the distance list is used directly as an index here.
	 */
	private List<FuJinBean> fujin;
	private HospitalContentAdapter hospitalContentAdapter;
	/**
	 * Last location from GetLocation; it may be null, and nearby queries then send empty
	 * coordinates.
	 */
	private LatLng latLng;
	private LinearLayout nocontent_ll;

	// 医院类型和地区两个筛选控件
	private TextView hosptial_type;
	private TextView area;

	// 封装请求参数
	private Parmas parmas = new Parmas();

	// 标记地区和医院类型的下拉列表是否处于收起状态
	boolean flag = true;
	/**
	 * True while the hospital-type panel is closed; flag plays the same role for the area panel,
	 * and each header click flips its flag.
	 */
	boolean flagB = true;
	boolean ischange = false;

	// 展示医院的listview
	private ListView refreshableView;
	/**
	 * Wrapper around refreshableView; because a header row is added to that ListView, data rows
	 * start at position 1.
	 */
	private PullToRefreshListView mPtrlv;

	// 地区和医院类型的下拉布局
	private LinearLayout professsor_Departments_list;
	/**
	 * Panel with the hospital-type list; professsor_Departments_list above it is the area panel
	 * with the province and city lists.
	 */
	private LinearLayout professsor_Departments_lists;
	private ListView shi_list;
	/**
	 * Adapter's backing list. It is cleared and refilled from hospitalContent on each what 4
	 * message, so the adapter keeps the same list object.
	 */
	private List<HospitalList.Hospital> hospitalContent2 = new ArrayList<HospitalList.Hospital>();
	private String typeid = "0";// 医院类型id 默认是全部
	private String pid = "0";// 省份id 默认全国
	/**
	 * It becomes an empty string, not "0", when the first row of a province's city list (the whole
	 * province) is chosen.
	 */
	private String cid = "0";// 市的id 默认全国
	/**
	 * Index into shengshiResult of the last tapped province, equal to its area-list position minus
	 * 2.
	 */
	private int shengFenPosition = 0;
	private int mrposition;// 医院类型选中的条目
	/**
	 * Total count text from the server; "0" or empty switches to the no-content layout.
	 */
	private String total;
	private TextView hospital_count;// 展示医院数量

	/**
	 * Sent as the request limit, not a page size. Filter changes reset it to 15 and each pull-up
	 * adds 10, so the list is reloaded with more rows.
	 */
	private int PageSize = 10;// 每次请求的医院条数
	/**
	 * Nothing here changes it, so region load-more requests always ask for page 1 with a larger
	 * limit.
	 */
	private int Page = 1;// 从第多少页开始查询

	// 全部展示的View
	private View rootview;
	private LinearLayout hospital_title_ll;

	/**
	 * Province name shown in the area header when a whole province is chosen.
	 */
	private String name = "北京";
	/**
	 * Area-list position: 0 is the nearby mode, 1 is nationwide, and 2 or more is the province at
	 * shengshiResult index dfposition - 2.
	 */
	private int dfposition = 1;// 表示默认的是第几个省份
	/**
	 * -1 means no city or distance row is highlighted.
	 */
	private int tdposition = -1;// 表示城市选择的条目

	// 附近
	private String distance;

	// topbar
	private ImageButton imgbtn_left;
	private TextView txt_title;
	private ImageButton btn_right;
	private RelativeLayout top;
	/**
	 * sousuokuang and editText both refer to the same etSearch view.
	 */
	private EditText sousuokuang;// 搜索框

	/**
	 * Last text submitted from the search box.
	 */
	private String s;
	private RelativeLayout quanquan;
	private EditText editText;
	private ImageView imageView;
	private RelativeLayout kuang;
	private Button quxiao;
	private View yincang;
	// 判断是否是附近，附近的listview点击事件和非附近的不一样
	private boolean isMyNeber = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_doct_by_hospital);
		quanquan = (RelativeLayout) findViewById(R.id.quanquan);
		ImageView img = (ImageView) findViewById(R.id.jindu_quan);
		// The spinner in quanquan stays visible until the first result or error hides it.
		LoadingImage.show(FindDoctByHospital.this, img);

		nocontent_ll = (LinearLayout) findViewById(R.id.nocontent_ll);
		nonet_ll = (LinearLayout) findViewById(R.id.nonet_ll);
		// Has to run before bindViews, which attaches a listener to btn_right found here.
		initTitleBar();
		fujin = new ArrayList<FuJinBean>();
		fujin.add(0, new FuJinBean("附近(智能范围)", ""));
		fujin.add(1, new FuJinBean("500m", "500"));
		fujin.add(2, new FuJinBean("1000m", "1000"));
		fujin.add(3, new FuJinBean("2000m", "2000"));
		fujin.add(4, new FuJinBean("5000m", "5000"));

		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_pullToRef);
		// Kept hidden until the handler's what 4 branch has data to show.
		mPtrlv.setVisibility(View.INVISIBLE);

		bindViews();

		// 初始化网络请求
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());

		// 地区下拉列表
		rootview = findViewById(R.id.rootview);
		professsor_Departments_list = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_list);

		// 全部医院item
		professsor_Departments_lists = (LinearLayout) rootview
				.findViewById(R.id.professsor_Departments_lists);

		hosptial_type = (TextView) findViewById(R.id.hosptial_type);
		area = (TextView) findViewById(R.id.area);

		// 展示医院个数的布局
		hospital_title_ll = (LinearLayout) View.inflate(this,
				R.layout.hospital_title_ll, null);
		// The count text lives in a header view that rooElement adds to the list.
		hospital_count = (TextView) hospital_title_ll.findViewById(R.id.count);

		// 初始化列表布局
		rooElement();

		// 有网络时加载医院列表
		if (NetworkUtils.isConnectInternet(FindDoctByHospital.this)) {

			// The first load asks for 10 rows, while later filter changes ask for 15.
			findDate("1", "10", typeid, pid, cid);
		} else {
			mPtrlv.setVisibility(View.INVISIBLE);
			quanquan.setVisibility(View.GONE);
			nonet_ll.setVisibility(View.VISIBLE);
		}
		// 消失布局初始化

		oneGone();
		// Both panels start closed, with their flags and header styles reset.
		twoGone();

		// 列表的点击事件
		refreshableView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the count header, so data row n is hospitalContent2.get(n - 1);
				// for example, position 3 opens the hospital at index 2.
				if (position != 0) {
					Intent intent = new Intent(FindDoctByHospital.this,
							HosipitalOfDoctAct.class);
					String hospitalId = hospitalContent2.get(position - 1)
							.getId();
					String hospitalName = hospitalContent2.get(position - 1)
							.getName();
					intent.putExtra("hospitalId", hospitalId);
					intent.putExtra("hospitalName", hospitalName);
					startActivity(intent);
				}
			}

		});

		// 医院的点击事件
		hosptial_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection the click does nothing.
				if (NetworkUtils.isConnectInternet(FindDoctByHospital.this)) {
					// Closes the area panel first so that only one panel is ever open.
					twoGone();
					if (flagB) {
						flagB = false;
						hospitalCss();

						// Types are fetched only on the first open. Later opens post what 3
						// straight away and redraw from the cached list.
						if (hospitaltype == null) {
							// The api field is replaced by a new instance on every request in this
							// class.
							api = new IAskApiImpl(FindDoctByHospital.this,
									false, null, null);
							api.getGet(mQueue,
									IAskApiConfig.url_get_hospital_type,
									parmas.getCompanyBank("ne"),
									new UiListener() {

										@Override
										public void OnChange(Object object) {
											if (object != null) {
												hospitaltype = ((HospitalType) object)
														.getHospitaltype();
												if (hospitaltype != null) {

													HospitalType.Hospitaltype ho = new HospitalType.Hospitaltype();
													ho.setTypename("全部医院");
													ho.setTypeid("0");
													// Puts the all-types entry at index 0 with id "0",
													// matching the default typeid and mrposition 0.
													hospitaltype.add(0, ho);

													// Drawing the panel is left to mHandler; what 3
													// selects the hospital-type branch.
													Message msg = mHandler
															.obtainMessage();
													msg.what = 3;
													msg.sendToTarget();
												}

											}

										}
									},
									IAskApiConfig.REQUEST_GET_HOSPITAL_TYPE);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = 3;
							msg.sendToTarget();
						}
					} else {
						// Second click on an open panel closes it and restores the header style.
						flagB = true;
						hospitalCssTwo();
						findViewById(R.id.professsor_Departments_lists)
								.setVisibility(View.GONE);
					}

				}
			}
		});

		// 全部地区的点击事件
		area.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(FindDoctByHospital.this)) {
					// Closes the type panel first, mirroring the type header's click.
					oneGone();
					if (flag) {
						flag = false;
						allAreaCss();
						// Provinces and cities are fetched once and reused on later opens through
						// what 1.
						if (shengshiResult == null) {
							api = new IAskApiImpl(FindDoctByHospital.this,
									false, null, null);
							api.getGet(mQueue,
									IAskApiConfig.url_get_province_city,
									parmas.getCompanyBank("ne"),
									new UiListener() {

										@Override
										public void OnChange(Object object) {
											if (object != null) {
												shengshiResult = ((ProvinceCity) object)
														.getResult();
												// A response without a result only shows a toast,
												// and the panel stays empty.
												if (shengshiResult == null) {
													MyToast.makeText(
															FindDoctByHospital.this,
															R.drawable.fuceng_x,
															"服务器繁忙,请稍后再试",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Message msg = mHandler
															.obtainMessage();
													msg.what = 1;
													msg.sendToTarget();
												}
											}
										}
									},
									IAskApiConfig.REQUEST_GET_PROVICNE_CITY);
						} else {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}
					} else {
						flag = true;
						allAreaCssTwo();
						findViewById(R.id.professsor_Departments_list)
								.setVisibility(View.GONE);
					}
				}
			}

		});

		// topbar_left
		imgbtn_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back button closes this screen.
				finish();
			}
		});

		// 隐藏地区和医院类型的listview
		findViewById(R.id.professsor_Departments_list).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A click on the area panel container itself, outside its rows, closes it.
						twoGone();// 全部地域
					}
				});

		findViewById(R.id.professsor_Departments_lists).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Same for the type panel container.
						oneGone();// 全部医院
					}
				});

	}
	
	/**
	 * Leaves search mode: hides the search bar and overlay, shows the normal title bar again and
	 * dismisses the keyboard.
	 */
	protected void quxiao() {
		top.setVisibility(View.INVISIBLE);
		yincang.setVisibility(View.GONE);
		kuang.setVisibility(View.VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
	}

	/**
	 * Wires the title-bar search: btn_right opens it, and the overlay, the cancel button or onStop
	 * close it.
	 */
	private void bindViews() {
		yincang = findViewById(R.id.yincang);
		quxiao = (Button) findViewById(R.id.button1);
		sousuokuang = (EditText) findViewById(R.id.etSearch);
		editText = (EditText) findViewById(R.id.etSearch);
		top = (RelativeLayout) findViewById(R.id.top);
		kuang = (RelativeLayout) findViewById(R.id.title_bar);
		imageView = (ImageView) findViewById(R.id.ivDeleteText);
		

		// The overlay shown behind the search bar closes search mode when tapped.
		yincang.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				top.setVisibility(View.INVISIBLE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
			
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}

		});
		sousuokuang.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On Enter key-down it opens Search_to with the current text, even an empty one.
				// Returning false lets the key event keep going.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					s = sousuokuang.getText().toString();
					Intent i = new Intent(FindDoctByHospital.this,
							Search_to.class);
					i.putExtra("neirong", s);
					startActivity(i);
					}
				return false;
			}
		});
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top.setVisibility(View.INVISIBLE);
				yincang.setVisibility(View.GONE);
				kuang.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sousuokuang.getWindowToken(), 0);
			}
		});
		btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				top.setVisibility(View.VISIBLE);
				yincang.setVisibility(View.VISIBLE);
				kuang.setVisibility(View.INVISIBLE);
				sousuokuang.setFocusable(true);
				sousuokuang.setFocusableInTouchMode(true);
				sousuokuang.requestFocus();
				sousuokuang.requestFocusFromTouch();
				
				InputMethodManager keyboard = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
				// With the box focused, toggling shows the soft keyboard.
				keyboard.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

			}
		});
		sousuokuang.setFocusable(false);  
		sousuokuang.setFocusableInTouchMode(false);
		//点击叉号清楚输入框
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		//文本变化监听事件
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box has text.
				if (s.length() == 0) {
					imageView.setVisibility(View.GONE);
				} else {
					imageView.setVisibility(View.VISIBLE);
				}
			}

		});
	}

	// 更新筛选列表和医院列表的handler
	private ListView shengfen_list;
	/**
	 * Created on the main thread along with the activity, so its messages run there. what 1 draws
	 * the area panel, what 3 the type panel, and what 4 the hospital list.
	 */
	private Handler mHandler = new Handler() {
		private AreaTypeAdapter areaTypeAdapter;
		private CityAdapter cityAdapter2;
		private HospitalTypeAdapter hospitalTypeAdapter2;
		private DistanceAdapter distanceAdapter;

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds the area panel from shengshiResult and restores the previous province and
			// city highlight.
			case 1:
				// 加载省份 ，市
				shengfen_list = (ListView) rootview
						.findViewById(R.id.shengfen_list);
				professsor_Departments_list.setVisibility(View.VISIBLE);

				areaTypeAdapter = new AreaTypeAdapter(FindDoctByHospital.this,
						shengshiResult);
				shengfen_list.setAdapter(areaTypeAdapter);
				// Scrolls so the highlighted row has one row above it. Position 0 has no row
				// above, so it is scrolled to directly.
				areaTypeAdapter.setSelectedPosition(dfposition);
				shengfen_list.setSelected(true);

				if (dfposition == 0) {
					shengfen_list.setSelection(dfposition);
				} else {
					shengfen_list.setSelection((dfposition-1));
				}

				areaTypeAdapter.notifyDataSetChanged();

				shi_list = (ListView) rootview.findViewById(R.id.shi_list);

				// The right-hand list depends on the mode: distances for nearby, an empty list for
				// nationwide, otherwise the province's cities. For example, dfposition 4 lists the
				// cities of shengshiResult.get(2).
				if (dfposition == 0) {
					distanceAdapter = new DistanceAdapter(
							getApplicationContext(), fujin);
					shi_list.setAdapter(distanceAdapter);
					distanceAdapter.setSelectedPosition(tdposition);
					distanceAdapter.notifyDataSetChanged();
				} else if (dfposition == 1) {
					List<FuJinBean> list = new ArrayList<FuJinBean>();
					DistanceAdapter dis = new DistanceAdapter(
							getApplicationContext(), list);
					shi_list.setAdapter(dis);
					dis.notifyDataSetChanged();

				} else {
					cityAdapter2 = new CityAdapter(FindDoctByHospital.this,
							shengshiResult.get(dfposition - 2).getCity());
					shi_list.setAdapter(cityAdapter2);
					cityAdapter2.setSelectedPosition(tdposition);
					shi_list.setSelected(true);

					if (tdposition == 0) {
						shi_list.setSelection(tdposition);
					} else {
						shi_list.setSelection((tdposition-1));
					}

					cityAdapter2.notifyDataSetChanged();
				}

				// 省份的item点击事件
				shengfen_list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
												  int arg2, long arg3) {

						// Any province change clears the city or distance highlight.
						tdposition = -1;// 墨认条目
						// Choosing nearby only fills the right list with distances. No query runs
						// until a distance is tapped.
						if (arg2 == 0) {
							// 附近模式

							latLng = GetLocation
									.getLoc(getApplicationContext());
							distanceAdapter = new DistanceAdapter(
									getApplicationContext(), fujin);
							shi_list.setAdapter(distanceAdapter);
							distanceAdapter.notifyDataSetChanged();
						} else if (arg2 == 1) {
							isMyNeber = false;
							area.setText("全国");
							pid = "0";
							cid = "0";
							refreshableView.setSelection(0);// 跳到第一条
							PageSize = 15;
							findDate("1", "15", typeid, pid, cid);
							twoGone();
							mPtrlv.setVisibility(View.INVISIBLE);
							quanquan.setVisibility(View.VISIBLE);

						} else {
							// A province only fills the city list; the query waits for a city row,
							// which reads shengFenPosition to find this province.
							shengFenPosition = arg2 -2;// 拿着这个条目做后面的切换城市
							name = shengshiResult.get(arg2 - 2).getPname();
							cityAdapter2 = new CityAdapter(
									getApplicationContext(), shengshiResult
											.get(arg2 - 2).getCity());
							shi_list.setAdapter(cityAdapter2);
							cityAdapter2.notifyDataSetChanged();
						}
						// Recorded after the branches, because the city-list click reads
						// dfposition to decide between nearby and region mode.
						dfposition = arg2;// 记录条目的
						areaTypeAdapter.setSelectedPosition(arg2);
						areaTypeAdapter.notifyDataSetChanged();
					}
				});

				shi_list.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
												  int arg2, long arg3) {

						refreshableView.setSelection(0);
						PageSize = 15;
						twoGone();
						// dfposition is still the province-list row last tapped, so 0 means the
						// right list holds distances.
						if (dfposition == 0) {
							// 这是附近的监听事件

							isMyNeber = true;
							latLng = GetLocation
									.getLoc(getApplicationContext());
							distance = fujin.get(arg2).getDistance();
							// Without a location, the nearby query sends empty coordinates and
							// distance with a fixed limit of 50.
							if (latLng == null) {
								mPtrlv.setVisibility(View.INVISIBLE);

								quanquan.setVisibility(View.VISIBLE);
								getDateByLatLng("", "", typeid, "", "1", "50");

							} else {
								mPtrlv.setVisibility(View.INVISIBLE);

								quanquan.setVisibility(View.VISIBLE);
								getDateByLatLng(latLng.latitude + "",
										latLng.longitude + "", typeid, fujin
												.get(arg2).getDistance(), "1",
										PageSize + "");
							}
							area.setText(fujin.get(arg2).getName());
							tdposition = arg2;
						} else {
							// 不是附近的监听事件

							isMyNeber = false;
							pid = shengshiResult.get(shengFenPosition).getPid();
							// City row 0 means the whole province, so cid is empty. Row n maps to
							// city n - 1; for example, row 3 picks getCity().get(2).
							if (arg2 == 0) {
								cid = "";
								mPtrlv.setVisibility(View.INVISIBLE);

								quanquan.setVisibility(View.VISIBLE);

								findDate("" + 1, "15", typeid, pid, cid);
								area.setText(name);
							} else {
								cid = shengshiResult.get(shengFenPosition)
										.getCity().get(arg2 - 1).getCid();
								area.setText(shengshiResult
										.get(shengFenPosition).getCity()
										.get(arg2 - 1).getCname());
								mPtrlv.setVisibility(View.INVISIBLE);

								quanquan.setVisibility(View.VISIBLE);

								findDate("" + 1, "15", typeid, pid, cid);
							}

							tdposition = arg2;

							// Only region mode highlights the row here. In nearby mode
							// cityAdapter2 is left untouched, and tdposition alone records the
							// distance row.
							cityAdapter2.setSelectedPosition(tdposition);
							cityAdapter2.notifyDataSetChanged();
						}


					}
				});

				break;

			case 3:
				// 加载医院类型
				ListView hospital_type_list = (ListView) rootview
						.findViewById(R.id.hospital_type_list);
				// Builds the type panel from the cached hospitaltype list and restores the
				// highlight at mrposition.
				professsor_Departments_lists.setVisibility(View.VISIBLE);

				hospitalTypeAdapter2 = new HospitalTypeAdapter(
						FindDoctByHospital.this, hospitaltype);
				hospital_type_list.setAdapter(hospitalTypeAdapter2);
				hospitalTypeAdapter2.setSelectedPosition(mrposition);
				hospital_type_list.setSelected(true);

				if (mrposition == 0) {
					hospital_type_list.setSelection(mrposition);
				} else {
					hospital_type_list.setSelection((mrposition-1));
				}
				hospitalTypeAdapter2.notifyDataSetChanged();

				// 医院类型的点击事件
				hospital_type_list
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
														  View arg1, int arg2, long arg3) {
								refreshableView.setSelection(0);
								PageSize = 15;
								// Index 0 is the prepended all-types entry, so choosing it sets
								// typeid back to "0".
								typeid = hospitaltype.get(arg2).getTypeid();// 记录医院类型id
								hosptial_type.setText(hospitaltype.get(arg2)
										.getTypename());
								// Requeries in whichever mode is active, keeping the current area
								// or distance and applying the new type.
								if (isMyNeber) {
									if (latLng == null) {
										mPtrlv.setVisibility(View.INVISIBLE);

										quanquan.setVisibility(View.VISIBLE);
										getDateByLatLng("", "", typeid, "", "1",
												"50");

									} else {
										mPtrlv.setVisibility(View.INVISIBLE);

										quanquan.setVisibility(View.VISIBLE);
										getDateByLatLng(latLng.latitude + "",
												latLng.longitude + "", typeid,
												distance, "1", PageSize + "");
									}
								} else {


									mPtrlv.setVisibility(View.INVISIBLE);

									quanquan.setVisibility(View.VISIBLE);
									findDate("1", "15", typeid, pid, cid);
								}

								professsor_Departments_lists
										.setVisibility(View.GONE);// 隐藏医院
								// Closing here also resets flagB, so the next header click reopens
								// the panel.
								hospitalCssTwo();
								flagB = true;

								mrposition = arg2;
								hospitalTypeAdapter2.setSelectedPosition(arg2);
								hospitalTypeAdapter2.notifyDataSetChanged();
							}
						});

				break;

			case 4:// 开始更新医院的界面
				// A zero or missing total shows the no-content layout and leaves the old rows in
				// hospitalContent2 untouched.
				if ("0".equals(total) || TextUtils.isEmpty(total)) {
					hospital_count.setText(0 + "");
					mPtrlv.setVisibility(View.INVISIBLE);

					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.GONE);
					nocontent_ll.setVisibility(View.VISIBLE);
				} else {
					// Copying into hospitalContent2 keeps the adapter bound to one list object
					// across responses.
					hospitalContent2.clear();
					hospitalContent2.addAll(hospitalContent);
					hospital_count.setText(total);

					// The adapter is created on the first non-empty response; later responses only
					// notify it.
					if (hospitalContentAdapter == null) {
						hospitalContentAdapter = new HospitalContentAdapter(
								FindDoctByHospital.this, hospitalContent2);
						refreshableView.setAdapter(hospitalContentAdapter);
					} else {
						refreshableView.requestLayout();
						hospitalContentAdapter.notifyDataSetChanged();
					}
					// Ends any pull-up in progress, since a load-more request also lands here.
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();

					mPtrlv.setVisibility(View.VISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.GONE);
					nocontent_ll.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}
		}

	};

	// 收起地区和医院类型下拉列表的方法

	private void twoGone() {
		// Closes the area panel and resets flag so the next area click opens it; despite the name,
		// this one handles the area side.
		flag = true;
		allAreaCssTwo();
		professsor_Departments_list.setVisibility(View.GONE);
	}

	private void oneGone() {

		// Closes the type panel and resets flagB.
		flagB = true;
		hospitalCssTwo();
		professsor_Departments_lists.setVisibility(View.GONE);
	}

	/**
	 * Open style for the type header: the xiala4 arrow and blue text. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's own bounds.
	 */
	private void hospitalCss() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		hosptial_type.setCompoundDrawables(null, null, nav_up, null);
		hosptial_type.setTextColor(Color.parseColor("#1364C0"));

	}

	/**
	 * Closed style for the type header: the xiala arrow and black text.
	 */
	private void hospitalCssTwo() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		hosptial_type.setCompoundDrawables(null, null, nav_up, null);
		hosptial_type.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * Open style for the area header, the same as hospitalCss.
	 */
	private void allAreaCss() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala4);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		area.setCompoundDrawables(null, null, nav_up, null);
		area.setTextColor(Color.parseColor("#1364C0"));

	}

	/**
	 * Closed style for the area header.
	 */
	private void allAreaCssTwo() {
		Drawable nav_up = getResources().getDrawable(R.drawable.xiala);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		area.setCompoundDrawables(null, null, nav_up, null);
		area.setTextColor(Color.parseColor("#000000"));
	}

	/**
	 * No-network layout. Failed requests on an empty list show it, and tapping it retries.
	 */
	private LinearLayout nonet_ll;

	// 查询选择的地区的数据
	private void findDate(String page, String limit, String type,
							String province, String city) {

		// Tells the api whether rows are already shown. The failure callback swaps to the
		// no-network layout only when the list is empty; otherwise it just ends the refresh.
		api = new IAskApiImpl(this, hospitalContent2.size() > 0, null,
				quanquan, new ChangeBtnColorListener() {

			@Override
			public void onConnectionOut() {
				// 请求失败时显示无网络布局并结束刷新
				if (hospitalContent2.size() <= 0) {
					mPtrlv.setVisibility(View.INVISIBLE);
					nonet_ll.setVisibility(View.VISIBLE);
				}
				mPtrlv.onPullDownRefreshComplete();
				mPtrlv.onPullUpRefreshComplete();
			}

		});
		// Region query. Unlike getDateByLatLng, this method does not check the connection itself.
		api.getGet(mQueue, IAskApiConfig.url_get_hospital_list, parmas
				.getHospitalList(page, limit, type, province, city),
				new UiListener() {

					@Override
					public void OnChange(Object object) {
						if (object != null) {
							// total is set before the message is posted because the what 4 branch
							// reads it to choose between the list and the empty layout.
							total = ((HospitalList) object).getTotal();

							// The first response's list is kept as is; later responses are copied
							// into that same list.
							if (hospitalContent == null) {
								hospitalContent = ((HospitalList) object)
										.getHospital();
							} else {
								hospitalContent.clear();
								hospitalContent
										.addAll(((HospitalList) object)
												.getHospital());
							}
							Message msg = mHandler.obtainMessage();
							msg.what = 4;
							msg.sendToTarget();
						} else {
							// A null result shows a busy toast and posts no message, so the list
							// keeps its previous rows.
							MyToast.makeText(FindDoctByHospital.this,
									R.drawable.fuceng_x, "服务器繁忙,请稍后再试",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, IAskApiConfig.REQUEST_GET_HOSPITAL_LIST);
	}

	// 查询附近医院
	private void getDateByLatLng(String lat, String lng, String type,
			String distance, String page, String limit) {
		// Checks the connection first, and shows a toast instead of requesting when offline.
		if (NetworkUtils.isConnectInternet(this)) {


			api = new IAskApiImpl(this, hospitalContent2.size() > 0, null,
					quanquan, new ChangeBtnColorListener() {

				@Override
				public void onConnectionOut() {
					// 请求失败时显示无网络布局并结束刷新
					if (hospitalContent2.size() <= 0) {
						mPtrlv.setVisibility(View.INVISIBLE);
						nonet_ll.setVisibility(View.VISIBLE);
					}
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}

			});
			// Nearby query. Coordinates and limit are passed as strings built by the callers.
			api.getGet(mQueue, IAskApiConfig.url_app_get_near_hospital, parmas
							.getNearHospital(lat, lng, type, distance, page, limit),
					new UiListener() {

						@Override
						public void OnChange(Object object) {
							// Same handling as findDate, except that a null result posts nothing
							// and shows no toast.
							if (object != null) {
								total = ((HospitalList) object).getTotal();

								if (hospitalContent == null) {
									hospitalContent = ((HospitalList) object)
											.getHospital();
								} else {
									hospitalContent.clear();
									hospitalContent
											.addAll(((HospitalList) object)
													.getHospital());
								}
								Message msg = mHandler.obtainMessage();
								msg.what = 4;
								msg.sendToTarget();

							}
						}
					}, IAskApiConfig.REQUEST_APP_GET_NEAR_HOSPITAL);
		}else {
			MyToast.makeText(this, R.drawable.fuceng_x,
					"网络不给力!", Toast.LENGTH_SHORT).show();
		}
	}

	// 医院列表布局初始化
	private void rooElement() {
		// Adds the count header only once, even if this runs again.
		refreshableView = mPtrlv.getRefreshableView();
		if (refreshableView.getHeaderViewsCount() < 1) {
			refreshableView.addHeaderView(hospital_title_ll);
		}

		// Only pull-up loading is enabled, so onPullDownToRefresh stays empty.
		mPtrlv.setPullRefreshEnabled(false);// 关闭下拉刷新
		mPtrlv.setPullLoadEnabled(true);// 开启上拉加载更多
		// 上拉加载事件的回调接口
		mPtrlv
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						if (NetworkUtils
								.isConnectInternet(FindDoctByHospital.this)) {

							if (isMyNeber) {
								// 附近模式
								if (latLng == null) {
									// Each pull-up adds 10 to the limit and reloads from page 1.
									// For example, after a filter change 15 becomes 25, then 35.
									// With no location the limit is PageSize here, not 50.
									PageSize = PageSize + 10;
									getDateByLatLng("", "", typeid, "", "1",
											PageSize + "");
								} else {
									PageSize = PageSize + 10;
									getDateByLatLng(latLng.latitude + "",
											latLng.longitude + "", typeid,
											distance, "1", PageSize + "");
								}
							} else {
								// Region mode uses Page, which stays 1, together with the larger
								// limit.
								PageSize = PageSize + 10;
								findDate("" + Page, PageSize+ "", typeid, pid,
										cid);
							}

						} else {
							MyToast.makeText(FindDoctByHospital.this,
									R.drawable.fuceng_x, "网络不给力",
									Toast.LENGTH_SHORT).show();
							// Offline pull-ups must end the indicator here, since no response will
							// arrive to end it.
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						}
					}
				});

		// 设置最后刷新时间
		mPtrlv.setLastUpdatedLabel(TimeUtil.getStringDate());

		// Retries with the region query and the current typeid, pid and cid, asking for 10 rows.
		nonet_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(FindDoctByHospital.this)) {
					nonet_ll.setVisibility(View.GONE);
					quanquan.setVisibility(View.VISIBLE);
					findDate("1", "10", typeid, pid, cid);
				} else {
					Toast.makeText(FindDoctByHospital.this, "网络不给力", Toast.LENGTH_SHORT)
							.show();
					mPtrlv.setVisibility(View.INVISIBLE);
					quanquan.setVisibility(View.GONE);
					nonet_ll.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	// 初始化标题栏
	private void initTitleBar() {

		// Sets the title text and shows the back and search buttons; bindViews relies on btn_right
		// being found here.
		txt_title = (TextView) findViewById(R.id.txt_title);

		txt_title.setText("按医院找医生");

		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);

		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setImageResource(R.drawable.search);

	}

	protected void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause ends it.
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};

	@Override
	protected void onStop() {
		super.onStop();
        // Cancels pending requests that match MyRequestFilter, so callbacks do not arrive while
        // the screen is stopped.
        if (mQueue != null) {
        	mQueue.cancelAll(new MyRequestFilter());
        }
        // Calls the activity's own memory-trim callback directly with a moderate level.
        onTrimMemory( ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        // Leaves search mode so the screen returns with the normal title bar and no keyboard.
        quxiao();
	}

}
