/*
 * Runs a keyword question search and shows the results in a list that can refresh and load further
 * pages. The keyword comes from the launching intent. buildAppData sends a paged request through
 * the activity's Volley queue, and its callback replaces or extends mList before posting
 * INIT_DATA_FINISH to mHandler. Refresh and load-more call loadData, which on a new thread resets
 * or advances the page counter, requests the page, waits two seconds and posts a message that ends
 * the list view's refresh or load state. Tapping a row opens the detail screen for that row's
 * question.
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
import android.widget.TextView;

import cn.com.fh21.iask.QuestinDetailActivity;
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Search_wenta extends Activity {
	private static final String TAG = "MainActivity";
	private RequestQueue mQueue;
	/**
	 * Message codes handled by mHandler. The refresh and load codes end the list view's progress
	 * state; the init code binds or redraws the data.
	 */
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int INIT_DATA_FINISH = 12;
	private CustomListView mListView;
	/**
	 * Rows shown by the adapter. The network callback is the only writer: it replaces the contents
	 * on a refresh and appends on load-more. The inner adapter reads this list directly.
	 */
	public List<Sratch1.Question> mList;
	private CustomListAdapter mAdapter;
	// 刷新，加载
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_DATA_FINISH:
				// The adapter exists only after the first successful response, so a refresh that
				// ends before any data arrived only clears the progress state.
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
				// Each successful response shows mList, setting the adapter only the first time.
				setAdapter();
				break;

			default:
				break;
			}
		};
	};
	private ImageButton imgbtn_left;
	/**
	 * Last page returned by the server, held only until it is copied into mList.
	 */
	private List<Sratch1.Question> list;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_yisheng);
		api = new IAskApiImpl(this);
		TextView textView = (TextView) findViewById(R.id.txt_title);
		textView.setText("搜索");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Search_wenta.this.finish();
			}
		});

		mQueue = Volley.newRequestQueue(getApplicationContext());
		// Search text passed by the caller under the "neirong" extra; every later request reuses
		// it.
		keyword = getIntent().getStringExtra("neirong");
		mList = new ArrayList<Sratch1.Question>();
		// Requests page 1 with three results per page, replacing mList because isLoadMore is
		// false.
		buildAppData(1, 3, false);
		initView();
	}

	private void setAdapter() {
		if (mAdapter == null) {
			mAdapter = new CustomListAdapter(Search_wenta.this);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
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
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Search_wenta.this,
						QuestinDetailActivity.class);
				// Clicked positions are one ahead of mList indices: position 1 reads mList.get(0).
				intent.putExtra("qid", mList.get(position - 1).getQuid());
				intent.putExtra("pagetype", "1");
				startActivity(intent);

			}

		});
	}

	/**
	 * Number of the last requested page. A refresh resets it to 1 and each load-more adds one
	 * before requesting, so after two load-mores the request is for page 3.
	 */
	private int mCount = 1;

	public void loadData(final int type) {
		// The two-second sleep is what delays the completion message. It is sent after the sleep
		// whether or not the response has arrived.
		new Thread() {
			public void run() {

				switch (type) {
				case 0:
					// 初始化
					mCount = 1;
					buildAppData(1, 3, false);
					break;
				case 1:
					// 更新数据，加载新的数据
					mCount = mCount + 1;
					buildAppData(mCount, 3, true);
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
	 * 获取搜索到的问题列表
	 */
	private void buildAppData(int pagenum, int pagesize,
			final boolean isLoadMore) {
		// The last argument to getSearch is "1" here; the doctor search screen uses the same URL
		// with "2".
		api.getGet(mQueue, IAskApiConfig.url_add_search, parmas.getSearch(
				keyword, pagenum + "", pagesize + "", "1"), new UiListener() {

			@Override
			public void OnChange(Object object) {
				// A null response, a missing list or an empty page returns early. mList is left
				// unchanged and nothing is posted, so a load-more past the last page keeps the
				// rows already shown.
				if (object == null || ((Sratch1) object).getQuestion() == null ||((Sratch1) object).getQuestion().size()<=0
						) {
					return;
				}
				list = ((Sratch1) object).getQuestion();
				// Load-more appends the page after the existing rows; a refresh clears mList first
				// so page 1 replaces everything.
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
	 * Reads the outer mList on every call rather than keeping a copy, so notifyDataSetChanged
	 * after mList changes is enough to redraw.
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
			// New rows are inflated and their three text views cached in the tag; reused rows take
			// the holder back from the tag.
			if (pConvertView == null) {
				pConvertView = mInflater.inflate(R.layout.sousuo_item_to, null);
				holder = new ViewHolder();
				holder.sousuo_item_to_text1 = (TextView) pConvertView
						.findViewById(R.id.sousuo_item_to_text1);
				holder.sousuo_item_to_text2 = (TextView) pConvertView
						.findViewById(R.id.sousuo_item_to_text2);
				holder.sousuo_item_to_text3 = (TextView) pConvertView
						.findViewById(R.id.sousuo_item_to_text3);
				pConvertView.setTag(holder);
			} else {
				holder = (ViewHolder) pConvertView.getTag();
			}
			// Only the title, answer content and answer count are set here; the layout's other
			// views keep their layout values.
			final Sratch1.Question question = mList.get(pPosition);
			holder.sousuo_item_to_text1.setText(mList.get(pPosition).getTitle());
			holder.sousuo_item_to_text2.setText(mList.get(pPosition)
					.getAnswer_content());
			holder.sousuo_item_to_text3.setText(mList.get(pPosition)
					.getAnswer_nums());
			

			return pConvertView;

		}

	}


	/**
	 * Holds the three text views of one question row for this screen's adapter.
	 */
	private static class ViewHolder {
		private TextView sousuo_item_to_text1;
		private TextView sousuo_item_to_text2;
		private TextView sousuo_item_to_text3;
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
			// Cancels pending Volley requests tagged with this activity when the screen leaves the
			// foreground, then calls onTrimMemory directly with the moderate level.
			if (mQueue != null) {
				mQueue.cancelAll(this);
			}
			onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);

	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Each activity creates its own queue, so it is stopped here. It is null only if
	        // onCreate never reached the line that creates it.
	        if (mQueue != null) {
	            mQueue.stop();
	        }
	    }
}
