/*
 * Binds a list of GetDoctorByDepartment.DoctorList entries to rows inflated from doctor_item_item,
 * one doctor per row. Each getView call reuses or builds a ViewHolder and loads the avatar through
 * IAskApi on a Volley queue shared by every instance. It then fills in name, title, hospital and
 * specialty text, and attaches click listeners that open AskPicActivity or, when phone
 * consultation is flagged, AskPhoneDoctorActivity. The list is held by reference, so rows show
 * whatever the caller's list holds when they are next bound.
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

public class NewDoctorDitailAdapter extends BaseAdapter {
	private Context context;
	private IAskApi api;
	/**
	 * Holder of the row most recently bound; getView overwrites it on every call, so it only means
	 * something inside a single getView pass.
	 */
	private ViewHolder viewHolder;
	private RequestQueue mQueue;
	/**
	 * Static, so one Volley queue serves every adapter instance in the process; the first
	 * constructor creates it lazily and nothing replaces it afterwards.
	 */
	private static RequestQueue sQueue;
	private Parmas parmas = new Parmas();
	private List<GetDoctorByDepartment.DoctorList> doctorlist ;

	public NewDoctorDitailAdapter(Context context,List<GetDoctorByDepartment.DoctorList> doctorlist) {
		api = new IAskApiImpl(context);
		if (sQueue == null) {
			// Built from the application context, so the static, long-lived queue does not keep a
			// reference to the Context passed in, which may be an activity.
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		this.mQueue = sQueue;
		this.context = context; 
		this.doctorlist =doctorlist;
		
	}

	@Override
	public int getCount() {
		// The count comes straight from the list, so the list must be non-null, and additions or
		// removals made by the caller show up here.
		return doctorlist.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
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
			// Uses the same view id as doctor_picture, cast to CircularImageView; both fields
			// refer to one view, and this typed reference is the one the avatar listener targets.
			viewHolder.imageview = (CircularImageView) convertView.findViewById(R.id.doctor_picture);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 根据position获得相应的头像URL
		api.getImage(mQueue, doctorlist.get(position).getDefault_avatar(), ImageLoader.getImageListener(viewHolder.imageview, R.drawable.mrtx,R.drawable.mrtx));
		// Listeners are set again on every bind, so a recycled row acts on its current position
		// rather than the position it was first built for.
		viewHolder.twzx_img.setOnClickListener(new View.OnClickListener() {        //点击图标问文字医生

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AskPicActivity.class);
				intent.putExtra("uid", doctorlist.get(position).getUid());
				// Only answers, nickname and title are copied into the Doctor bean; AskPicActivity
				// receives the uid separately as the "uid" extra.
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
		// "Cardiology" give "City Hospital  Cardiology".
		viewHolder.dotcor_hospital.setText(doctorlist.get(position).getHospital_name() + "  "+ doctorlist.get(position).getCid_name());
		// The specialty text is trimmed before the emptiness check, so a value made only of spaces
		// counts as empty and falls to the placeholder branch.
		String  goodable=doctorlist.get(position).getGoodable().trim();
		if (!TextUtils.isEmpty(goodable)){
			// The label is wrapped in a grey font tag with &nbsp entities, which Html.fromHtml
			// renders as styled text before the specialty.
			goodable = "<font color=\"#666666\">擅长:&nbsp&nbsp</font>" +goodable;
		}else{
			goodable = "<font color=\"#666666\">擅长:&nbsp&nbsp</font>" +"暂无内容";
		}
		
                 viewHolder.doctor_famous.setText(Html.fromHtml(goodable));
		viewHolder.yudj_img.setOnClickListener(new View.OnClickListener() {   //点击图标预约医生

			@Override
			public void onClick(View v) {
				
			}
		});
		String tel_consult = doctorlist.get(position).getTel_consult();
		// Comparing from the literal keeps a null flag from throwing: null, "0" or any value other
		// than "1" selects the greyed dwz_dhzx2 icon.
		if (!"1".equals(tel_consult)) {
			viewHolder.dhzx_img.setImageResource(R.drawable.dwz_dhzx2);

			// A no-op listener replaces any listener a recycled row carried from a phone-enabled
			// doctor, so tapping this icon does nothing.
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
					// Only the uid and nickname are passed to the phone consultation screen.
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
	 * Caches a row's child views in the row's tag, so findViewById runs only when the row is first
	 * inflated.
	 */
	class ViewHolder {
		RelativeLayout doctor_title;
		RelativeLayout tupian_rl;
		TextView doctor_name;
		TextView doctor_zhicheng;
		TextView dotcor_hospital;
		TextView doctor_famous;
		ImageView doctor_picture;
		ImageView twzx_img;
		ImageView dhzx_img;
		ImageView yudj_img;
		CircularImageView imageview;
		LinearLayout shanchang_ll;
	}
}
