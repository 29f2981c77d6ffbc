/*
 * Shows one search screen: the query from the "neirong" extra goes into the search box, is sent
 * once through api.getGet, and the response's doctors and questions become rows appended to the
 * container lin. onCreate finds the views, creates the two "more" buttons in code and calls
 * jiekou, whose UiListener callback does all of the rendering. The query string s is captured once
 * in onCreate and reused by both buttons, which open Search_wenta or Search_yisheng with it; later
 * edits to the box do not change s. The Volley queue is cancelled for this tag in onPause and
 * stopped in onDestroy.
 */
package cn.com.fh21.iask.personcenten;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.service.NetworkUtils;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.view.LoadingImage;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 
 * 类描述：搜索结果界面
 */
public class Search extends Activity{
    
	/**
	 * Reassigned for every doctor row, so after rendering these hold the views of the last
	 * inflated row only.
	 */
	private  TextView  sousuo_mingzi,sousuo_zhiwei,sousuo_keshi,sousuo_neirong;
	
	ImageView sousuo_image;
	private LayoutInflater inflater;
	private LinearLayout lin;
	/**
	 * Builds the request parameters for the search call in jiekou.
	 */
	private Parmas parmas=new Parmas();
	private IAskApi api;
	private RequestQueue mQueue;
	/**
	 * Created in code rather than taken from the layout; each is added to lin only when the
	 * response has enough results.
	 */
	private Button bt1,bt2;
	private Button quxiao;
	private TextView zmw,gong,jige,wenti;
	private ImageView zaixianzixun;
	private ImageButton btnsousuo;
	private EditText sousuokuang,editText;
	private View layout,layout2;
	private TextView textView,textView2,textView3;
	/**
	 * Query text fixed in onCreate; the callback and both button listeners read it.
	 */
	private String s;
	private ImageView imageView,quan;
	/**
	 * Despite its name this is a LinearLayout built in code, used as the horizontal header row "问答
	 * (共找到 N个问题)" above the question rows.
	 */
	private LinearLayout relativeLayout;
	private TextView yishenggeshu,yiyuan;
	private RelativeLayout yisheng,jindu;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  // Android requires window features to be requested before content is set, so this must
		  // stay ahead of setContentView.
		  requestWindowFeature(Window.FEATURE_NO_TITLE); 
		  setContentView(R.layout.sousuo);
		  ((TextView)findViewById(R.id.txt_title)).setText("搜索");
		  inflater=LayoutInflater.from(this);
		  lin=(LinearLayout) this.findViewById(R.id.sousuo_lin);
		  api=new IAskApiImpl(this);
		  bt1=new Button(this);
		  zmw=new TextView(this);
		  gong=new TextView(this);
		  jige=new TextView(this);
		  wenti=new TextView(this);
		  bt2=new Button(this);
		  sousuokuang=(EditText) findViewById(R.id.etSearch);
		  btnsousuo=(ImageButton) findViewById(R.id.btnSearch);
		  yishenggeshu=(TextView) findViewById(R.id.y);
		  
