/*
 * Shows one question with its answers and follow-up ("chase") rows, and lets the user copy text,
 * adopt an answer, send a follow-up or collect the question into a local database. The detail is
 * fetched through IAskApi on a Volley queue and stored in detail, then posted to mHandler. Message
 * 1 rebuilds the static answerChares rows and the hashMapuser map and sets a new HospitalAdpter;
 * message 11 does the same but keeps the scroll position and counts unseen updates. A long press
 * picks one of three popups and stores the pressed list position in the static locations, which
 * every popup action reads later. List position 0 is the question itself, so the row data for a
 * position sits at answerChares index locations - 1.
 */
package cn.com.fh21.iask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.HeadImageArrayAdapter;
import cn.com.fh21.iask.adapter.HospitalAdpter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.AnswerChares;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.bean.QuestionDetail.UserInfo;
import cn.com.fh21.iask.bean.QuestionDetaildell;
import cn.com.fh21.iask.bean.Unreadmsgnum;
import cn.com.fh21.iask.personcenten.MyParams;
import cn.com.fh21.iask.service.DisplayUtil;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.service.SharedPrefsUtil;
import cn.com.fh21.iask.sqiltetest.CommentInfo;
import cn.com.fh21.iask.sqiltetest.DBManager;
import cn.com.fh21.iask.utils.CircularImageView;
import cn.com.fh21.iask.utils.CityWeatherService;
import cn.com.fh21.iask.utils.HorizontalListView;
import cn.com.fh21.iask.utils.MyLog;
import cn.com.fh21.iask.view.LoadingImage;
import cn.com.fh21.iask.view.MyProgressDialog2;
import cn.com.fh21.iask.view.MyToast;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Most state lives in fields because the anonymous listeners and mHandler share it. answerChares
 * and locations are static, so they are shared by every instance of this activity.
 */
public class QuestinDetailActivity extends Activity implements Serializable {
	/**
	 * Action of the broadcast registered in onResume. Receiving it refetches the detail and posts
	 * message 11, the rebuild that keeps the scroll position.
	 */
	private static final String MY_RECEIVER_ACTION = "com.feihua21.receiver";
	private TextView popTv;
	private PopupWindow popWin;
	private static final int STEP1 = -100101;
	private static final int STEP2 = -100102;
	private static final int STEP3 = -100103;
	private static final long serialVersionUID = 1L;
	/**
	 * Flattened list rows: answers have a null type, and chase rows carry the chase type, where
	 * "0" marks a follow-up added locally or by the asker. It is passed to HospitalAdpter, and
	 * index i is shown at list position i + 1. It is null while RelevanceQuestionActivity is open
	 * (see loadUI).
	 */
	public static ArrayList<AnswerChares> answerChares;
	/**
	 * True only when the "pagetype" extra is "-1" or "-100". It selects how chases are merged,
	 * which long-press popup appears, what the avatar strip does on a tap, and what the right
	 * title button does.
	 */
	boolean PageType = false;

	private EditText editText;
	private View ls;
	private ListView listView;
	private HospitalAdpter adpter;
	private Parmas parmas = new Parmas();
	private IAskApi api;
	/**
	 * Becomes 1 when a loaded answer has an adopttime other than null or "0", and 2 once an adopt
	 * request is sent. The long-press listener switches to the mPw2 popup once it has seen 1 or 2.
	 */
	int accept = 0;
	/**
	 * Used as a one-element staging list when collecting: the filled commentInfo is added, its
	 * first entry is saved, and the list is cleared.
	 */
	ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
	ArrayList<CommentInfo> cousor = new ArrayList<CommentInfo>();
	/**
	 * Whether the local database already holds this question for the current user. It sets the
	 * initial collect/uncollect label.
	 */
	boolean flag = false;
	boolean flags = true;
	DBManager mgr;
	private RequestQueue mQueue;
	/**
	 * Number of message-11 refreshes that arrived while the user was not near the bottom. It is
	 * shown in popTv and reset to 0 when popWin is dismissed.
	 */
	private int castNum = 0;
	private int visibleItemCounts;
	private int firstVisibleItems;
	private boolean reLocation;
	private int totalItemCounts;
	private int height = 0;
	/**
	 * List position of the last long-pressed row, written before a popup is shown. The copy, adopt
	 * and follow-up actions read it when they are clicked. loadUI resets it to -1.
	 */
	static int locations = -1;
	/**
	 * Filled by mHandler with the question id, user id, description and time. The collect button
	 * saves it, and the uncollect button deletes by its stored qid and uuid.
	 */
	CommentInfo commentInfo = new CommentInfo();
	boolean excollectflag = false;
	boolean flagreleance = false;
//全文追问view
	private View question_chase_full;
	private View chase_full_white;
	private View question_chase;
	private View chase_white;
	private View hlvCustomListWithDividerAndFadingEdge;
	private HorizontalListView mHlvCustomListWithDividerAndFadingEdge;
	private HeadImageArrayAdapter adapter;
	private boolean showTag = false;
	private String tag = "QuestinDetailActivity";
	private int mfirstSize;
	private int mlastSize;
	boolean show = true;
	private View imgbtn_left;
	TextView editText1;
	private String hasRele;
	private View viwe;
	private QuestionDetail detail;
	private QuestionDetail detailAgain;
	private RelativeLayout illness_progress;
	private ImageView imageView0;
	private View test_anima;
	private InputMethodManager imm;
	Dialog dialog3;
	private PopupWindow mPw;
	PopupWindow mPw1,mPw2;
	private View prView,prView1,prView2;
	/**
	 * Maps a user id to its UserInfo, built from detail.getUserInfo() on each rebuild. Rows look
	 * up their author with getAuid(), so a row whose author is missing yields null from get.
	 */
	private HashMap<String, UserInfo> hashMapuser;
	/**
	 * Intrinsic size of the fz_bg3 background passed through dip2px for mPw. It is added to the
	 * measured popup content to get the full size used when placing the popup above the touch
	 * point; the 1 and 2 variants do the same for mPw1 and mPw2.
	 */
	private int dpPxheight;
	private int dpPxwidth;
	private int dpPxheight1;
	private int dpPxwidth1;
	private int dpPxheight2;
	private int dpPxwidth2;
	private TextView btn_right_releance;
	private TextView viewexcollect;
	private String pageType2;
	BroadcastMain broadcastMain;
	boolean flagUI = false;
	/**
	 * Question id taken from the launching intent. It is sent with every detail request and given
	 * to CityWeatherService and RelevanceQuestionActivity.
	 */
	private String qid = null;
	
	//Activity跳转传值
	void loadDoctor(int locations) {
		// locations is a list position, so the row is answerChares[locations - 1]. Its author's
		// uid and nickname come from hashMapuser and are passed to AskPhoneDoctorActivity.
		startActivity(new Intent(this,AskPhoneDoctorActivity.class)
		.putExtra("uid", hashMapuser.get(answerChares.get(locations - 1).getAuid()).getUid())
		.putExtra("name", hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname()));
	}
	
