/*
 * Shows a doctor's profile header and a paged list of that doctor's answers, lets a signed-in user
 * follow or unfollow the doctor, and opens the question behind a tapped answer. onCreate reads the
 * Doctor passed in the intent, fills the header and requests page one through getAskDate. Its
 * callback copies the page into answerList and posts message 1, which appends it to allList,
 * advances Page and binds or refreshes the adapter. onStart fetches the doctor's detail, and
 * message 2 applies the fan count and follow state. attention_flag, shared by message 2 and the
 * follow button, decides whether a tap sends a follow or a cancel request.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.TaDeAskAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.AddFollow;
import cn.com.fh21.iask.bean.CancelFollow;
import cn.com.fh21.iask.bean.DoctorAnswer;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshBase;
import cn.com.fh21.iask.pullrefreshview.PullToRefreshListView;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.utils.CircularImageView;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaDeAskAct extends Activity {
	private ImageButton imgbtn_left,btn_right;
	private LinearLayout ll_loading;
	private TextView  txt_title, doctor_name, dotcor_hospital,doctor_keshi,doctor_zhicheng,fans_count,guanzhu,comment_total;
	private IAskApi api;
	private Parmas parmas = new Parmas();
	/**
	 * answerList holds only the most recent page, while allList accumulates every page and backs
	 * the adapter, so list positions index into allList.
	 */
	private List<DoctorAnswer.Answer> answerList = new ArrayList<DoctorAnswer.Answer>();
	private DoctorDetail.Doctor doctorObj;
	private TaDeAskAdapter taDeAskAdapter;
	/**
	 * Page is the next page to request, starting at 1 and advanced only after a non-empty page
	 * arrives; with PageSize 5, the third load asks for page 3, which holds answers 11 to 15.
	 */
	private int PageSize = 5;
	private int Page = 1;
	private CircularImageView doctor_picture;
	private RequestQueue mQueue;
	private DoctorDetail.Doctor doctor;
	private PullToRefreshListView mPtrlv;
	private LinearLayout hos_and_keshi_ll,hospital_count_title;
	/**
	 * Starts true, so a tap before message 2 has arrived sends a follow request.
	 */
	boolean attention_flag = true;
	private String answertotal;
	private ProgressBar  progressBar;
	private ImageView wifi_iv;
	private RelativeLayout doctor_title ,illness_progress ,nonet_rl;
	private List<DoctorAnswer.Answer> allList = new ArrayList<DoctorAnswer.Answer>();
	/**
	 * Created while the activity is built on the main thread, so it runs there; network callbacks
	 * pass results through codes 1 and 2 before any view is touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Appending before incrementing keeps the two in step: after a first page of 5
				// answers, allList holds 5 and Page is 2.
				allList.addAll(answerList);
				Page += 1;
				comment_total.setText(answertotal);
				// The adapter is created once over allList, and later pages only notify it because
				// the same list object grows in place.
				if (taDeAskAdapter == null) {
					taDeAskAdapter = new TaDeAskAdapter(TaDeAskAct.this,allList);
					ListView mlv = mPtrlv.getRefreshableView();
					mlv.setAdapter(taDeAskAdapter);
				} else {
					taDeAskAdapter.notifyDataSetChanged();
				}
				// Both calls clear the loading indicator for either pull direction once a page has
				// been shown.
				mPtrlv.onPullDownRefreshComplete();
				mPtrlv.onPullUpRefreshComplete();
		        // The first successful page reveals the header and list and hides the no-network
		        // panel and the progress ring.
		        doctor_title.setVisibility(View.VISIBLE);
	            mPtrlv.setVisibility(View.VISIBLE);
	            nonet_rl.setVisibility(View.GONE);
		        illness_progress.setVisibility(View.GONE);
				break;
			case 2:
				fans_count.setText("粉丝"+doctor.getFans());
				SharedPrefsUtil sp = new SharedPrefsUtil();
				// A stored "uid" marks a signed-in user; without one, the button keeps its layout
				// default and attention_flag is left unchanged.
				String is_register = SharedPrefsUtil.getValue(TaDeAskAct.this, "uid", null);
				if(is_register!=null){
					// The server reports a followed doctor as the string "1"; any other value,
					// including null, shows the follow style.
					if("1".equals(doctor.getIsFollow())){
						guanzhu.setText("取消关注");
						guanzhu.setTextColor(Color.BLACK);
						guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
						// The flag is false for "followed"; true stands for "not followed".
						attention_flag = false;
					}else{
						guanzhu.setText("+ 关注");
						guanzhu.setTextColor(Color.WHITE);
						guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
						attention_flag = true;
					}
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.tade_ask);
		api = new IAskApiImpl(getApplicationContext());
		mQueue = Volley.newRequestQueue(getApplicationContext());
		// The "Doctor" extra is required, because doctorObj is dereferenced in initTitleBar and
		// throughout onCreate.
		doctorObj = (DoctorDetail.Doctor) getIntent().getSerializableExtra("Doctor");
		initTitleBar();
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_pullToRef);
		// The list stays invisible until message 1 shows the first page.
		mPtrlv.setVisibility(View.INVISIBLE);
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio);
		ImageView jinduImage = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(this, jinduImage);
		nonet_rl = (RelativeLayout) findViewById(R.id.nonet_rl);
		// When offline at launch, the no-network panel is shown, and tapping it retries the
		// current Page once a connection exists.
		if (NetworkUtils.isConnectInternet(this)) {
			getAskDate(Page, PageSize);
		} else {
			illness_progress.setVisibility(View.GONE);
			mPtrlv.setVisibility(View.INVISIBLE);
			nonet_rl.setVisibility(View.VISIBLE);
		}
		nonet_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetworkUtils.isConnectInternet(TaDeAskAct.this)){
					nonet_rl.setVisibility(View.GONE);
					illness_progress.setVisibility(View.VISIBLE);
					getAskDate(Page, PageSize);
				}else{
					 Toast.makeText(TaDeAskAct.this, "网络不给力", Toast.LENGTH_SHORT).show();
					 illness_progress.setVisibility(View.GONE);
					 mPtrlv.setVisibility(View.INVISIBLE);
					 nonet_rl.setVisibility(View.VISIBLE);
					 
				}
			}
		});
		
		doctor_title = (RelativeLayout) findViewById(R.id.doctor_title);
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		dotcor_hospital = (TextView) findViewById(R.id.dotcor_hospital);
		fans_count = (TextView) findViewById(R.id.fans_count);
		doctor_keshi = (TextView) findViewById(R.id.doctor_keshi);
		doctor_zhicheng = (TextView) findViewById(R.id.doctor_zhicheng);
		doctor_picture = (CircularImageView) findViewById(R.id.doctor_picture);
		hos_and_keshi_ll = (LinearLayout) findViewById(R.id.hos_and_keshi_ll);
		// The answer-count row is inflated separately and added as a list header, which shifts
		// every answer's list position up by one.
		hospital_count_title = (LinearLayout) View.inflate(TaDeAskAct.this,R.layout.tadeask_title_ll, null);
		comment_total = (TextView) hospital_count_title.findViewById(R.id.comment_total);
		api = new IAskApiImpl(this,false,null,null);
		// The avatar shows mrtx both while loading and when the image fails.
		api.getImage(mQueue, doctorObj.getDefault_avatar(), ImageLoader.getImageListener(doctor_picture, R.drawable.mrtx, R.drawable.mrtx));
		doctor_name.setText(doctorObj.getUsername());
		doctor_zhicheng.setText(doctorObj.getPosition());
		dotcor_hospital.setText(doctorObj.getHospital_name() + "  " +doctorObj.getCid_name());
		// Only pull-up is enabled, and it loads the next Page; the pull-down handler is empty.
		mPtrlv.setPullRefreshEnabled(false);
		mPtrlv.setPullLoadEnabled(true);
		// The check keeps the header from being added a second time if the list already has one.
		if(mPtrlv.getRefreshableView().getHeaderViewsCount() < 1){
			mPtrlv.getRefreshableView().addHeaderView(hospital_count_title);
		}
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getAskDate(Page,PageSize);
			}
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		mPtrlv.setLastUpdatedLabel(TimeUtil.getStringDate());
		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				// With one header, tapping the first answer gives arg2 = 1 and therefore allList
				// index 0; the range check also rejects positions past the last answer.
				int count = ((ListView)mPtrlv.getRefreshableView()).getHeaderViewsCount();
				// skip taps on the header row
				if(count>0 && arg2-1 >= 0 && arg2-1 < allList.size()){
					Intent i = new Intent(TaDeAskAct.this, QuestinDetailActivity.class);
					i.putExtra("qid",allList.get(arg2-1).getQid());
					i.putExtra("pagetype","0");
					startActivity(i);
				}
				
			}
		});
		guanzhu.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				SharedPrefsUtil sp = new SharedPrefsUtil();
				String is_register = SharedPrefsUtil.getValue(TaDeAskAct.this, "uid", null);
				// Signed-out users are sent to Registeres and no request is made.
				if(is_register!=null){
					if (attention_flag) {
						progressBar.setVisibility(View.VISIBLE);
						// The button stays disabled until the success callback or onConnectionOut
						// enables it again, so a double tap cannot send two requests.
						guanzhu.setEnabled(false);
						api = new IAskApiImpl(TaDeAskAct.this,false,null,null,new ChangeBtnColorListener() {
							
							@Override
							public void onConnectionOut() {
								guanzhu.setEnabled(true);
							}
						});
						api.getGet(mQueue, IAskApiConfig.url_app_add_follow, parmas.getFollow(doctorObj.getUid()),
								new UiListener() {

									@Override
									public void OnChange(Object object) {
										if (object != null) {
											AddFollow addFollow = (AddFollow) object;
											guanzhu.setEnabled(true);
											progressBar.setVisibility(View.GONE);
											// The fan count shown is the total returned by the
											// server, not a local increment.
											fans_count.setText("粉丝"+addFollow.getTotal());
											attention_flag = false;
											guanzhu.setText("取消关注");
											guanzhu.setTextColor(Color.BLACK);
											guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
										}
									}
								},
								IAskApiConfig.REQUEST_ADD_FOLLOW);
						// The flag flips only when the follow request succeeds.
					} else {
						// In this branch the flag is set to true as soon as the cancel request is
						// queued, while the label and colours change only in the callback.
						guanzhu.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
						api = new IAskApiImpl(TaDeAskAct.this,false,null,null,new ChangeBtnColorListener() {
							
							@Override
							public void onConnectionOut() {
								guanzhu.setEnabled(true);
							}
						});
						api.getGet(mQueue, IAskApiConfig.url_app_cancelfollow,parmas.getCancelFollow(doctorObj.getUid()),
								new UiListener() {

									@Override
									public void OnChange(Object object) {
										CancelFollow cancelFollow = (CancelFollow) object;
										guanzhu.setEnabled(true);
										progressBar.setVisibility(View.GONE);
										fans_count.setText("粉丝"+cancelFollow.getTotal());
										guanzhu.setText("+ 关注");
										guanzhu.setTextColor(Color.WHITE);
										guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
									}
								},
								IAskApiConfig.REQUEST_URL_APP_CANCELFOLLOW);
						attention_flag = true;
					}
				}else{
					startActivity(new Intent(TaDeAskAct.this, Registeres.class));
				}
			}
		});
		imgbtn_left.setOnClickListener(new View.OnClickListener(){

			public void onClick(View arg0) {
				finish();
			}
			
		});
	}

	/**
	 * Fetches one page of the doctor's answers for the given page number and size, passes whether
	 * any answers are already loaded as the second constructor argument, and hands results to
	 * message 1.
	 */
	private void getAskDate(int AskPage,int PageSize) {
		if (NetworkUtils.isConnectInternet(TaDeAskAct.this)) {
			api = new IAskApiImpl(TaDeAskAct.this, allList.size()>0?true:false, null, illness_progress,
					new ChangeBtnColorListener() {

						@Override
						public void onConnectionOut() {
							// On a connection failure, the no-network panel appears only when
							// nothing has been loaded; otherwise the loaded answers stay on screen
							// and only the pull indicator stops.
							if(allList.size()<=0){
								nonet_rl.setVisibility(View.VISIBLE);
							}
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						}
					});
			api.getGet(mQueue, IAskApiConfig.url_app_get_doctor_answer,
					parmas.getDoctorAnswer(doctorObj.getUid(),AskPage + "",PageSize + ""),
					new UiListener() {

						@Override
						public void OnChange(Object object) {
							if (object != null) {
								// answertotal is updated on every non-null response but is shown
								// only when message 1 runs.
								answertotal = ((DoctorAnswer)object).getAnswertotal();
								// An empty or missing page stops the pull without posting message
								// 1, so Page stays the same and the next pull asks for that page
								// again.
								if(((DoctorAnswer) object).getAnswer() != null && ((DoctorAnswer) object).getAnswer().size() > 0){
								// Clearing first means message 1 appends only this page to
								// allList.
								answerList.clear();
								answerList.addAll(((DoctorAnswer) object).getAnswer());
								Message msg = mHandler.obtainMessage();
								msg.what = 1;
								msg.sendToTarget();
								}else{
									mPtrlv.onPullDownRefreshComplete();
									mPtrlv.onPullUpRefreshComplete();
								}
							}
						}
					},
					IAskApiConfig.REQUEST_GET_DOCTOR_ANSWER);
		} else {
			// When offline, a toast appears and the indicators stop, and Page is left unchanged
			// for the next attempt.
			MyToast.makeText(TaDeAskAct.this, R.drawable.fuceng_x, "网络不给力", 0).show();
			mPtrlv.onPullDownRefreshComplete();
			mPtrlv.onPullUpRefreshComplete();
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		// The title is the doctor's username followed by a suffix.
		txt_title.setText(doctorObj.getUsername()+"医生回答");
		imgbtn_left = (ImageButton)findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		// The right-hand button is hidden, so its search icon is never seen here.
		btn_right.setVisibility(View.GONE);
		btn_right.setImageResource(R.drawable.search);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mQueue != null){
			// Requests selected by MyRequestFilter are cancelled when the activity stops.
			mQueue.cancelAll(new MyRequestFilter());
		}
		onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on every return to the screen, so the follow state and fan count are
		// fetched again, for example after signing in through Registeres.
		if (NetworkUtils.isConnectInternet(this)) {
			api = new IAskApiImpl(getApplicationContext());
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getApplicationContext());
			}
			api = new IAskApiImpl(TaDeAskAct.this,false,null,null);
			// The queue made in onCreate is reused here, and later requests use it.
			api.getGet(mQueue, IAskApiConfig.url_doctor_detail,parmas.getDoctorDetail(doctorObj.getUid()), new UiListener() {
						
						@Override
						public void OnChange(Object object) {
							doctor = ((DoctorDetail) object).getDoctor();
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}
					},
					IAskApiConfig.REQUEST_METHOD_DOCTOR_DETAIL);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the page buffer and drops both doctor references when the activity is destroyed.
		if(answerList != null){
			answerList.clear();
		}
		if(doctorObj != null){
			doctorObj = null;
		}
		if(doctor != null){
			doctor = null;
		}
		
	}

}