		  imageView = (ImageView) findViewById(R.id.ivDeleteText);
		  yisheng=(RelativeLayout) findViewById(R.id.ffffffffffff);
		  // Same view as sousuokuang: both fields refer to etSearch.
		  editText=(EditText) findViewById(R.id.etSearch);
		  relativeLayout=new LinearLayout(this);
		  mQueue = Volley.newRequestQueue(this.getApplicationContext());
		  s=this.getIntent().getStringExtra("neirong");
		  sousuokuang.setText(s);
		  // Reading the text back means a missing extra, which setText turns into empty text,
		  // leaves s as "" rather than null.
		  s=sousuokuang.getText().toString();
		  jindu=(RelativeLayout) this.findViewById(R.id.question_title_ratio);
			quan=(ImageView) this.findViewById(R.id.jindu_quan);
			// The progress area jindu is hidden when a response arrives, and at once in the offline
			// branch.
			LoadingImage.show(this, quan);
		  // Must run after jindu, yisheng, lin and yishenggeshu are assigned, because the offline
		  // branch and the response callback both use them.
		  jiekou();
		 // 清除键的点击响应
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// The clear icon is visible only while the box holds text, and clicking it
					// empties the box, which hides it again.
					if (s.length() == 0) {
						imageView.setVisibility(View.GONE);
					} else {
						imageView.setVisibility(View.VISIBLE);
					}
				}
			});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					editText.setText("");
				}
			});
			// Both buttons pass s as captured in onCreate, not the current box text.
			bt1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Search.this,Search_wenta.class);
					intent.putExtra("neirong", s);
					startActivity(intent);
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Search.this,Search_yisheng.class);
					intent.putExtra("neirong", s);
					startActivity(intent);
				}
			});
	}
    
	/**
	 * Filled by the response callback; the row click listeners index into these lists with the
	 * clicked view's id.
	 */
	private List<Sratch1.Question> jihe;
	private List<Sratch1.Doctor> list;
	/**
	 * Issues the search when a connection exists and renders the reply in the callback; offline it
	 * only hides the progress and doctor area and shows a toast.
	 */
	private void jiekou() {
		if (NetworkUtils.isConnectInternet(this)) {
			api.getGet(mQueue, IAskApiConfig.url_add_search,parmas.getSearch(s, "1", "10", "0"), new UiListener() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void OnChange(Object object) {
						// A null result is treated as a server data error: the progress area is
						// hidden and a toast is shown.
						if (object != null) {
							jindu.setVisibility(View.GONE);
							jihe = ((Sratch1) object).getQuestion();//问题
							list=((Sratch1) object).getDoctor();   //医生
							String yishu=((Sratch1) object).getDoctorTotal();//医生人数
							String wenshu=((Sratch1) object).getQuestionTotal();//问题总数
							//对医生进行遍历
							if(list==null||list.size()==0){
								Toast.makeText(getApplicationContext(), "没有找到相关医生", Toast.LENGTH_SHORT).show();
								yisheng.setVisibility(View.GONE);
								bt2.setVisibility(View.GONE);
							}else{
								// Caps the doctor rows at three, e.g. 5 doctors give 3 rows and 2
								// doctors give 2 rows.
								int j=list.size();
								if (j>3) {
								  j=3;
								}else {
									j=list.size();
								}
							for (int i = 0; i < j; i++) {
								layout2 = inflater.inflate(R.layout.sousuo_item, null);
								// The row's id is its list index, which the click handler uses as
								// list.get(v.getId()) to find the doctor.
								layout2.setId(i);
								sousuo_mingzi=(TextView) layout2.findViewById(R.id.sousuo_mingzi);//姓名
								sousuo_zhiwei=(TextView) layout2.findViewById(R.id.sousuo_zhiwei);//职位
								yiyuan=(TextView) layout2.findViewById(R.id.yiyuan);//医院
								sousuo_keshi=(TextView) layout2.findViewById(R.id.sousuo_keshi);//科室
								sousuo_neirong=(TextView) layout2.findViewById(R.id.sousuo_neirong);//擅长的内容
								sousuo_image=(ImageView) layout2.findViewById(R.id.sousuo_image);//头像	
								zaixianzixun=(ImageView) layout2.findViewById(R.id.dianhuazixun);
								 // Options and loader configuration are built again for every row,
								 // before the avatar is requested.
								 DisplayImageOptions options = new DisplayImageOptions.Builder()
								  .cacheInMemory()
								  .cacheOnDisc()
								  .build();

								  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(Search.this.getApplicationContext())
								  .threadPriority(Thread.NORM_PRIORITY - 2)
								  .denyCacheImageMultipleSizesInMemory()
								  .discCacheFileNameGenerator(new Md5FileNameGenerator())
								  .tasksProcessingOrder(QueueProcessingType.LIFO)
								  .build();
								  ImageLoader.getInstance().init(config);
								String url=list.get(i).getAvatar();//头像链接
								String dianhua=list.get(i).getTel_consult();//咨询
								ImageLoader.getInstance().displayImage(url, sousuo_image, options);
								sousuo_mingzi.setText(list.get(i).getZname());//姓名
								yiyuan.setText(list.get(i).getHospital_name());//医院
								sousuo_zhiwei.setText(list.get(i).getHolderofanoffice());//职位
								sousuo_keshi.setText(list.get(i).getDepartment1());//科室
								sousuo_neirong.setText(list.get(i).getGoodable());//擅长内容
								// The same server total is written on every pass, so the label
								// shows the overall doctor count, not the rows shown.
								yishenggeshu.setText(yishu);
								// A tel_consult value of "1" picks the dwz_dhzx1 icon; any other
								// value picks dwz_dhzx2.
								if (dianhua.equals("1")) {
									zaixianzixun.setImageResource(R.drawable.dwz_dhzx1);
								}else {
									zaixianzixun.setImageResource(R.drawable.dwz_dhzx2);
								}
								layout2.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(Search.this,
										DoctorHomeActivity.class);
										// The list field is read when the row is clicked, so it
										// uses whatever the latest response stored.
										intent.putExtra("doctorId", list.get(v.getId())
										.getId());
										startActivity(intent);
									}
								});
								yisheng.setVisibility(View.VISIBLE);
								lin.addView(layout2);
							}}
							
							// The "more doctors" button follows the doctor rows only when the
							// reply has at least three doctors, e.g. 3 gives the button and 2 does
							// not.
							if (list != null && list.size() >= 3) {
								bt2.setText("更多医生");//医生不少于三个时显示
								// Converts dp to pixels for the screen density, e.g. at density
								// 2.0, 50dp becomes 100px and 450dp becomes 900px.
								int height = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
								.getDisplayMetrics());
								int width = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 450, getResources()
								.getDisplayMetrics());
								// These params are replaced two statements later by an equally
								// sized set that also centres the button.
								bt2
								.setLayoutParams(new LinearLayout.LayoutParams(
								width, height));
								LinearLayout.LayoutParams layoutParams = new LayoutParams(
								width, height);
								layoutParams.gravity = Gravity.CENTER;
								bt2.setLayoutParams(layoutParams);
								bt2.setBackgroundColor(Color.WHITE);
								lin.addView(bt2);
								}
							//对问题进行遍历
							if (jihe==null||jihe.size()==0) {
								Toast.makeText(getApplicationContext(), "没有找到相关问题", Toast.LENGTH_SHORT).show();
								relativeLayout.setVisibility(View.GONE);
								bt1.setVisibility(View.GONE);	
							}else{
							// Caps the question rows at ten, e.g. 25 questions give 10 rows.
							int n=jihe.size();
							if (n>10) {
								n=10;
							}else {
								n=jihe.size();
							}
							// Only height is used here, for the header row; the fixed sizes set on
							// the header texts below are replaced by wrap-content params before
							// they are added.
							int width = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 340, getResources()
							.getDisplayMetrics());
							int width1 = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
							.getDisplayMetrics());
							int height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
							.getDisplayMetrics());
							int width2 = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
							.getDisplayMetrics());
							int height2 = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
							.getDisplayMetrics());
							int width3=(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 80, getResources()
					    	.getDisplayMetrics());
							int height3=(int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
					    	.getDisplayMetrics());
							zmw.setLayoutParams(new LinearLayout.LayoutParams(width2, height2));
							gong.setLayoutParams(new LinearLayout.LayoutParams(width3, height3));
							jige.setLayoutParams(new LinearLayout.LayoutParams(width3, height3));
							wenti.setLayoutParams(new LinearLayout.LayoutParams(width3, height3));
							LinearLayout.LayoutParams layoutParams1 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							LinearLayout.LayoutParams layoutParams2 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							LinearLayout.LayoutParams layoutParams3 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							LinearLayout.LayoutParams layoutParams4 = new LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
							// Header row spans the full width at 60dp high and lays out its four
							// texts left to right.
							relativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
							relativeLayout.setOrientation(LinearLayout.HORIZONTAL);
							layoutParams1.gravity = Gravity.CENTER_VERTICAL;
							layoutParams2.gravity = Gravity.CENTER_VERTICAL;
							layoutParams3.gravity = Gravity.CENTER_VERTICAL;
							layoutParams4.gravity = Gravity.CENTER_VERTICAL;
							zmw.setLayoutParams(layoutParams1);
							zmw.setText("问答 ");
							zmw.setTextSize(20);
							zmw.setPadding(40, 25, 0, 0);
							jige.setLayoutParams(layoutParams3);
							// The header text reads "问答 (共找到" + wenshu + "个问题)", with the total
							// shown in the accent colour.
							jige.setText(wenshu);
							jige.setTextSize(16);
							jige.setTextColor(Color.parseColor("#EC5841"));
							jige.setGravity(Gravity.CENTER);
							jige.setPadding(0, 30, 0, 0);
							wenti.setLayoutParams(layoutParams3);
							wenti.setText("个问题)");
							wenti.setTextSize(16);
							wenti.setTextColor(Color.parseColor("#666666"));
							wenti.setGravity(Gravity.CENTER);
							wenti.setPadding(0, 30, 0, 0);
							gong.setPadding(10, 30, 0, 0);
							gong.setTextSize(16);
							gong.setLayoutParams(layoutParams2);
							gong.setText("(共找到");
							gong.setGravity(Gravity.CENTER);
							gong.setTextColor(Color.parseColor("#666666"));
							// The order of addView calls on lin sets the screen order: doctor
							// rows, "more doctors" button, question header, question rows, "more
							// questions" button.
							lin.addView(relativeLayout);
							
							relativeLayout.addView(zmw);
							relativeLayout.addView(gong);
							relativeLayout.addView(jige);
							relativeLayout.addView(wenti);
							for(int i = 0; i < n; i++){
							//问题
								layout = inflater.inflate(R.layout.sousuo_item_to, null);
								// As with the doctor rows, the id is the index the click handler
								// uses with jihe.get(v.getId()).
								layout.setId(i);
								textView = (TextView)layout.findViewById(R.id.sousuo_item_to_text1);
								textView2 = (TextView)layout.findViewById(R.id.sousuo_item_to_text2);	
								textView3=(TextView)layout.findViewById(R.id.sousuo_item_to_text3);
							    textView.setText(jihe.get(i).getTitle());
								textView2.setText(jihe.get(i).getAnswer_content());
								textView3.setText(jihe.get(i).getAnswer_nums());
								layout.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent=
										new Intent(Search.this,QuestinDetailActivity.class);
										// The question id and a pagetype of "1" are the extras
										// QuestinDetailActivity receives.
										intent.putExtra("qid", jihe.get(v.getId()).getQuid());
										intent.putExtra("pagetype", "1");
										startActivity(intent);
									}
								});
								lin.addView(layout);
								}}
							// "More questions" appears when the reply has at least two questions,
							// e.g. one question gives one row and no button.
							if (jihe != null && jihe.size() > 1) {
								bt1.setText("更多问题");
								int height = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
												.getDisplayMetrics());
								int width = (int) TypedValue.applyDimension(
										TypedValue.COMPLEX_UNIT_DIP, 450, getResources()
												.getDisplayMetrics());
								bt1.setLayoutParams(new LinearLayout.LayoutParams(
										width, height));
								LinearLayout.LayoutParams layoutParams = new LayoutParams(
										width, height);
								layoutParams.gravity = Gravity.CENTER;
								bt1.setLayoutParams(layoutParams);
								bt1.setBackgroundColor(Color.WHITE);
								lin.addView(bt1);
							}
							
						} else {
							jindu.setVisibility(View.GONE);
							Toast.makeText(getApplicationContext(), "数据为空，服务器返回数据错误", Toast.LENGTH_SHORT).show();
						}
					}
				}, IAskApiConfig.REQUEST_APP_SREACH);
		}else{
			// Offline, no request is issued, so the progress area and doctor section are hidden
			// here directly.
			yisheng.setVisibility(View.GONE);
			jindu.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "网络不给力，请保持网络良好", Toast.LENGTH_SHORT).show();
		}
		}
	
    
	@Override
	protected void onResume() {
	    super.onResume();
	    // Umeng analytics session tracking needs onResume and onPause called in pairs.
	    MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	    if (mQueue != null) {
			// Cancels only the queued requests whose tag is this Activity.
			mQueue.cancelAll(this);
		}
		// Calls the memory-trim callback directly with the moderate level on every pause.
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	@Override
	protected void onDestroy() {
	    if (mQueue != null) {
			// Stops the queue's dispatch threads before the Activity is torn down.
			mQueue.stop();
		}
	    super.onDestroy();
	}
    
    
    
}
