/*
 * Adapts a list of Sratch1.Doctor to rows of search_list_item_to. For each row, getView fills in
 * the name, office, the department and hospital text and the expertise text from string-resource
 * templates, and loads the avatar. The phone icon opens AskPhoneDoctorActivity only when
 * tel_consult is "1". The picture icon opens AskPicActivity with a DoctorDetail.Doctor filled from
 * the row. The list is held by reference as passed in, so getCount reflects that list.
 */
package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.AskPhoneDoctorActivity;
import cn.com.fh21.iask.AskPicActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.DoctorDetail;
import cn.com.fh21.iask.bean.Sratch1;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Search_adapter extends BaseAdapter{
    private Context context;
	private List<Sratch1.Doctor> list;
	/**
	 * One instance is shared by all rows and overwritten on each picture-icon click before it is
	 * put in the intent bundle.
	 */
	private DoctorDetail.Doctor doctor1= new DoctorDetail.Doctor();
	
	public Search_adapter(Context context,List<Sratch1.Doctor> doctor){
		this.context=context;
		this.list=doctor;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, so every view and listener below must be set again for the new
		// position.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.search_list_item_to,null);
		}
		 // Options and loader configuration are rebuilt on each getView call, before the avatar is
		 // displayed.
		 DisplayImageOptions options = new DisplayImageOptions.Builder()
				  .cacheInMemory()
				  .cacheOnDisc()
				  .build();
		 ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				  .threadPriority(Thread.NORM_PRIORITY - 2)
				  .denyCacheImageMultipleSizesInMemory()
				  .discCacheFileNameGenerator(new Md5FileNameGenerator())
				  .tasksProcessingOrder(QueueProcessingType.LIFO)
				  .build();
				 ImageLoader.getInstance().init(config);
				
		ImageView imageView=(ImageView) convertView.findViewById(R.id.collect_list_item_to_image);
		ImageView imageView1=(ImageView) convertView.findViewById(R.id.imageView2);
		ImageView imageView3=(ImageView) convertView.findViewById(R.id.imageView6);
		TextView textView=(TextView) convertView.findViewById(R.id.collect_list_item_to_mingzi);
		
		TextView textView1=(TextView) convertView.findViewById(R.id.collect_list_item_to_zhiwei);
		TextView textView2=(TextView) convertView.findViewById(R.id.collect_list_item_to_keshi);
		TextView textView3=(TextView) convertView.findViewById(R.id.collect_list_item_to_neirong);
		ImageView imageView2=(ImageView)convertView.findViewById(R.id.dianhuazixunyisheng);
		Sratch1.Doctor doctor=list.get(position);
		 String url=list.get(position).getAvatar();
		 String s=list.get(position).getTel_consult();
		 ImageLoader.getInstance().displayImage(url, imageView, options);
		 // These resources are templates with placeholders: "TENT" in doc, "KESHI" and "YIYUAN" in
		 // keshi.
		 String doc=context.getResources().getString(R.string.cantent);
		 String keshi=context.getResources().getString(R.string.keshi);
		 String content=list.get(position).getGoodable();
		 String keshicontent=list.get(position).getDepartment1();
		 String yiyuancontent=list.get(position).getHospital_name();
		 // Empty or null expertise is shown as "暂无内容", e.g. a null goodable gives the template
		 // with that text in place of TENT.
		 if(TextUtils.isEmpty(content)){
			 content="暂无内容";
		 }
	     doc=StringUtils.replace(doc, "TENT", content);
	    // replaceEach substitutes both placeholders in one pass, pairing each search string with
	    // the value at the same index, so inserted text is not rescanned.
	    keshi=StringUtils.replaceEach(keshi, new String[]{"KESHI","YIYUAN"},new String[]{yiyuancontent,keshicontent});
		 textView.setText(list.get(position).getZname());
		 textView1.setText(list.get(position).getHolderofanoffice());
		 // Both template texts go through Html.fromHtml, so markup in the resources or the
		 // inserted values is rendered.
		 textView2.setText(Html.fromHtml(keshi));
		 textView3.setText(Html.fromHtml(doc));
		 // In the else branch an empty listener is installed so that a recycled row does not keep
		 // the phone listener from an earlier position.
		 if(s.equals("1")){
			 imageView2.setImageResource(R.drawable.dwz_dhzx1);
			 imageView2.setEnabled(true);
			 imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AskPhoneDoctorActivity.class);
				      // position is captured per row, and list is read at click time.
				      intent.putExtra("uid", list.get(position).getId());
				      intent.putExtra("name", list.get(position).getZname());
				      context.startActivity(intent);
				}
			});
		 }else{
			 imageView2.setImageResource(R.drawable.dwz_dhzx2);
			 imageView2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		 }
		 imageView1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,AskPicActivity.class);
				intent.putExtra("uid", list.get(position).getId());
				intent.putExtra("name", list.get(position).getZname());
				// Copies the answers, name and office into the shared doctor1, which is bundled
				// under "Doctor" for AskPicActivity.
				doctor1.setAnswers(list.get(position).getAnswers());
				doctor1.setFrontend_nickname(list.get(position).getZname());
				doctor1.setPosition(list.get(position).getHolderofanoffice());
				Bundle bundle = new Bundle();
			      bundle.putSerializable("Doctor", doctor1);
			      intent.putExtras(bundle);
				context.startActivity(intent);
				
			}
		});
		 imageView3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

			}
		});
		
		return convertView;
	}


}
