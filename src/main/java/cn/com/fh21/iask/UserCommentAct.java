/*
 * Shows one doctor's profile header and a paged list of patient comments, and lets a signed-in
 * user follow or unfollow that doctor. The doctor passed in the intent supplies the header text,
 * the avatar and the uid used in every request. getCommentDate fetches one page. Its callback
 * fills commentList and posts message 1 to mHandler, which appends that page to allList, advances
 * CommentPage and binds or refreshes the adapter. onStart fetches the doctor details and posts
 * message 2, which sets the fan count and attention_flag. The follow button's listener reads that
 * flag. onStop cancels queued requests.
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

import cn.com.fh21.iask.adapter.UserCommentAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.AddFollow;
import cn.com.fh21.iask.bean.CancelFollow;
import cn.com.fh21.iask.bean.DoctorComment;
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

public class UserCommentAct extends Activity {
	
	private TextView txt_title;
	private ImageButton imgbtn_left, btn_right;
	/**
	 * Builds the parameter sets that are passed to each getGet call, such as follow,
	 * cancel-follow, comment page and doctor detail.
	 */
	private Parmas parmas = new Parmas();
	private PullToRefreshListView mPtrlv;
	private IAskApi api;
	/**
	 * Page size stays at 10 for every comment request. getCommentDate converts it to a string.
	 */
	private int PageSize=10;
	/**
	 * Next page to request, starting at 1. Only handler case 1 advances it, after a non-empty page
	 * is appended. An empty or failed page leaves it unchanged, so the next pull-up asks for the
	 * same page again.
	 */
	private int CommentPage=1;
	private TextView comment_total;
	private LinearLayout hos_and_keshi_ll,hospital_count_title;
	
	/**
	 * Starts true, so a tap before the doctor details arrive sends a follow request.
	 */
	boolean attention_flag = true;
	private RelativeLayout illness_progress,doctor_title;
	private RequestQueue mQueue;
	CircularImageView doctor_picture;
	TextView doctor_name, doctor_zhicheng,dotcor_hospital, fans_count, doctor_keshi, guanzhu ;
	private RelativeLayout nonet_rl;
	private ProgressBar progressBar;
	private UserCommentAdapter userCommentAdapter;
	/**
	 * Holds only the most recent page. It is cleared and refilled in each comment callback, then
	 * copied into allList by the handler.
	 */
	private List<DoctorComment.Comment> commentList = new ArrayList<DoctorComment.Comment>();
	/**
	 * Accumulates every loaded page and is the list bound to the adapter. List positions minus the
	 * one header row index into it.
	 */
	private List<DoctorComment.Comment> allList = new ArrayList<DoctorComment.Comment>();
	private ImageView wifi_iv;
	/**
	 * Comment total from the latest page response, shown in the list header by handler case 1.
	 */
	private String total;
	/**
	 * Set by the doctor-detail callback in onStart and read in handler case 2 for the fan count
	 * and follow state.
	 */
	private DoctorDetail.Doctor doctor;
	private DoctorDetail.Doctor doctorObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_commen);
		
		// Must be read before initTitleBar, which builds the title from this doctor's username.
		doctorObj = (DoctorDetail.Doctor) this.getIntent().getSerializableExtra("Doctor");
		
		initTitleBar();
		
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lv_pullToRef);
		// Stays hidden until handler case 1 binds the first page.
		mPtrlv.setVisibility(View.INVISIBLE);
		
		api = new IAskApiImpl(this.getApplicationContext());
		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		
		illness_progress = (RelativeLayout) findViewById(R.id.question_title_ratio); 
		ImageView spinnerImageView = (ImageView)this.findViewById(R.id.jindu_quan);
		LoadingImage.show(this, spinnerImageView);
		nonet_rl = (RelativeLayout) findViewById(R.id.nonet_rl);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		// The first page is requested only when online. Otherwise the progress panel is hidden and
		// the tappable no-network panel is shown instead.
		if(NetworkUtils.isConnectInternet(this)){
			getCommentDate(CommentPage, PageSize);
		}else {
			illness_progress.setVisibility(View.GONE);
			mPtrlv.setVisibility(View.INVISIBLE);
			nonet_rl.setVisibility(View.VISIBLE);
		}
		
		nonet_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtils.isConnectInternet(UserCommentAct.this)) {
					nonet_rl.setVisibility(View.GONE);
					illness_progress.setVisibility(View.VISIBLE);
					// A retry asks for page 1 explicitly rather than for CommentPage.
					getCommentDate(1, PageSize);
				} else {
					Toast.makeText(UserCommentAct.this, "网络不给力", Toast.LENGTH_SHORT).show();
					illness_progress.setVisibility(View.GONE);
					mPtrlv.setVisibility(View.INVISIBLE);
					nonet_rl.setVisibility(View.VISIBLE);
				}
			}
		});
		
		doctor_name = (TextView) findViewById(R.id.doctor_name);
		guanzhu = (TextView) findViewById(R.id.guanzhu);
		dotcor_hospital = (TextView) findViewById(R.id.dotcor_hospital);
		doctor_title = (RelativeLayout) findViewById(R.id.doctor_title);
		fans_count = (TextView) findViewById(R.id.fans_count);
		doctor_keshi = (TextView) findViewById(R.id.doctor_keshi);
		doctor_zhicheng = (TextView) findViewById(R.id.doctor_zhicheng);
		doctor_picture = (CircularImageView) findViewById(R.id.doctor_picture);
		
		hos_and_keshi_ll = (LinearLayout) findViewById(R.id.hos_and_keshi_ll);
		// The count header is inflated detached, then added to the ListView as its only header
		// row. That header is why item clicks subtract one from the position.
		hospital_count_title = (LinearLayout) View.inflate(this, R.layout.title_ll,null);
		comment_total = (TextView) hospital_count_title.findViewById(R.id.comment_total);
		// The api field is replaced with a fresh instance before each request in this class. This
		// instance is used only to load the avatar through mQueue.
		api = new IAskApiImpl(UserCommentAct.this, false, null, null);
		api.getImage(mQueue, doctorObj.getDefault_avatar(), ImageLoader.getImageListener(doctor_picture, R.drawable.mrtx, R.drawable.mrtx));
		doctor_name.setText(doctorObj.getUsername());

		doctor_zhicheng.setText(doctorObj.getPosition());
		dotcor_hospital.setText(doctorObj.getHospital_name()+"  "+doctorObj.getCid_name());
		
		// Only pull-up loading is enabled, so the pull-down callback below is never needed and
		// stays empty.
		mPtrlv.setPullRefreshEnabled(false);
		mPtrlv.setPullLoadEnabled(true);
		// The guard keeps the header from being added a second time.
		if (mPtrlv.getRefreshableView().getHeaderViewsCount() < 1) {
			mPtrlv.getRefreshableView().addHeaderView(hospital_count_title);
		}
		mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up loads the next unseen page. For example, after pages 1 and 2 have
				// loaded, CommentPage is 3.
				getCommentDate(CommentPage, PageSize);
			}
		});
		mPtrlv.setLastUpdatedLabel(TimeUtil.getStringDate());

		mPtrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// position 0 is the header view, so list items start at 1
				if (mPtrlv.getRefreshableView().getHeaderViewsCount() > 0
						&& arg2 - 1 >= 0 && arg2 - 1 < allList.size()) {
					Intent intent = new Intent(UserCommentAct.this, PatientEvaluateAct.class);
					// The tapped comment's order number opens its evaluation detail, together with
					// the doctor's name, id and the whole doctor object.
					intent.putExtra("orderId", allList.get(arg2 - 1).getOrder_num());
					intent.putExtra("doctorName", doctorObj.getUsername());
					intent.putExtra("doctorId",doctorObj.getUid());
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("Doctor",doctorObj);
					intent.putExtras(mbundle);
					UserCommentAct.this.startActivity(intent);
				}
			}
		});
		
		guanzhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null uid means no signed-in user. The else branch then opens Registeres
				// instead of sending a request.
				String uid = SharedPrefsUtil.getValue(UserCommentAct.this, "uid", null);
				if (uid != null) {
					// attention_flag true means the next tap follows, and false means it
					// unfollows. A follow flips the flag when its response arrives, and an
					// unfollow flips it as soon as the request is sent.
					if (attention_flag) {
						progressBar.setVisibility(View.VISIBLE);
						// The button is disabled while the request is in flight so repeated taps
						// cannot send duplicates. It is re-enabled by the response or by
						// onConnectionOut.
						guanzhu.setEnabled(false);
						api = new IAskApiImpl(UserCommentAct.this, false, null, null, new ChangeBtnColorListener() {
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
											// The fan count comes from the server's new total, not
											// from a local increment.
											fans_count.setText("粉丝" + addFollow.getTotal());
											attention_flag = false;
											guanzhu.setText("取消关注");
											guanzhu.setTextColor(Color.BLACK);
											guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
										}
									}
								}, IAskApiConfig.REQUEST_ADD_FOLLOW);
					} else {
						guanzhu.setEnabled(false);
						progressBar.setVisibility(View.VISIBLE);
						api = new IAskApiImpl(UserCommentAct.this, false, null, null, new ChangeBtnColorListener() {
							@Override
							public void onConnectionOut() {
								guanzhu.setEnabled(true);
							}
						});
						api.getGet(mQueue, IAskApiConfig.url_app_cancelfollow, parmas.getCancelFollow(doctorObj.getUid()),
								new UiListener() {

									@Override
									public void OnChange(Object object) {
										CancelFollow cancelFollow = (CancelFollow) object;
										guanzhu.setEnabled(true);
										progressBar.setVisibility(View.GONE);
										fans_count.setText("粉丝" + cancelFollow.getTotal());
										guanzhu.setText("+ 关注");
										guanzhu.setTextColor(Color.WHITE);
										guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
									}
								}, IAskApiConfig.REQUEST_URL_APP_CANCELFOLLOW);
						attention_flag = true;
					}
				} else {
					UserCommentAct.this.startActivity(new Intent(UserCommentAct.this, Registeres.class));
				}
			}
		});
		imgbtn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCommentAct.this.finish();
			}
		});
	}

	private void getCommentDate(int Page, int PageSize) {
		if(NetworkUtils.isConnectInternet(this)){
			// The progress panel and whether comments are already loaded are passed to the api. On
			// connection failure the no-network panel appears only when nothing has loaded yet, so
			// a failed pull-up keeps the visible list and just ends the loading footer.
			api = new IAskApiImpl(this, allList.size()>0?true:false, null, illness_progress, new ChangeBtnColorListener() {
				@Override
				public void onConnectionOut() {
					if (allList.size() <= 0) {
						UserCommentAct.this.nonet_rl.setVisibility(View.VISIBLE);
					}
					mPtrlv.onPullDownRefreshComplete();
					mPtrlv.onPullUpRefreshComplete();
				}
	        });
			// The doctor's uid, the page number and the page size are sent as string parameters.
			api.getGet(mQueue, IAskApiConfig.url_app_get_doctor_comment, parmas.getDoctorAnswer(doctorObj.getUid(),
					Page + "", PageSize + ""), new UiListener() {
				@Override
				public void OnChange(Object object) {
					if (object != null) {
						total = ((DoctorComment)object).getTotal();
						// A null or empty comment list only ends the loading indicators.
						// CommentPage and allList are left as they were.
						if(((DoctorComment)object).getComment()!=null && ((DoctorComment)object).getComment().size()>0){
							commentList.clear();
							commentList.addAll(((DoctorComment)object).getComment());
							// The page is handed to mHandler rather than applied here, and message
							// 1 tells it to append commentList.
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();
						}else {
							mPtrlv.onPullDownRefreshComplete();
							mPtrlv.onPullUpRefreshComplete();
						}
					}
				}
			}, IAskApiConfig.REQUEST_GET_DOCTOR_COMMENT);
		}else{
			MyToast.makeText(this, R.drawable.fuceng_x, "网络不给力", 0).show();
			mPtrlv.onPullDownRefreshComplete();
			mPtrlv.onPullUpRefreshComplete();
		}
	}

	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(doctorObj.getUsername() + "医生评价");
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		imgbtn_left.setVisibility(View.VISIBLE);
		btn_right = (ImageButton) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.GONE);
		btn_right.setImageResource(R.drawable.search);
	}

	/**
	 * Created on the main thread with the activity, so every message is handled on the main
	 * looper. Code 1 applies a loaded comment page, and code 2 applies the doctor details.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The page is appended before the counter advances. With two pages of 10 loaded,
				// allList holds 20 items and CommentPage is 3.
				allList.addAll(commentList);
				CommentPage++;
				comment_total.setText(total);
				// The adapter is created once over allList. Later pages only notify it, because
				// allList is the same list object the adapter holds.
				if (userCommentAdapter == null) {
					userCommentAdapter = new UserCommentAdapter(UserCommentAct.this,allList);
					((ListView) mPtrlv.getRefreshableView()).setAdapter(userCommentAdapter);
				} else {
					userCommentAdapter.notifyDataSetChanged();
				}
				mPtrlv.onPullDownRefreshComplete();
				mPtrlv.onPullUpRefreshComplete();
				// The first successful page reveals the header and the list and hides both the
				// no-network and progress panels.
				doctor_title.setVisibility(View.VISIBLE);
				mPtrlv.setVisibility(View.VISIBLE);
				nonet_rl.setVisibility(View.GONE);
				illness_progress.setVisibility(View.GONE);
				break;
			case 2:
				// doctor was assigned in the onStart callback just before this message was posted.
				fans_count.setText("粉丝" + doctor.getFans());
				String uid = SharedPrefsUtil.getValue(UserCommentAct.this,
						"uid", null);
				// Without a signed-in user the button keeps its current look and attention_flag is
				// not changed.
				if (uid != null) {
					// attention_flag is set to match the follow state the server reports.
					if ("1".equals(doctor.getIsFollow())) {
						guanzhu.setText("取消关注");
						guanzhu.setTextColor(Color.BLACK);
						guanzhu.setBackgroundResource(R.drawable.gz_after_selecter);
						attention_flag = false;
					} else {
						guanzhu.setText("+ 关注");
						guanzhu.setTextColor(Color.WHITE);
						guanzhu.setBackgroundResource(R.drawable.guanzhu_selecter);
						attention_flag = true;
					}
				}
				break;
			}
		}

	};
	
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
		// Cancels the queued requests that MyRequestFilter matches, so their callbacks do not
		// update this screen after it stops.
		if(mQueue!=null){
			mQueue.cancelAll(new MyRequestFilter());
		}
		// The activity calls its own onTrimMemory with the running-moderate level.
		onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}

	/**
	 * Runs after onCreate and again after every onStop. onStop cancels queued requests, so the
	 * doctor details, fan count and follow state are refetched here on the existing queue.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(NetworkUtils.isConnectInternet(UserCommentAct.this)){
			api = new IAskApiImpl(this.getApplicationContext());
			// mQueue is already created in onCreate, so a new queue is built here only if it is
			// somehow null.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(this.getApplicationContext());
			}
			api = new IAskApiImpl(this, false, null, null);
			api.getGet(mQueue, IAskApiConfig.url_doctor_detail, parmas.getDoctorDetail(doctorObj.getUid()),
					new UiListener() {

						@Override
						public void OnChange(Object object) {
							doctor = ((DoctorDetail)object).getDoctor();
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.sendToTarget();
						}
					}, IAskApiConfig.REQUEST_METHOD_DOCTOR_DETAIL);
		}
	}
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the doctor references and empties both comment lists when the activity is
		// destroyed.
		doctor = null;
		doctorObj = null;
		if(commentList!=null){
			commentList.clear();
		}
		if(allList!=null){
			allList.clear();
		}
	}
}
