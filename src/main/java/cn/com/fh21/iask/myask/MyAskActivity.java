/*
 * Shows the user's past questions and phone orders as two pages of a ViewPager, each page an
 * XListView filled 20 rows at a time from the network through IAskApiImpl and a Volley queue.
 * Tapping a tab and swiping to a page share the same rule: if that page's list is empty, show the
 * loading overlay and fetch page 1, with a flag blocking a second request until a callback clears
 * it. Load-more fetches the next page number, which is counted up after each non-empty result.
 * After returning from a detail screen, onStart fetches again the page holding the tapped row and
 * swaps that row in when its id still matches. The two lists, page counters, flags and the enabled
 * state of the two tab views are shared by all these paths.
 */
package cn.com.fh21.iask.myask;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.MyOrderList;
import cn.com.fh21.iask.bean.MyQuestion;
import cn.com.fh21.iask.myask.detail.PhoneAskDetail;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.XListView;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的咨询
 */
public class MyAskActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds exactly the two list views added in initPager: index 0 is the question list and index
	 * 1 is the order list.
	 */
	private ViewPager viewPager;
	private List<View> pagers;
	private TextView tv_online;
	private TextView tv_phone;
	private ImageView imageView;// 游标下划线
	private int winWidth;// 屏幕宽度

	private int lastPostion = 0;// 记录上次选中的页位置
	/**
	 * Replaced with a new instance on every list fetch, so onStart's refresh requests go through
	 * whichever instance was built last.
	 */
	private IAskApiImpl api;
	private Parmas parmas = new Parmas();
	/** 网络的引用 */
	private RequestQueue mQueue;
	private Context ct;

	/** 存放我的问题集合 */
	private List<MyQuestion.Question> questionList = new ArrayList<MyQuestion.Question>();
	private XListView onlineListview;
	private XListView phoneListview;
	private PullToRefreshListView mPtrlv;
	/**
	 * Used both as the page size sent to the server and, in onStart, to turn a flat row index back
	 * into a page number and an offset within it.
	 */
	private final int PAGESIZE = 20;
	private int size = 0;
	private int onsize = 0;
	/** 在线医生 页码数 */
	private int onPage = 1;
	/** 电话医生 页码数 */
	private int Page = 1;
	/** 电话列表是否允许请求首页数据 */
	private boolean ISPHONEMORE = true;
	/** 在线列表是否允许请求首页数据 */
	private boolean ISONMORE = true;
	/** 在线列表是否允许加载更多 */
	private boolean ISONLINE = true;
	/** 电话列表是否允许加载更多 */
	private boolean ISPHONE = true;
	private RelativeLayout illness_progress;
	private ImageView imageView0;
	private RelativeLayout unnet;
	private RelativeLayout nocontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_ask);
		ct = this;
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		imageView0 = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, imageView0);
		// When true, the phone page is opened at the end of onCreate and the page-change listener
		// fetches it; when false, the question list is fetched here right away.
		boolean isTel = getIntent().getBooleanExtra("isTel", false);
		unnet = (RelativeLayout) findViewById(R.id.unnet);
		unnet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retries page 1 of the visible page's list. The list is cleared and its page
				// counter reset first because fetch results are appended, not replaced.
				int currentItem = viewPager.getCurrentItem();
				if (NetworkUtils.isConnectInternet(ct)) {
					if (currentItem == 0) {
						questionList.clear();
						onPage = 1;
						illness_progress.setVisibility(View.VISIBLE);
						LoadingImage.show(MyAskActivity.this, imageView0);
						// Blocks the tab and page-change handlers from starting a second
						// first-page request while this one runs; the fetch callbacks set it back
						// to true.
						ISONMORE = false;
						tv_phone.setEnabled(false);
						getOnlineFromNet(1);
					} else if (currentItem == 1) {
						orderList.clear();
						Page = 1;
						ISPHONEMORE = false;
						illness_progress.setVisibility(View.VISIBLE);
						LoadingImage.show(MyAskActivity.this, imageView0);
						tv_online.setEnabled(false);
						getPhoneDataFromNet(1);
					}
				} else {
					Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
		nocontent = (RelativeLayout) findViewById(R.id.nocontent);
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		winWidth = dpMetrics.widthPixels;
		// clickid is static and outlives the activity, so it is reset here; a leftover index would
		// otherwise trigger a row refresh in onStart.
		clickid = -1;
		ImageView imgbtn_left = (ImageView) this
				.findViewById(R.id.imgbtn_left);
		viewPager = (ViewPager) this.findViewById(R.id.ask_vp);
		tv_online = (TextView) this.findViewById(R.id.tv_online);
		tv_phone = (TextView) this.findViewById(R.id.tv_phone);
		tv_online.setTextColor(0xff000000);
		tv_phone.setTextColor(0xff666666);
		// The overlay has no case in onClick, so taps on it reach the default branch and do
		// nothing while it covers the content.
		illness_progress.setOnClickListener(this);
		tv_online.setOnClickListener(this);
		tv_phone.setOnClickListener(this);
		imgbtn_left.setOnClickListener(this);

		// Both lists are still empty at this point, so both tabs start disabled; the fetch
		// callbacks enable them later.
		if(questionList.size()<=0){
			tv_phone.setEnabled(false);
		}else{
			tv_phone.setEnabled(true);
		}
		if(orderList.size()<=0){
			tv_online.setEnabled(false);
		}else{
			tv_online.setEnabled(true);
		}
		/** 切换页面时平移下划线并加载对应数据 */
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The underline slides between the two half-width slots. For example, with
				// winWidth 1080, moving from page 0 to page 1 animates x from 0 to 540, and
				// setFillAfter keeps it at 540.
				Animation animation = new TranslateAnimation(lastPostion
						* winWidth / 2, winWidth * position / 2, 0, 0);
				animation.setDuration(200);
				animation.setFillAfter(true);
				imageView.startAnimation(animation);
				lastPostion = position;
				// An empty page shows the overlay and fetches page 1 unless a first-page request
				// is already in flight. A page that has rows only updates the empty-content view.
				// The selected tab is disabled and the other one enabled.
				if (position == 0) {
					unnet.setVisibility(View.GONE);
					if (questionList.size() <= 0) {
						illness_progress.setVisibility(View.VISIBLE);
						LoadingImage.show(MyAskActivity.this, imageView0);
						if (ISONMORE) {
							ISONMORE = false;
							getOnlineFromNet(1);
						}
					}else{
						noContentShow(questionList);
						tv_online.setEnabled(false);
						tv_phone.setEnabled(true);
					}
					// Offline, the tab states are forced the same way, whichever branch ran above.
					if(!NetworkUtils.isConnectInternet(ct)){
						tv_online.setEnabled(false);
						tv_phone.setEnabled(true);
					}
					tv_online.setTextColor(0xff000000);
					tv_phone.setTextColor(0xff666666);
				}
				if (position == 1) {
					unnet.setVisibility(View.GONE);
					if (orderList.size() <= 0) {
						illness_progress.setVisibility(View.VISIBLE);
						LoadingImage.show(MyAskActivity.this, imageView0);
						if (ISPHONEMORE) {
							ISPHONEMORE = false;
							getPhoneDataFromNet(1);
						}
					}else{
						noContentShow(orderList);
						tv_online.setEnabled(true);
						tv_phone.setEnabled(false);
					}
					if(!NetworkUtils.isConnectInternet(ct)){
						tv_online.setEnabled(true);
						tv_phone.setEnabled(false);
					}
					tv_online.setTextColor(0xff666666);
					tv_phone.setTextColor(0xff000000);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		pagers = new ArrayList<View>();
		// 在线医生ListView设置
		onlineListview = new XListView(ct);
		onlineListview.setDivider(getResources().getDrawable(R.drawable.f2f2f2));
		// Only load-more is used; onRefresh is left empty because pull-to-refresh is off.
		onlineListview.setPullLoadEnable(true);
		onlineListview.setPullRefreshEnable(false);
		onlineListview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Cleared while a load-more runs. It is set again only by a non-empty result or by
				// the connection-timeout callback, so after an empty page further load-more
				// requests stay blocked.
				if (ISONLINE) {// 是否可以加载更多
					ISONLINE = false;
					// onPage already holds the next page, because it is counted up after each
					// non-empty result.
					getOnlineFromNet(onPage);
				}
			}
		});
		// 电话医生ListView设置
		phoneListview = new XListView(ct);
		phoneListview.setDivider(getResources().getDrawable(R.drawable.f2f2f2));
		phoneListview.setPullLoadEnable(true);
		phoneListview.setPullRefreshEnable(false);
		phoneListview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				if (ISPHONE) {// 是否允许加载更多
					ISPHONE = false;
					getPhoneDataFromNet(Page);
				}
			}
		});

		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());

		if (!isTel) {
			ISONMORE = false;
			getOnlineFromNet(1);
		}

		// 去详情

		onlineListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View arg1,
					int position, long arg3) {
				// The click position is one ahead of the list index, so position 1 maps to
				// questionList index 0. The index is kept so onStart can refresh that row later.
				onlineId = position - 1;
				Intent intent = new Intent(ct, QuestinDetailActivity.class);
				intent.putExtra("pagetype", "-1");
				intent.putExtra("qid",
						questionList.get(position - 1).getQid());
				startActivity(intent);
			}
		});
		// 去详情

		phoneListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> listview, View arg1,
					int position, long arg3) {
				// Same one-off mapping as the question list; kept in the static clickid so onStart
				// can refresh that order row.
				clickid = position - 1;
				Intent intent = new Intent(ct, PhoneAskDetail.class);
				intent.putExtra("ordernum",
						orderList.get(position - 1).getOrder_num());
				startActivity(intent);
			}
		});

		// Must run before the adapter is set, because MyPagerAdapter reads pagers for its count
		// and views.
		initPager();
		MyPagerAdapter adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		initTabUnderline();
		// lastPostion is set to 1 first, so the animation in onPageSelected runs from 540 to 540
		// when winWidth is 1080; the underline jumps to the phone slot without sliding.
		if (isTel) {
			lastPostion = 1;
			viewPager.setCurrentItem(1);
		}

	}

	/**
	 * -1 means no question row has been opened; any other value triggers the refresh in onStart.
	 */
	private int onlineId = -1;

	@Override
	protected void onStart() {
		super.onStart();
		// 从详情返回时刷新被点击的那一条
		if (clickid != -1) {
			// Example: clickid 45 gives page 45/20+1 = 3 and offset 45%20 = 5, the sixth row of
			// the third page. These indexes are not reset, so each later onStart repeats the
			// request.
			final int page = clickid / PAGESIZE + 1;
			final int size = clickid % PAGESIZE;
			api.getGet(mQueue, IAskApiConfig.url_my_order_list,
					parmas.getMyOrderList(page + "", PAGESIZE + ""),
					new UiListener() {

						public void OnChange(Object object) {

							if (object != null
									&& ((MyOrderList) object).getOrderList() != null) {
								List<MyOrderList.OrderList> changeList = ((MyOrderList) object)
										.getOrderList();
								if (size < changeList.size()) {
									MyOrderList.OrderList changeOrder = changeList
											.get(size);
									String order_num2 = changeOrder
											.getOrder_num();
									String order_num = "";
									if (orderList.size() > clickid) {
										order_num = orderList.get(clickid)
												.getOrder_num();
									}
									// The fetched row replaces the local one only when the local
									// row at clickid has the same order number, so a list that has
									// shifted on the server does not overwrite a different order.
									if (order_num.equals(order_num2)) {
										orderList.set(clickid, changeOrder);
										// orderList can only hold rows after initPhoneData has
										// created phoneAdapter, so the adapter exists whenever
										// this branch is reached.
										phoneAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}, IAskApiConfig.REQUEST_GET_MY_ORDER_LIST);

		}
		if (onlineId != -1) {
			// Same page and offset mapping as for orders, applied to the question row that was
			// opened.
			final int page = onlineId / PAGESIZE + 1;
			final int size = onlineId % PAGESIZE;
			api.getGet(mQueue, IAskApiConfig.url_app_myquestion,
					parmas.getAppMyquestion(page + "", PAGESIZE + ""),
					new UiListener() {
						public void OnChange(Object object) {
							if (object != null
									&& ((MyQuestion) object).getQuestion() != null) {
								List<MyQuestion.Question> changeList = ((MyQuestion) object)
										.getQuestion();
								if (size < changeList.size()) {
									MyQuestion.Question changeQuestion = changeList
											.get(size);
									String qid2 = changeQuestion
											.getQid();
									String qid = "";
									if (questionList.size() > onlineId) {
										qid = questionList
												.get(onlineId).getQid();
									}
									// Replaced only when the question id at onlineId still matches
									// the fetched one.
									if (qid.equals(qid2)) {
										questionList.set(
												onlineId, changeQuestion);
										onlineAdapter.notifyDataSetChanged();
									}
								}
							}
						}
					}, IAskApiConfig.REQUEST_METHOD_APP_MYQUESTION);
		}
	}

	/**
	 * 从网络获取在线数据
	 */
	private void getOnlineFromNet(int page) {
		// The offline handling depends on whether rows are already shown. With none, the full-page
		// retry view appears and the first-page flag is released. With rows, a toast appears and
		// the list footer is stopped. The request below is sent either way.
		if (questionList.size() <= 0) {
			if (!NetworkUtils.isConnectInternet(ct)) {
				unnet.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
				ISONMORE = true;
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			} else {
				unnet.setVisibility(View.GONE);
			}
		} else {
			if (!NetworkUtils.isConnectInternet(ct)) {
				unnet.setVisibility(View.GONE);
				illness_progress.setVisibility(View.GONE);
				MyToast.makeText(ct, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_SHORT).show();
				onlineListview.stopRefresh();
				onlineListview.stopLoadMore();
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			} else {
				unnet.setVisibility(View.GONE);
			}
		}

		// Built fresh for each call with the loading overlay and a timeout listener. The boolean
		// argument is true only when questionList already has rows.
		api = new IAskApiImpl(ct, questionList.size() <= 0 ? false : true, null,
				illness_progress, new ChangeBtnColorListener() {

					@Override
					public void onConnectionOut() {
						onlineListview.stopRefresh();
						onlineListview.stopLoadMore();
						ISONLINE = true;
						ISONMORE = true;
						tv_phone.setEnabled(true);
						tv_online.setEnabled(false);
						if (questionList.size() <= 0) {
							unnet.setVisibility(View.VISIBLE);
						} else {
							unnet.setVisibility(View.GONE);
						}
					}
				});
		api.getGet(mQueue, IAskApiConfig.url_app_myquestion,
				parmas.getAppMyquestion(page + "", PAGESIZE + ""),
				new UiListener() {
					@Override
					public void OnChange(Object object) {
						// A non-empty page is appended, onPage advances and load-more is allowed
						// again. An empty page shows the empty-content view only if questionList
						// is empty overall. A null result changes nothing, so the flags stay as
						// the caller left them.
						if (object != null) {
							if (((MyQuestion) object).getQuestion() != null
									&& ((MyQuestion) object).getQuestion()
											.size() > 0) {
								nocontent.setVisibility(View.GONE);
								initOnlineData(((MyQuestion) object)
										.getQuestion());
								onPage++;
								ISONLINE = true;
							}else{
								noContentShow(questionList);
							}
							ISONMORE = true;
							onlineListview.stopRefresh();
							onlineListview.stopLoadMore();
							illness_progress.setVisibility(View.GONE);
							// Only the other tab is re-enabled; the online tab keeps whatever
							// state the caller set.
							tv_phone.setEnabled(true);
						}
					}
				}, IAskApiConfig.REQUEST_METHOD_APP_MYQUESTION);
	}

	private OnlineAdapter onlineAdapter;

	/**
	 * A page shorter than PAGESIZE is taken as the last one; for example, 13 rows turns load-more
	 * off. The adapter wraps questionList itself and is created once, so later appends and the
	 * in-place set in onStart only need a notify.
	 */
	protected void initOnlineData(List<MyQuestion.Question> list) {
		questionList.addAll(list);
		if (list.size() < PAGESIZE) {
			onlineListview.setPullLoadEnable(false);
		} else {
			onlineListview.setPullLoadEnable(true);
		}
		if (onlineAdapter == null) {
			onlineAdapter = new OnlineAdapter(this, questionList);
			onlineListview.setAdapter(onlineAdapter);
		} else {
			onlineAdapter.notifyDataSetChanged();
		}
	}

	/** 存放电话咨询订单集合 */
	private List<MyOrderList.OrderList> orderList = new ArrayList<MyOrderList.OrderList>();

	/**
	 * 从网络拿到电话数据
	 */
	private void getPhoneDataFromNet(int page) {
		// Mirrors getOnlineFromNet for the order list, with the two tabs' enabled states swapped.
		if (orderList.size() <= 0) {
			if (!NetworkUtils.isConnectInternet(ct)) {
				unnet.setVisibility(View.VISIBLE);
				illness_progress.setVisibility(View.GONE);
				ISPHONEMORE = true;
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			} else {
				unnet.setVisibility(View.GONE);
			}
		} else {
			if (!NetworkUtils.isConnectInternet(ct)) {
				unnet.setVisibility(View.GONE);
				illness_progress.setVisibility(View.GONE);
				MyToast.makeText(ct, R.drawable.fuceng_x, "网络不给力",
						Toast.LENGTH_SHORT).show();
				phoneListview.stopRefresh();
				phoneListview.stopLoadMore();
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			} else {
				unnet.setVisibility(View.GONE);
			}
		}

		// Same per-call api construction as the question fetch; the boolean is true only when
		// orderList already has rows.
		api = new IAskApiImpl(ct, orderList.size() <= 0 ? false : true, null,
				illness_progress, new ChangeBtnColorListener() {

					@Override
					public void onConnectionOut() {
						phoneListview.stopRefresh();
						phoneListview.stopLoadMore();
						ISPHONE = true;
						ISPHONEMORE = true;
						tv_online.setEnabled(true);
						tv_phone.setEnabled(false);
						if (orderList.size() <= 0) {
							unnet.setVisibility(View.VISIBLE);
						} else {
							unnet.setVisibility(View.GONE);
						}
					}
				});
		api.getGet(mQueue, IAskApiConfig.url_my_order_list,
				parmas.getMyOrderList(page + "", PAGESIZE + ""),
				new UiListener() {
					@Override
					public void OnChange(Object object) {
						// A non-empty page is appended and Page advances; an empty one shows the
						// empty-content view only when no orders are loaded at all.
						if (object != null) {
							if (((MyOrderList) object).getOrderList() != null
									&& ((MyOrderList) object).getOrderList()
											.size() > 0) {
								nocontent.setVisibility(View.GONE);
								initPhoneData(((MyOrderList) object)
										.getOrderList());
								Page++;
								ISPHONE = true;
							}else{
								noContentShow(orderList);
							}
							ISPHONEMORE = true;
							phoneListview.stopRefresh();
							phoneListview.stopLoadMore();
							illness_progress.setVisibility(View.GONE);
							tv_online.setEnabled(true);
						}
					}
				}, IAskApiConfig.REQUEST_GET_MY_ORDER_LIST);
	}

	private phoneAdapter phoneAdapter;

	/**
	 * Same short-page and single-adapter rule as initOnlineData, applied to orderList.
	 */
	protected void initPhoneData(List<MyOrderList.OrderList> list) {
		orderList.addAll(list);
		if (list.size() < PAGESIZE) {
			phoneListview.setPullLoadEnable(false);
		} else {
			phoneListview.setPullLoadEnable(true);
		}
		if (phoneAdapter == null) {
			phoneAdapter = new phoneAdapter(this, orderList);
			phoneListview.setAdapter(phoneAdapter);
		} else {
			phoneAdapter.notifyDataSetChanged();
		}
	}

	private void initTabUnderline() {
		imageView = (ImageView) this.findViewById(R.id.iv_selector);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.xiantiao);
		int imgW = bitmap.getWidth();
		// Centers the underline bitmap in the left half of the screen. For example, winWidth 1080
		// and a bitmap 200 wide give an offset of (540-200)/2 = 170.
		int offset = (winWidth / 2 - imgW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	private void initPager() {
		pagers.add(onlineListview);
		pagers.add(phoneListview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		// Tab taps repeat the page-change logic and then call setCurrentItem, which can fire
		// onPageSelected as well. Clearing ISONMORE before fetching normally stops that second
		// pass from requesting page 1 again.
		case R.id.tv_online:
			unnet.setVisibility(View.GONE);
			if (questionList.size() <= 0) {
				illness_progress.setVisibility(View.VISIBLE);
				LoadingImage.show(MyAskActivity.this, imageView0);
				if (ISONMORE) {
					ISONMORE = false;
					getOnlineFromNet(1);
				}
			}else{
				noContentShow(questionList);
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			}
			viewPager.setCurrentItem(0);
			tv_online.setTextColor(0xff000000);
			tv_phone.setTextColor(0xff666666);
			if(!NetworkUtils.isConnectInternet(ct)){
				tv_online.setEnabled(false);
				tv_phone.setEnabled(true);
			}
			break;
		// Phone counterpart of the online tab, using ISPHONEMORE as the guard against a duplicate
		// first-page request.
		case R.id.tv_phone:
			unnet.setVisibility(View.GONE);
			if (orderList.size() <= 0) {
				illness_progress.setVisibility(View.VISIBLE);
				LoadingImage.show(MyAskActivity.this, imageView0);
				if (ISPHONEMORE) {
					ISPHONEMORE = false;
					getPhoneDataFromNet(1);
				}
			}else{
				noContentShow(orderList);
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			}
			viewPager.setCurrentItem(1);
			tv_online.setTextColor(0xff666666);
			tv_phone.setTextColor(0xff000000);
			if(!NetworkUtils.isConnectInternet(ct)){
				tv_online.setEnabled(true);
				tv_phone.setEnabled(false);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(ct);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(ct);
		if (mQueue != null) {
			// Cancels the queued requests whose Volley tag is this activity.
			mQueue.cancelAll(this);
		}
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the queue's dispatch threads; mQueue belongs to this activity alone, because
			// it is created in onCreate.
			mQueue.stop();
		}
	}

	/**
	 * Reuses the same two list views for every instantiate and destroy call: it removes them from
	 * the container and adds them back rather than creating new ones.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = pagers.get(position);
			container.removeView(view);
		}
	}
	
	
	/**
	 * 显示没内容的控件
	 * @param list 
	 */
	private void noContentShow(List list){
		nocontent.setVisibility(View.GONE);
		if(list.size()<=0){
			nocontent.setVisibility(View.VISIBLE);
		}else{
			nocontent.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Static, so it is shared by every instance of this activity and survives after one is
	 * destroyed; onCreate sets it back to -1 each time.
	 */
	public static	int clickid = -1;
}
