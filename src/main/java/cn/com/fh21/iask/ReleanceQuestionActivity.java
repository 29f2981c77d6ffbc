/*
 * Shows an XListView of related questions, seeded with nine empty QuestionDetail.UserInfo entries
 * through MyAskAdpter. Pull-to-refresh and load-more are simulated with 2-second Handler delays
 * that only increment loadCount, then stop the list's indicators. The releance_button click calls
 * loadUI, which opens AskPicActivity only while loadCount is still 1, so after any refresh or
 * load-more the button does nothing.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import cn.com.fh21.iask.adapter.MyAskAdpter;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.utils.XListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 相关问题界面 <br/>
 * 
 */
public class ReleanceQuestionActivity extends Activity implements XListView.IXListViewListener {
    private XListView mListView;
    private MyAskAdpter mAdapter;
    private ArrayList<QuestionDetail.UserInfo> items = new ArrayList<QuestionDetail.UserInfo>();
    private Handler mHandler;
    private static int refreshCnt = 0;
    private int start = 0;
    /**
     * Starts at 1 and is only ever incremented by geneItems; loadUI switches on it.
     */
    int loadCount = 1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.relevance_question_activity);
        mListView = (XListView) findViewById(R.id.relevance_question_listView);
        mListView.setPullLoadEnable(true);
        // 添加数据
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        items.add(new QuestionDetail.UserInfo());
        mAdapter = new MyAskAdpter(ReleanceQuestionActivity.this, items);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });

        mHandler = new Handler();
        // 快速提问
        findViewById(R.id.releance_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadUI(1);
            }
        });
    }

    private void geneItems() {
        loadCount++;
    }

    /**
     * The argument is ignored; only loadCount decides. For example, after one refresh loadCount is
     * 2, the default case runs and nothing opens.
     */
    private void loadUI(int i) {
        switch (loadCount) {
        case 1:
            this.startActivity(new Intent(ReleanceQuestionActivity.this, AskPicActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * Must run after every simulated load so the header and footer leave their loading state.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After 2000 ms the list is cleared and a new adapter is bound, so a refresh leaves the
        // list empty.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                items.clear();
                geneItems();
                mAdapter = new MyAskAdpter(ReleanceQuestionActivity.this, items);
                mListView.setAdapter(mAdapter);
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Adds no rows; it only bumps loadCount and notifies the existing adapter.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                geneItems();
                mAdapter.notifyDataSetChanged();
                onLoad();
            }
        }, 2000);
    }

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

}
