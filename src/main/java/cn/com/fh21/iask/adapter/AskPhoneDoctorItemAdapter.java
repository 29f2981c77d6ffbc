/*
 * Drives a doctor list in which row 0 is a header showing the total count and every other row
 * shows doctorlist entry position-1. Doctor rows load an avatar through a request queue shared
 * across instances. They also fill in name, title, specialty, hospital and department, plus a
 * price block chosen by comparing discount_cost with cost. The phone-consult button opens
 * AskPhoneDoctorActivity with the doctor's uid and nickname. getView inflates a new view on every
 * call, so setTotal's value appears only when the header row is next drawn.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.AskPhoneDepartmentDoctAct;
import cn.com.fh21.iask.AskPhoneDoctorActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.GetDoctorByDepartment;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.CircularImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.math.BigDecimal;
import java.util.List;

public class AskPhoneDoctorItemAdapter extends BaseAdapter{
	private Context context;
	private IAskApi api;
	private RequestQueue mQueue;
	/**
	 * Shared by all instances and created once; the constructor builds it from the application
	 * context, so the static field never holds an Activity.
	 */
	private static RequestQueue sQueue;
	private List<GetDoctorByDepartment.DoctorList> doctorlist;
	private String total;
	private int ptrl_position;
	private  Parmas parmas = new Parmas();
	private AskPhoneDepartmentDoctAct askPhoneDepartmentDoctAct =new AskPhoneDepartmentDoctAct();
		public AskPhoneDoctorItemAdapter(
		Context context,
		List<GetDoctorByDepartment.DoctorList> doctorlist,String total) {
	api = new IAskApiImpl(context);
	if (sQueue == null) {
		sQueue = Volley.newRequestQueue(context.getApplicationContext());
	}
	this.mQueue = sQueue;
	this.context = context;
	this.doctorlist = doctorlist;
	this.total = total;
		}

@Override
public int getCount() {
	// One extra row for the header, so an empty doctorlist still yields a count of 1.
	return doctorlist.size()+1;
}

@Override
public Object getItem(int position) {
	return null;
}

@Override
public long getItemId(int position) {
	return 0;
}
/**
 * Replaced on every getView call, so it only ever refers to the row most recently built.
 */
