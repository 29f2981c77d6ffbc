/*
 * Shows a department home page in a WebView, loading the "cidwapUrl" intent extra into the same
 * hospital_wap layout the hospital page uses. onCreate shows the loading panel, builds the title
 * bar, configures the WebView and starts the load. The chrome client hides the panel once progress
 * reaches 100, and the back button finishes the activity. Here the moderate trim call runs on
 * resume rather than on pause.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fh21.iask.view.LoadingImage;

import com.umeng.analytics.MobclickAgent;

/**
 * 
 * @Description 科室主页
 */
public class KeShiWapAct extends Activity {
	private TextView txt_title; // 标题
	private ImageButton imgbtn_left, btn_right;
	private String cidwapUrl;
	private WebView webview_view;
	private LinearLayout ll_loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.hospital_wap);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		// The panel is shown before the load so it covers the empty WebView until the progress
		// callback hides it.
		ll_loading.setVisibility(View.VISIBLE);

		ImageView jinduImageView = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, jinduImageView);
		cidwapUrl = getIntent().getStringExtra("cidwapUrl");
		initTitleBar();
		webview_view = (WebView) findViewById(R.id.webview_view);
		// JavaScript is on, the page is fitted to the screen width, and pinch zoom is enabled.
		webview_view.getSettings().setJavaScriptEnabled(true);
		webview_view.getSettings().setUseWideViewPort(true);
		webview_view.getSettings().setLoadWithOverviewMode(true);
		webview_view.getSettings().setBuiltInZoomControls(true);
		webview_view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Any progress of 100 or more hides the panel.
				if (newProgress >= 100) {
					ll_loading.setVisibility(View.GONE);
				}
			}
		});
		// loadUrl only starts the load, so the loading panel is hidden once the page has loaded.
		webview_view.loadUrl(cidwapUrl);
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText("科室主页");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setImageResource(R.drawable.search);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Runs the activity's own onTrimMemory with the moderate level each time the screen
		// resumes, after analytics are notified.
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
