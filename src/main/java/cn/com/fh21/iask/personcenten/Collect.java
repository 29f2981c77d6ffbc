/*
 * Shows two tabs of saved items: questions read from the local DBManager store for the saved uid,
 * and followed doctors fetched from the server. onResume reloads the question tab while ISASK is
 * true and refetches doctors while doctorDetailOpened is set. getDoctorData sends the follow-list
 * request and fills a Collect_adapter_to. onClick switches tabs, retries after a network failure,
 * or closes the page. The item-click listeners write the two flags, so returning from a doctor's
 * page refreshes only the doctor list, while the enabled states of ll_ask and ll_docter mark which
 * tab can be tapped next.
 */
package cn.com.fh21.iask.personcenten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.FollowList;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.sqiltetest.CommentInfo;
import cn.com.fh21.iask.sqiltetest.DBManager;
import cn.com.fh21.iask.utils.MyLog;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**收藏
 */

public class Collect extends Activity implements View.OnClickListener {
	private TextView collectTextView1 = null, collectTextView2 = null,wentigeshu,yishenggeshu;
	private ImageView  collectImage1 = null, collectImage2 = null;
	private LinearLayout ll_ask, ll_docter,wangluo,nocontent;
	private RelativeLayout wenti , yisheng ,jindu; 
	private ListView listView,listView2; 
	
	private RequestQueue mQueue; 
	private ImageView quan;
	/**
	 * userId is read once in onCreate and used by ll_ask's database query; questionCount holds
	 * that query's row count as text.
	 */
	private String userId,questionCount;
	private IAskApi api;
	/**
	 * Starts empty and is then replaced by the response list, which adapter_to shares, so clearing
	 * it also empties the adapter's rows.
	 */
	private List<FollowList.Doctor> doctorList;
	private Collect_adapter adapter;
	private Collect_adapter_to adapter_to ;
	private ImageButton imgbtn_left;
	View headerView,headerView2;
	private Parmas parmas = new Parmas();
	/**
	 * Set when a doctor row opens DoctorHomeActivity and cleared by a question-row tap; onResume
	 * refetches doctors while it is true.
	 */
	private boolean doctorDetailOpened = false;
	/**
	 * True until a doctor row is opened; onResume reloads the question tab only while it holds.
	 */
	private boolean ISASK = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
		setContentView(R.layout.collect);
		MyLog.d("55555", "Collect.onCreate()");
		imgbtn_left = (ImageButton)findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		TextView text = (TextView)findViewById(R.id.txt_title);
		text.setText("我的收藏");
		doctorList = new ArrayList<FollowList.Doctor>();
		jindu = (RelativeLayout)findViewById(R.id.question_title_ratio);
		wangluo = (LinearLayout)findViewById(R.id.r_unnet);
		quan = (ImageView) findViewById(R.id.jindu_quan);
		nocontent = (LinearLayout)findViewById(R.id.r_nocontent);
		headerView = View.inflate(getApplicationContext(), R.layout.shoucang_head, null);
		headerView2 = View.inflate(getApplicationContext(), R.layout.shoucang_head_to, null);
		
		wentigeshu = (TextView)headerView.findViewById(R.id.shoucangwenti);
		yishenggeshu = (TextView)headerView2.findViewById(R.id.shoucangyisheng);
		collectTextView1 = (TextView) findViewById(R.id.collect_textview1);
		collectTextView2 = (TextView) findViewById(R.id.collect_textview2);

		ll_ask = (LinearLayout)findViewById(R.id.ll_ask);
		ll_docter = (LinearLayout)findViewById(R.id.ll_docter);
		listView =(ListView)findViewById(R.id.collect_list);
		listView2 =(ListView)findViewById(R.id.collect_list2);
		
		// A header is added only when none exists, so each list ends up with one header at
		// position 0.
		if(listView.getHeaderViewsCount()<1){
			listView.addHeaderView(headerView);
		}
		if (listView2.getHeaderViewsCount()<1) {
			listView2.addHeaderView(headerView2);
		}
		collectImage1 =(ImageView)findViewById(R.id.collect_image1);
		collectImage2 =(ImageView)findViewById(R.id.collect_image2);
		wenti = (RelativeLayout)findViewById(R.id.collect_shoucangwenti);
		
