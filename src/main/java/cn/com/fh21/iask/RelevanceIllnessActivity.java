/*
 * Lists questions from a paged search on the illness name passed in the "illness_name" extra, 20
 * per request to IAskApiConfig.url_add_search. getFreshNews sends the GET for the current page.
 * loadView appends the returned questions to the shared list, advances page, creates
 * RelevanceIllnessAdapter on the first result and afterward only notifies it. Refresh and
 * load-more both call getFreshNews, so a pull-to-refresh also fetches the next page and appends it
 * rather than reloading page 1.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.RelevanceIllnessAdapter;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.XListView;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RelevanceIllnessActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener {

	private XListView relevance_Illness_list;
	private ImageView illness_imgbtn_left;
	private TextView illness_other;
	private TextView illness_count;
	private RequestQueue mQueue;
	private RelevanceIllnessAdapter adapter;
	private Intent intent;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	private String illness_name;
	/**
	 * Holds only the most recent response's questions; list keeps the running total that the
	 * adapter shows.
	 */
	private List<Sratch1.Question> question;

	private ImageView relevance_illness_line_2;
	private RelativeLayout illness_progress;
	private List<Sratch1.Question> list;
	private ImageView jinduQuan;

	/**
	 * 1-based page sent with each search; advanced only after a non-empty result.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must run first, because it calls setContentView and requestWindowFeature, which
		// must come before content is set.
		initDate();
	}

	/**
	 * 初始化数据
	 */
	private void initDate() {
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());
		/* 接收从主页传过来的数据 */
		intent = getIntent();
		illness_name = intent.getStringExtra("illness_name");
		getFreshNews();
		// 存储所有返回到page的question
		list = new ArrayList<Sratch1.Question>();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.relevanceillness);

		relevance_Illness_list = (XListView) findViewById(R.id.relevance_illness_list);
		relevance_Illness_list.setPullLoadEnable(true);
		relevance_Illness_list.setPullRefreshEnable(true);
		relevance_Illness_list.setXListViewListener(this);

		illness_other = (TextView) findViewById(R.id.illness_other);
		illness_count = (TextView) findViewById(R.id.illness_count);
		relevance_illness_line_2 = (ImageView) findViewById(R.id.relevance_illness_line_2);

		illness_imgbtn_left = (ImageView) findViewById(R.id.illness_imgbtn_left);
		illness_progress = (RelativeLayout) findViewById(R.id.illness_progress);
		jinduQuan = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, jinduQuan);

		illness_imgbtn_left.setOnClickListener(this);

	}

	/**
	 * 处理请求返回的json串
	 * 
	 * @param object
	 *            请求返回的实体对象
	 */
	private void loadView(Object object) {
		relevance_illness_line_2.setVisibility(View.VISIBLE);
		// A null or empty question list only shows a toast: page is not advanced, the progress
		// overlay stays visible and the next pull requests the same page again.
		question = ((Sratch1) object).getQuestion();
		if (question != null && question.size() > 0) {
			String temp = getResources().getString(R.string.illness);
			// Replaces the literal "COUNT" in R.string.illness with the total from the response,
			// for example "35", then renders the result as HTML.
			temp = StringUtils.replace(temp, "COUNT",
					((Sratch1) object).getQuestionTotal());
			illness_other.setText(((Sratch1) object).getSearchKeyword());
			illness_count.setText(Html.fromHtml(temp));
			list.addAll(question);
			// For example, the first result moves page from 1 to 2, so the next pull asks for
			// questions 21 to 40.
			page++;
			// The adapter is created once and bound to list, so later pages only need a notify.
			if (adapter == null) {
				adapter = new RelevanceIllnessAdapter(this, list);
				relevance_Illness_list.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

			illness_progress.setVisibility(View.GONE);
		} else {
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(RelevanceIllnessActivity.this, "搜索出的问题列表为空", 0)
					.show();
		}
	}

	/**
	 * 返回上一级界面
	 */
	private void viewBack() {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/* 返回上级 */
		case R.id.illness_imgbtn_left:
			viewBack();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取网络数据
	 */
	private void getFreshNews() {
		/*
		 * 进入相关问题界面 请求网络失败，进度闪烁动画图进行无限旋转
		 */
		if (illness_name == null)
			illness_name = "感冒";
		// Parameters are the keyword, the current page, a page size of 20 and a fixed "1".
		api.getGet(
				mQueue,
				IAskApiConfig.url_add_search,
				parmas.getSearch(illness_name, page + "", 20 + "", 1 + ""),
				new UiListener() {

					@Override
					public void OnChange(Object object) {
						// A null response does nothing, so the refresh and load-more indicators
						// keep spinning.
						if (object != null) {
							loadView(object);
							relevance_Illness_list.stopRefresh();
							relevance_Illness_list.stopLoadMore();
						}
					}
				}, IAskApiConfig.REQUEST_APP_SREACH);

	}

	/**
	 * Neither page nor list is reset, so a refresh appends the next page instead of replacing the
	 * rows.
	 */
	@Override
	public void onRefresh() {
		getFreshNews();

	}

	@Override
	public void onLoadMore() {
		getFreshNews();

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
		this.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);// 释放内存
	}

	@Override
	protected void onDestroy() {
		// The queue is stopped before the superclass teardown, so no response is delivered
		// afterward.
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}
}
