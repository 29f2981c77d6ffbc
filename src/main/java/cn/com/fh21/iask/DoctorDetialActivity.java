/*
 * Shows a doctor's profile by fetching it over the network and filling the layout with the result.
 * onCreate binds the views and shows a loading spinner. If the device is online it calls getDate,
 * which sends a Volley request through IAskApiImpl; otherwise it shows a no-network panel that
 * retries when tapped. The response callback stores the doctor info, schedule and article lists in
 * fields, then posts message 1 to mHandler, which fills the views and swaps the spinner for the
 * content. Messages 2 and 3 expand and collapse the introduction, and flag tracks which of the two
 * states is shown.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.adapter.ExpertArticleAdapter;
import cn.com.fh21.iask.api.ChangeBtnColorListener;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.DoctorIntro;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.ListViewForScrollView;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DoctorDetialActivity extends Activity {
	/**
	 * Intent extra passed to parmas.getDoctorIntro to build the request parameters.
	 */
	private String doctorId;
	private String doctorName;
	private Parmas parmas = new Parmas();
	ListViewForScrollView questioon_list;
	private List<DoctorIntro.ExpertTime> expertTime;
	private List<DoctorIntro.ExpertArticle> expertArticle;
	private LinearLayout wenzhang_ll, chuzhen_ll, tel_ll, huise_ll,
			expertTime_ll, quest_list_ll;

	private TextView txt_title;
	TextView beizhu_tv, chuzhen_time_tv, introduce, expertArticle_total,
			goodable;
	private DoctorIntro.Doctorinfo doctorinfo;
	ImageView start_img, xiala_img;
	private ImageButton imgbtn_left, btn_right;
	private RelativeLayout beizhu_rl;
	private ScrollView scroll_view;
	/**
	 * True while the introduction is collapsed; the arrow tap sends message 2 when true and
	 * message 3 when false.
	 */
	private boolean flag = true;
	private String zname;
	private String remark;
	/**
	 * Created lazily in getDate and reused on retries; requests are cancelled in onStop and the
	 * queue is stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	private List<DoctorIntro.Doctorinfo.Mobile> mobileList;
	private LinearLayout ll_loading, nonet_ll;
	/**
	 * True when a retry tap may start a load; a retry clears it, and message 1 or onConnectionOut
	 * sets it back.
	 */
	boolean isLoad = true;
	private IAskApi api;
	private ImageView xian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doctor_detial);
		// Must run before any message 1 arrives, because handleMessage writes schedule entries
		// into str.
		intString();
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		ll_loading.setVisibility(View.VISIBLE);
		ImageView loadingImg = (ImageView) findViewById(R.id.jindu_quan);
		LoadingImage.show(DoctorDetialActivity.this, loadingImg);
		doctorId = getIntent().getStringExtra("doctorId");
		doctorName = getIntent().getStringExtra("doctorName");
		txt_title = (TextView) findViewById(R.id.txt_title);
		// Provisional title from the intent; message 1 replaces it with the zname from the
		// response.
		txt_title.setText(doctorName + "医生简介");
		expertTime_ll = (LinearLayout) findViewById(R.id.expertTime_ll);
		chuzhen_ll = (LinearLayout) findViewById(R.id.chuzhen_ll);
		introduce = (TextView) findViewById(R.id.introduce);
		chuzhen_time_tv = (TextView) findViewById(R.id.chuzhen_time_tv);
		questioon_list = (ListViewForScrollView) findViewById(R.id.questioon_list);
		goodable = (TextView) findViewById(R.id.goodable);
		start_img = (ImageView) findViewById(R.id.start_img);
		beizhu_tv = (TextView) findViewById(R.id.beizhu_tv);
		expertArticle_total = (TextView) findViewById(R.id.expertArticle_total);
		xiala_img = (ImageView) findViewById(R.id.xiala_img);
		huise_ll = (LinearLayout) findViewById(R.id.huise_ll);
		tel_ll = (LinearLayout) findViewById(R.id.tel_ll);
		wenzhang_ll = (LinearLayout) findViewById(R.id.wenzhang_ll);
		quest_list_ll = (LinearLayout) findViewById(R.id.quest_list_ll);
		beizhu_rl = (RelativeLayout) findViewById(R.id.beizhu_rl);
		xian = (ImageView) findViewById(R.id.xian);

		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		imgbtn_left = (ImageButton) findViewById(R.id.imgbtn_left);
		imgbtn_left.setImageResource(R.drawable.back);
		nonet_ll = (LinearLayout) findViewById(R.id.nonet_ll);
		if (NetworkUtils.isConnectInternet(DoctorDetialActivity.this)) {
			getDate();
		} else {
			scroll_view.setVisibility(View.GONE);
			ll_loading.setVisibility(View.GONE);
			nonet_ll.setVisibility(View.VISIBLE);
		}
		nonet_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While isLoad is false a retry is already running, so further taps are ignored.
				if (isLoad) {
					if (NetworkUtils
							.isConnectInternet(DoctorDetialActivity.this)) {
						isLoad = false;
						nonet_ll.setVisibility(View.GONE);
						ll_loading.setVisibility(View.VISIBLE);
						getDate();
					} else {
						Toast.makeText(getApplicationContext(), "网络不给力",
								Toast.LENGTH_SHORT).show();
						isLoad = true;
						scroll_view.setVisibility(View.GONE);
						ll_loading.setVisibility(View.GONE);
						nonet_ll.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		xiala_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag) {
					Message msg = mHandler.obtainMessage();
					msg.what = 2;
					msg.sendToTarget();
				} else {
					Message msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.sendToTarget();
				}
			}
		});
		imgbtn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DoctorDetialActivity.this.finish();
			}
		});
		// The position indexes expertArticle directly because the adapter is built from that same
		// list in message 1, after doctorinfo is assigned.
		questioon_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(DoctorDetialActivity.this,
						ExpertArticleAct.class);
				intent.putExtra("zname", doctorinfo.getZname());
				intent.putExtra("url", expertArticle.get(position).getUrl());
				startActivity(intent);
			}
		});
	}

	/**
	 * Builds the API object with the loading view and a connection-out listener, then issues the
	 * doctor-intro GET; only a non-null result moves the UI past the loading state.
	 */
	public void getDate() {// 获得医生简介的数据

		api = new IAskApiImpl(getApplicationContext());
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getApplicationContext());
		}
		api = new IAskApiImpl(DoctorDetialActivity.this, false, null,
				ll_loading, new ChangeBtnColorListener() {

					@Override
					public void onConnectionOut() {
						isLoad = true;
						scroll_view.setVisibility(View.GONE);
						nonet_ll.setVisibility(View.VISIBLE);
					}
				});
		api.getGet(mQueue, IAskApiConfig.url_get_doctor_intro,
				parmas.getDoctorIntro(doctorId), new UiListener() {

					@Override
					public void OnChange(Object object) {
						// A null result leaves every view as it was, so the spinner stays visible.
						if (object != null) {
							doctorinfo = ((DoctorIntro) object).getDoctorinfo();
							remark = doctorinfo.getRemark();
							mobileList = doctorinfo.getMobile();
							zname = doctorinfo.getZname();
							expertTime = ((DoctorIntro) object)
									.getExpertTime();
							expertArticle = ((DoctorIntro) object)
									.getExpertArticle();
							// Handing the result to mHandler means the view updates happen in
							// handleMessage on the thread whose looper the handler was created on.
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							msg.sendToTarget();

						}
					}
				}, IAskApiConfig.REQUEST_GET_DOCTOR_INTRO);
	}

	private String[] sr_weeks;
	private String[] sr_am;
	private String[] sr_pm;
	private String[] sr_night;
	/**
	 * Schedule grid of 4 rows (day headers, morning, afternoon, night) by 8 columns; column 0
	 * holds the row labels, row 0 holds the day headers, and every other cell starts as three
	 * spaces.
	 */
	private String[][] str;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				txt_title.setText(zname + "医生简介");
				// The article section is made visible only when the response has at least one
				// article.
				if (!expertArticle.isEmpty()) {
					huise_ll.setVisibility(View.VISIBLE);
					wenzhang_ll.setVisibility(View.VISIBLE);
					quest_list_ll.setVisibility(View.VISIBLE);
					xian.setVisibility(View.VISIBLE);
					expertArticle_total.setText(expertArticle.size() + "");
				}
				// Text that is empty after trimming is replaced by a fixed placeholder; the same
				// rule applies to the introduction below.
				if (TextUtils.isEmpty(doctorinfo.getGoodable().trim())) {
					goodable.setText("暂无内容");
				} else {
					goodable.setText(doctorinfo.getGoodable().trim());
				}
				if (TextUtils.isEmpty(doctorinfo.getIntroduce().trim())) {
					introduce.setText("暂无内容");
				} else {
					introduce.setText(doctorinfo.getIntroduce().trim());
				}
				if (!expertTime.isEmpty()) {
					for (DoctorIntro.ExpertTime expertTimeA: expertTime) {
						
							
						String time =expertTimeA.getTime();
						String week =expertTimeA.getWeek();
						String registration = expertTimeA.getRegistration();
						// time picks the row and week picks the column. For example, time "2" and
						// week "5" store the registration in str[2][5], the afternoon row under
						// header sr_weeks[5]. A value such as time "4" or week "8" fails the
						// bounds check and is dropped, and non-numeric text makes parseInt throw
						// NumberFormatException.
						int row = Integer.parseInt(time);
						int line = Integer.parseInt(week);
						if (row >= 0 && row < str.length && line >= 0
								&& line < str[row].length) {
							str[row][line] = registration;
						}
					}

					View view = View.inflate(DoctorDetialActivity.this,
							R.layout.schedule, null);
					ListView lv_week = (ListView) view
							.findViewById(R.id.lv_week);
					ListView lv_am = (ListView) view.findViewById(R.id.lv_am);
					ListView lv_pm = (ListView) view.findViewById(R.id.lv_pm);
					ListView lv_night = (ListView) view
							.findViewById(R.id.lv_night);

					// Each ListView shows one row of str as eight items, with item 0 being the row
					// label or the blank corner.
					lv_week.setAdapter(new weekAdapter(str[0]));
					lv_am.setAdapter(new weekAdapter(str[1]));
					lv_pm.setAdapter(new weekAdapter(str[2]));
					lv_night.setAdapter(new weekAdapter(str[3]));
					expertTime_ll.addView(view);
					// An empty remark hides the whole note row; otherwise the star icon and the
					// remark text are shown.
					if (TextUtils.isEmpty(remark)) {
						beizhu_rl.setVisibility(View.GONE);
					} else {
						start_img.setVisibility(View.VISIBLE);
						beizhu_tv.setText("    备注: " + remark + ":");
					}
					// Each phone entry becomes one grey TextView in the form " number(name)"
					// appended to tel_ll; an empty or null list hides the phone area.
					if (mobileList != null && !mobileList.isEmpty()) {
						for (DoctorIntro.Doctorinfo.Mobile MobileInfo : mobileList) {
							TextView text = new TextView(
									getApplicationContext());
							text.setTextSize(14);
							text.setTextColor(Color.parseColor("#666666"));
							text.setText(" " + MobileInfo.getNum() + "("
									+ MobileInfo.getName() + ")");
							tel_ll.addView(text);
						}
					} else {
						tel_ll.setVisibility(View.GONE);
					}
				} else {
					// Without schedule entries, the clinic-time section and its divider are
					// hidden.
					chuzhen_time_tv.setVisibility(View.GONE);
					expertTime_ll.setVisibility(View.GONE);
					chuzhen_ll.setVisibility(View.GONE);
					huise_ll.setVisibility(View.GONE);
				}
				// The article adapter is set even when the list is empty, so the list simply shows
				// no rows.
				ExpertArticleAdapter expertArticleAdapter = new ExpertArticleAdapter(
						DoctorDetialActivity.this, expertArticle);
				questioon_list.setAdapter(expertArticleAdapter);
				scroll_view.smoothScrollTo(0, 0);
				// Ends the load: retry is re-enabled, the spinner and no-network panel are hidden
				// and the content is shown from its top.
				isLoad = true;
				nonet_ll.setVisibility(View.GONE);
				ll_loading.setVisibility(View.GONE);
				scroll_view.setVisibility(View.VISIBLE);
				imgbtn_left.setVisibility(View.VISIBLE);
				break;
			case 2:
				flag = false;
				// Expanding removes the line limit; message 3 restores four lines and scrolls back
				// to the top.
				introduce.setMaxLines(Integer.MAX_VALUE);
				xiala_img.setImageResource(R.drawable.icon_top);
				break;
			case 3:
				flag = true;
				scroll_view.smoothScrollTo(0, 0);
				introduce.setMaxLines(4);
				xiala_img.setImageResource(R.drawable.bottom);
				break;

			}
		}
	};

	private void intString() {
		sr_weeks = new String[] { "   ", "周一", "周二", "周三", "周四", "周五", "周六",
				"周日" };
		sr_am = new String[] { "上午", "   ", "   ", "   ", "   ", "   ", "   ",
				"   " };
		sr_pm = new String[] { "下午", "   ", "   ", "   ", "   ", "   ", "   ",
				"   " };
		sr_night = new String[] { "晚上", "   ", "   ", "   ", "   ", "   ",
				"   ", "   " };
		str = new String[][] { sr_weeks, sr_am, sr_pm, sr_night };
	}

	/**
	 * Renders one string per row and gives position 0, the label or header cell, a light grey
	 * background to set it apart.
	 */
	private class weekAdapter extends MyBaseAdapter {
		private String[] str;

		public weekAdapter(String[] weeks) {
			str = weeks;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) View.inflate(DoctorDetialActivity.this,
					R.layout.schedule_item, null);
			if (position == 0) {
				tv.setBackgroundColor(Color.parseColor("#f6f6f6"));
				
			}
			tv.setText(str[position]);
			return tv;

		}

	}

	/**
	 * Binds the title bar, shows the back button and hides the right-hand search button.
	 */
	private void initTitleBar() {
		txt_title = (TextView) findViewById(R.id.txt_title);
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
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Requests a moderate memory trim each time the activity is paused.
		onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mQueue != null) {
			// Cancels the requests selected by MyRequestFilter once the screen is no longer
			// visible; a later retry issues a fresh request.
			mQueue.cancelAll(new MyRequestFilter());
		}
		this.onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mQueue != null) {
			// Stops the queue's dispatchers so it does no more work after the activity is gone.
			mQueue.stop();
		}
	}
}