private ViewHolder viewHolder ;
@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	View view;
	 
	// The header view gets no tag and only doctor_count is filled in; a null total leaves the
	// layout's default text.
	if(position == 0){
		viewHolder = new ViewHolder();
		view = View.inflate(context, R.layout.title_bar, null);
		viewHolder.doctor_count = (TextView) view.findViewById(R.id.doctor_count);
		if(total !=null){
			viewHolder.doctor_count.setText(total);
		}  
	}else{
		// convertView is never reused, so paint flags set on one row cannot carry over to another
		// row.
		view = View.inflate(context, R.layout.doctor_detial_item, null);
		viewHolder = new ViewHolder();
		view.setTag(viewHolder);
		viewHolder.doctor_title = (RelativeLayout)view.findViewById(R.id.doctor_title);
		viewHolder.doctor_picture = (ImageView)view.findViewById(R.id.doctor_picture);
		viewHolder.doctor_name = (TextView)view.findViewById(R.id.doctor_name);
		viewHolder.doctor_zhicheng = (TextView)view.findViewById(R.id.doctor_zhicheng);
		viewHolder.dotcor_hospital_apart = (TextView)view.findViewById(R.id.dotcor_hospital_apart);
		viewHolder.doctor_famous = (TextView)view.findViewById(R.id.doctor_famous);
		viewHolder.imageview=(CircularImageView)view.findViewById(R.id.doctor_picture);
		viewHolder.tel_consult=(TextView)view.findViewById(R.id.tel_consult);
		viewHolder.money=(TextView) view.findViewById(R.id.money);
		viewHolder.yuanjia_tv=(TextView) view.findViewById(R.id.yuanjia_tv);
		viewHolder.yyy=(TextView) view.findViewById(R.id.yyy);
		
		 
		//电话咨询
		viewHolder.tel_consult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		// position is final and captured, and position-1 turns the list position into a data
		// index, e.g. list row 1 maps to doctorlist.get(0).
		context.startActivity(new Intent(context,AskPhoneDoctorActivity.class).putExtra("uid", doctorlist.get(position-1).getUid()).putExtra("name", doctorlist.get(position-1).getFrontend_nickname()));
			}
		});
		//头像
		try {
			api.getImage(
					mQueue,
					doctorlist.get(position -1)
							.getDefault_avatar(),
					ImageLoader.getImageListener(viewHolder.imageview,
							R.drawable.mrtx, R.drawable.mrtx));
		} catch (Exception e) {
		}
			viewHolder.doctor_name.setText(doctorlist.get(position-1).getFrontend_nickname());
			viewHolder.doctor_zhicheng.setText(doctorlist.get(position-1).getPosition());
			// A specialty that is blank after trimming shows a placeholder after the grey label
			// instead of empty text.
			if(TextUtils.isEmpty(doctorlist.get(position-1).getGoodable().trim())){
				viewHolder.doctor_famous.setText(Html.fromHtml("<font color=\"#666666\">擅长:&nbsp&nbsp&nbsp</font>暂无内容"));
			}else{
				viewHolder.doctor_famous.setText(Html.fromHtml("<font color=\"#666666\">擅长:&nbsp&nbsp&nbsp</font>"+doctorlist.get(position-1).getGoodable()));
			}
			viewHolder.dotcor_hospital_apart.setText(doctorlist.get(position-1).getHospital_name()+"   "+doctorlist.get(position-1).getCid_name());
			
			String  discount_cost=doctorlist.get(position-1).getDiscount_cost();
			String  cost=doctorlist.get(position-1).getCost();
			 // Example: discount "0" and cost "0" shows free plus the maximum call time; discount
			 // "0" and cost "50" shows free with a struck-through original price of 50.
			 if(discount_cost.equals("0") && cost.equals("0")){
				
				viewHolder.money.setText("免费");
				viewHolder.yyy.setText("");
				viewHolder.yuanjia_tv.setText(" (最长"+doctorlist.get(position-1).getCount_time()+"分钟)");
			}else if(discount_cost.equals("0") && !cost.equals("0")){
				
				viewHolder.money.setText("免费");
				viewHolder.yyy.setText("");
				viewHolder.yuanjia_tv.setText(" 原价："+cost+"元");
				viewHolder.yuanjia_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.yuanjia_tv.getPaint().setAntiAlias(true);
				
			}else if(comparePrice(discount_cost, cost)<0 && cost.equals("0") ){
				
				viewHolder.money.setText(discount_cost);
				viewHolder.yuanjia_tv.setText(" (最长"+doctorlist.get(position-1).getCount_time()+"分钟)");
			}else if(comparePrice(discount_cost, cost)<0 && !cost.equals("0") ){
				
				viewHolder.money.setText(discount_cost);
				viewHolder.yuanjia_tv.setText(" 原价："+cost+"元");
				viewHolder.yuanjia_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.yuanjia_tv.getPaint().setAntiAlias(true);
			}else if(comparePrice(discount_cost, cost)==0 && !discount_cost.equals("0") && !cost.equals("0")){
				viewHolder.money.setText(discount_cost);
				viewHolder.yuanjia_tv.setText(" (最长"+doctorlist.get(position-1).getCount_time()+"分钟)");
			}else{
				
				viewHolder.money.setText(discount_cost);
				viewHolder.yuanjia_tv.setText(" 原价："+cost+"元");
				viewHolder.yuanjia_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.yuanjia_tv.getPaint().setAntiAlias(true);
			}

	}
	
	return view;
}
public void setTotal(String tot){
	total = tot;
}
/**
 * Compares numerically, so "9" is less than "10" and "50" equals "50.00". If either value is not a
 * number, it falls back to String.compareTo on the untrimmed text.
 */
public static int comparePrice(String a, String b){
	try {
		return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
	} catch (NumberFormatException e) {
		return a.compareTo(b);
	}
}
/**
 * The header row uses only doctor_count; doctor rows use the remaining views.
 */
class ViewHolder{
	TextView doctor_name;
	ImageView doctor_picture;
	TextView doctor_zhicheng;
	TextView doctor_famous;
	public TextView dotcor_hospital_apart ;
	TextView doctor_count;
	RelativeLayout doctor_title;
	CircularImageView imageview;
	TextView tel_consult;
	LinearLayout tel_service;
	TextView money;
	TextView yuanjia_tv;
	TextView yyy;
}

}
