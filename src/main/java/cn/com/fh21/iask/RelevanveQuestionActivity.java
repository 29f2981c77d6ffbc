/*
 * Fetches the first five related questions for a fixed question id. It draws a ring chart of how
 * the illness categories and the question total split the combined count, then lists the
 * questions. onCreate builds the views and starts the request; the response goes through loadView
 * to showAnnularView and then showListViewDate. Both show a toast when their part of the response
 * is empty.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.RelevanceQuestionAdapter;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.RelationQuestion;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.AnnularRatioView;
import cn.com.fh21.iask.view.ListViewForScrollView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.math.BigDecimal;
import java.util.List;

/**
 * 相关问题的列表
 */
public class RelevanveQuestionActivity extends Activity implements View.OnClickListener {

	private RelativeLayout rel;
	private TextView textview;
	private TextView textview1;
	private TextView textview2;
	private TextView textview3;
	private TextView textview4;
	private RequestQueue mQueue;
	private IAskApi api;
	private ListViewForScrollView relevance_question_list;// 相关问题的listview
	/**
	 * Percentages for the ring chart: one per illness entry, then one final slot for the question
	 * total.
	 */
	private float[] par;// 问题占比的数组

	private final int[][] arrColorRgb = { { 0x4F, 0xB3, 0xF7 }, { 0xF8, 0x6C, 0x6D }, { 0xB9, 0xB9, 0xB9 }, { 0xDD, 0x96, 0xDC }, { 0x75, 0xD8, 0x7E } };

	private Parmas parmas = new Parmas();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initDate();
		onClickEvent();

	}

	private void initDate() {
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());
		// Requests question id "95", page "1", with five items per page.
		api.getGet(mQueue, IAskApiConfig.url_get_relation_question, parmas.getRelationQuestion("95", "1", "5"), new UiListener() {

			@Override
			public void OnChange(Object object) {

				loadView(object);
			}
		}, IAskApiConfig.REQUEST_GET_RELATION_QUESTION);
	}

	private void loadView(Object object) {
		showAnnularView(object);

		showListViewDate(object);
	}

	/**
	 * 相关问题的listview数据显示
	 */
	private void showListViewDate(Object object) {
		if (object != null) {
			List<RelationQuestion.Question> relationQuestion = ((RelationQuestion) object).getQuestion();// 相关问题列表数据
			// A new adapter is set on each response rather than reused.
			if (relationQuestion != null && relationQuestion.size() > 0) {
				RelevanceQuestionAdapter adapter = new RelevanceQuestionAdapter(this, relationQuestion);
				relevance_question_list.setAdapter(adapter);
			} else {
				Toast.makeText(this, "相关问题的问题列表为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 显示圆环
	 */
	private void showAnnularView(Object object) {
		if (object != null) {
			List<RelationQuestion.Illness> illnessList = ((RelationQuestion) object).getIllness();// 问题所属类型个数的列表数据
			if (illnessList != null && illnessList.size() > 0) {
				int con = 0;
				for (int i = 0; i < illnessList.size(); i++) {
					int total = Integer.valueOf(illnessList.get(i).getTotal());
					con += total;
				}
				// The question total joins the illness totals in the denominator, and a zero sum
				// returns early so getPercent never divides by zero.
				int problemcategory = Integer.valueOf(((RelationQuestion) object).getQuestionTotal());
				con = con + problemcategory;
				if (con == 0) {
					return;
				}
				// Example: illness totals 30 and 10 with question total 60 give con = 100 and par
				// = {30.0, 10.0, 60.0}.
				par = new float[illnessList.size() + 1];
				for (int j = 0; j <= illnessList.size(); j++) {
					if (j == illnessList.size()) {
						float percent = getPercent(Integer.valueOf(((RelationQuestion) object).getQuestionTotal()), con);
						par[j] = percent;
					} else {
						float percent = getPercent(Integer.valueOf(illnessList.get(j).getTotal()), con);
						par[j] = percent;
					}
				}
				if (par != null && par.length > 0) {
					// The chart view is added to the title ratio container on every response that
					// has a nonzero sum.
					AnnularRatioView annularRatioView = new AnnularRatioView(this, par, "876765");
					rel.addView(annularRatioView);
				}
			} else {
				Toast.makeText(this, "相关问题类型为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 计算比例的的方法
	 */
	public float getPercent(int x, int total) {
		// Returns x as a percentage of total, rounded half-up to two decimals through BigDecimal,
		// so 1 of 3 gives 33.33. The total must be nonzero.
		double x_double = x * 1.0;
		double tempresult = x_double / total;
		double percent = new BigDecimal(100 * tempresult).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return (float) percent;
	}

	private void initView() {
		LayoutInflater.from(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.relevancequestion);
		rel = (RelativeLayout) findViewById(R.id.question_title_ratio);
		// The list is built in code and added to the same parent as the pull-to-refresh list, so
		// it sits beside it in the shared layout.
		relevance_question_list = new ListViewForScrollView(this);
		((ViewGroup) findViewById(R.id.lv_pullToRef).getParent()).addView(relevance_question_list);
	}

	private void onClickEvent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			mQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 用户提示
	 * 
	 * @param object
	 */
	private void sohwToUser(Object object) {
	}

	/**
	 * 关闭视图
	 */
	private void closeView() {
		finish();
	}

	private void submitTextViewChange() {

	}

}
