/*
 * Shows one question and its replies as rows of a list. Row 0 is the question, rows 1 to n are the
 * entries of the answer list, and an optional last row opens the related-questions screen. Each
 * reply finds its author by looking up its answer uid in a map, which the constructors build from
 * the detail's user info and row 0 rebuilds. Avatars load through one Volley queue shared by every
 * instance. Every touch on a row's background stores its press point in static fields that all
 * instances share.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.CommonUtils;
import cn.com.fh21.iask.DoctorHomeActivity;
import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.RelevanceQuestionActivity;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.AnswerChares;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.CircularImageView;
import cn.com.fh21.iask.utils.MyLog;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/***
 * 问答详情适配器
 */
public class HospitalAdpter extends BaseAdapter {

	/**
	 * Press coordinates from the most recent ACTION_DOWN on any row background. They are static,
	 * so every instance writes to the same four values.
	 */
	public static int x = 0, y = 0, rawx = 0, rawy = 0;
	boolean PageType = false;
	/**
	 * Reads the list that QuestinDetailActivity.answerChares holds at construction time. The
	 * constructors' own list argument is not assigned here.
	 */
	public ArrayList<AnswerChares> answerChares = QuestinDetailActivity.answerChares;
	/**
	 * Maps each user uid to its UserInfo. Every reply row finds its author here through getAuid(),
	 * so an author missing from the map makes that row's lookup throw.
	 */
	HashMap<String, QuestionDetail.UserInfo> hashMapuser = new HashMap<String, QuestionDetail.UserInfo>();
	private Context context;
	private LayoutInflater inflater;
	private String age;
	QuestionDetail detail;
	private IAskApi api;
	private String hop;
	private Parmas parmas=new Parmas();
	private RequestQueue mQueue;
	private boolean picFlag;
	private int picNum;
	private boolean reLocation;
	/**
	 * When this equals "RelevanceQuestionActivity", getCount leaves out the trailing
	 * related-questions row.
	 */
	private String hasRele;
	private static RequestQueue sharedQueue;

