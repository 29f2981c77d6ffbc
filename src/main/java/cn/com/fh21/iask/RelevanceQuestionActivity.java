/*
 * Shows the related questions for the question id passed in the launching intent, fetching them 20
 * at a time and appending each page when the user pulls up. initDate reads the id, creates the
 * request queue and calls getFreshNews. getFreshNews requests the current page, and its callback
 * hands a non-empty response to loadView. loadView appends the page to listAll, updates the
 * total-count header and the adapter, decides whether more pages exist and toggles the empty
 * panel. A connection failure reported through the api listener shows the retry panel only while
 * nothing has loaded yet. Pending requests are cancelled in onStop, and the queue is stopped in
 * onDestroy.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.RelevanceQuestionAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.RelationQuestion;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关问题的列表
 */
public class RelevanceQuestionActivity extends Activity implements View.OnClickListener {

	private RelativeLayout testanima;// 正在加载动画父容器
	private ImageView imageView;// 正在加载动画
	private ImageView relevance_question_line_2;// 相关问题
	private TextView question_other;// 相关问题的个数
	private RequestQueue mQueue;
	private IAskApi api;
	private List<RelationQuestion.Question> relationQuestion;// 相关问题列表数据
	private RelativeLayout relevancequestion_unnet;// 网络有问题的父容器
	private RelativeLayout relevancequestion_nocontent;// 没有数据的父容器
	private String conn;// 相关问题的总数
	private Intent intent;
	private String qid;// 每个item的id
	private ImageView imgbtn_left;
	private RelativeLayout question_buttom_layout;// 底部的输入框布局
	private List<RelationQuestion.Question> list;
	private PullToRefreshListView lv_pullToRef;
	private View v;
	private Context ct;
	private RelevanceQuestionAdapter relevanceQuestionAdapter;
	/**
	 * Page number to request next; it starts at 1 and only advances after a response that carries
	 * a non-null question list.
	 */
	private int page = 1;
	private Parmas parmas = new Parmas();
	/**
	 * Every question loaded so far across pages; the adapter is built over this list, so it must
	 * only be appended to.
	 */
	private List<RelationQuestion.Question> listAll = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used for network checks and toasts.
		ct = this;
		// initView must run first because getFreshNews, reached from initDate, uses the views and
		// the api built there.
		initView();
		initDate();
	}

	private void initView() {
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.relevancequestion);
		lv_pullToRef = (PullToRefreshListView) findViewById(R.id.lv_pullToRef);
		// Only pull-up paging is used; the pull-down handler below is empty.
		lv_pullToRef.setPullRefreshEnabled(false);// 这是下拉刷新的
		lv_pullToRef.setPullLoadEnabled(true);
		testanima = (RelativeLayout) findViewById(R.id.relevance_question_title_ratio);
		imageView = (ImageView) testanima.findViewById(R.id.jindu_quan);
		// The spinner keeps running until a non-null response hides its container.
		LoadingImage.show(RelevanceQuestionActivity.this, imageView);

		v = View.inflate(this, R.layout.hear_relevance, null);
		question_other = (TextView) v.findViewById(R.id.question_other);// 相关问题一共的个数数据显示
		// The count header is attached before loadView sets any adapter.
		lv_pullToRef.getRefreshableView().addHeaderView(v);

		relevancequestion_nocontent = (RelativeLayout) findViewById(R.id.relevancequestion_nocontent);
		relevancequestion_unnet = (RelativeLayout) findViewById(R.id.relevancequestion_unnet);
		imgbtn_left = (ImageView) findViewById(R.id.imgbtn_left);
		question_buttom_layout = (RelativeLayout) findViewById(R.id.question_buttom_layout);// 相关问题底部的问题输入框布局

		// listAll is still the empty field list at this point, so the flag passed here is false.
		api = new IAskApiImpl(RelevanceQuestionActivity.this, listAll.size() > 0 ? true : false, null, testanima, new ChangeBtnColorListener() {

			@Override
			public void onConnectionOut() {
				// Both indicators are ended so the list does not stay in a loading state after a
				// failure.
				lv_pullToRef.onPullDownRefreshComplete();
				lv_pullToRef.onPullUpRefreshComplete();
				if (listAll.size() <= 0) {
					relevancequestion_unnet.setVisibility(View.VISIBLE);
				} else {
					relevancequestion_unnet.setVisibility(View.GONE);
				}
			}
		});
		relevancequestion_unnet.setOnClickListener(RelevanceQuestionActivity.this);
		relevancequestion_nocontent.setOnClickListener(RelevanceQuestionActivity.this);
		imgbtn_left.setOnClickListener(RelevanceQuestionActivity.this);
		question_buttom_layout.setOnClickListener(RelevanceQuestionActivity.this);

		lv_pullToRef.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getFreshNews();
			}
		});
	}

	private void getFreshNews() {
		if (qid == null||Integer.valueOf(qid)==0) {
			qid = "105";
		}
		// Offline with no data shows the retry panel and hides the spinner; offline with data also
		// toasts and ends the refresh indicators. The request below is issued in both cases.
		if (listAll.size() <= 0) {
			if (!NetworkUtils.isConnectInternet(ct)) {
				relevancequestion_unnet.setVisibility(View.VISIBLE);
				testanima.setVisibility(View.GONE);
			} else {
				relevancequestion_unnet.setVisibility(View.GONE);
			}
		} else {
			if (!NetworkUtils.isConnectInternet(ct)) {
				relevancequestion_unnet.setVisibility(View.VISIBLE);
				testanima.setVisibility(View.GONE);
				Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
				lv_pullToRef.onPullDownRefreshComplete();
				lv_pullToRef.onPullUpRefreshComplete();
			} else {
				relevancequestion_unnet.setVisibility(View.GONE);
			}
		}

		// The page size "20" must match the size test in loadView that detects the last page.
		api.getGet(mQueue, IAskApiConfig.url_get_relation_question, parmas.getRelationQuestion(qid, page + "", "20"), new UiListener() {

			@Override
			public void OnChange(Object object) {
				// A null response changes nothing. A null question list only ends the indicators
				// and keeps page, so the next pull-up retries the same page.
				if (object != null) {
					List<RelationQuestion.Question> MyQuestions = ((RelationQuestion) object).getQuestion();
					if (MyQuestions != null) {
						loadView(object);
						page++;
					} else {
						lv_pullToRef.onPullDownRefreshComplete();
						lv_pullToRef.onPullUpRefreshComplete();
					}
					testanima.setVisibility(View.GONE);
				}
			}
		}, IAskApiConfig.REQUEST_GET_RELATION_QUESTION);
	}

	// 初始化
	private void initDate() {
		// The queue must exist before getFreshNews passes it to the api.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		intent = getIntent();
		qid = intent.getStringExtra("qid");
		// Replaces the field list before any data arrives; the adapter created later wraps this
		// instance.
		listAll =new ArrayList<>();
		getFreshNews();
		list = new ArrayList<>();
	}

	/**
	 * 将获取到的数据交给Adapter
	 * 
	 * @param object
	 */
	private void loadView(Object object) {
		List<RelationQuestion.Question> MyQuestions = ((RelationQuestion) object).getQuestion();
		if (MyQuestions != null) {
			listAll.addAll(MyQuestions);
		}
		conn = ((RelationQuestion) object).getQuestionTotal();
		// The header is left unchanged when the server total is "0". For a total of "37" the text
		// is "共37个相关问题": "个" is at index 3, so characters 1 to 3 ("37") are enlarged 1.1x and
		// coloured opaque red. Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE.
		if (!"0".equals(conn)) {
			question_other.setBackgroundResource(R.color.my_huise);
			String allquestion = "共" + conn + "个相关问题";
			int index = allquestion.indexOf("个");
			SpannableString spanString = new SpannableString(allquestion);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.1f);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
			spanString.setSpan(sizeSpan, 1, index, 33);
			spanString.setSpan(colorSpan, 1, index, 33);
			question_other.setText(spanString);
		}
		// The adapter is created once, on the first page; later pages only notify it after listAll
		// has grown.
		if (relevanceQuestionAdapter == null) {
			relevanceQuestionAdapter = new RelevanceQuestionAdapter(RelevanceQuestionActivity.this, listAll);
			lv_pullToRef.getRefreshableView().setAdapter(relevanceQuestionAdapter);
		} else {
			relevanceQuestionAdapter.notifyDataSetChanged();
		}
		// A page with fewer than 20 items is treated as the last one. With 40 questions, pages 1
		// and 2 return 20 each, and page 3 returns fewer, which turns paging off.
		if (MyQuestions.size() < 20) {
			lv_pullToRef.setHasMoreData(false);
		} else {
			lv_pullToRef.setHasMoreData(true);
		}
		// The empty panel depends on the running total, not just on this page.
		if (listAll.size() <= 0) {
			relevancequestion_nocontent.setVisibility(View.VISIBLE);
		} else {
			relevancequestion_nocontent.setVisibility(View.GONE);
		}
		lv_pullToRef.onPullDownRefreshComplete();
		lv_pullToRef.onPullUpRefreshComplete();
	}

	/**
	 * 相关问题的listview数据显示
	 */
	private void showListViewDate(Object object) {
		if (object != null && relationQuestion != null && relationQuestion.size() > 0) {
			question_buttom_layout.setVisibility(View.VISIBLE);
			relevancequestion_unnet.setVisibility(View.GONE);
			relevancequestion_nocontent.setVisibility(View.GONE);
			question_other.setBackgroundResource(R.color.my_huise);
			String allquestion = "共" + conn + "个相关问题";
			int index = allquestion.indexOf("个");
			SpannableString spanString = new SpannableString(allquestion);
			RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xffff0000);
			spanString.setSpan(sizeSpan, 1, index, 33);
			spanString.setSpan(colorSpan, 1, index, 33);
			question_other.setText(spanString);

			list.addAll(relationQuestion);
			// Pull-up loading is ended once the number of collected items, as text, equals the
			// server total.
			if (conn != null && conn.equals(list.size() + "")) {
				lv_pullToRef.onPullUpRefreshComplete();
			}
			if (relevanceQuestionAdapter == null) {
				relevanceQuestionAdapter = new RelevanceQuestionAdapter(RelevanceQuestionActivity.this, list);
				lv_pullToRef.getRefreshableView().setAdapter(relevanceQuestionAdapter);
			} else {
				relevanceQuestionAdapter.notifyDataSetChanged();
			}
		}
	}

	// 视图返回
	private void viewBack() {
		onBackPressed();
	}

	/**
	 * 该页面点击事件的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			viewBack();// 视图返回
			break;
		case R.id.relevancequestion_unnet:
			// 网络出错时刷新
			if (NetworkUtils.isConnectInternet(ct)) {
				testanima.setVisibility(View.VISIBLE);
				LoadingImage.show(RelevanceQuestionActivity.this, imageView);
				getFreshNews();
			} else {
				Toast.makeText(ct, "网络不给力", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.question_buttom_layout:
			// The bottom input bar opens the question-asking screen.
			startActivity(new Intent(RelevanceQuestionActivity.this, AskPicActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics session tracking; it is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops queued requests accepted by MyRequestFilter when the screen is no longer visible.
		mQueue.cancelAll(new MyRequestFilter());
		onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a destroy that happens before initDate has created the queue.
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	/**
	 * 用户提示
	 * 
	 * @param object
	 */
	private void sohwToUser(Object object) {
		String errno = ((RelationQuestion) object).getErrno();
		"0".equalsIgnoreCase(errno);
	}
}