		collectTextView1.setTextColor(Color.parseColor("#000000"));
		collectTextView2.setTextColor(Color.parseColor("#666666"));
		api = new IAskApiImpl(this);
		userId = SharedPrefsUtil.getValue(this, "uid", "");
		
		wangluo.setOnClickListener(this);
		ll_ask.setOnClickListener(this);
		ll_docter.setOnClickListener(this);
		// This is the starting tab state; onResume flips it to ll_docter enabled once the question
		// list loads.
		ll_ask.setEnabled(true);
		ll_docter.setEnabled(false);
		imgbtn_left.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Question taps only reset the flags, so the next onResume reloads questions and
				// skips the doctor refetch.
				doctorDetailOpened = false;
				
				ISASK = true;
				
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				nocontent.setVisibility(View.GONE);
				wangluo.setVisibility(View.GONE);
				Intent intent = new Intent(Collect.this,DoctorHomeActivity.class);
				// Position 0 is headerView2, so rows map to doctorList index arg2-1; e.g. tapping
				// position 3 opens doctorList.get(2). A tap on the header opens nothing.
				if (arg2>=1) {
					intent.putExtra("doctorId", doctorList.get(arg2-1).getUid());
					intent.putExtra("doctorName",doctorList.get(arg2-1).getFrontend_nickname());
					doctorDetailOpened = true;
					
					ISASK = false;
					startActivity(intent);
				}
				
			}
		});
	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.r_unnet:
			
			// Only the doctor-list paths make r_unnet visible, so a retry refetches doctors.
			if (NetworkUtils.isConnectInternet(this)) {
				jindu.setVisibility(View.VISIBLE);
				wangluo.setVisibility(View.GONE);
				nocontent.setVisibility(View.GONE);
				
				getDoctorData();
			}else{
				Toast.makeText(this,"网络不给力", Toast.LENGTH_SHORT).show();
				jindu.setVisibility(View.GONE);
				wangluo.setVisibility(View.VISIBLE);
				// When offline, ll_ask is re-enabled and ll_docter disabled, the same state that
				// getDoctorData's failure paths leave.
				ll_ask.setEnabled(true);
				ll_docter.setEnabled(false);
				
			}
			
			break;
		case R.id.ll_ask:
			// Counts the saved questions for userId on each tap; zero rows gives "0" and shows
			// r_nocontent. The list itself is rebuilt in onResume, not here.
			DBManager mgr = new DBManager(Collect.this);
			ArrayList<CommentInfo> bean = mgr.query(userId);
			questionCount = String.valueOf(bean.size());
			ll_ask.setEnabled(false);
			ll_docter.setEnabled(true);
			if (questionCount.equals("0")) {
				nocontent.setVisibility(View.VISIBLE);
			}else{
				nocontent.setVisibility(View.GONE);	
			}
			wangluo.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			collectImage1.setVisibility(View.VISIBLE);
			wenti.setVisibility(View.VISIBLE);
			listView2.setVisibility(View.GONE);
			collectImage2.setVisibility(View.INVISIBLE);
			jindu.setVisibility(View.GONE);
			collectTextView1.setTextColor(Color.parseColor("#000000"));
			collectTextView2.setTextColor(Color.parseColor("#666666"));
			
			break;
		case R.id.ll_docter:
			nocontent.setVisibility(View.GONE);
			wangluo.setVisibility(View.GONE);
			collectTextView1.setTextColor(Color.parseColor("#666666"));
			collectTextView2.setTextColor(Color.parseColor("#000000"));
			listView.setVisibility(View.GONE);
			wenti.setVisibility(View.GONE);
			collectImage1.setVisibility(View.INVISIBLE);
			listView2.setVisibility(View.VISIBLE);
			collectImage2.setVisibility(View.VISIBLE);
			LoadingImage.show(this, quan);
			jindu.setVisibility(View.VISIBLE);
			
			// adapter_to wraps the same list object as doctorList, so clear plus
			// notifyDataSetChanged blanks the old rows while the new request runs; before the
			// first load adapter_to is null and this step is skipped.
			if (adapter_to != null) {
				doctorList.clear();
				adapter_to.notifyDataSetChanged();
				headerView2.setVisibility(View.GONE);
			}
			getDoctorData();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads uid again into a local that shadows the field set in onCreate.
		String userId = SharedPrefsUtil.getValue(this, "uid", "");
		nocontent.setVisibility(View.GONE);
		wangluo.setVisibility(View.GONE);
		MyLog.e("55555", "Collect.onResume()");
		if (ISASK) {
			// An empty uid skips the database and shows r_nocontent.
			if (TextUtils.isEmpty(userId)) {
				Toast.makeText(getApplicationContext(), "id为空", Toast.LENGTH_SHORT).show();
				nocontent.setVisibility(View.VISIBLE);
				wangluo.setVisibility(View.GONE);
				jindu.setVisibility(View.GONE);
			}else{
				DBManager mgr = new DBManager(Collect.this);
				
				ArrayList<CommentInfo> val = mgr.query(userId);
				String questionCount = String.valueOf(val.size());
				wentigeshu.setText(questionCount);
				adapter = new Collect_adapter(this, val);
				listView.setAdapter(adapter);
				// The count is compared as text: "0" means no saved questions.
				if (questionCount.equals("0")) {
					
					nocontent.setVisibility(View.VISIBLE);
					wangluo.setVisibility(View.GONE);
					jindu.setVisibility(View.GONE);
				}else{
					nocontent.setVisibility(View.GONE);	
				}
				
				ll_ask.setEnabled(false);
				ll_docter.setEnabled(true);
			}
		}
		// Set after returning from DoctorHomeActivity, so the doctor list is fetched fresh; it
		// stays true until a question row is tapped, so each later resume refetches too.
		if (doctorDetailOpened){
			getDoctorData();
		}
		MobclickAgent.onResume(this);
	}
	
	private void getDoctorData() {
		// When offline, the views switch to the r_unnet state, but execution continues and the
		// request below is still built and sent.
		if (!(NetworkUtils.isConnectInternet(this))) {
			 wangluo.setVisibility(View.VISIBLE);
			 jindu.setVisibility(View.GONE);
			 nocontent.setVisibility(View.GONE);
			 ll_ask.setEnabled(true);
			 ll_docter.setEnabled(false);
		}
		// The queue is created on the first call and reused afterwards. onPause cancels tagged
		// requests on it.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		
		// Passes whether doctors are already listed; the failure listener re-enables ll_ask and
		// shows r_unnet only when doctorList is empty, e.g. after a load of 3 doctors a timeout
		// leaves them visible.
		api = new IAskApiImpl(this,doctorList.size() > 0, null, jindu,new ChangeBtnColorListener() {
			
			@Override
			public void onConnectionOut() {
				ll_ask.setEnabled(true);
				ll_docter.setEnabled(false);
				// 判断是否存在数据
				if (doctorList.size() > 0) {
					wangluo.setVisibility(View.GONE);
				}else {
					wangluo.setVisibility(View.VISIBLE);
				}
				
			}
		});
		
		// Sends the follow-list request with the parameters "1" and "20" under
		// REQUEST_GET_FOLLOW_LIST.
		api.getGet(mQueue, IAskApiConfig.url_app_get_followlist, parmas.getMyOrderList("1","20"), new UiListener() {
			
			@Override
			public void OnChange(Object object) {
				// Only a non-null response with at least one doctor replaces doctorList; otherwise
				// r_nocontent is shown and the old list stays.
				if (object !=null && ((FollowList)object).getDoctor() != null&&((FollowList)object).getDoctor().size() > 0) {
					doctorList = ((FollowList)object).getDoctor();
					
					String total = ((FollowList)object).getTotal();
					headerView2.setVisibility(View.VISIBLE);
					// The header count comes from the server's total, not from doctorList.size().
					yishenggeshu.setText(total);
					adapter_to = new Collect_adapter_to(getApplicationContext(), doctorList);
					
					listView2.setAdapter(adapter_to);
					nocontent.setVisibility(View.GONE);
				}else{
					nocontent.setVisibility(View.VISIBLE);
				}
				
				// Runs for both outcomes: it hides progress and r_unnet and restores the
				// tab-enable state.
				wangluo.setVisibility(View.GONE);
				jindu.setVisibility(View.GONE);
				ll_ask.setEnabled(true);
				ll_docter.setEnabled(false);
			}
		},IAskApiConfig.REQUEST_GET_FOLLOW_LIST);
		
		
	}

	

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stops the queue's dispatchers when the page is destroyed; onPause only cancels
			// requests.
			mQueue.stop();
		}
		super.onDestroy();
	}
}
