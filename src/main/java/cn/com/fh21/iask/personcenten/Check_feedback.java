/*
 * Shows the user's past feedback entries in a list fetched from the server. onCreate binds the
 * views, starts the loading animation, builds a Volley queue and calls jiekou. jiekou either shows
 * the r_unnet panel when offline, or sends one GET request whose callback fills a
 * Check_feedback_adapter or shows the r_nocontent panel. Tapping r_unnet retries jiekou once the
 * device is online. feedbackList is shared by the response callback and the connection-failure
 * callback, and its size decides whether r_unnet is shown.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.GetFeedBack;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**查看反馈
 */

public class Check_feedback extends Activity {
	/**
	 * Created only when a response carries at least one entry, so it stays null until then.
	 */
	private Check_feedback_adapter adapter;
	/**
	 * Starts empty in onCreate and is replaced by the server's list on a non-empty response, so
	 * its size tells both callbacks whether rows are already shown.
	 */
	private List<GetFeedBack.Feedback> feedbackList ; 
	private ListView listView;  
	private IAskApi api;
	private RequestQueue mQueue; 
	private RelativeLayout illness_progress;
	private LinearLayout wangluo ,content;
	private Parmas parmas = new Parmas();
	private ImageView loadingImage;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.check_feedback);
		TextView text = (TextView)findViewById(R.id.txt_title);
		text.setText("历史反馈");
		listView = (ListView)findViewById(R.id.check_listview);
		wangluo = (LinearLayout)findViewById(R.id.r_unnet);
		content = (LinearLayout)findViewById(R.id.r_nocontent);
		ImageButton imgbtn_left = (ImageButton)findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		
		loadingImage =(ImageView) findViewById(R.id.jindu_quan);
		feedbackList =new ArrayList<GetFeedBack.Feedback>();
	
		LoadingImage.show(this, loadingImage);//显示正在加载进度条
		
		// jiekou replaces this with an instance carrying the progress view and the failure
		// listener.
		api = new IAskApiImpl(this);
		// Built on the application context; onPause cancels requests on it tagged with this
		// activity.
		mQueue = Volley.newRequestQueue(getApplicationContext());  
		
		
		wangluo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Connectivity is checked again before retrying, so an offline tap only shows a
				// toast and leaves the panel up.
				if (NetworkUtils.isConnectInternet(Check_feedback.this)) {
					illness_progress.setVisibility(View.VISIBLE);
					LoadingImage.show(Check_feedback.this, loadingImage);
					jiekou();
				}else{
					Toast.makeText(Check_feedback.this, "网络不给力", Toast.LENGTH_SHORT).show();
				}
			}
		});
			
		
		
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The first fetch runs after the listeners are set, so a failure can already toggle
		// r_unnet.
		jiekou();
	}
	

	private void jiekou() {
		// isRequest is true only when online; the offline branch at the end hides the progress
		// view and shows r_unnet instead of sending anything.
		boolean isRequest = false;
		if (NetworkUtils.isConnectInternet(this)) {
			wangluo.setVisibility(View.GONE);
			isRequest = true;
		}
		//有网络
		if (isRequest) {
			// A new api object is built on each call, so the flag feedbackList.size() > 0 and the
			// failure listener reflect the list at send time; e.g. after one successful load the
			// flag is true and a lost connection keeps r_unnet hidden over the existing rows.
			api = new IAskApiImpl(this,feedbackList.size() > 0, null, illness_progress,new ChangeBtnColorListener() {
				@Override
				public void onConnectionOut() {
					if (feedbackList.size() > 0) {//历史数据存在
						wangluo.setVisibility(View.GONE);
					}else {
						wangluo.setVisibility(View.VISIBLE);
					}
				}
			});
			// Sends the feedback request with the parameters "1" and "5", and REQUEST_GET_FEEDBACK
			// as its request code.
			api.getGet(mQueue,IAskApiConfig.url_get_feedback, parmas.getFeedBack("1","5"), new UiListener() {
					
					@Override
					public void OnChange(Object object) {

						// A null response, a null list or an empty list all fall to the else
						// branch, which shows r_nocontent.
						if (object != null &&((GetFeedBack) object).getFeedback() != null && ((GetFeedBack) object).getFeedback().size()>0) {
							feedbackList = ((GetFeedBack) object).getFeedback();
						
							
							if (feedbackList!=null &&  feedbackList.size() > 0) {
								illness_progress.setVisibility(View.GONE);
								content.setVisibility(View.GONE);
								// Each success builds a fresh adapter around the new list instead
								// of updating the old one.
								adapter = new Check_feedback_adapter(getApplicationContext(), feedbackList);
								
								listView.setAdapter(adapter);
								
							} 
							
						}else {
							illness_progress.setVisibility(View.GONE);
							content.setVisibility(View.VISIBLE);
						}
					}
				}
			, IAskApiConfig.REQUEST_GET_FEEDBACK);
		} else {
			illness_progress.setVisibility(View.GONE);
			wangluo.setVisibility(View.VISIBLE);
		}
		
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
		if (mQueue != null) {
			// Drops pending requests tagged with this activity so their callbacks do not reach the
			// views after the page leaves the foreground.
			mQueue.cancelAll(this);
		} 

		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	
	
}