	/**
	 * Looks up the views that the rest of the class uses. It runs on every onCreate, including the
	 * retry path, so after setContentView the fields point at the newly inflated views.
	 */
	void init() {
		hlvCustomListWithDividerAndFadingEdge = findViewById(R.id.hlvCustomListWithDividerAndFadingEdge);
		imgbtn_left = findViewById(R.id.imgbtn_left);
		ls = findViewById(R.id.ls);
		
		question_chase_full = findViewById(R.id.question_chase_full);
		
		question_chase = findViewById(R.id.question_chase);
		chase_full_white = question_chase_full.findViewById(R.id.chase_full_white);
		
		chase_white = question_chase.findViewById(R.id.chase_white);
		illness_progress = (RelativeLayout) findViewById(R.id.illness_progress);
		imageView0 = (ImageView) findViewById(R.id.jindu_quan);
		listView = (ListView) ls.findViewById(R.id.quesstion_listview);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_activity);
		reLocation = false;
		init();
		try {
			// A missing "qid" extra throws on toString. The catch swallows it, so qid stays at its
			// previous value: null on first creation, or the old id when onCreate(null) is re-run.
			qid = getIntent().getSerializableExtra("qid").toString();
		} catch (Exception e1) {
		}
		// The open question is fetched again every 20 s by CityWeatherService and rendered by
		// broadcastMain; both are started once, not again by the retry views.
		if (broadcastMain == null) {
			broadcastMain = new BroadcastMain();
			registerReceiver(broadcastMain, new IntentFilter(CityWeatherService.BROADCASTACTION));
			startService(new Intent(this, CityWeatherService.class).putExtra("qid", qid));
		}
		// The "from" extra is passed unchanged to HospitalAdpter as hasRele.
		hasRele = getIntent().getStringExtra("from");
		LoadingImage.show(QuestinDetailActivity.this, imageView0);
		try {
			// Same pattern as qid: a missing "pagetype" leaves pageType2 unchanged, and PageType
			// is then false unless it already held "-1" or "-100".
			pageType2 = getIntent().getSerializableExtra("pagetype").toString();
		} catch (Exception e1) {
		}
		if ("-1".equals(pageType2) || "-100".equals(pageType2)) {
			PageType = true;
		}else {
			PageType = false;
		}
		// 获取输入法服务管理类
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imgbtn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Offline path: it shows the unnetss panel with the no-network image and text and hides
		// the right title button. No request is made here, so api is not created in this branch.
		if (!NetworkUtils.isConnectInternet(this)) {
			illness_progress.setVisibility(View.GONE);
			listView.setEnabled(true);
			hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
			
			View view = findViewById(R.id.unnetss);
			ImageView iamgeView = (ImageView) view.findViewById(R.id.jindu_quan);
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			view.setVisibility(View.VISIBLE);
			 findViewById(R.id.btn_right_releance).setVisibility(View.GONE);
			iamgeView.setImageDrawable(getResources().getDrawable(R.drawable.wu_wifi));
			textView1.setText("网络不给力,点击尝试重新载入");
			// Tapping the list area or the panel re-runs the whole setup through onCreate(null)
			// only when a connection exists. Otherwise it only toasts.
			ls.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
						Toast.makeText(QuestinDetailActivity.this, "网络不给力", 0).show();
					} else {
						onCreate(null);
					}
				}
			});
			 findViewById(R.id.unnetss).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
							Toast.makeText(QuestinDetailActivity.this, "网络不给力", 0).show();
						} else {
							onCreate(null);
						}
					}
				});
		} else {
			// Logged-in user id, or null when no "uid" preference exists. It decides the title
			// button mode and is stored into commentInfo.
			uuid = SharedPrefsUtil.getValue(this, "uid", null);
			dialog3 = MyProgressDialog2.createProgressDialog(
					QuestinDetailActivity.this, 1, R.drawable.flower, false);
			// Shared API helper with a timeout callback. The callback clears the busy overlay, and
			// it swaps in the retry panel only when the list is still empty, so a timeout during a
			// later refresh keeps the rows already shown.
			api = new IAskApiImpl(getApplicationContext(),false,dialog3,illness_progress, new ChangeBtnColorListener() {				
				@Override
				public void onConnectionOut() {
					illness_progress.setVisibility(View.GONE);
					listView.setEnabled(true);
					hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
					
					if (listView.getCount() <= 0) {
						show = false;
						View view = findViewById(R.id.unnetss);
						ImageView iamgeView = (ImageView) view.findViewById(R.id.jindu_quan);
						TextView textView1 = (TextView) view.findViewById(R.id.textView1);
						view.setVisibility(View.VISIBLE);
						 findViewById(R.id.btn_right_releance).setVisibility(View.GONE);
						iamgeView.setImageDrawable(getResources().getDrawable(R.drawable.wu_wifi));
						textView1.setText("网络不给力,点击尝试重新载入");
						ls.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								onCreate(null);
							}
						});
						 findViewById(R.id.unnetss).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									onCreate(null);
								}
							});
					}
				}
			});
			// The queue is created only once per instance, so re-running onCreate reuses it.
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getApplicationContext());
			}
			mgr = new DBManager(QuestinDetailActivity.this);
			viwe = findViewById(R.id.question_askes);
			// In PageType mode, when the user is logged in or the page type is "-100", the title
			// button opens related questions. In every other case it becomes the collect toggle
			// set up below.
			if (PageType && (uuid != null || "-100".equals(pageType2))) {
				 findViewById(R.id.btn_right_releance).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The related-questions page opens only while the follow-up input panel is
						// hidden.
						if (question_chase.getVisibility()!=View.VISIBLE) {
							loadUI(1);
						}
					}
				});
			} else {
				// Collect mode: the label starts as "collect" and switches to "uncollect" when the
				// local database already holds (uuid, qid). A query exception counts as not
				// collected.
				viewexcollect = (TextView) findViewById(R.id.btn_right_releance);
				viewexcollect.setText("收藏");
				try {
					flag = mgr.queryIDCursorUuid(uuid,qid);
					if (flag) {
						viewexcollect.setText("取消收藏");
					}else {
						viewexcollect.setText("收藏");
					}
				} catch (Exception e) {
					flag = false;
				}
				findViewById(R.id.btn_right_releance).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The uid is read again on each tap so that a login finished after
								// onCreate is noticed. Without a uid, the user is sent to
								// Registeres for a result instead.
								uuid = SharedPrefsUtil.getValue(QuestinDetailActivity.this, "uid", null);
								if (uuid != null) {
									jugeSerect();
								} else {
									dialogs();
								}
							}

							private void jugeSerect() {
								// The label text drives the action. "Collect" saves commentInfo
								// only when the detail is loaded with a question id and errno is
								// not "10011". "Uncollect" deletes by commentInfo's stored keys.
								// Any other case, including "collect" before the detail has
								// loaded, shows the question-deleted toast.
								if (commentInfo != null && viewexcollect.getText().equals("收藏") && detail!=null && detail.getQuestion()!=null && detail.getQuestion().getQid()!=null && !"10011".equals(detail.getErrno())) {
									commentInfo.setFlag(true);
									commentInfo.setQid(detail.getQuestion().getQid());
									commentInfo.setUuid(uuid);
									commentInfo.setName(detail.getQuestion().getDescription());
									commentInfo.setDate(detail.getQuestion().getTime());
									list.add(commentInfo);
									if (list.size() > 0) {
										mgr.addBean(list.get(0));
									}
									list.clear();
									viewexcollect.setText("取消收藏");
									MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_ok, "收藏成功", 0).show();
								} else if (commentInfo != null
										&& viewexcollect.getText().equals("取消收藏")) {
									commentInfo.setFlag(false);
									mgr.deleteInfoUuid(commentInfo.getQid(),commentInfo.getUuid());
									viewexcollect.setText("收藏");
									MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_ok, "取消收藏", 0).show();
								}else {
									MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "问题已被删除", 0).show();
								}
								}
						});
			}
					// Initial detail request. The reply is stored in detail before mHandler reads
					// it, so the handler must run after this assignment.
					api.getGet(mQueue, IAskApiConfig.url_question_detail,parmas.getQuestionDetail(qid), new UiListener() {
						@Override
						public void OnChange(Object object) {
							if (object!=null) {
								detail = (QuestionDetail) object;
								// For errno "10011" the busy overlay is removed and the unnetss
								// panel is shown with its current image and text. Message 1 is
								// still posted, because only "10010" suppresses it.
								if ("10011".equals(detail.getErrno())) {
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
									imageView0.setVisibility(View.GONE);
									findViewById(R.id.unnetss).setVisibility(View.VISIBLE);
								}
								// An errno of "10010" posts nothing, so the list stays empty and
								// the loading image stays visible.
								if (!"10010".equals(detail.getErrno())) {
									Message msg = mHandler.obtainMessage();
									msg.what = 1;
									msg.sendToTarget();
								}
							} else {
								// A null reply shows the same retry panel as the offline path, but
								// here a tap re-runs onCreate(null) without checking the
								// connection first.
								illness_progress.setVisibility(View.GONE);
								listView.setEnabled(true);
								hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
								
								View view = findViewById(R.id.unnetss);
								ImageView iamgeView = (ImageView) view.findViewById(R.id.jindu_quan);
								TextView textView1 = (TextView) view.findViewById(R.id.textView1);
								view.setVisibility(View.VISIBLE);
								 findViewById(R.id.btn_right_releance).setVisibility(View.GONE);
								iamgeView.setImageDrawable(getResources().getDrawable(R.drawable.wu_wifi));
								textView1.setText("网络不给力,点击尝试重新载入");
								ls.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										onCreate(null);
									}
								});
								 findViewById(R.id.unnetss).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											onCreate(null);
										}
									});
								
							}
						}
						
					},IAskApiConfig.REQUEST_METHOD_QUESTION_DETAIL);
		}
		// 一个自定义的布局，作为显示的内容
		LayoutInflater systemService = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		prView = systemService.inflate(R.layout.head_item_popupwindow, null);
		// mPw is the full answer menu, with copy (textView1_pop), adopt (textView3_pop) and
		// follow-up (textView4_pop). It is focusable and outside-touchable, so a tap elsewhere
		// dismisses it.
		mPw = new PopupWindow(prView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		Drawable dr = getResources().getDrawable(R.drawable.fz_bg3);
		mPw.setBackgroundDrawable(dr);
		dpPxheight = DisplayUtil.dip2px(dr.getIntrinsicHeight(),this);
		dpPxwidth = DisplayUtil.dip2px(dr.getIntrinsicWidth(),this);
		mPw.setFocusable(true);
		mPw.setOutsideTouchable(true);
		// mPw1 is the copy-only popup used for the question row, for chase rows and for answers
		// the user cannot act on.
		prView1 = systemService.inflate(R.layout.head_item_popupwindow_chase, null);
		mPw1 = new PopupWindow(prView1,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		Drawable dr1 = getResources().getDrawable(R.drawable.fz_bg3);
		dpPxheight1 = DisplayUtil.dip2px(dr1.getIntrinsicHeight(),this);
		dpPxwidth1 = DisplayUtil.dip2px(dr1.getIntrinsicWidth(),this);
		mPw1.setBackgroundDrawable(dr1);
		mPw1.setFocusable(true);
		mPw1.setOutsideTouchable(true);
		// mPw2 offers copy and follow-up but not adopt. It is used once an answer has been adopted
		// (accept 1 or 2).
		prView2 = systemService.inflate(R.layout.head_item_popupwindow_cai, null);
		mPw2 = new PopupWindow(prView2,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		Drawable dr2 = getResources().getDrawable(R.drawable.fz_bg3);
		mPw2.setBackgroundDrawable(dr2);
		dpPxheight2 = DisplayUtil.dip2px(dr2.getIntrinsicHeight(),this);
		dpPxwidth2 = DisplayUtil.dip2px(dr2.getIntrinsicWidth(),this);
		mPw2.setFocusable(true);
		mPw2.setOutsideTouchable(true);

		// Red counter bubble shown by message 11 at the bottom right of the list.
		popTv = new TextView(QuestinDetailActivity.this); 
        popTv.setGravity(Gravity.CENTER); 
        popTv.setBackgroundResource(R.drawable.tishi); 
        popTv.setTextColor(Color.RED); 
        popWin = new PopupWindow(); 
        popWin.setWidth(LayoutParams.WRAP_CONTENT); 
        popWin.setHeight(LayoutParams.WRAP_CONTENT); 
        popWin.setBackgroundDrawable(new BitmapDrawable()); 
        popWin.setFocusable(true);
        popWin.setOutsideTouchable(true);   
        popWin.setContentView(popTv); 
        // Dismissing the bubble resets the counter and stores 0 under the "mques" preference.
        popWin.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				castNum = 0;
				SharedPrefsUtil.putValue(QuestinDetailActivity.this, "mques", 0);
			}
		});
		mHlvCustomListWithDividerAndFadingEdge = (HorizontalListView) hlvCustomListWithDividerAndFadingEdge;
		// Placeholder listener: setupCustomLists or setupCustomListses replaces it once the strip
		// has data.
		mHlvCustomListWithDividerAndFadingEdge.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		
		View ls = this.ls;
		// It only records the first visible item, the visible count and the total count. Message
		// 11 restores firstVisibleItems after replacing the adapter.
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				visibleItemCounts = visibleItemCount;
				firstVisibleItems = firstVisibleItem;
				QuestinDetailActivity.this.totalItemCounts = totalItemCount;
			}
		});
		// The popup is chosen by row kind, the author's user_type, PageType and the adopt state.
		// Each branch centres the popup horizontally on the touch point that HospitalAdpter stored
		// in rawx/rawy and puts its bottom at that y, then sets locations.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			private boolean p = false;
			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,View view, final int position, long id) {
				// b marks a chase row of type "0". For position 0, get(-1) throws, and b stays
				// false.
				boolean b = false;
				try {
					if ("0".equals(answerChares.get(position-1).getType())) {
						b = true;
					}
				} catch (Exception e) {
				}
				// p is a field of this listener, so once accept has been 1 or 2 it stays true for
				// every later long press.
				if (accept == 1 || accept == 2) {
					p = true;
				}
				// Branch order matters: position != 0 is tested first so the header never reaches
				// hashMapuser. This branch fires only for an answer row (type null), by an author
				// whose user_type is not "0", in PageType, after adoption.
				if (position != 0 && p  && !"0".equals(hashMapuser.get(answerChares.get(position-1).getAuid()).getUser_type()) && PageType && answerChares.get(position-1).getType() == null) {
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					prView2.measure(w, h);
					// The popup is shown off-screen at (-1000, -1000) and dismissed at once before
					// the real placement below.
					mPw2.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -1000, -1000);
					mPw2.dismiss();
					// Example: rawx 540, rawy 900, measured content 200x80 and background 100x40
					// give a width of 300 and a height of 120. The popup's top-left lands at (390,
					// 780), just above the finger.
					int height = dpPxheight2 + prView2.getMeasuredHeight();
					int width = dpPxwidth2 + prView2.getMeasuredWidth();
					// When both stored coordinates are below 1, no touch was recorded and no popup
					// is shown, though locations is still updated.
					if (HospitalAdpter.rawy >= 1 || HospitalAdpter.rawx >= 1) {
						mPw2.showAtLocation(parent, Gravity.NO_GRAVITY,
								HospitalAdpter.rawx - (width / 2), HospitalAdpter.rawy - height);
						// The coordinates are cleared after use, so a later long press without a
						// fresh touch does not reuse them.
						HospitalAdpter.rawy = 0;
						HospitalAdpter.rawx = 0;
					}
					locations = position;
				} else if (position != 0 && !b && PageType && !"0".equals(hashMapuser.get(answerChares.get(position-1).getAuid()).getUser_type())) {
					if (answerChares.get(position-1).getType() == null && PageType) {
						int[] location = new int[2];
						view.getLocationInWindow(location);
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						prView.measure(w, h);
						int height = dpPxheight + prView.getMeasuredHeight();
						int width = dpPxwidth + prView.getMeasuredWidth();
						if (HospitalAdpter.rawy >= 1 || HospitalAdpter.rawx >= 1) {
							mPw.showAtLocation(parent, Gravity.NO_GRAVITY,HospitalAdpter.rawx-(width / 2), HospitalAdpter.rawy - height);
							HospitalAdpter.rawy = 0;
							HospitalAdpter.rawx = 0;
						}
						locations = position;
					} else {
						// Chase rows that are not of type "0" reach here and can only be copied.
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						prView1.measure(w, h);
						int height = dpPxheight1 + prView1.getMeasuredHeight();
						int width = dpPxwidth1 + prView1.getMeasuredWidth();
						if (HospitalAdpter.rawy >= 1 || HospitalAdpter.rawx >= 1) {
							mPw1.showAtLocation(parent, Gravity.NO_GRAVITY,HospitalAdpter.rawx-(width / 2), HospitalAdpter.rawy - height);
							HospitalAdpter.rawy = 0;
							HospitalAdpter.rawx = 0;
						}
						locations = position;
					}
					
				} else {
					// Fallback for the question header, local "0" chases, authors with user_type
					// "0" and non-PageType pages.
					int w = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					int h = View.MeasureSpec.makeMeasureSpec(0,
							View.MeasureSpec.UNSPECIFIED);
					prView1.measure(w, h);
					int height = dpPxheight1 + prView1.getMeasuredHeight();
					int width = dpPxwidth1 + prView1.getMeasuredWidth();
					if (HospitalAdpter.rawy >= 1 || HospitalAdpter.rawx >= 1) {
						mPw1.showAtLocation(parent, Gravity.NO_GRAVITY,HospitalAdpter.rawx-(width / 2), HospitalAdpter.rawy - height);
						HospitalAdpter.rawy = 0;
						HospitalAdpter.rawx = 0;
					}
					locations = position;					
				}
				// Returning false leaves the long press unconsumed by this listener.
				return false;
			}
		});
		// Copy action of mPw1. Position 0 copies the question description; otherwise it copies the
		// row content, with the suggestion appended when one is present. All three popups are
		// dismissed, whichever one was open.
		prView1.findViewById(R.id.textView1_pop).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locations == 0) {
					copy(detail.getQuestion().getDescription(),QuestinDetailActivity.this);
				} else if (answerChares.get(locations - 1).getSuggest() != null) {
					copy(answerChares.get(locations - 1).getContent()+ answerChares.get(locations-1).getSuggest(),
							QuestinDetailActivity.this);
				} else {
					copy(answerChares.get(locations - 1).getContent(),QuestinDetailActivity.this);
				}
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
			}
		});
		// Copy action of mPw2, with the same content rules as the mPw1 copy.
		prView2.findViewById(R.id.textView1_pop).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locations == 0) {
					copy(detail.getQuestion().getDescription(),QuestinDetailActivity.this);
				} else if (answerChares.get(locations - 1).getSuggest() != null) {
					copy(answerChares.get(locations - 1).getContent()+ answerChares.get(locations-1).getSuggest(),
							QuestinDetailActivity.this);
				} else {
					copy(answerChares.get(locations - 1).getContent(),QuestinDetailActivity.this);
				}
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
			}
		});
		// Follow-up action of mPw2. It disables both lists behind the busy overlay and asks the
		// server how many follow-ups remain for this author and answer.
		prView2.findViewById(R.id.textView4_pop).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
					Notnet("网络不给力");
				} else {
					illness_progress.setVisibility(View.VISIBLE);
					listView.setEnabled(false);
					hlvCustomListWithDividerAndFadingEdge.setEnabled(false);
					
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
				String id;
				// A chase row's aid points to its parent answer, so the count is requested for
				// that answer. A plain answer uses its own id.
				if (answerChares.get(locations - 1).getAid() != null) {
					id = answerChares.get(locations - 1).getAid();
				} else {
					id = answerChares.get(locations - 1).getId();
				}

				// Replaces the shared api, so every later request made through api uses this
				// toast-only timeout callback.
				api = new IAskApiImpl(getApplicationContext(),false,dialog3,illness_progress, new ChangeBtnColorListener() {				
					@Override
					public void onConnectionOut() {
						Toast.makeText(QuestinDetailActivity.this, "网络不给力", 0).show();
					}
				});
					// The Unreadmsgnum reply carries the remaining follow-up count (num) and
					// tel_consult. A num of 0 leads to the full panel; any other value opens the
					// input panel.
					api.getGet(mQueue, IAskApiConfig.url_get_SC,parmas.getUnreadmsgnum(answerChares.get(locations - 1).getAuid(),id), new UiListener() {
							private Unreadmsgnum unreadmsgnum;

							@Override
							public void OnChange(Object object) {
								if (object != null) {
									unreadmsgnum = (Unreadmsgnum) object;
								}
								// When the response is null, the busy state is cleared and
								// nothing else is shown.
								if (unreadmsgnum == null) {
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
									return;
								}
								// num must parse as an integer. A value of 0 means no follow-ups
								// remain for this author.
								if (Integer.parseInt(unreadmsgnum.getNum()) == 0) {
									mPw.dismiss();
									mPw1.dismiss();
									mPw2.dismiss();
									View viewchase = question_chase_full;
									CircularImageView c = (CircularImageView)viewchase.findViewById(R.id.ask_dector_dector_head_image);
									c.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadUIDoctor(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getUid(),
												hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
										}
									});
									api.getImage(mQueue, hashMapuser.get(answerChares.get(locations - 1).getAuid()).getDefault_avatar(),ImageLoader.getImageListener(c,R.drawable.mrtx120, R.drawable.mrtx120));
									TextView textView = (TextView)viewchase.findViewById(R.id.ask_dector_hospital);
									textView.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
									TextView textView2 = (TextView)viewchase.findViewById(R.id.ask_dector_zc);
									textView2.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getHolderofanoffice());
									editText1 = (TextView) viewchase.findViewById(R.id.editText1_chase);		
									editText1.setText("抱歉，您向该医生已追问满3次");
									// With tel_consult "0", both panels are hidden and only a
									// toast is shown. Otherwise the full panel is shown, and its
									// submit button goes to AskPhoneDoctorActivity through
									// loadDoctor.
									if ("0".equals(unreadmsgnum.getTel_consult())) {
										MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "抱歉，您向该医生追问已满三次！", 0).show();
										question_chase_full.setVisibility(View.GONE);
										question_chase.setVisibility(View.GONE);
									} else {
										//问问医生的事件
										viewchase.findViewById(R.id.chase_submit).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												loadDoctor(locations);
											}
										});
										question_chase_full.setVisibility(View.VISIBLE);
									}
									chase_full_white.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase_full.setVisibility(View.GONE);
										}
									});
									viewchase.findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase_full.setVisibility(View.GONE);
										}
									});
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
								} else {
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
									// Input panel: it shows the author's avatar, nickname and
									// title, and a hint with the remaining count.
									question_chase.setVisibility(View.VISIBLE);
									View viewchase = question_chase;
									CircularImageView c = (CircularImageView)viewchase.findViewById(R.id.ask_dector_dector_head_image);
									c.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadUIDoctor(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getUid(),
													hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
										}
									});
									api.getImage(mQueue, hashMapuser.get(answerChares.get(locations - 1).getAuid()).getDefault_avatar(),ImageLoader.getImageListener(c,R.drawable.mrtx120, R.drawable.mrtx120));
									TextView textView = (TextView)viewchase.findViewById(R.id.ask_dector_hospital);
									textView.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
									TextView textView2 = (TextView)viewchase.findViewById(R.id.ask_dector_zc);
									textView2.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getHolderofanoffice());
									editText = (EditText) viewchase.findViewById(R.id.editText1_chase);		
									editText.setHint("追问描述(5-200个字)，还可以追问"+unreadmsgnum.getNum()+"次");
									btn_right_releance = (TextView) viewchase.findViewById(R.id.btn_right_releance);
									// A new watcher is added each time the panel opens. All of
									// them apply the same rule, so the button is enabled only for
									// text that is non-empty after trimming.
									editText.addTextChangedListener(new TextWatcher() {		
										@Override
										public void onTextChanged(CharSequence arg0, int arg1,
												int arg2, int arg3) {
										}		
										@Override
										public void beforeTextChanged(CharSequence arg0,
												int arg1, int arg2, int arg3) {		
										}		
										@Override
										public void afterTextChanged(Editable arg0) {
											// 判断追问内容是否为空
											if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
												btn_right_releance.setEnabled(true);
												btn_right_releance.setSelected(true);
											} else {
												btn_right_releance.setEnabled(false);
												btn_right_releance.setSelected(false);
											}
										}
									});
									// Focuses the input and toggles the soft keyboard so the user
									// can type right away.
									editText.requestFocus();
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									// Sets the submit state from any text left from an earlier
									// opening, because the text is cleared only after a successful
									// post.
									btn_right_releance.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
									btn_right_releance.setSelected(!TextUtils.isEmpty(editText.getText().toString().trim()));
									btn_right_releance.setOnClickListener(new OnClickListener() {									
										@Override
										public void onClick(View v) {
											dialog3 = MyProgressDialog2.createProgressDialog(
													QuestinDetailActivity.this, 1, R.drawable.flower, false);
											api = new IAskApiImpl(getApplicationContext(),true,dialog3,illness_progress);
											// The length check uses the untrimmed text. For
											// example, two spaces followed by "abc" have length 5
											// and pass, while "abcd" is rejected.
											if (5 <= editText.getText().toString().length()
													&& editText.getText().toString().length() <= 200) {
												dialog3 = MyProgressDialog2.createProgressDialog(
														QuestinDetailActivity.this, 1, R.drawable.flower, false);
												api = new IAskApiImpl(getApplicationContext(),true,dialog3,illness_progress);
												String message = null;
												message = editText.getText().toString();
												// 强制隐藏输入法键盘
												imm.hideSoftInputFromWindow(
														editText.getWindowToken(), 0);
												// 用代码来实现显示和隐藏输入法。
												if (!imm.isActive()) {
													imm.toggleSoftInput(0,
															InputMethodManager.HIDE_NOT_ALWAYS);
												}
												if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
													MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "网络不给力", 0).show();
												} else {
													dialog3.show();
													// Posts the follow-up with the question id, "1", the
													// message, and the pressed row's id and author. For
													// a non-PageType chase row, that id is the parent
													// answer's id.
													api.getPost(mQueue, IAskApiConfig.url_question_detaildell,parmas.getQuestionDetaildell(detail.getQuestion().getQid(),"1",message,answerChares.get(locations-1).getId(),answerChares.get(locations-1).getAuid()), new UiListener() {
															@Override
															public void OnChange(Object object) {
																// The reply is cast and its errno parsed without a
																// null check. Each errno maps to a fixed toast, and
																// unknown codes fall to "submit failed".
																QuestionDetaildell q = (QuestionDetaildell) object;
																dialog3.dismiss();
																int error = Integer.parseInt(q.getErrno());
																switch (error) {
																case 0:
																	// On errno 0 the row is appended locally as type "0"
																	// with the same author and id, so it appears without
																	// a refetch. The input is then cleared and the panel
																	// hidden.
																	AnswerChares a = new AnswerChares();
																	a.setContent(editText.getText()
																			.toString());
																	a.setType("0");
																	a.setAuid(answerChares.get(locations-1).getAuid());
																	a.setId(answerChares.get(locations-1).getId());
																	a.setAdptime("0");
																	answerChares.add(a);
																	adpter.notifyDataSetChanged();
																	// setSelectionFromTop takes a list position and a
																	// pixel offset from the top. Here the position is
																	// past the appended row, and locations is passed as
																	// the offset.
																	listView.setSelectionFromTop(answerChares.size() + 2,locations);
																	dialog3.dismiss();
																	editText.setText("");
																	question_chase.setVisibility(View.GONE);
																	break;
																case -3:
																	Toast("追问超过三次");
																	break;
																case -4:
																	Toast("补充超过三次");
																	break;
																case 10819:
																	Toast("您追问过相似问题");
																	break;
																case 11000:
																	Toast("您输入了非法字符");
																	break;
																case 11009:
																	Toast("您输入了非法字符");
																	break;
																case 11001:
																	Toast("您输入了非法字符");
																	break;
																case 11005:
																	Toast("您输入了非法字符");
																	break;
																case 11002:
																	Toast("您输入了非法字符");
																	break;
																case 11004:
																	Toast("您输入了非法字符");
																	break;
																case 11010:
																	Toast("您输入了非法字符");
																	break;
																case 10814:
																	Toast("禁止回答");
																	break;
																case 10815:
																	Toast("回答被删除");
																	break;
																case 1:
																	Toast("成功");
																	break;
																case 10820:
																	Toast("重复回答追问");
																	break;
																case 10809:
																	Toast("您已回答过该问题");
																	break;
																case 10009:
																	Toast("您的输入有误");
																	break;
																default:
																	Toast("提交失败");
																	break;
																}
															}
														},IAskApiConfig.REQUEST_METHOD_QUESTION_DETAILDELL);
													}
												} else {
													MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "请输入5-200个字！", 0).show();
												}
											}
									});
									// Tapping the dimmed area or the back button closes the input
									// panel and hides the keyboard. The typed text is kept.
									chase_white.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase.setVisibility(View.GONE);
											// 强制隐藏输入法键盘
											imm.hideSoftInputFromWindow(
													editText.getWindowToken(), 0);
											// 用代码来实现显示和隐藏输入法。
											if (!imm.isActive()) {
												imm.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
											}
										}
									});
									viewchase.findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase.setVisibility(View.GONE);
											// 强制隐藏输入法键盘
											imm.hideSoftInputFromWindow(
													editText.getWindowToken(), 0);
											// 用代码来实现显示和隐藏输入法。
											if (!imm.isActive()) {
												imm.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
											}
										}
									});
								}
							}
					}, IAskApiConfig.REQUEST_GET_SC);
				// Runs right after the request is queued, so the popups close before any reply
				// arrives.
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
				}
			}
		});
		// Copy action of mPw, with the same rules as the other two copy buttons.
		prView.findViewById(R.id.textView1_pop).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locations == 0) {
					copy(detail.getQuestion().getDescription(),QuestinDetailActivity.this);
				} else if (answerChares.get(locations - 1).getSuggest() != null) {
					copy(answerChares.get(locations - 1).getContent()+ answerChares.get(locations-1).getSuggest(),
							QuestinDetailActivity.this);
				} else {
					copy(answerChares.get(locations - 1).getContent(),QuestinDetailActivity.this);
				}
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
			}
		});
		// Adopt action. An answer row is adopted directly. For a chase row, the answer whose id
		// equals the chase's aid is found and adopted instead.
		prView.findViewById(R.id.textView3_pop).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
					Notnet("网络不给力");
				} else {
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
				if (answerChares.get(locations - 1).getType() == null) {
					api.getPost(mQueue, IAskApiConfig.url_question_adopt,
							parmas.getQuestionAdopt(detail.getQuestion().getQid(),answerChares.get(locations - 1).getId(),answerChares.get(locations - 1).getAuid()), new UiListener() {
								@Override
								public void OnChange(Object object) {
									if (object!=null) {
										QuestionDetaildell detail = (QuestionDetaildell) object;
									}
									// The row is marked adopted only when the server reports
									// success.
									if (object == null || !"0".equals(((QuestionDetaildell) object).getErrno())) {
										return;
									}
									// Marks the row adopted with adopttime "1" and sets accept to
									// 2, so the adapter can redraw it as adopted.
									answerChares.get(locations - 1).setAdopttime("1");
									accept = 2;
									adpter.notifyDataSetChanged();
									
									answerChares.get(locations - 1).getAdopttime();
									try {
										viewItem.findViewById(R.id.q_a_i_bg).setBackgroundResource(R.drawable.wtxq_ycn);
									} catch (Exception e) {
									}
								}
							}, IAskApiConfig.REQUEST_METHOD_QUESTION_ADOPT);
				} else {
					String aid = answerChares.get(locations-1).getAid();
					// Scans every row for the parent answer. Chase rows in non-PageType mode reuse
					// the answer id, so a match can hit more than one row and send more than one
					// request.
					for (int b = 0; b < answerChares.size(); b++) {
						if (TextUtils.equals(answerChares.get(b).getId(), answerChares.get(locations-1).getAid())) {
							api.getPost(mQueue, IAskApiConfig.url_question_adopt,parmas.getQuestionAdopt(detail.getQuestion().getQid(),answerChares.get(b).getId(),answerChares.get(b).getAuid()), new UiListener() {
										@Override
										public void OnChange(Object object) {
											if (object!=null) {
												QuestionDetaildell detail = (QuestionDetaildell) object;
												if ("0".equals(detail.getErrno())) {
													accept = 2;
													adpter.notifyDataSetChanged();
													viewItem.findViewById(R.id.q_a_i_bg).setBackgroundResource(R.drawable.wtxq_ycn);
												}
											}
											// This block runs whatever the reply was. It marks the
											// parent answer adopted, and any exception raised here
											// is swallowed.
											try {
												if (answerChares.get(locations-1).getType() == null) {
														answerChares.get(locations-1).setAdopttime("1");
														accept = 2;
														adpter.notifyDataSetChanged();
												} else {
													for (int y = 0; y < answerChares.size(); y++) {
															if (TextUtils.equals(answerChares.get(y).getId(), answerChares.get(locations-1).getAid())) {
																answerChares.get(y).setAdopttime("1");
																accept = 2;
																adpter.notifyDataSetChanged();
														}
													}
												}
												viewItem.findViewById(R.id.q_a_i_bg).setBackgroundResource(R.drawable.wtxq_ycn);
											} catch (Exception e) {
											}
										}
									},IAskApiConfig.REQUEST_METHOD_QUESTION_ADOPT);
						}
					}
				}
				// accept becomes 2 and the list redraws as soon as the request is queued, before
				// any reply. Later long presses therefore use the mPw2 branch even if adoption
				// fails.
				answerChares.get(locations - 1).getAdopttime();
				accept = 2;
				adpter.notifyDataSetChanged();
				mPw.dismiss();
				mPw1.dismiss();
				 mPw2.dismiss();
				}
			}
		});
		// Follow-up action of the full mPw menu. It follows the same flow as the mPw2 follow-up,
		// except that a null reply is not guarded before unreadmsgnum is read.
		prView.findViewById(R.id.textView4_pop).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
					Notnet("网络不给力");
				} else {
					illness_progress.setVisibility(View.VISIBLE);
					listView.setEnabled(false);
					hlvCustomListWithDividerAndFadingEdge.setEnabled(false);
				mPw.dismiss();
				mPw1.dismiss();
				mPw2.dismiss();
				String id;
				if (answerChares.get(locations - 1).getAid() != null) {
					id = answerChares.get(locations - 1).getAid();
				} else {
					id = answerChares.get(locations - 1).getId();
				}
				api = new IAskApiImpl(getApplicationContext(),false,dialog3,illness_progress, new ChangeBtnColorListener() {				
					@Override
					public void onConnectionOut() {
						Toast.makeText(QuestinDetailActivity.this, "网络不给力", 0).show();
					}
				});
				api.getGet(mQueue, IAskApiConfig.url_get_SC,parmas.getUnreadmsgnum(answerChares.get(locations - 1).getAuid(),id), new UiListener() {
							private Unreadmsgnum unreadmsgnum;

							@Override
							public void OnChange(Object object) {
								if (object != null) {
									unreadmsgnum = (Unreadmsgnum) object;
								}
								// unreadmsgnum stays null when the reply object is null, and
								// reading num then throws inside this callback.
								if (Integer.parseInt(unreadmsgnum.getNum()) == 0) {
									mPw.dismiss();
									mPw1.dismiss();
									mPw2.dismiss();
									View viewchase = question_chase_full;
									CircularImageView c = (CircularImageView)viewchase.findViewById(R.id.ask_dector_dector_head_image);
									c.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadUIDoctor(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getUid(),
											hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
										}
									});
									api.getImage(mQueue, hashMapuser.get(answerChares.get(locations - 1).getAuid()).getDefault_avatar(),ImageLoader.getImageListener(c,R.drawable.mrtx120, R.drawable.mrtx120));
									TextView textView = (TextView)viewchase.findViewById(R.id.ask_dector_hospital);
									textView.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
									TextView textView2 = (TextView)viewchase.findViewById(R.id.ask_dector_zc);
									textView2.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getHolderofanoffice());
									editText1 = (TextView) viewchase.findViewById(R.id.editText1_chase);			
									editText1.setText("抱歉，您向该医生已追问满3次");
									
									// The full panel's dimmed-area close handler is set only when
									// tel_consult is not "0". The back button closes the panel in
									// both cases.
									if ("0".equals(unreadmsgnum.getTel_consult())) {
										MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "抱歉，您向该医生追问已满三次！", 0).show();
										question_chase_full.setVisibility(View.GONE);
										question_chase.setVisibility(View.GONE);
									} else {
										viewchase.findViewById(R.id.chase_submit).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												loadDoctor(locations);
											}
										});
										question_chase_full.setVisibility(View.VISIBLE);
										chase_full_white.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												question_chase_full.setVisibility(View.GONE);
											}
										});
									}
									viewchase.findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase_full.setVisibility(View.GONE);
										}
									});
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
								} else {
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
									question_chase.setVisibility(View.VISIBLE);
									mPw.dismiss();
									mPw1.dismiss();
									mPw2.dismiss();
									View viewchase = question_chase;
									CircularImageView c = (CircularImageView)viewchase.findViewById(R.id.ask_dector_dector_head_image);
									c.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											loadUIDoctor(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getUid(),
												hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
										}
									});
									api.getImage(mQueue, hashMapuser.get(answerChares.get(locations - 1).getAuid()).getDefault_avatar(),ImageLoader.getImageListener(c,R.drawable.mrtx120, R.drawable.mrtx120));
									TextView textView = (TextView)viewchase.findViewById(R.id.ask_dector_hospital);
									textView.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getFrontend_nickname());
									TextView textView2 = (TextView)viewchase.findViewById(R.id.ask_dector_zc);
									textView2.setText(hashMapuser.get(answerChares.get(locations - 1).getAuid()).getHolderofanoffice());
									editText = (EditText) viewchase.findViewById(R.id.editText1_chase);			
									editText.setHint("追问描述(5-200个字)，还可以追问"+unreadmsgnum.getNum()+"次");
									btn_right_releance = (TextView) viewchase.findViewById(R.id.btn_right_releance);
									editText.addTextChangedListener(new TextWatcher() {		
										@Override
										public void onTextChanged(CharSequence arg0, int arg1,
												int arg2, int arg3) {
											}		
										@Override
										public void beforeTextChanged(CharSequence arg0,
																	int arg1, int arg2, int arg3) {
										}			
										@Override
										public void afterTextChanged(Editable arg0) {
											// 判断追问内容是否为空
											if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
												btn_right_releance.setEnabled(true);
												btn_right_releance.setSelected(true);
											} else {
												btn_right_releance.setEnabled(false);
												btn_right_releance.setSelected(false);
											}
										}
									});
									editText.requestFocus();
									((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
									btn_right_releance.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
									btn_right_releance.setSelected(!TextUtils.isEmpty(editText.getText().toString().trim()));
									// question is captured at click time, and the appended row
									// also uses the editor's text at reply time, before it is
									// cleared.
									btn_right_releance.setOnClickListener(new OnClickListener() {				
										String question;
										@Override
										public void onClick(View v) {
											question = editText.getText().toString(); 
											if (5 <= editText.getText().toString().length()
													&& editText.getText().toString().length() <= 200) {
												
												dialog3 = MyProgressDialog2.createProgressDialog(
														QuestinDetailActivity.this, 1, R.drawable.flower, false);
												api = new IAskApiImpl(getApplicationContext(),true,dialog3,illness_progress);
												flags  = false;
												// 强制隐藏输入法键盘
												imm.hideSoftInputFromWindow(
														editText.getWindowToken(), 0);

												// 用代码来实现显示和隐藏输入法。
												if (!imm.isActive()) {
													imm.toggleSoftInput(0,
															InputMethodManager.HIDE_NOT_ALWAYS);
												}
												if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
													MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "网络不给力", 0).show();
												} else {
													dialog3.show();
													api.getPost(mQueue, IAskApiConfig.url_question_detaildell,parmas.getQuestionDetaildell(detail.getQuestion().getQid(),"1",
														question,answerChares.get(locations-1).getId(),answerChares.get(locations-1).getAuid()), new UiListener() {
															@Override
															public void OnChange(Object object) {
																QuestionDetaildell q = (QuestionDetaildell) object;
																dialog3.dismiss();
																int error = Integer.parseInt(q.getErrno());
																switch (error) {
																case 0:
																	AnswerChares a = new AnswerChares();
																	a.setContent(editText.getText()
																			.toString());
																	a.setType("0");
																	a.setAuid(answerChares.get(locations-1).getAuid());
																	a.setId(answerChares.get(locations-1).getId());
																	a.setAdptime("0");
																	answerChares.add(a);
																	adpter.notifyDataSetChanged();
																	listView.setSelectionFromTop(answerChares.size() + 2,locations);
																	dialog3.dismiss();
																	editText.setText("");
																	question_chase.setVisibility(View.GONE);
																	break;
																case -3:
																	Toast("追问超过三次");
																	break;
																case -4:
																	Toast("补充超过三次");
																	break;
																case 10820:
																	Toast("重复回答追问");
																	break;
																case 10819:
																	Toast("您追问过相似问题");
																	break;
																case 11000:
																	Toast("您输入了非法字符");
																	break;
																case 10009:
																	Toast("您的输入有误");
																	break;
																case 1:
																	Toast("成功");
																	break;
																case 10815:
																	Toast("回答被删除");
																	break;
																case 10814:
																	Toast("禁止回答");
																	break;
																case 10809:
																	Toast("您已回答过该问题");
																	break;
																case 11001:
																	Toast("您输入了非法字符");
																	break;
																case 11005:
																	Toast("您输入了非法字符");
																	break;
																case 11004:
																	Toast("您输入了非法字符");
																	break;
																case 11009:
																	Toast("您输入了非法字符");
																	break;
																case 11002:
																	Toast("您输入了非法字符");
																	break;
																case 11010:
																	Toast("您输入了非法字符");
																	break;
																default:
																	Toast("提交失败");
																	break;
																}
															}
													},IAskApiConfig.REQUEST_METHOD_QUESTION_DETAILDELL);
												}
											} else {
												MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "请输入5-200个字！", 0).show();
											}
										}
									});
									chase_white.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase.setVisibility(View.GONE);
											// 强制隐藏输入法键盘
											imm.hideSoftInputFromWindow(
													editText.getWindowToken(), 0);
											// 用代码来实现显示和隐藏输入法。
											if (!imm.isActive()) {
												imm.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
											}
										}
									});
									viewchase.findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											question_chase.setVisibility(View.GONE);
											// 强制隐藏输入法键盘
											imm.hideSoftInputFromWindow(
													editText.getWindowToken(), 0);
											// 用代码来实现显示和隐藏输入法。
											if (!imm.isActive()) {
												imm.toggleSoftInput(0,
														InputMethodManager.HIDE_NOT_ALWAYS);
											}
										}
									});
								}
							}
					}, IAskApiConfig.REQUEST_GET_SC);
				 mPw.dismiss();
				 mPw1.dismiss();
				 mPw2.dismiss();
				}
			}
		});
	}
	/**
	 * Refetches the detail and posts message 5, which mHandler matches with neither branch. A
	 * reply therefore only updates detail, and a null reply shows the retry panel.
	 */
	protected void dealWithBroadCast() {
		api.getGet(mQueue, IAskApiConfig.url_question_detail, parmas.getQuestionDetail(qid), new UiListener() {
			@Override
			public void OnChange(Object object) {
				if (object!=null) {
					detail = (QuestionDetail) object;
					if (!"10010".equals(detail.getErrno())) {
						Message msg = mHandler.obtainMessage();
						msg.what = 5;
						msg.sendToTarget();
					}
				} else {
					illness_progress.setVisibility(View.GONE);
					listView.setEnabled(true);
					hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
					
					View view = findViewById(R.id.unnetss);
					ImageView iamgeView = (ImageView) view.findViewById(R.id.jindu_quan);
					TextView textView1 = (TextView) view.findViewById(R.id.textView1);
					view.setVisibility(View.VISIBLE);
					 findViewById(R.id.btn_right_releance).setVisibility(View.GONE);
					iamgeView.setImageDrawable(getResources().getDrawable(R.drawable.wu_wifi));
					textView1.setText("网络不给力,点击尝试重新载入");
					ls.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							onCreate(null);
						}
					});
					 findViewById(R.id.unnetss).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								onCreate(null);
							}
						});
					
				}
			}
			
		},IAskApiConfig.REQUEST_METHOD_QUESTION_DETAIL);
	}
	
	/**
	 * Builds the list from detail on the main thread. Everything runs inside one try/catch that
	 * swallows exceptions, so a failing step ends the rebuild silently and leaves the earlier
	 * steps applied.
	 */
	Handler mHandler = new Handler() {
		private int chaseSize;
		private int m;
		private int nowSize;
		private List<UserInfo> questionDetail;
		private List<UserInfo> questionDetails;

		@Override
		public void handleMessage(Message msg) {
			try {
				// Message 1 is the full build, posted by the initial fetch and by BroadcastMain.
				if (msg.what==1) {
					illness_progress.setVisibility(View.GONE);
					imageView0.setVisibility(View.GONE);
					// A null chase list throws here, before anything else is rebuilt.
					chaseSize = detail.getChase().size();//追问的数量
					if (commentInfo != null && detail!=null && detail.getQuestion()!=null) {
						commentInfo.setQid(detail.getQuestion().getQid());
						commentInfo.setUuid(uuid);
						commentInfo.setName(detail.getQuestion().getDescription());
						commentInfo.setDate(detail.getQuestion().getTime());
					}
					// -10 means that no answer matched the threshold. The three indexes are passed
					// to HospitalAdpter.
					int instr = -10, outstr = -10, outh = -10;
					if (detail!=null && detail.getAnswer()!=null) {
						answerChares = new ArrayList<AnswerChares>();
						// Non-PageType merge: each answer is followed by every chase whose aid
						// equals the answer id, in chase-list order. For example, answers 7 and 9
						// with chases (aid 9) and (aid 7) give the rows 7, chase-of-7, 9,
						// chase-of-9.
						if (!PageType) {
							for (int i = 0; i < detail.getAnswer().size(); i++) {
								AnswerChares answerChare = new AnswerChares();
								answerChare.setContent(detail.getAnswer().get(
										i).getContent());
								answerChare.setTime(detail.getAnswer().get(i)
										.getTime());
								answerChare.setId(detail.getAnswer().get(i)
										.getId());
								answerChare.setAuid(detail.getAnswer().get(i)
										.getAuid());
								answerChare.setAdopttime(detail.getAnswer().get(
										i).getAdopttime());
								answerChare.setAdptime("0");
								try {
									answerChare.setSuggest(detail.getAnswer().get(i).getSuggest());
								} catch (Exception e) {
								}
								answerChares.add(answerChare);
								for (int j = 0; j < detail.getChase().size(); j++) {
									if (detail.getAnswer().get(i).getId().equals(
													detail.getChase().get(j).getAid())) {
										AnswerChares a = new AnswerChares();
										a.setContent(detail.getChase().get(j).getContent());
										a.setTime(detail.getChase().get(j).getTime());
										a.setType(detail.getChase().get(j).getType());
										a.setAuid(detail.getChase().get(j).getAuid());
										// Chase rows take the parent answer's id, so a follow-up
										// posted from a chase row targets that answer.
										a.setId(detail.getAnswer().get(i).getId());
										a.setAdptime("0");
										try {
											a.setSuggest(detail.getAnswer().get(i).getSuggest());
										} catch (Exception e) {
										}
										answerChares.add(a);
									}
								}
							}
						} else {
							// PageType merge by time: a chase goes after answer i when answer i's
							// time < chase time < answer i+1's time. For the last answer, chases
							// from index m onward that are newer than it are added.
							for (int i = 0; i < detail.getAnswer().size(); i++) {
									AnswerChares answerChare = new AnswerChares();
									answerChare.setId(detail.getAnswer().get(i).getId());
									answerChare.setContent(detail.getAnswer().get(i).getContent());
									answerChare.setTime(detail.getAnswer().get(i).getTime());
									answerChare.setAuid(detail.getAnswer().get(i).getAuid());
									answerChare.setQuid(detail.getAnswer().get(i).getQuid());
									answerChare.setAdopttime(detail.getAnswer().get(i).getAdopttime());
									answerChare.setAdptime("0");
									try {
										answerChare.setSuggest(detail.getAnswer().get(i).getSuggest());
									} catch (Exception e) {	
									}
									answerChares.add(answerChare);
									for (int j = 0; j < detail.getChase().size(); j++) {
										// Example: answers at 100, 200 and 300 with chases at 150,
										// 250 and 350 give a100, c150, a200, c250, a300, c350. A
										// chase at or before 100, or equal to an answer time, is
										// not placed.
										if (i+1 < detail.getAnswer().size() 
												&& Long.parseLong(detail.getAnswer().get(i+1).getTime()) > Long.parseLong(detail.getChase().get(j).getTime())
												&& Long.parseLong(detail.getAnswer().get(i).getTime()) < Long.parseLong(detail.getChase().get(j).getTime())) {
											// m is a field of the handler and is never reset, so
											// on later rebuilds it keeps the index of the last
											// chase placed in a window from earlier answers.
											m = j;
											AnswerChares a = new AnswerChares();
											a.setId(detail.getChase().get(j).getId());
											a.setContent(detail.getChase().get(j).getContent());
											a.setTime(detail.getChase().get(j).getTime());
											a.setType(detail.getChase().get(j).getType());
											a.setAuid(detail.getChase().get(j).getAuid());
											a.setQuid(detail.getChase().get(j).getQuid());
											a.setAdptime("0");
											a.setAid(detail.getChase().get(j).getAid());
											try {
												a.setSuggest(detail.getAnswer().get(i).getSuggest());
											} catch (Exception e) {
											}
											answerChares.add(a);
										} else if (i+1 == detail.getAnswer().size()
												&& j >=m 
												&& Long.parseLong(detail.getAnswer().get(i).getTime()) < Long.parseLong(detail.getChase().get(j).getTime())) {
											// The last answer collects later chases with their own
											// id and aid, so a follow-up from such a row uses the
											// chase's own id.
											AnswerChares a = new AnswerChares();
											a.setAid(detail.getChase().get(j).getAid());
											a.setContent(detail.getChase().get(j).getContent());
											a.setId(detail.getChase().get(j).getId());
											a.setTime(detail.getChase().get(j).getTime());
											a.setType(detail.getChase().get(j).getType());
											a.setAdptime("0");
											a.setAuid(detail.getChase().get(j).getAuid());
											a.setQuid(detail.getChase().get(j).getQuid());
											try {
												a.setSuggest(detail.getAnswer().get(i).getSuggest());
											} catch (Exception e) {
											}
											answerChares.add(a);
										}
									}
							}
						}
						// Keyed by uid; a uid that appears twice keeps the later entry. size() is
						// called before the null test inside the loop.
						hashMapuser = new HashMap<String, UserInfo>();
						for (int i = 0; i < detail.getUserInfo().size(); i++) {
							if (detail.getUserInfo()!=null) hashMapuser.put(detail.getUserInfo().get(i).getUid(), detail.getUserInfo().get(i));
						}
						// v is a row's time minus the question's time; only answers count.
						// Example: a question at 1000 with answers at 1300, 1900 and 5000 at rows
						// 0, 2 and 4 gives instr 0, outstr 2 and outh 4. A v of exactly 600
						// matches neither of the first two.
						boolean in = true, out = true, outhflag = true;
						for (int k = 0; k < answerChares.size(); k++) {
							long v = Long.parseLong(answerChares.get(k).getTime()) - Long.parseLong(detail .getQuestion().getTime());
							// 记录10分钟内、10分钟后和1小时后的第一个回答位置
							if (v < 600 && in && answerChares.get(k).getType() == null) { // type为null表示回答
								in = false;
								instr = k;
							}
							if (v > 600 && out && answerChares.get(k).getType() == null) {
								out = false;
								outstr = k;
							}
							if (v > 3600 && outhflag && answerChares.get(k).getType() == null) {
								outhflag = false;
								outh = k;
							}
						}
					} else {
						// With no answer list, answerChares becomes null and the loop below
						// throws. The catch swallows it, so no adapter is set.
						answerChares = null;
						hashMapuser = null;
					}
					// Only answer rows carry an adopttime, so only an answer that is already
					// adopted sets accept to 1. A value of 0 is never restored here.
					for (int f = 0; f < answerChares.size(); f++) {
						if (!"0".equals(answerChares.get(f).getAdopttime())&& answerChares.get(f).getAdopttime() != null) {
							accept = 1;
						}
					}
					// The launching intent's "hasPic" and "picNum" extras are passed to the
					// adapter. A missing extras bundle throws and ends the rebuild.
					Bundle extras = getIntent().getExtras();
					boolean picFlag = extras.getBoolean("hasPic");
					int picNum = extras.getInt("picNum");
					adpter = new HospitalAdpter(QuestinDetailActivity.this, answerChares, detail, hashMapuser, instr, outstr, outh,PageType,picFlag,picNum, hasRele);
					listView.setAdapter(adpter);
					listView.setDivider(null);
					// The strip list is a copy of the users with every user_type "0" entry
					// removed. questionDetails keeps the full copy.
					if (detail!=null && detail.getUserInfo()!=null) {
						int y = detail.getUserInfo().size();
						questionDetail = new ArrayList<UserInfo>();
						questionDetails = new ArrayList<UserInfo>();
						questionDetails.addAll(detail.getUserInfo());
						questionDetail.addAll(detail.getUserInfo());
						// A single user of type "0" is removed here. The check at the first index
						// below then throws on the empty list, and the catch absorbs it.
						if (1 == detail.getUserInfo().size() && "0".equals(detail.getUserInfo().get(0).getUser_type())) {
							try {
								questionDetail.remove(0);
							} catch (Exception e) {
							}
						} else {
							// Walks from the end down to index 1, so each removal leaves lower
							// indexes valid. Example: types [0,1,0,1] become [0,1,1], and the
							// first-index check below then removes the leading 0, leaving [1,1].
							for (int i = y-1; i > 0; i--) {
								if ("0".equals(detail.getUserInfo().get(i).getUser_type())) {
									try {
										questionDetail.remove(i);
									} catch (Exception e) {
									}
								}
							}
						}
						if ("0".equals(detail.getUserInfo().get(0).getUser_type())) {
							try {
								questionDetail.remove(0);
							} catch (Exception e) {
							}
						}
					}
					// Row count after a full build.
					mfirstSize = answerChares.size();
					// In PageType mode a strip tap starts the follow-up flow. Otherwise the strip
					// is labelled "提问" and a tap opens AskPicActivity.
					if (detail !=null && questionDetail !=null && questionDetail.size()>0 && PageType) {
						findViewById(R.id.question_askes).setVisibility(View.VISIBLE);
						setupCustomLists(questionDetail);
					} else if(detail!=null && questionDetail !=null && questionDetail.size()>0 && !PageType){
						View viwezwzj = findViewById(R.id.question_askes);
						findViewById(R.id.question_askes).setVisibility(View.VISIBLE);
						TextView im = (TextView) viwezwzj.findViewById(R.id.question_activity_zwzj);
						im.setText("提问");
						setupCustomListses(questionDetail);
					}
				}

				// Message 11, posted by sendingReceiver, repeats the build of message 1 but keeps
				// the reading position and counts rows that arrive off screen.
				if (msg.what==11) {
					// Taken from the old list before the rebuild; a null list throws here.
					mfirstSize = answerChares.size();
					illness_progress.setVisibility(View.GONE);
					imageView0.setVisibility(View.GONE);
					chaseSize = detail.getChase().size();//追问的数量
					if (commentInfo != null && detail!=null && detail.getQuestion()!=null) {
						commentInfo.setQid(detail.getQuestion().getQid());
						commentInfo.setUuid(uuid);
						commentInfo.setName(detail.getQuestion().getDescription());
						commentInfo.setDate(detail.getQuestion().getTime());
					}
					int instr = -10, outstr = -10, outh = -10;
					if (detail!=null && detail.getAnswer()!=null) {
						answerChares = new ArrayList<AnswerChares>();
						if (!PageType) {
							for (int i = 0; i < detail.getAnswer().size(); i++) {
									AnswerChares answerChare = new AnswerChares();
									answerChare.setContent(detail.getAnswer().get(i).getContent());
									answerChare.setTime(detail.getAnswer().get(i).getTime());
									answerChare.setId(detail.getAnswer().get(i).getId());
									
									answerChare.setAuid(detail.getAnswer().get(i).getAuid());
									answerChare.setAdopttime(detail.getAnswer().get(i).getAdopttime());
									answerChare.setAdptime("0");
									try {
										answerChare.setSuggest(detail.getAnswer().get(i).getSuggest());
									} catch (Exception e) {	
									}
									answerChares.add(answerChare);
									for (int j = 0; j < detail.getChase().size(); j++) {
										if (detail.getAnswer().get(i).getId().equals(detail.getChase().get(j).getAid())) {
												AnswerChares a = new AnswerChares();
												a.setContent(detail.getChase().get(j).getContent());
												a.setTime(detail.getChase().get(j).getTime());
												a.setType(detail.getChase().get(j).getType());
												a.setAuid(detail.getChase().get(j).getAuid());
												a.setId(detail.getAnswer().get(i).getId());
												a.setAdptime("0");
												try {
													a.setSuggest(detail.getAnswer().get(i).getSuggest());
												} catch (Exception e) {
												}
												answerChares.add(a);
										}
									}
							}
						} else {
							for (int i = 0; i < detail.getAnswer().size(); i++) {
									AnswerChares answerChare = new AnswerChares();
									answerChare.setId(detail.getAnswer().get(i).getId());
									answerChare.setContent(detail.getAnswer().get(i).getContent());
									answerChare.setTime(detail.getAnswer().get(i).getTime());
									answerChare.setAuid(detail.getAnswer().get(i).getAuid());
									answerChare.setQuid(detail.getAnswer().get(i).getQuid());
									answerChare.setAdopttime(detail.getAnswer().get(i).getAdopttime());
									answerChare.setAdptime("0");
									try {
										answerChare.setSuggest(detail.getAnswer().get(i).getSuggest());
									} catch (Exception e) {
									}
									answerChares.add(answerChare);
									for (int j = 0; j < detail.getChase().size(); j++) {
										if (i+1 < detail.getAnswer().size() 
												&& Long.parseLong(detail.getAnswer().get(i+1).getTime()) > Long.parseLong(detail.getChase().get(j).getTime())
												&& Long.parseLong(detail.getAnswer().get(i).getTime()) < Long.parseLong(detail.getChase().get(j).getTime())) {
											m = j;
											AnswerChares a = new AnswerChares();
											a.setId(detail.getChase().get(j).getId());
											a.setContent(detail.getChase().get(j).getContent());
											a.setTime(detail.getChase().get(j).getTime());
											a.setType(detail.getChase().get(j).getType());
											a.setAuid(detail.getChase().get(j).getAuid());
											a.setQuid(detail.getChase().get(j).getQuid());
											a.setAdptime("0");
											a.setAid(detail.getChase().get(j).getAid());
											try {
												a.setSuggest(detail.getAnswer().get(i).getSuggest());
											} catch (Exception e) {
											}
											answerChares.add(a);
										} else if (i+1 == detail.getAnswer().size()
											&& j >=m 
											&& Long.parseLong(detail.getAnswer().get(i).getTime()) < Long.parseLong(detail.getChase().get(j).getTime())) {
												AnswerChares a = new AnswerChares();
												a.setAid(detail.getChase().get(j).getAid());
												a.setContent(detail.getChase().get(j).getContent());
												a.setId(detail.getChase().get(j).getId());
												a.setTime(detail.getChase().get(j).getTime());
												a.setType(detail.getChase().get(j).getType());
												a.setAdptime("0");
												a.setAuid(detail.getChase().get(j).getAuid());
												a.setQuid(detail.getChase().get(j).getQuid());
												try {
													a.setSuggest(detail.getAnswer().get(i).getSuggest());
												} catch (Exception e) {
												}
												answerChares.add(a);
										}
									}
							}
						}
						// 产生集合
						hashMapuser = new HashMap<String, UserInfo>();
						for (int i = 0; i < detail.getUserInfo().size(); i++) {
							if (detail.getUserInfo()!=null) hashMapuser.put(detail.getUserInfo().get(i).getUid(), detail.getUserInfo().get(i));
						}
						boolean in = true, out = true, outhflag = true;
						for (int k = 0; k < answerChares.size(); k++) {
							long v = Long.parseLong(answerChares.get(k).getTime())
											- Long.parseLong(detail.getQuestion().getTime());
							if (v < 600 && in 
									&& answerChares.get(k).getType() == null) { // type为null表示回答
								in = false;
								instr = k;
							}
							if (v > 600 && out && answerChares.get(k).getType() == null) {
								out = false;
								outstr = k;
							}
							if (v > 3600 && outhflag 
									&& answerChares.get(k).getType() == null) {
								outhflag = false;
								outh = k;
							}
						}
					} else {
						answerChares = null;
						hashMapuser = null;
					}
					for (int f = 0; f < answerChares.size(); f++) {
						if (!"0".equals(answerChares.get(f).getAdopttime())
								&& answerChares.get(f).getAdopttime() != null) {
							accept = 1;
						}
					}
					Bundle extras = getIntent().getExtras();
					boolean picFlag = extras.getBoolean("hasPic");
					int picNum = extras.getInt("picNum");
					// Captured before setAdapter, because replacing the adapter resets what the
					// list shows.
					lastVisiblePosition = listView.getLastVisiblePosition();
					firstVisiblePosition = listView.getFirstVisiblePosition();
					adpter = new HospitalAdpter(QuestinDetailActivity.this, answerChares, detail, hashMapuser, instr, outstr, outh,PageType,picFlag,picNum, hasRele);
					listView.setAdapter(adpter);
					if (detail!=null && detail.getUserInfo()!=null) {
						int y = detail.getUserInfo().size();
						questionDetail = new ArrayList<UserInfo>();
						questionDetails = new ArrayList<UserInfo>();
						questionDetails.addAll(detail.getUserInfo());
						questionDetail.addAll(detail.getUserInfo());
						if (1 == detail.getUserInfo().size() && "0".equals(detail.getUserInfo().get(0).getUser_type())) {
							try {
								questionDetail.remove(0);
							} catch (Exception e) {
							}
						} else {
							for (int i = y-1; i > 0; i--) {
								if ("0".equals(detail.getUserInfo().get(i).getUser_type())) {
									try {
										questionDetail.remove(i);
									} catch (Exception e) {
									}
								}
							}
						}
						if ("0".equals(detail.getUserInfo().get(0).getUser_type())) {
							try {
								questionDetail.remove(0);
							} catch (Exception e) {
							}
						}
					}
					if (detail!=null && questionDetail!=null && questionDetail.size()>0 && PageType) {
						findViewById(R.id.question_askes).setVisibility(View.VISIBLE);
						setupCustomLists(questionDetail);
					} else if(detail!=null && questionDetail!=null && questionDetail.size()>0 && !PageType){
						View viwezwzj = findViewById(R.id.question_askes);
						findViewById(R.id.question_askes).setVisibility(View.VISIBLE);
						TextView im = (TextView) viwezwzj.findViewById(R.id.question_activity_zwzj);
						setupCustomListses(questionDetail);
					}
					// Row count after this rebuild.
					mlastSize = answerChares.size();
					// Rows plus the question header, which equals the list's item count.
					itemHeight = answerChares.size() + 1;
					// The "-100" and "-1" branches run the same steps. Other page types get no
					// scroll handling after the adapter is replaced.
					if ("-100".equals(pageType2)) {
						lastVisibleItem = visibleItemCounts + firstVisibleItems - 1;
						// A last visible position of 0 is treated as 1.
						if (lastVisiblePosition == 0)lastVisiblePosition += 1;
						// Example: 12 rows make itemHeight 13. A last visible position of 8 gives
						// 10 < 13, so the counter goes up. A last visible position of 11 gives 13
						// ≥ 13, so the list jumps to the end.
						if (((lastVisiblePosition + 2) < itemHeight)) {
								castNum+=1;
								popTv.setText(String.valueOf(castNum));
								MyLog.d("55555", "-100.castNum*******************" + castNum);
								// The bubble is raised by 78 dp when the avatar strip is visible,
								// so it is not drawn over the strip.
								if (findViewById(R.id.question_askes).getVisibility() == View.VISIBLE) {
									popWin.showAtLocation(ls, Gravity.BOTTOM|Gravity.RIGHT, 0,DisplayUtil.dip2px(78, QuestinDetailActivity.this)+0);
								}else {
									popWin.showAtLocation(ls, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
								}
								// Restores the first visible row recorded by the scroll listener,
								// so the reader's place is kept.
								listView.setSelection(firstVisibleItems);
								adpter.notifyDataSetChanged();
						} else if ((lastVisiblePosition + 2) >= itemHeight) {
								// The user was near the bottom, so the list follows new rows to
								// the end.
								listView.setSelection(itemHeight);
								adpter.notifyDataSetChanged();
						}
					} else if ("-1".equals(pageType2)) {
						// Same steps as the "-100" branch.
						lastVisibleItem = visibleItemCounts + firstVisibleItems - 1;
						if (lastVisiblePosition == 0) lastVisiblePosition += 1;
						if (((lastVisiblePosition + 2) < itemHeight)) {
								 castNum+=1;
								popTv.setText(String.valueOf(castNum));
								MyLog.d("55555", "-1.castNum*******************" + castNum);
								if (findViewById(R.id.question_askes).getVisibility() == View.VISIBLE) {
									popWin.showAtLocation(ls, Gravity.BOTTOM|Gravity.RIGHT, 0,DisplayUtil.dip2px(78, QuestinDetailActivity.this)+0);
								}else {
									popWin.showAtLocation(ls, Gravity.BOTTOM|Gravity.RIGHT, 0, 0);
								}
								listView.setSelection(firstVisibleItems);
								adpter.notifyDataSetChanged();
						} else if ((lastVisiblePosition + 2) >= itemHeight) {
								listView.setSelection(itemHeight);
								adpter.notifyDataSetChanged();		
						}
					}
				}
			}catch (Exception e) {
			}
		}
	};
	private int lastVisiblePosition;
	private int firstVisiblePosition;
	private int mY;
	private int itemHeight;
	private int mX;
	private int lastVisibleItem;
	private int lastSize;
	String uuid;
	private View viewItem;
	private String qidd;
	private MyParams myParams;
	private View parentView;
	private TextView popupwindow_pop_copy;
	List<Integer> integers = new ArrayList<Integer>();
	private ArrayList<AnswerChares> savedAnswerChares;
	
	private void loadUI(QuestionDetail detail, int instr, ArrayList<AnswerChares> answerChares2) {
	}
	
	/**
	 * Type 1 opens related questions. Case 1 falls through to default, which only breaks.
	 */
	void loadUI(int type) {
		switch (type) {
		case 1:
			Intent intent = new Intent(this,RelevanceQuestionActivity.class);
			intent.putExtra("qid", qid);
			startActivity(intent);
			// The rows are stashed and the static list cleared before returning; onStart puts them
			// back.
			savedAnswerChares = answerChares;
			answerChares = null;
			locations = -1;// 恢复默认值
		default:
			break;
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rows cleared when related questions were opened are restored on return.
		if (savedAnswerChares != null) {
			answerChares = savedAnswerChares;
			savedAnswerChares = null;
		}
	}
	
	/**
	 * Re-registers the refresh receiver on every resume, first unregistering any receiver that is
	 * still held.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// isSending is true only between onResume and onPause.
		IaskApplication.isSending = true;
		MobclickAgent.onResume(this);
		
		if (sendingReceiver != null) {
			unregisterReceiver(sendingReceiver);
		}
		filter = new IntentFilter(MY_RECEIVER_ACTION);
		sendingReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
					// Each received broadcast refetches the detail. errno handling matches the
					// initial fetch, but message 11 is posted so the scroll position is kept.
					api.getGet(mQueue, IAskApiConfig.url_question_detail, parmas.getQuestionDetail(qid),
						new UiListener() {
							@Override
							public void OnChange(Object object) {
								if (object!=null) {
									detail = (QuestionDetail) object;
									if ("10011".equals(detail.getErrno())) {
										illness_progress.setVisibility(View.GONE);
										listView.setEnabled(true);
										hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
										imageView0.setVisibility(View.GONE);
										findViewById(R.id.unnetss).setVisibility(View.VISIBLE);
									}
									if (!"10010".equals(detail.getErrno())) {
										Message msg = mHandler.obtainMessage();
										msg.what = 11;
										msg.sendToTarget();
									}
								} else {
									illness_progress.setVisibility(View.GONE);
									listView.setEnabled(true);
									hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
									
									View view = findViewById(R.id.unnetss);
									ImageView iamgeView = (ImageView) view.findViewById(R.id.jindu_quan);
									TextView textView1 = (TextView) view.findViewById(R.id.textView1);
									view.setVisibility(View.VISIBLE);
									 findViewById(R.id.btn_right_releance).setVisibility(View.GONE);
									iamgeView.setImageDrawable(getResources().getDrawable(R.drawable.wu_wifi));
									textView1.setText("网络不给力,点击尝试重新载入");
									ls.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											onCreate(null);
										}
									});
									 findViewById(R.id.unnetss).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												onCreate(null);
											}
										});
									
								}
							}
							
						},IAskApiConfig.REQUEST_METHOD_QUESTION_DETAIL);
			}
		};
		registerReceiver(sendingReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		IaskApplication.isSending = false;
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Unregisters the receiver created in onResume and drops it, so the next onResume
		// registers a fresh one.
		unregisterReceiver(sendingReceiver);
		sendingReceiver = null;
		 if (mQueue!=null) {
			 // Cancels queued requests matching MyRequestFilter, so their callbacks do not run
			 // after the activity stops, then calls onTrimMemory directly.
			 mQueue.cancelAll(new MyRequestFilter());
			 onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
		 }
	}
	/**
	 * Strip position of the last tap. The follow-up callbacks read it after the request returns.
	 */
	int posit;
	
	//Activity跳转传值
	private void loadUIDoctor(String uid, String string) {
		// Only users whose user_type is not "0" open DoctorHomeActivity. When
		// CommonUtils.isFastDoubleClick() returns true the page always opens.
		if (CommonUtils.isFastDoubleClick() && !("0".equals(hashMapuser.get(uid).getUser_type()))) {
			startActivity(new Intent(QuestinDetailActivity.this,DoctorHomeActivity.class).putExtra("doctorId", uid).putExtra("doctorName",string));
		} else if (!("0".equals(hashMapuser.get(uid).getUser_type())) && !flagUI) {
			flagUI = true;
			startActivity(new Intent(QuestinDetailActivity.this,DoctorHomeActivity.class).putExtra("doctorId", uid).putExtra("doctorName",string));
		}
	}
	
	private BroadcastReceiver sendingReceiver;
	private IntentFilter filter;
	/**
	 * PageType strip: a tap runs the follow-up flow for the tapped user and does not depend on a
	 * long-pressed row.
	 */
	private void setupCustomLists(List<UserInfo> questionDetail) {
		questionDetail.size();
		integers.size();
		adapter = new HeadImageArrayAdapter(this, questionDetail, integers);
			mHlvCustomListWithDividerAndFadingEdge.setAdapter(adapter);
			mHlvCustomListWithDividerAndFadingEdge.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long ids) {
					posit = position;
					if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
						Notnet("网络不给力");
					} else {
					illness_progress.setVisibility(View.VISIBLE);
					listView.setEnabled(false);
					hlvCustomListWithDividerAndFadingEdge.setEnabled(false);
					
					String id = detail.getAnswer().get(position).getId();
					// m ends as the last answer written by the tapped user, or 0 when none
					// matches. Its id is sent with the count request.
					int m = 0;
					for (int u = 0; u < detail.getAnswer().size(); u++) {
						if (TextUtils.equals(questionDetail.get(position).getUid(), detail.getAnswer().get(u).getAuid())) m = u;
					}
					api = new IAskApiImpl(getApplicationContext(),false,dialog3,illness_progress, new ChangeBtnColorListener() {				
						@Override
						public void onConnectionOut() {
							Toast.makeText(QuestinDetailActivity.this, "网络不给力", 0).show();
						}
					});
						// Asks how many follow-ups remain for the tapped user on that answer. A
						// null reply only clears the busy state.
						api.getGet(mQueue, IAskApiConfig.url_get_SC,parmas.getUnreadmsgnum(questionDetail.get(position).getUid(),detail.getAnswer().get(m).getId()), new UiListener() {
								private Unreadmsgnum unreadmsgnum;

								@Override
								public void OnChange(Object object) {
									if (object != null) {
										unreadmsgnum = (Unreadmsgnum) object;
									} 
									if (unreadmsgnum == null) {
										illness_progress.setVisibility(View.GONE);
										listView.setEnabled(true);
										hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
										return;
									}
									// A num of 0 shows the full panel filled from the strip entry
									// at posit. Otherwise the input panel is shown and the full
									// panel hidden.
									if (Integer.parseInt(unreadmsgnum.getNum()) == 0) {
										mPw.dismiss();
										mPw1.dismiss();
										mPw2.dismiss(); 
										View viewchase = question_chase_full;
										CircularImageView c = (CircularImageView)viewchase.findViewById(R.id.ask_dector_dector_head_image);	
										c.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												loadUIDoctor(questionDetail.get(posit).getUid(),questionDetail.get(posit).getFrontend_nickname());
											}
										});
										api.getImage(mQueue,questionDetail.get(posit).getDefault_avatar(),ImageLoader.getImageListener(c,R.drawable.mrtx120, R.drawable.mrtx120));
										TextView textView = (TextView)viewchase.findViewById(R.id.ask_dector_hospital);
										textView.setText(questionDetail.get(posit).getFrontend_nickname());
										TextView textView2 = (TextView)viewchase.findViewById(R.id.ask_dector_zc);
										textView2.setText(questionDetail.get(posit).getHolderofanoffice());
										editText1 = (TextView) viewchase.findViewById(R.id.editText1_chase);		
										editText1.setText("抱歉，您向该医生已追问满3次");
										// With tel_consult "0", both panels stay hidden and only a
										// toast is shown.
										if ("0".equals(unreadmsgnum.getTel_consult())) {
											MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "抱歉，您向该医生追问已满三次！", 0).show();
											question_chase_full.setVisibility(View.GONE);
											question_chase.setVisibility(View.GONE);
										} else {
											//问问医生的事件
											viewchase.findViewById(R.id.chase_submit).setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Opens AskPhoneDoctorActivity directly with the
													// strip user's uid and nickname, not through
													// loadDoctor.
													startActivity(new Intent(QuestinDetailActivity.this,AskPhoneDoctorActivity.class).putExtra("uid", questionDetail.get(posit).getUid()).putExtra("name",questionDetail.get(posit).getFrontend_nickname()));
												}
											});
											question_chase_full.setVisibility(View.VISIBLE);
										}
										chase_full_white.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												question_chase_full.setVisibility(View.GONE);
											}
										});
										viewchase.findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												question_chase_full.setVisibility(View.GONE);
											}
										});
										illness_progress.setVisibility(View.GONE);
										listView.setEnabled(true);
										hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
									} else {
										illness_progress.setVisibility(View.GONE);
										listView.setEnabled(true);
										hlvCustomListWithDividerAndFadingEdge.setEnabled(true);
										
										question_chase.setVisibility(View.VISIBLE);
										question_chase_full.setVisibility(View.GONE);
										mPw.dismiss();
										mPw1.dismiss();
										mPw2.dismiss();
										View viewchase = question_chase;
										CircularImageView c = (CircularImageView)viewchase.findViewById(R.id.ask_dector_dector_head_image);
										c.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												loadUIDoctor(questionDetail.get(posit).getUid(),questionDetail.get(posit).getFrontend_nickname());
											}
										});
										api.getImage(mQueue,questionDetail.get(posit).getDefault_avatar(),ImageLoader.getImageListener(c,R.drawable.mrtx120, R.drawable.mrtx120));
										TextView textView = (TextView)viewchase.findViewById(R.id.ask_dector_hospital);
										textView.setText(questionDetail.get(posit).getFrontend_nickname());
										TextView textView2 = (TextView)viewchase.findViewById(R.id.ask_dector_zc);
										// The title is set only when it is not blank after
										// trimming, so an empty title leaves the view's earlier
										// text.
										if (!"".equals(questionDetail.get(posit).getHolderofanoffice().trim())) {
											textView2.setText(questionDetail.get(posit).getHolderofanoffice());
										}
										editText = (EditText) viewchase.findViewById(R.id.editText1_chase);			
										editText.setHint("追问描述(5-200个字)，还可以追问"+unreadmsgnum.getNum()+"次");
										btn_right_releance = (TextView) viewchase.findViewById(R.id.btn_right_releance);
										editText.addTextChangedListener(new TextWatcher() {		
											@Override
											public void onTextChanged(CharSequence arg0, int arg1,
													int arg2, int arg3) {
											}		
											@Override
											public void beforeTextChanged(CharSequence arg0,
																		int arg1, int arg2, int arg3) {
											}	
											@Override
											public void afterTextChanged(Editable arg0) {
												// 判断追问内容是否为空
												if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
													btn_right_releance.setEnabled(true);
													btn_right_releance.setSelected(true);
												} else {
													btn_right_releance.setEnabled(false);
													btn_right_releance.setSelected(false);
												}
											}
										});
										editText.requestFocus();
										((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
										btn_right_releance.setEnabled(!TextUtils.isEmpty(editText.getText().toString().trim()));
										btn_right_releance.setSelected(!TextUtils.isEmpty(editText.getText().toString().trim())?true:false);
										btn_right_releance.setOnClickListener(new OnClickListener() {									
											private int y2;
											@Override
											public void onClick(View v) {
												// 隐藏软键盘
												imm.hideSoftInputFromWindow(
														editText.getWindowToken(), 0);
													// The same 5 to 200 untrimmed-length check as the
													// other follow-up forms.
													if (5 <= editText.getText().toString().length()
															&& editText.getText().toString().length() <= 200) {
														dialog3 = MyProgressDialog2.createProgressDialog(QuestinDetailActivity.this, 1, R.drawable.flower, false);
														api = new IAskApiImpl(getApplicationContext(),true,dialog3,illness_progress);													
														// 隐藏软键盘
														imm.hideSoftInputFromWindow(
																editText.getWindowToken(), 0);

														// 用代码来实现显示和隐藏输入法。
														if (!imm.isActive()) {
															imm.toggleSoftInput(
																	0,
																	InputMethodManager.HIDE_NOT_ALWAYS);
														}
														// y2 ends as the last answer row by the tapped user,
														// or 0 when none matches. Example: rows [A by u1,
														// chase, A by u2, A by u1] with u1 tapped give y2 =
														// 3.
														y2 = 0;
														for (int k = 0; k < answerChares.size(); k++) {
															if (TextUtils.equals(questionDetail.get(posit).getUid(), answerChares.get(k).getAuid()) && answerChares.get(k).getType()==null) {y2 = k;}
														}
														if (!NetworkUtils.isConnectInternet(QuestinDetailActivity.this)) {
															MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "网络不给力", 0).show();
														} else {
															dialog3.show();
															// Posts against answerChares[y2], the answer row
															// chosen above, not against a long-pressed row.
															api.getPost(mQueue, IAskApiConfig.url_question_detaildell,parmas.getQuestionDetaildell(detail.getQuestion().getQid(),"1",editText.getText().toString(),answerChares.get(y2).getId(),answerChares.get(y2).getAuid()), new UiListener() {		
																		@Override
																		public void OnChange(Object object) {
																			QuestionDetaildell q = (QuestionDetaildell) object;
																			dialog3.dismiss();
																			int error = Integer.parseInt(q.getErrno());
																			switch (error) {
																			// On success a local type "0" row is appended under
																			// the chosen answer's author and id, then the input
																			// is cleared and the panel hidden.
																			case 0:
																				AnswerChares a = new AnswerChares();
																				a.setContent(editText.getText().toString());
																				a.setType("0");a.setAuid(answerChares.get(y2).getAuid());
																				a.setId(answerChares.get(y2).getId());
																				a.setAdptime("0");
																				answerChares.add(a);
																				adpter.notifyDataSetChanged();
																				// posit is passed as the pixel offset argument of
																				// setSelectionFromTop.
																				listView.setSelectionFromTop(answerChares.size() + 2,posit);
																				editText.setText("");
																				question_chase.setVisibility(View.GONE);
																				break;
																			case -3:
																				Toast("追问超过三次");
																				break;
																			case -4:
																				Toast("补充超过三次");
																				break;
																			case 10820:
																				Toast("重复回答追问");
																				break;
																			case 10819:
																				Toast("您追问过相似问题");
																				break;
																			case 11000:
																				Toast("您输入了非法字符");
																				break;
																			case 10009:
																				Toast("您的输入有误");
																				break;
																			case 1:
																				Toast("成功");
																				break;
																			case 10814:
																				Toast("禁止回答");
																				break;
																			case 10815:
																				Toast("回答被删除");
																				break;
																			case 10809:
																				Toast("您已回答过该问题");
																				break;
																			case 11001:
																				Toast("您输入了非法字符");
																				break;
																			case 11005:
																				Toast("您输入了非法字符");
																				break;
																			case 11004:
																				Toast("您输入了非法字符");
																				break;
																			case 11009:
																				Toast("您输入了非法字符");
																				break;
																			case 11002:
																				Toast("您输入了非法字符");
																				break;
																			case 11010:
																				Toast("您输入了非法字符");
																				break;
																			default:
																				Toast("提交失败");
																				break;
																			}
																		}
													},IAskApiConfig.REQUEST_METHOD_QUESTION_DETAILDELL);
														}
													} else {
														MyToast.makeText(QuestinDetailActivity.this,R.drawable.fuceng_x, "请输入5-200个字！", 0).show();
													}
											}
										});
										chase_white.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// 强制隐藏输入法键盘
												imm.hideSoftInputFromWindow(
														editText.getWindowToken(), 0);
												question_chase.setVisibility(View.GONE);
											}
										});
										viewchase.findViewById(R.id.imgbtn_left).setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												// 隐藏软键盘
												imm.hideSoftInputFromWindow(
														editText.getWindowToken(), 0);
												
													question_chase.setVisibility(View.GONE);
											}
										});
									}
								}
						}, IAskApiConfig.REQUEST_GET_SC);
					}
				}
			});
        

		// Refreshes the strip after the new adapter is set.
		adapter.notifyDataSetChanged();
	}
	/**
	 * 显示医生头像列表
	 */
	private void setupCustomListses(List<UserInfo> questionDetail) {
		questionDetail.size();
		integers.size();
		// Avatar strip for the non-PageType view. A tap opens AskPicActivity for that user, with a
		// Doctor built from the same row of the strip.
		adapter = new HeadImageArrayAdapter(this, questionDetail, integers);
			mHlvCustomListWithDividerAndFadingEdge.setAdapter(adapter);
			mHlvCustomListWithDividerAndFadingEdge.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long ids) {
					// Builds a Doctor from the strip entry. Any failure in these setters leaves
					// the Doctor partly filled, and it is passed on anyway.
					DoctorDetail.Doctor doctor = new DoctorDetail.Doctor();
					try {
						doctor.setFrontend_nickname(questionDetail.get(position).getFrontend_nickname());
						doctor.setAnswers(questionDetail.get(position).getAnswers());
						doctor.setPosition(questionDetail.get(position).getPosition());
					} catch (Exception e) {
					}
					String id = detail.getAnswer().get(position).getId();
					startActivity(new Intent(QuestinDetailActivity.this,AskPicActivity.class).putExtra("uid", questionDetail.get(position).getUid()).putExtra("Doctor", doctor));
				}
			});
        

		adapter.notifyDataSetChanged();
	}
	 @Override
     public boolean onCreateOptionsMenu(Menu menu) {
             // Inflate the menu; this adds items to the action bar if it is present.
             getMenuInflater().inflate(R.menu.activity_main, menu);
             return true;
     }
	 
	/**
	 * Trims the text and places it on the clipboard. A null content throws on trim.
	 */
	@SuppressLint("NewApi")
	public static void copy(String content, Context context)
	 {
     // 得到剪贴板管理器
	 ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	 cmb.setText(content.trim());
	 }
	
     @Override
     protected void onDestroy() {
    	// Resets the same "mques" preference that popWin's dismiss listener clears.
    	SharedPrefsUtil.putValue(QuestinDetailActivity.this,"mques", 0);
        Intent intent=new Intent();
        intent.setClass(QuestinDetailActivity.this, CityWeatherService.class);
        stopService(intent);
        // Stops the refresh service, then unregisters BroadcastMain; both were started in
        // onCreate. After this the queue is stopped for good.
        unregisterReceiver(broadcastMain);
        if (mQueue != null) {
            mQueue.stop();
        }
        super.onDestroy();
     }
     /**
      * Receives the detail that CityWeatherService serialises under "jsonstr", replaces detail
      * with it and posts message 1. That is a full rebuild without the scroll handling of message
      * 11.
      */
     public class BroadcastMain extends BroadcastReceiver {
 		@Override
 		public void onReceive(Context context, Intent intent) {
 			Bundle bundle = intent.getExtras();
 			// A broadcast without extras throws here.
 			detail = (QuestionDetail) bundle.getSerializable("jsonstr");
	        Message msg=mHandler.obtainMessage();
			msg.what=1;
	        msg.sendToTarget();
		}
     }
  
    /**
     * Asks for confirmation and opens Registere when confirmed.
     */
    public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				QuestinDetailActivity.this);
		builder.setMessage("您确认要登陆后收藏吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startActivity(new Intent(QuestinDetailActivity.this,
								Registere.class));
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
    public void dialogs() {
		// Request code 0. onActivityResult ignores the code and reacts only to RESULT_OK.
		startActivityForResult(new Intent(QuestinDetailActivity.this,
				Registeres.class), 0);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// On RESULT_OK the collect label is refreshed from the local database.
    	switch (resultCode) {
		case RESULT_OK:
			Bundle extras = data.getExtras();
			String str = extras.getString("phonenumber");
			viewexcollect = (TextView) QuestinDetailActivity.this.findViewById(R.id.btn_right_releance);		
			try {
				// Queries with the returned "phonenumber" value as the user key, not the stored
				// uid.
				flag = mgr.queryIDCursorUuid(str,qid);
				if (flag) {
					viewexcollect.setText("取消收藏");
				}else {
					viewexcollect.setText("收藏");
				}
			} catch (Exception e) {
				flag = false;
			}
			break;
		}
    }
    
    /**
     * Shows the message only when CommonUtiles.isFastDoubleClick() returns true.
     */
    void Toast(String text) {
		if (CommonUtiles.isFastDoubleClick()) {
			MyToast.makeText(this, R.drawable.fuceng_x, text, 0).show();
		}
	}
    /**
     * Plain short system toast, used for the offline messages.
     */
    void Notnet(String toast) {
		Toast.makeText(this, toast, 0).show();
	}
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	return super.dispatchTouchEvent(ev);
    }
}
