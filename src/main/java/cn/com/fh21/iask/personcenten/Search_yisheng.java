/*
 * Runs a keyword doctor search and shows the matches in a list that can refresh and load further
 * pages. The keyword comes from the launching intent. buildAppData requests ten doctors per page
 * through the activity's Volley queue, and its callback replaces or extends mList before posting
 * INIT_DATA_FINISH to mHandler. Refresh and load-more call loadData, which on a new thread adjusts
 * the page counter, requests the page, waits two seconds and posts a message that ends the list
 * view's progress state. Each row shows an avatar loaded with Universal Image Loader plus the
 * doctor's details, and tapping a row opens that doctor's home screen.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.MyLog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Search_yisheng extends Activity {
	private static final String TAG = "MainActivity";
	private RequestQueue mQueue;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Message codes handled by mHandler. The refresh and load codes end the list view's progress
	 * state; the init code binds or redraws the data.
	 */
	private static final int INIT_DATA_FINISH = 12;
	private CustomListView mListView;
	/**
	 * Rows shown by the adapter, written only by the network callback and read directly by the
	 * inner adapter.
	 */
	public List<Sratch1.Doctor> mList;
	private CustomListAdapter mAdapter;
	// 刷新，加载
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// No adapter exists until the first response is handled, so an early refresh only
				// ends the progress state.
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			case LOAD_DATA_FINISH:
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mListView.onLoadMoreComplete();
				break;
			case INIT_DATA_FINISH:
				setAdapter();
				break;

			default:
				break;
			}
		};
	};
	private ImageButton imgbtn_left;
	/**
	 * Last page of doctors returned by the server, held until it is copied into mList.
	 */
	private List<Sratch1.Doctor> list;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_yisheng);
		TextView textView = (TextView) findViewById(R.id.txt_title);
		textView.setText("搜索");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Search_yisheng.this.finish();
			}
		});
		api = new IAskApiImpl(this);
		mQueue = Volley.newRequestQueue(getApplicationContext());
		// Search text passed by the caller under the "neirong" extra; every later request reuses
		// it.
		keyword = getIntent().getStringExtra("neirong");
		mList = new ArrayList<Sratch1.Doctor>();
		// Requests page 1 with ten doctors per page, replacing mList because isLoadMore is false.
		buildAppData(1, 10,false);
		initView();
	}

	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new CustomListAdapter(Search_yisheng.this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
			// After later responses the data is redrawn in place and the list view takes focus in
			// touch mode.
			mListView.requestFocusFromTouch();
		}

	}

	private void initView() {

		mListView = (CustomListView) findViewById(R.id.mListView);
		mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MyLog.e(TAG, "onRefresh");
				loadData(0);
			}
		});
		mListView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				MyLog.e(TAG, "onLoad");
				loadData(1);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			  // Puts the list view into touch-mode focus before leaving for the doctor screen.
			  mListView.requestFocusFromTouch();
				Intent intent = new Intent(Search_yisheng.this,
						DoctorHomeActivity.class);
				// Clicked positions are one ahead of mList indices: position 1 sends the id of
				// mList.get(0).
				intent.putExtra("doctorId", mList.get(position - 1).getId());
				startActivity(intent);

			}

		});
	}

	/**
	 * Number of the last requested page. A refresh resets it to 1 and each load-more adds one
	 * first, so two load-mores request page 3 with ten rows each.
	 */
	private int mCount = 1;

	public void loadData(final int type) {
		// The two-second sleep sets when the completion message is posted, whether or not the
		// response has arrived.
		new Thread() {
			public void run() {

				switch (type) {
				case 0:
					// 初始化
					mCount = 1;
					buildAppData(1, 10,false);
					break;
				case 1:
					// 更新数据，加载新的数据
					mCount = mCount + 1;
					buildAppData(mCount, 10,true);
					break;
				}

				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Type 0 ends the refresh state and type 1 ends the load-more state; any other
				// type posts nothing.
				if (type == 0) {
					Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
							mList);
					mHandler.sendMessage(msg);
				} else if (type == 1) {
					Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH,
							mList);
					mHandler.sendMessage(msg);
				}

			};
		}.start();

	}

	/**
	 * 获取更多医生列表
	 */
	private void buildAppData(int pagenum, int pagesize,
			final boolean isLoadMore) {
		// The last argument to getSearch is "2" here, while the question search sends "1" to the
		// same URL.
		api.getGet(mQueue, IAskApiConfig.url_add_search, parmas.getSearch(
				keyword, pagenum + "", pagesize + "", "2"), new UiListener() {

			@Override
			public void OnChange(Object object) {
				// Only a null response or a null doctor list stops here. An empty but non-null
				// page still continues, so a refresh that returns nothing clears mList, and
				// INIT_DATA_FINISH is posted in both cases.
				if (object == null) {
					return;
				}
				list = ((Sratch1) object).getDoctor();
				if (list == null) {
					return;
				}
				// Load-more appends the new page after the rows already shown. A refresh replaces
				// the whole list with page 1.
				if (isLoadMore) {
					mList.addAll(list);
				} else {
					mList.clear();
					mList.addAll(list);
				}
				mHandler.sendEmptyMessage(INIT_DATA_FINISH);
			}
		}, IAskApiConfig.REQUEST_APP_SREACH);
	}

	/**
	 * Reads the outer mList on every call, so notifyDataSetChanged after mList changes is enough
	 * to redraw.
	 */
	private class CustomListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public CustomListAdapter(Context pContext) {
			mInflater = LayoutInflater.from(pContext);
		}

		@Override
		public int getCount() {
			return (mList == null) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int pPosition) {
			return mList.get(pPosition);
		}

		@Override
		public long getItemId(int pPosition) {
			return pPosition;
		}

		@Override
		public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
			final ViewHolder holder;
			if (pConvertView == null) {
				// New rows inflate the doctor layout and cache its seven views in the tag; reused
				// rows take the holder from the tag.
				pConvertView = mInflater.inflate(R.layout.yisheng_to, null);
				holder = new ViewHolder();
				holder.yisheng_image = (ImageView) pConvertView
						.findViewById(R.id.yisheng_image);
				holder.yisheng_mingzi = (TextView) pConvertView
						.findViewById(R.id.yisheng_mingzi);
				holder.zaixianyisheng = (ImageView) pConvertView
						.findViewById(R.id.dianhuayishen);
				holder.yisheng_zhiwei = (TextView) pConvertView
						.findViewById(R.id.yisheng_zhiwei);
				holder.yisheng_keshi = (TextView) pConvertView
						.findViewById(R.id.yisheng_keshi);
				holder.yiyuanto = (TextView) pConvertView
						.findViewById(R.id.yiyuanto);
				holder.yisheng_neirong = (TextView) pConvertView
						.findViewById(R.id.yisheng_neirong);
				pConvertView.setTag(holder);
			} else {
				holder = (ViewHolder) pConvertView.getTag();
			}
			// The avatar URL and the tel_consult flag are read before binding. The flag feeds the
			// icon choice below.
			final Sratch1.Doctor doctor = mList.get(pPosition);
			String url = mList.get(pPosition).getAvatar();
			String dianhua = mList.get(pPosition).getTel_consult();
			DisplayImageOptions options = null;
			// Display options cache each loaded avatar both in memory and on disk.
			options = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().build();
			// The configuration runs loader threads two steps below normal priority, keeps one
			// size per image in memory, names disk cache files with an MD5 hash of the URL and
			// serves the newest task first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					Search_yisheng.this.getApplicationContext()).threadPriority(
					Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO).build();
			// init is called with this configuration each time a row is bound, before the avatar
			// is displayed into the row's image view.
			ImageLoader.getInstance().init(config);
			ImageLoader.getInstance().displayImage(url, holder.yisheng_image, options);
			holder.yisheng_mingzi.setText(mList.get(pPosition).getZname());
			holder.yiyuanto.setText(mList.get(pPosition).getHospital_name());
			holder.yisheng_zhiwei.setText(mList.get(pPosition)
					.getHolderofanoffice());
			holder.yisheng_keshi
					.setText(mList.get(pPosition).getDepartment1());
			holder.yisheng_neirong.setText(mList.get(pPosition).getGoodable());

			// A tel_consult value of "1" picks dwz_dhzx1 and any other value picks dwz_dhzx2. The
			// icon is set on every bind, so a reused row never keeps the previous doctor's icon.
			if (dianhua.equals("1")) {
				holder.zaixianyisheng.setImageResource(R.drawable.dwz_dhzx1);
			} else {
				holder.zaixianyisheng.setImageResource(R.drawable.dwz_dhzx2);
			}

			return pConvertView;

		}

	}

	/**
	 * Holds the seven views of one doctor row: the avatar, the consult icon and five text fields.
	 */
	private static class ViewHolder {
		private ImageView yisheng_image;
		private TextView yisheng_mingzi;
		private ImageView zaixianyisheng;
		private TextView yisheng_zhiwei;
		private TextView yisheng_keshi;
		private TextView yiyuanto;
		private TextView yisheng_neirong;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cancels pending Volley requests tagged with this activity, then calls onTrimMemory
		// directly with the moderate level.
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This activity's own queue is stopped when the activity is destroyed.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

}