	/**
	 * Creates the queue once and returns it on every later call, so all adapters share it.
	 * Building it from the application context keeps the static queue from holding on to an
	 * Activity.
	 */
	private static synchronized RequestQueue getSharedQueue(Context context) {
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedQueue;
	}
	/**
	 * Sets up the adapter for question detail; the hospitalInfos and hashMap arguments are not
	 * stored. A null detail returns early, after every other field has already been set.
	 */
	public HospitalAdpter(Context context,
			ArrayList<AnswerChares> hospitalInfos,
			QuestionDetail detail,HashMap<String, QuestionDetail.UserInfo> hashMap,int in,int out,int outh,boolean PageType,boolean picFlag,int picNum) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		api = new IAskApiImpl(context);
		mQueue=getSharedQueue(context);
		this.PageType = PageType;
		instr = in;
		outstr = out;
		this.outh = outh;
		this.picFlag= picFlag;
		this.picNum = picNum;
		this.context = context;
		this.detail = detail;
		if (detail == null){
			return;
		}
			// The loop condition checks detail and its user list again on each pass, so a missing
			// user list just leaves the map empty.
			for(int i=0;detail!= null && detail.getUserInfo()!= null && i<detail.getUserInfo().size();i++){
				hashMapuser.put(detail.getUserInfo().get(i).getUid(), detail.getUserInfo().get(i));
			}
	}
	
	/**
	 * Same setup as the other constructor, plus hasRele. There is no early return here, but the
	 * loop guard still allows a null detail.
	 */
	public HospitalAdpter(Context context,
			ArrayList<AnswerChares> hospitalInfos,
			QuestionDetail detail,HashMap<String, QuestionDetail.UserInfo> hashMap,int in,int out,int outh,boolean PageType,boolean picFlag,int picNum,String hasRele) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		api = new IAskApiImpl(context);
		mQueue=getSharedQueue(context);
		this.hasRele = hasRele;
		this.PageType = PageType;
		instr = in;
		outstr = out;
		this.outh = outh;
		this.picFlag= picFlag;
		this.picNum = picNum;
		this.context = context;
		this.detail = detail;
		
			for(int i=0;detail!= null && detail.getUserInfo()!= null && i<detail.getUserInfo().size();i++){
				hashMapuser.put(detail.getUserInfo().get(i).getUid(), detail.getUserInfo().get(i));
			}
	}

	/**
	 * A Java field initializer runs before the constructor body, so the values passed to the
	 * constructor replace these defaults. At -10 no row index matches, because position - pos is
	 * never negative.
	 */
	int instr = -10;
	int outstr = -10;
	int outh = -10;

	@Override
	public int getCount() {
		// Row count is the answers plus the question row, plus one related-questions row only
		// outside PageType and outside the related screen. For example, with 3 answers in normal
		// mode this gives 5 rows: 0 is the question, 1 to 3 are answers and 4 is the link.
		int result = 0;
		if (answerChares != null) {
			if (PageType) { //工单详情的话直接返回
				result = answerChares.size()+1;
			} else {
				if(hasRele != null && hasRele.equals("RelevanceQuestionActivity")){ //相关问题的话
					result =answerChares.size()+1;
				} else{
					result =answerChares.size()+2;
				}
			}		
		}else{ //list没数据的话
			// With no list, only the question row, or the question row plus the link row, is
			// counted.
			if (PageType || (hasRele != null && hasRele.equals("RelevanceQuestionActivity"))) { //工单详情的话直接返回
				result = 1;
			}else{
				result = 2;
			}		
		}
		return result; 

	}

	/**
	 * No backing object is exposed; callers get null for every position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	};

	/**
	 * A single holder reused by the instance. getView replaces it on every call and never stores
	 * it as a view tag.
	 */
	ViewHolder holder = null;
	int selectItem1 = -1;
	/**
	 * Offset from a list row to an answer index: row 3 shows answerChares.get(2).
	 */
	private int pos = 1;

	public int getSelectItem1() {
		return selectItem1;
	}

	public void setSelectItem1(int selectItem1) {
		this.selectItem1 = selectItem1;
	}
 
	/**
	 * Records the position most recently passed to getView.
	 */
	int lastPosition;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		lastPosition = position;
		// Every row is inflated fresh and convertView is never reused. Any exception thrown inside
		// is swallowed, and the convertView that was passed in is returned.
		try{
			holder = new ViewHolder();
			// 最后一个添加相关问题
			if (position == answerChares.size()+1) {
				// Index size+1 is reached only when getCount added the extra link row. In PageType
				// mode the count stops one short, so this branch is never requested.
				convertView = inflater.inflate(
						R.layout.question_xg, null);
				convertView.findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the related-questions screen for this question's qid.
						Intent intent = new Intent(context,RelevanceQuestionActivity.class);
						intent.putExtra("qid", detail.getQuestion().getQid());
						context.startActivity(intent);
						
					}
				});
			} else if (position == 0) { // 第一个元素为问题信息
				convertView = inflater.inflate(R.layout.question_ques_item, null);
				// Returning false leaves the event unconsumed, so the view's other handlers still
				// get it after the press point is recorded.
				convertView.findViewById(R.id.q_a_i_bg).setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int eventaction = event.getAction();
	                    switch (eventaction) {
	                    case MotionEvent.ACTION_DOWN:
	                        x = (int) event.getX();
	                        y = (int) event.getY();
	                        rawx = (int) event.getRawX();
	                        rawy = (int) event.getRawY();
	                        MyLog.d("DEBUG","getX="+x+"getY="+y+"ngetRawX="+rawx+"getRawY="+rawy+"n");
	                        break;
	                    default:
	                        break;
	                    }
	                    
					return false;
					}
				});
				holder.time = (TextView) convertView.findViewById(R.id.q_q_i_time);
				holder.pic_upload = (TextView) convertView.findViewById(R.id.pic_upload);
				holder.answer = (TextView) convertView.findViewById(R.id.q_q_i_answers);
				holder.question = (TextView) convertView.findViewById(R.id.q_q_i_question);
				// Rebuilds the uid map from the current detail each time the question row is
				// drawn. Entries with the same uid overwrite earlier ones.
				for(int i=0;i<detail.getUserInfo().size();i++){
					hashMapuser.put(detail.getUserInfo().get(i).getUid(), detail.getUserInfo().get(i));
				}

				Calendar now = Calendar.getInstance();
				int hour = now.get(Calendar.HOUR_OF_DAY);
				String remind ;
				// The question time is in seconds, so it is multiplied by 1000 before comparing
				// with the clock. Example: a question asked 5 minutes ago at hour 14 gets the
				// waiting message. At 12 minutes it gets the busy message and imageView2 is
				// hidden. Hour 8 exactly, or exactly 10 minutes, falls to the last branch.
				String reminds ;
				// 作客户端处理
				if ((detail != null)&&(8 < hour)&&((System.currentTimeMillis()-(Long.parseLong(detail.getQuestion().getTime())*1000))<10*60*1000)) {
					remind = "请稍等！";
					reminds = "医生正在为您解答···";
				}else if ((detail != null)&&(8 < hour)&&((System.currentTimeMillis()-(Long.parseLong(detail.getQuestion().getTime())*1000))>10*60*1000)) {
					remind = "抱歉，医生正在忙！";
					reminds = "有回答我们会消息通知您！";
					convertView.findViewById(R.id.imageView2).setVisibility(View.GONE);
				} else if (hour < 8) {

					remind = "抱歉，医生还在休息！";
					reminds = "有回答我们会消息通知您！";
					convertView.findViewById(R.id.imageView2).setVisibility(View.GONE);
				} else {
					remind = "抱歉，医生正在忙！";
					reminds = "有回答我们会消息通知您！";
					convertView.findViewById(R.id.imageView2).setVisibility(View.GONE);
				}
				holder.time.setText(getDateStr(detail.getQuestion().getTime()));
				String sex;
				if ("1".equals(detail.getQuestion().getSex())) {
					sex = "男";
				} else {
					sex = "女";
				}
				// The upload marker becomes visible only when the image name is non-blank.
				if(!(detail.getQuestion().getImagename() == null) && (detail.getQuestion().getImagename().trim().length()>0)){
					convertView.findViewById(R.id.pic_upload).setVisibility(View.VISIBLE);
					holder.pic_upload.setTextColor(context.getResources().getColor(R.color.white));
				}
				
				// Non-blank ageShow adds ", age" after the sex. For example "1" and "30" give "(男,
				// 30)", and any sex value other than "1" shows 女.
				String age = "";
				//判断是否有年龄
				if(!("".equals(detail.getQuestion().getAgeShow().trim()))){
					 age = ", "+detail.getQuestion().getAgeShow();
				}
				holder.question.setText(detail.getQuestion()
						.getDescription() +"  (" + sex + age+")");
				holder.question.setTextColor(context.getResources().getColor(R.color.white));
				holder.answerss = (TextView) convertView.findViewById(R.id.q_q_i_answerss);
				int size = answerChares.size();
				
				// The reminder text appears only when there are no answers yet.
				if(size < 1){
					// The reminder text appears only when there are no answers yet.
					convertView.findViewById(R.id.q_q_i_answer).setVisibility(View.VISIBLE);
					// Reminders longer than five characters keep the layout's gravity. Shorter
					// ones, like the four-character waiting message, get gravity 3, which is
					// Gravity.LEFT.
					if(5 < remind.length()){
						holder.answer.setText(remind);
						
					}else{
						holder.answer.setGravity(3);
						holder.answer.setText(remind);
						
					}
					holder.answerss.setText(reminds);
						
					
				}
				
				
			} else {
				// A null type marks an ordinary answer. Type "1" is an answer to a follow-up, and
				// any other non-null type is a follow-up question.
				if (answerChares.get(position-pos).getType()!=null) {
					if("1".equals(answerChares.get(position-pos).getType().trim())){
						convertView  = inflater.inflate(R.layout.question_answer_charse_item, null);
						convertView.findViewById(R.id.q_a_i_bg).setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int eventaction = event.getAction();
			                    switch (eventaction) {
			                    case MotionEvent.ACTION_DOWN:
			                        x = (int) event.getX();
			                        y = (int) event.getY();
			                        rawx = (int) event.getRawX();
			                        rawy = (int) event.getRawY();
			                        MyLog.d("DEBUG","getX="+x+"getY="+y+"ngetRawX="+rawx+"getRawY="+rawy+"n");
			                        break;
			                    default:
			                        break;
			                    }
			                    
								return false;
							}
							});
						holder.time = (TextView) convertView.findViewById(R.id.q_c_i_time);
						holder.name = (TextView) convertView
								.findViewById(R.id.q_c_i_name);
						holder.answer = (TextView) convertView
								.findViewById(R.id.q_c_i_answer);
						holder.phone = (TextView) convertView
								.findViewById(R.id.q_c_i_phone);
						holder.phone.setVisibility(View.GONE);
						holder.headImage = (CircularImageView) convertView.findViewById(R.id.q_c_i_imagehead);
						// The hospital name in red. Every branch of the if below assigns this same
						// markup, so hop always ends up as this string.
						hop = "<font color='#FF3b30' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHospital()+"</font>";
						if( "4".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())&&!("".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()))){
							hop  = "<font color='#FF3b30' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHospital()+"</font>";
						}else if(!"4".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())||!"".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone())){
							 hop  = "<font color='#FF3b30' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHospital()+"</font>";
						}
						// The line reads nickname, then title, then hospital, each in its own
						// colour, and is parsed as HTML.
						holder.name
								.setText(Html.fromHtml("<font color='#1364c0' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getFrontend_nickname()+"</font>"+" "+"<font color='#666666' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHolderofanoffice()+"</font>"+" "+hop));
						holder.answer.setText(Html.fromHtml("<font color='#0099FF' size='1'>追问回答："+"</font><br>"+answerChares.get(position-pos).getContent()));
						holder.headImage.setImageResource(R.drawable.mrtx120);
						// The default avatar shows until the image loads. It also stays in place
						// if the load fails.
						api.getImage(mQueue,
								hashMapuser.get(answerChares.get(position-pos).getAuid()).getDefault_avatar(),
								ImageLoader.getImageListener(holder.headImage,
										R.drawable.mrtx120, R.drawable.mrtx120));
						//点击头像跳转
						holder.headImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								loadUI(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUid(),hashMapuser.get(answerChares.get(position-pos).getAuid()).getFrontend_nickname());
							}
						});
						//点击拨打电话
						if("4".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())&&!("".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()))){
							// Reached for user_type "4" when the phone is not the empty string. A
							// null phone also passes, because "".equals(null) is false, and the
							// null check below hides it again.
							holder.phone.setVisibility(View.VISIBLE);
							holder.phone.setText(Html.fromHtml("咨询电话"+" : " + "<font color='#FF3b30' size='1'>" + hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()+"</font>"));
							holder.phone.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()));
									context.startActivity(intent);
								}
							});
						}
						// Hides the phone line for a null number, undoing the VISIBLE set just
						// above.
						if(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()==null){
							holder.phone.setVisibility(View.GONE);
						}
						// Follow-up answer rows never show a time.
						holder.time.setVisibility(View.GONE);

						}else{
							// A follow-up question row shows the asker's nickname and the content,
							// and has no avatar, phone or time.
							convertView = inflater.inflate(R.layout.question_ques_charse_item,null);
							convertView.findViewById(R.id.q_a_i_bg).setOnTouchListener(new View.OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {
									int eventaction = event.getAction();
				                    switch (eventaction) {
				                    case MotionEvent.ACTION_DOWN:
				                        x = (int) event.getX();
				                        y = (int) event.getY();
				                        rawx = (int) event.getRawX();
				                        rawy = (int) event.getRawY();
				                        MyLog.d("DEBUG","getX="+x+"getY="+y+"ngetRawX="+rawx+"getRawY="+rawy+"n");
				                        break;
				                    default:
				                        break;
				                    }
				                    
									return false;
								}
								});
							
							holder.question = (TextView) convertView.findViewById(R.id.q_c_q_question);	
							holder.question.setText(Html.fromHtml("<font color='#0099FF' size='1'>追问" + hashMapuser.get(answerChares.get(position-pos).getAuid()).getFrontend_nickname() + "："+"</font><br>"+answerChares.get(position-pos).getContent()));

						}
					
				    
				}else{
					// An ordinary answer row: avatar, name line, phone, content with an optional
					// suggestion, and a time label chosen by index.
					convertView = inflater.inflate(R.layout.question_answer_item, null);
					convertView.findViewById(R.id.q_a_i_bg).setOnTouchListener(new View.OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								int eventaction = event.getAction();
			                    switch (eventaction) {
			                    case MotionEvent.ACTION_DOWN:
			                        x = (int) event.getX();
			                        y = (int) event.getY();
			                        rawx = (int) event.getRawX();
			                        rawy = (int) event.getRawY();
			                        MyLog.d("DEBUG","getX="+x+"getY="+y+"ngetRawX="+rawx+"getRawY="+rawy+"n");
			                        break;
			                    default:
			                        break;
			                    }
			                    
								return false;
							}
							});
					// Any adopttime other than "0" marks the answer as adopted and gives it a
					// different background. A null adopttime throws here, and the whole row fails
					// to the outer catch.
					if(!"0".equals(answerChares.get(position-pos).getAdopttime().trim())){
						View v = convertView.findViewById(R.id.q_a_i_bg);
						v.setBackgroundResource(R.drawable.wtxq_ycn);
					}
					holder.headImage = (CircularImageView) convertView.findViewById(R.id.q_a_i_imagehead);
					holder.headImage.setImageResource(R.drawable.mrtx120);
					//点击头像跳转
					holder.headImage.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							loadUI(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUid(),hashMapuser.get(answerChares.get(position-pos).getAuid()).getFrontend_nickname());
						}
					});
					holder.name = (TextView) convertView.findViewById(R.id.q_a_i_name);
					holder.answer = (TextView) convertView.findViewById(R.id.q_a_i_answer);
					holder.phone = (TextView) convertView.findViewById(R.id.q_a_i_phone);
					holder.phone.setVisibility(View.GONE);
					// Failures while setting the phone text are ignored, so the rest of the row
					// still gets filled.
					try {
						if (PageType) {
							holder.phone.setText(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone());
						}
						if(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()==null){
							holder.phone.setVisibility(View.GONE);
						}
					} catch (Exception e) {
					}
					//点击拨打电话
					if("4".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())&&!("".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()))){
						holder.phone.setVisibility(View.VISIBLE);
						holder.phone.setText(Html.fromHtml("咨询电话"+" : " + "<font color='#FF3b30' size='1'>" + hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()+"</font>"));
						holder.phone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()));
								context.startActivity(intent);
							}
						});
					}
					try {
						
						// The avatar request and the name line share one try block. A failed
						// lookup leaves the default avatar and an empty name, but the content is
						// still shown.
						api.getImage(mQueue,
								hashMapuser.get(answerChares.get(position-pos).getAuid()).getDefault_avatar(),
								ImageLoader.getImageListener(holder.headImage,
										R.drawable.mrtx120, R.drawable.mrtx120));
						hop = "<font color='#FF3b30' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHospital()+"</font>";
						String type = hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type();
						if( "4".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())&&!("".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone()))){
							hop  = "<font color='#FF3b30' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHospital()+"</font>";
						}else if(!"4".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())||!"".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getTelphone())){
							 hop  = "<font color='#FF3b30' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getHospital()+"</font>";
						}
						String zc = hashMapuser.get(answerChares.get(position-pos).getAuid()).getHolderofanoffice();
						// For user_type "0" the title is replaced with a fixed label instead of
						// holderofanoffice.
						if("0".equals(hashMapuser.get(answerChares.get(position-pos).getAuid()).getUser_type())){
							zc = "示例网友";
						}
						holder.name
								.setText(Html.fromHtml("<font color='#1364c0' size='1'>"+hashMapuser.get(answerChares.get(position-pos).getAuid()).getFrontend_nickname()+"</font>"+" "+"<font color='#666666' size='1'>"+zc+"</font>"+" "+hop));
					} catch (Exception e) {

					}
					// suggestText is a field; a non-empty suggestion is put on its own line below
					// the content.
					if(answerChares.get(position-pos).getSuggest() != null && (answerChares.get(position-pos).getSuggest().length() > 0)){
						suggestText = "<br>"+answerChares.get(position-pos).getSuggest();
					}
					holder.answer.setText(Html.fromHtml(answerChares.get(position-pos).getContent() + suggestText) );
					// Reset after each use so one row's suggestion does not show up on the next
					// row.
					suggestText = "";

					// The time label stays hidden unless the answer index matches instr, outstr or
					// outh, or the PageType check below shows it.
					holder.time = (TextView) convertView.findViewById(R.id.q_a_i_time);	
					holder.time.setVisibility(View.GONE);
					if(position-pos == instr){
						holder.time.setVisibility(View.VISIBLE);
						// Both times are in seconds, so dividing by 60 gives whole minutes. For
						// example, 125 s gives 2 and shows "3分钟内回答". Anything from 600 to 659 s
						// gives 10 and shows "10分钟内回答" without the +1.
						int times = (int) (Long.valueOf(Long.parseLong(answerChares.get(position-pos)
								.getTime()) - Long.parseLong(detail.getQuestion()
								.getTime())) / 60);
						if(times == 10){
							holder.time.setText(times+"分钟内回答");
						}else{
							holder.time.setText((times+1)+"分钟内回答");
						}
					}

					// The outstr and outh indexes show the full answer date instead of a minute
					// count.
					if(position-pos == outstr){
						holder.time.setVisibility(View.VISIBLE);
						holder.time.setText(getDateStr(answerChares.get(position-pos).getTime()));
					}
					
