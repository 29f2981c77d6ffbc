/*
 * Shows a payment web page in a WebView and moves on to the pay-result screen once a loaded URL
 * contains "success". The page URL and the order number come from the "url" and "ordernum" intent
 * extras. A loading overlay stays visible until a page reports full progress for the second time.
 * Each of the first two page starts arms a Timer that checks progress after ten seconds; if the
 * page is still below 100, mHandler shows a network toast and closes the screen. The back key and
 * the title back button step back through WebView history before they finish the activity.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.myask.PaySucceedActivity;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;

import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends Activity {

    private WebView view;
    private String url;
    private RelativeLayout doctor_online_progress;
    /**
     * Number of pages that have finished loading; watchdog timers are only armed while this is
     * below 2.
     */
    private int count = 0;
    private Timer timer;
    private String ordernum;
    /**
     * Created with the default constructor during field initialisation, so it runs on the main
     * thread; any message it receives is treated as a load timeout, and msg.what is not checked.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            doctor_online_progress.setVisibility(View.GONE);
            MyToast.makeText(WebActivity.this, R.drawable.fuceng_x,
                    "网络不给力", Toast.LENGTH_SHORT).show();
            finish();
        }
    };
    /**
     * Counts progress-100 events; the overlay is hidden on the second one, and later events only
     * keep incrementing it.
     */
    private int conten = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.http);
        doctor_online_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
        ImageView loadingView = (ImageView) findViewById(R.id.jindu_quan);
        LoadingImage.show(WebActivity.this, loadingView);
        doctor_online_progress.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.txt_title);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        ordernum = intent.getStringExtra("ordernum");
        tv.setText("支付宝支付");
        ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
        imgbtn_left.setImageResource(R.drawable.back);
        imgbtn_left.setVisibility(View.VISIBLE);
        imgbtn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (view.canGoBack()) {
                    view.goBack();
                } else {
                    finish();
                }
            }
        });
        // The click listener above reads view only when clicked, so assigning it here, after the
        // listener is set, is enough.
        view = (WebView) findViewById(R.id.descssssssssss);
        initDate();
    }

    /**
     * 加载视图
     */
    private void initDate() {
        view.loadUrl(url);
        WebSettings webSettings = view.getSettings();
        webSettings.setJavaScriptEnabled(true);// 能执行js
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        view.setWebViewClient(new MyWebViewClient());
        view.setWebChromeClient(new MyWebChromeClient());
    }

    // 用户点击返回按钮，如果可以返回上一个页面，就返回上一个页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only when there is history to go back to; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && view.canGoBack()) {
            view.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 载入网页
     */
    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                conten++;
                // Example: the first page reaching 100 sets conten to 1 and the overlay stays; the
                // next 100 sets it to 2 and hides it; a third gives 3, which changes nothing.
                if (conten == 2) {
                    doctor_online_progress.setVisibility(View.GONE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * 加载开始调用
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Each start creates a new Timer and overwrites the field, so later cancel calls reach
            // only the most recent timer.
            if (count < 2) {
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        // the WebView is only to be touched on the main thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Ten seconds after the page started, progress below 100 means it
                                // is still loading, which is treated as a failed connection.
                                if (WebActivity.this.view.getProgress() < 100) {
                                    Message msg = new Message();
                                    msg.what = 1;
                                    mHandler.sendMessage(msg);
                                    // The task repeats every ten seconds, so it cancels its own
                                    // timer after reporting once.
                                    timer.cancel();
                                    timer.purge();
                                }
                            }
                        });
                    }
                };
                // First run after 10 s, then every 10 s until cancelled by page finish, link
                // navigation, the timeout itself or onDestroy.
                timer.schedule(tt, 10000, 10000);
            }
            // "success" contains no regex metacharacters, so find() here amounts to a substring
            // check on the URL.
            String regEx = "success";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(url);
            boolean rs = m.find();
            if (rs) {
                loadUI();
            }
        }

        /**
         * 加载结束调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Stops this page's watchdog before counting the page as finished; after two finished
            // pages, no further timers are armed.
            timer.cancel();
            timer.purge();
            count++;
            String regEx = "success";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(url);
            boolean rs = m.find();
            // onPageStarted may have opened the result screen for this page already
            if (rs && !isFinishing()) {
                loadUI();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load the new URL itself; the old watchdog is
            // stopped, and onPageStarted arms a new one only if count is still below 2.
            timer.cancel();
            timer.purge();
            return false;
        }
    }

    /**
     * 跳到结果界面
     */
    private void loadUI() {
        // Hands the order number to the result screen and finishes, so back does not return to the
        // payment page.
        Intent intent = new Intent(WebActivity.this, PaySucceedActivity.class);
        intent.putExtra("ordernum", ordernum);
        startActivity(intent);
        finish();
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
        // Runs on every pause, signalling moderate memory pressure to the activity itself.
        onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null if no page ever started, hence the check.
        if (timer != null) {
            timer.cancel();
        }
        if (view != null) {
            view.destroy();
        }
    }
}
