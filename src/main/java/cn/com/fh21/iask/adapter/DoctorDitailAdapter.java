/*
 * Binds a list of DoctorList2.Doctorlist entries to doctor rows showing avatar, name, department,
 * hospital and an HTML-formatted introduction. Views are inflated once and reused through a
 * ViewHolder kept in the view tag, so each call to getView rewrites every bound field. Avatars are
 * fetched through IAskApi.getImage on a Volley request queue that is created once and shared by
 * all instances. The adapter reads the list it was given directly, so changes to that list show up
 * once the list view is refreshed.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.DoctorList2;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.CircularImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.List;

public class DoctorDitailAdapter extends BaseAdapter {
	private ViewHolder viewHolder;
	private Context context;
	private List<DoctorList2.Doctorlist> doctorlist;
	private Parmas parmas = new Parmas();
	private IAskApi api;
	private RequestQueue mQueue;
	/**
	 * Static, so it outlives any single adapter; it is built from the application context, so it
	 * keeps no reference to the context passed to the constructor.
	 */
	private static RequestQueue sQueue;

	public DoctorDitailAdapter(Context context, List<DoctorList2.Doctorlist> doctorlist) {
		this.api = new IAskApiImpl(context);
		// All adapter instances share one request queue, which is used only for avatar loading.
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		this.mQueue = sQueue;
		this.context = context;
		this.doctorlist = doctorlist;
	}

	@Override
	public int getCount() {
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
			convertView = View.inflate(context, R.layout.doctor_detial_item, null);
			viewHolder.doctor_title = (RelativeLayout) convertView.findViewById(R.id.doctor_title);
			viewHolder.doctor_picture = (ImageView) convertView.findViewById(R.id.doctor_picture);
			viewHolder.doctor_name = (TextView) convertView.findViewById(R.id.doctor_name);
			viewHolder.doctor_zhicheng = (TextView) convertView.findViewById(R.id.doctor_zhicheng);
			viewHolder.dotcor_hospital = (TextView) convertView.findViewById(R.id.dotcor_hospital);
			viewHolder.doctor_keshi = (TextView) convertView.findViewById(R.id.doctor_keshi);
			viewHolder.doctor_famous = (TextView) convertView.findViewById(R.id.doctor_famous);
			// imageview and doctor_picture are looked up from the same view id, so both refer to
			// the one avatar view; the avatar loader writes through imageview.
			viewHolder.imageview = (CircularImageView) convertView.findViewById(R.id.doctor_picture);
			viewHolder.tel_service = (RelativeLayout) convertView.findViewById(R.id.tel_service);
			viewHolder.tel_consult = (TextView) convertView.findViewById(R.id.tel_consult);
			viewHolder.money = (TextView) convertView.findViewById(R.id.money);
			viewHolder.yuanjia_tv = (TextView) convertView.findViewById(R.id.yuanjia_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the third row (index 2) hides the tel_service block; the else branch restores
		// visibility because a recycled view may come from that row.
		if(position==2){
			viewHolder.tel_service.setVisibility(View.GONE);
		} else {
			viewHolder.tel_service.setVisibility(View.VISIBLE);
		}
		// getImageListener shows mrtx while the request runs and again if it fails, so a row whose
		// avatar cannot be loaded still shows the default picture.
		api.getImage(mQueue,doctorlist.get(position).getDefault_avatar(), ImageLoader.getImageListener(viewHolder.imageview, R.drawable.mrtx, R.drawable.mrtx));
		viewHolder.doctor_name.setText(doctorlist.get(position).getFrontend_nickname());
		viewHolder.doctor_zhicheng.setText(doctorlist.get(position).getCid_name());
		viewHolder.dotcor_hospital.setText(doctorlist.get(position).getHospital_name());
		viewHolder.doctor_keshi.setText(doctorlist.get(position).getCid_name());
		// Html.fromHtml renders the font tag, so the "擅长:" label is grey and the &nbsp entities
		// add spacing. The introduce text is appended unescaped, so any markup in it is also read
		// as HTML.
		viewHolder.doctor_famous.setText(Html.fromHtml("<font color=\"#666666\">擅长:&nbsp&nbsp</font>" + doctorlist.get(position).getIntroduce()));
		viewHolder.dotcor_hospital.setText(doctorlist.get(position).getHospital_name());
		
		return convertView;
	}

	/**
	 * Caches the row's child views once per inflated row, so findViewById runs only when a new row
	 * is created.
	 */
	private static class ViewHolder {
		private RelativeLayout doctor_title;
		private ImageView doctor_picture;
		private TextView doctor_name;
		private TextView doctor_zhicheng;
		private TextView dotcor_hospital;
		private TextView doctor_keshi;
		private TextView doctor_famous;
		private TextView tel_consult;//预约
		private TextView money;//价格；
		private TextView yuanjia_tv;
		private RelativeLayout tel_service;
		
		private CircularImageView imageview;
	}
}
