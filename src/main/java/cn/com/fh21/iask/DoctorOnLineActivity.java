/*
 * Shows a web page whose URL comes from the intent and copies the page's own title into the title
 * bar. initView builds the views once in onCreate. initDate runs in every onStart and either loads
 * the URL or shows the no-content or no-network panel. When a page finishes loading, a script
 * calls the injected "handler" object with the inner HTML of element toptitle, and that text is
 * handed to an android.os.Handler that sets the title. The chrome client hides the spinner at full
 * progress, and the back key walks the web history before leaving.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.view.LoadingImage;

import com.umeng.analytics.MobclickAgent;

import org.w3c.dom.Document;

/**
 * 名医义诊Activity
 * 
 */
public class DoctorOnLineActivity extends Activity {
	private WebView docotor_noline_webview;
	private RelativeLayout doctor_online_progress;
	private TextView tv;
	private Document document;
	private WebSettings webSettings;
	private String url;
	private RelativeLayout unnet;
	private RelativeLayout nocontent;
	private ImageView loadingImage;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so returning to the screen loads the URL again.
		initDate();
		
		
	}

	private void initDate() {
		if (NetworkUtils.isConnectInternet(DoctorOnLineActivity.this)) {
			// A missing or empty "url" extra shows the no-content panel instead of loading.
			if (TextUtils.isEmpty(url)) {
				nocontent.setVisibility(View.VISIBLE);
				doctor_online_progress.setVisibility(View.GONE);
				unnet.setVisibility(View.GONE);
			} else {
				docotor_noline_webview.loadUrl(url);
				webSettings = docotor_noline_webview.getSettings();
				webSettings.setDefaultTextEncodingName("GBK");// 设置默认编码为GBK
				// The name "handler" must match window.handler in the script run by
				// onPageFinished; the object is the inner Handler class, not android.os.Handler.
				docotor_noline_webview.addJavascriptInterface(new Handler(),
						"handler");
				webSettings.setJavaScriptEnabled(true); // 设置支持Javascript
				docotor_noline_webview.setWebViewClient(new CWebViewClient());
				docotor_noline_webview.setWebChromeClient(new MyWebViewClient());
				unnet.setVisibility(View.GONE);
				nocontent.setVisibility(View.GONE);
			}
		} else {
			nocontent.setVisibility(View.GONE);
			doctor_online_progress.setVisibility(View.GONE);
			unnet.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.doctor_online_activity);
		tv = (TextView) findViewById(R.id.txt_title);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		String flag = intent.getStringExtra("flag");
		// Flag "1" or "2" chooses a title; any other value leaves the layout's default text.
		if (flag.equals("1")) {
			tv.setText("名医义诊");
		} else if (flag.equals("2")) {
			tv.setText("消息");
		}
		ImageButton imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);

		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);

		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doctor_online_progress.setVisibility(View.INVISIBLE);
				finish();
			}
		});

		docotor_noline_webview = (WebView) findViewById(R.id.webview_docotor_noline);
		doctor_online_progress = (RelativeLayout) findViewById(R.id.doctor_online_progress);
		nocontent = (RelativeLayout) findViewById(R.id.nocontent);
		loadingImage = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(DoctorOnLineActivity.this, loadingImage);
		doctor_online_progress.setVisibility(View.VISIBLE);
		unnet = (RelativeLayout) findViewById(R.id.unnet);
		unnet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the no-network panel retries only when a connection exists; otherwise it
				// shows a toast.
				if (NetworkUtils.isConnectInternet(DoctorOnLineActivity.this)) {
					initDate();
				} else {
					Toast.makeText(DoctorOnLineActivity.this, "网络不给力",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 自定义一个自己的WebViewClient，页面加载完后把标题传回Java
	private class CWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			// If the page has no toptitle element, getElementById returns null, the script fails,
			// and show is never called.
			view.loadUrl("javascript:window.handler.show(document.getElementById('toptitle').innerHTML);");// handler是页面中调用java代码中类的标识
			super.onPageFinished(view, url);
		}
	}

	class Handler {
		@JavascriptInterface
		public void show(String data) {// 这个应该是在异步线程中被调用，所以不能直接操作UI，需要使用handler
			// The page title travels in msg.obj to the main-thread handler.
			Message msg = handler.obtainMessage();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	private android.os.Handler handler = new android.os.Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The title is applied only once the page reports full progress.
			if (docotor_noline_webview.getProgress() == 100) {
				tv.setText((String) msg.obj);
			}
		}
	};

	private class MyWebViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The loading overlay is hidden only at 100 percent.
			if (newProgress == 100) {
				doctor_online_progress.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates within the WebView while it has history and consumes the key; otherwise
		// the activity handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& docotor_noline_webview.canGoBack()) {
			docotor_noline_webview.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (docotor_noline_webview != null) {
			// Releases the WebView's resources when the activity ends.
			docotor_noline_webview.destroy();
		}
	}

}
