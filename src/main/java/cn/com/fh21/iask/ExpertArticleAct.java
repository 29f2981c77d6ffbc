/*
 * Shows a doctor's article in a WebView, loading the "url" intent extra and titling the screen
 * with the "zname" extra. onCreate builds the title bar, shows the loading panel and makes the
 * no-network panel retry when tapped. onStart calls loadUrlDate, so the page is loaded again each
 * time the activity becomes visible. loadUrlDate either starts the load or, when offline, swaps
 * the loading panel for the no-network panel. MyWebViewClient hides the loading panel when
 * progress reaches 100.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description 医生文章
 */
public class ExpertArticleAct extends Activity {
	private WebView webview_view;
	private String wzId, zname,url;
	private TextView txt_title; // 标题
	private ImageButton imgbtn_left, btn_right;
	private RequestQueue mQueue;
	private RelativeLayout quanquan, wunet_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.expert_article);
		// If the extra is absent, zname is null and the title reads "null" followed by the suffix,
		// because string concatenation prints null.
		zname = getIntent().getStringExtra("zname");
		wzId = getIntent().getStringExtra("wzId");
		url = getIntent().getStringExtra("url");
		initTitleBar();
		webview_view = (WebView) findViewById(R.id.webview_view);
		quanquan = (RelativeLayout) findViewById(R.id.quanquan);

		ImageView jinduImageView = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, jinduImageView);
		quanquan.setVisibility(View.VISIBLE);// 弹出圈圈
		wunet_rl = (RelativeLayout) findViewById(R.id.wunet_rl);
		wunet_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A retry goes ahead only when connected. The loading panel is shown again first
				// because the offline branch of loadUrlDate hid it.
				if (NetworkUtils.isConnectInternet(ExpertArticleAct.this)) {
					quanquan.setVisibility(View.VISIBLE);
					loadUrlDate();
				}else{
					Toast.makeText(ExpertArticleAct.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	
	/**
	 * Settings and the chrome client are applied again on every call. Wide viewport plus overview
	 * mode fit the page width to the screen. When offline, the loading panel is hidden and
	 * wunet_rl is shown, and tapping wunet_rl calls back into this method.
	 */
	public void loadUrlDate() {
		if (NetworkUtils.isConnectInternet(ExpertArticleAct.this)) {
			webview_view.getSettings().setJavaScriptEnabled(true);
			webview_view.getSettings().setUseWideViewPort(true);
			webview_view.getSettings().setLoadWithOverviewMode(true);
			webview_view.getSettings().setBuiltInZoomControls(true);
			webview_view.setWebChromeClient(new MyWebViewClient());
			webview_view.loadUrl(url);
			wunet_rl.setVisibility(View.GONE);

		} else {
			quanquan.setVisibility(View.GONE);
			wunet_rl.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(zname+"医生文章");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setImageResource(R.drawable.search);
	}

	/**
	 * Progress callback only: the loading panel is hidden only when progress is exactly 100, so a
	 * load that never reports 100 leaves it visible.
	 */
	private class MyWebViewClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				quanquan.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();

		// Loading here rather than in onCreate means that returning to the screen after it was
		// stopped reloads the url, or shows the no-network panel if offline.
		loadUrlDate();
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
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			mQueue.cancelAll(new MyRequestFilter());
		}
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webview_view != null) {
			// The null check covers an onCreate that ended before the WebView field was assigned.
			webview_view.destroy();
		}
	}
}
