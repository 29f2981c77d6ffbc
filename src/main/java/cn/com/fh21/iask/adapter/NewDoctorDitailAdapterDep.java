/*
 * Adapts a list of GetDoctorByDepartment.DoctorList entries to rows built from doctor_item_item,
 * each showing a doctor's avatar, name, title, hospital, specialty and consultation icons.
 * getCount treats a null list as empty, getItem returns the entry at a position, and each item's
 * id is its position. Each bind reuses the row's ViewHolder, requests the avatar over a Volley
 * queue shared by every instance, and installs click listeners. These start AskPicActivity with a
 * serialized Doctor bean or, for doctors whose phone flag is "1", AskPhoneDoctorActivity. The list
 * is kept by reference, so changes made by the caller appear on the next bind.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.AskPhoneDoctorActivity;
import cn.com.fh21.iask.AskPicActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.GetDoctorByDepartment;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.CircularImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.List;

public class NewDoctorDitailAdapterDep extends BaseAdapter {
	private Context context;
	private IAskApi api;
	/**
	 * Scratch reference to the holder of the row being bound; each getView call reassigns it.
	 */
	private ViewHolder viewHolder;
	private RequestQueue mQueue;
	/**
	 * One queue for all instances, created by the first constructor from the application context
	 * and reused after that, so no activity context is held statically.
	 */
	private static RequestQueue sQueue;
	private Parmas parmas = new Parmas();
	private List<GetDoctorByDepartment.DoctorList> doctorlist;

	public NewDoctorDitailAdapterDep(Context context, List<GetDoctorByDepartment.DoctorList> doctorlist) {
		api = new IAskApiImpl(context);
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		this.mQueue = sQueue;
		this.context = context; 
		this.doctorlist =doctorlist;		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view shows nothing instead of failing on
		// size().
		return doctorlist == null ? 0 : doctorlist.size();
	}

	@Override
	public Object getItem(int position) {
		// The position is not range-checked here; the list itself rejects an index outside 0 to
		// size minus one.
		return doctorlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row indexes, so they identify a doctor only while the list order stays the same.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.doctor_item_item, null);
			viewHolder.doctor_title = (RelativeLayout) convertView.findViewById(R.id.doctor_title);
			viewHolder.tupian_rl = (RelativeLayout) convertView.findViewById(R.id.tupian_rl);
			viewHolder.doctor_picture = (ImageView) convertView.findViewById(R.id.doctor_picture);
			viewHolder.twzx_img = (ImageView) convertView.findViewById(R.id.twzx_img);
			viewHolder.dhzx_img = (ImageView) convertView.findViewById(R.id.dhzx_img);
			viewHolder.yudj_img = (ImageView) convertView.findViewById(R.id.yudj_img);
			viewHolder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			viewHolder.doctor_zhicheng = (TextView) convertView.findViewById(R.id.doctor_zhicheng);
			viewHolder.dotcor_hospital = (TextView) convertView.findViewById(R.id.dotcor_hospital);
			viewHolder.doctor_famous = (TextView) convertView.findViewById(R.id.doctor_famous);
			// Looked up by the same id as doctor_picture; both fields point at one view, and this
			// CircularImageView reference is what the avatar code targets.
			viewHolder.imageview = (CircularImageView) convertView.findViewById(R.id.doctor_picture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据position获得相应的头像URL
		String default_avatar = doctorlist.get(position).getDefault_avatar();
		// An avatar request is made only for a non-empty URL. Otherwise no request is sent and the
		// image view shows the default avatar.
		if (!TextUtils.isEmpty(default_avatar)) 
			api.getImage(mQueue, default_avatar, ImageLoader.getImageListener(viewHolder.imageview, R.drawable.mrtx,R.drawable.mrtx));
		else
			viewHolder.imageview.setImageResource(R.drawable.mrtx);
		
		// Set again on each bind, so the captured position matches the row's current doctor after
		// recycling.
		viewHolder.twzx_img.setOnClickListener(new View.OnClickListener() {        //点击图标问文字医生

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AskPicActivity.class);
				intent.putExtra("uid", doctorlist.get(position).getUid());
				// The bean carries only answers, nickname and title, packed into a Bundle under
				// "Doctor"; the uid travels as its own extra.
				DoctorDetail.Doctor doctor1 = new DoctorDetail.Doctor();
				doctor1.setAnswers(doctorlist.get(position).getAnswers());
				doctor1.setFrontend_nickname(doctorlist.get(position).getFrontend_nickname());
				doctor1.setPosition(doctorlist.get(position).getPosition());
				Bundle bundle = new Bundle();
				bundle.putSerializable("Doctor", doctor1);
				intent.putExtras(bundle);
			     	context.startActivity(intent);
			}
		});
		viewHolder.doctor_name.setText(doctorlist.get(position).getFrontend_nickname());
		viewHolder.doctor_zhicheng.setText(doctorlist.get(position).getPosition());
		// Hospital and department names are joined with two spaces, e.g. "City Hospital" and
		// "Cardiology" become "City Hospital  Cardiology".
		viewHolder.dotcor_hospital.setText(doctorlist.get(position).getHospital_name() + "  "+ doctorlist.get(position).getCid_name());	
		doctorlist.get(position).getGoodable().trim();
			// Both branches force the specialty view visible; a non-empty value is shown trimmed
			// after the grey label, and an empty one is replaced by the placeholder text.
			if (!TextUtils.isEmpty(doctorlist.get(position).getGoodable())){
				               viewHolder.doctor_famous.setVisibility(View.VISIBLE);
					       viewHolder.doctor_famous.setText(Html.fromHtml("<font color=\"#666666\">擅长:&nbsp&nbsp</font>"+doctorlist.get(position).getGoodable().trim()));
			}else{
					viewHolder.doctor_famous.setVisibility(View.VISIBLE);
					viewHolder.doctor_famous.setText(Html.fromHtml("<font color=\"#666666\">擅长:&nbsp&nbsp</font>"+"暂无内容"));
			}
		viewHolder.yudj_img.setOnClickListener(new View.OnClickListener() {   //点击图标预约医生

			@Override
			public void onClick(View v) {
				
			}
		});
		String tel_consult = doctorlist.get(position).getTel_consult();
		// Comparing from the literal makes a null flag fall into this branch: null, "0" or
		// anything other than "1" shows the greyed dwz_dhzx2 icon.
		if (!"1".equals(tel_consult)) {
			viewHolder.dhzx_img.setImageResource(R.drawable.dwz_dhzx2);

			// The no-op listener overrides one a recycled row may still hold from a phone-enabled
			// doctor, so tapping does nothing here.
			viewHolder.dhzx_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} else {
			viewHolder.dhzx_img.setImageResource(R.drawable.dwz_dhzx1);
			viewHolder.dhzx_img.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
					// The phone consultation screen receives only the uid and nickname as extras.
					context.startActivity(new Intent(context,
							AskPhoneDoctorActivity.class)
							.putExtra("uid", doctorlist.get(position).getUid())
							.putExtra("name", doctorlist.get(position).getFrontend_nickname()));
				}
			});
		}

		return convertView;
	}

	/**
	 * A static nested holder keeps no reference to the adapter; one is created per inflated row
	 * and stored as that row's tag.
	 */
	private static class ViewHolder {
		private RelativeLayout doctor_title;
		private RelativeLayout tupian_rl;
		private TextView doctor_name;
		private TextView doctor_zhicheng;
		private TextView dotcor_hospital;
		private TextView doctor_famous;
		private ImageView doctor_picture;
		private ImageView twzx_img;
		private ImageView dhzx_img;
		private ImageView yudj_img;
		private CircularImageView imageview;
		private LinearLayout shanchang_ll;

	}

}