//					小时显示
					if(position-pos == outh){
						holder.time.setVisibility(View.VISIBLE);
						holder.time.setText(getDateStr(answerChares.get(position-pos).getTime()));
					}
					
					// Outside PageType, the instr row keeps its minute label and every index at or
					// past outstr shows its date. With the default outstr of -10, that means every
					// answer except instr.
					if(!PageType){ // 问答详情
						if(position-pos == instr){
							holder.time.setVisibility(View.VISIBLE);
							int times = (int) (Long.valueOf(Long.parseLong(answerChares.get(position-pos)
									.getTime()) - Long.parseLong(detail.getQuestion()
									.getTime())) / 60);
							if(times == 10){
								holder.time.setText(times+"分钟内回答");
							}else{
								holder.time.setText((times+1)+"分钟内回答");
							}
						}else if(position-pos >= outstr){
							
//							大于10分钟内回复的回答
							holder.time.setVisibility(View.VISIBLE);
							holder.time.setText(getDateStr(answerChares.get(position-pos).getTime()));
						}
					}
				}

			}
				
		} catch (Exception e) {
			
		}
		
		// Holds null if an exception was thrown before any layout was inflated and no view was
		// passed in.
		return convertView;

	}
	
	//显示时间
	public static String getDateStr(String quetime) {
		
		// The input is epoch seconds as a string. Non-numeric or null text throws
		// NumberFormatException.
		Long millis = (long) Long.parseLong(quetime) * 1000;

		String date;

		long time = Long.valueOf(millis);
		// Formats in the device's default time zone, for example "2020-01-02 08:05".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		date = sdf.format(new java.util.Date(time));
		return date;
	}
	
	/**
	 * Same seconds-to-millis conversion, but formats only the hour with a leading dash and the 时
	 * suffix.
	 */
	private static String getDateStrHour(String quetime) {
		Long millis = (long) Long.parseLong(quetime) * 1000;

		String date;

		long time = Long.valueOf(millis);
		SimpleDateFormat sdf = new SimpleDateFormat("-HH时");
		date = sdf.format(new java.util.Date(time));
		return date;
	}
	/**
	 * Once set by loadUI it is never reset, so the second branch there can open a doctor page only
	 * once per adapter.
	 */
	private boolean flag = false;
	/**
	 * Carries the current row's suggestion markup between the check and setText. It must stay ""
	 * between rows.
	 */
	private String suggestText = "";
	/**
	 * Opens the doctor's home page for a tapped avatar. Users of type "0" never open it. A uid
	 * missing from the map throws a NullPointerException.
	 */
	private void loadUI(String uid,String name) {
		// When CommonUtils.isFastDoubleClick() returns true, the page opens with both the doctor
		// id and the name.
		if(CommonUtils.isFastDoubleClick() && !(hashMapuser.get(uid).getUser_type().equals("0"))){
			context.startActivity(new Intent(context,DoctorHomeActivity.class).putExtra("doctorId",uid).putExtra("doctorName",name));
	    }else if(!(hashMapuser.get(uid).getUser_type().equals("0")) && (!flag)){
	    	// Otherwise only the first such tap opens the page, passing just the id.
	    	flag = true;
	    	context.startActivity(new Intent(context,DoctorHomeActivity.class).putExtra("doctorId",uid));
	    }
	}
	/**
	 * Holds the views of the row currently being drawn. Which of them are set depends on the row
	 * type.
	 */
	static class ViewHolder {
		CircularImageView headImage;
		TextView question;
		TextView answer;
		TextView answerss;
		TextView name;
		TextView time;
		TextView pic_upload;
		TextView phone;

	}
}
