/*
 * Shows one fixed web page in a full-screen WebView with JavaScript enabled and reports the
 * screen's resume and pause to Umeng analytics.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.com.fh21.iask.R;

import com.umeng.analytics.MobclickAgent;

public class Zhifubao extends Activity {

	private WebView contentWebView = null;
	String text ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhifubao);
		contentWebView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = contentWebView.getSettings();
		// JavaScript is turned on before loadUrl, so scripts run from the first page load.
		webSettings.setJavaScriptEnabled(true);
		contentWebView.loadUrl("https://app.example/app/test?t=1");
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
			// Like the search screens, each pause calls onTrimMemory directly with the moderate
			// level.
			onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);

	    }

}
