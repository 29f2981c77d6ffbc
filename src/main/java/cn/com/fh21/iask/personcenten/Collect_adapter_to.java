/*
 * Binds followed doctors to collect_list_item_to rows. Each row gets an avatar loaded by the
 * shared ImageLoader, a nickname, a position, a line built from getHospital_name and getCid_name,
 * and a line built from getGoodable. Both built lines come from string resources with placeholders
 * replaced and are rendered as HTML. Each getView call initialises the ImageLoader singleton with
 * its cache configuration before displaying the image.
 */
package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.FollowList;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Collect_adapter_to extends BaseAdapter {
	private Context context;
	/**
	 * Shared by reference with the caller; Collect clears that same list to empty this adapter.
	 */
	private List<FollowList.Doctor> list;
	public Collect_adapter_to(Context context, List<FollowList.Doctor> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing recycled row is inflated; every bound field is set again below, so reused
		// rows show the current doctor.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.collect_list_item_to, null);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory()
		.cacheOnDisc()
		.build(); 
		// Sets low thread priority, one cached size per image in memory, MD5-hashed disk cache
		// names and last-in-first-out loading, so the most recently requested rows load first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)

        .denyCacheImageMultipleSizesInMemory()

        .discCacheFileNameGenerator(new Md5FileNameGenerator())

        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .build();
		// Initialisation runs on the singleton before displayImage, which needs an initialised
		// loader.
		ImageLoader.getInstance().init(config);
		ImageView collect_list_item_image = (ImageView) convertView.findViewById(R.id.collect_list_item_to_image);
		TextView collect_list_item_mingzi = (TextView) convertView.findViewById(R.id.collect_list_item_to_mingzi);
		TextView collect_list_item_zhiwei = (TextView) convertView.findViewById(R.id.collect_list_item_to_zhiwei);
		TextView collect_list_item_keshi = (TextView) convertView.findViewById(R.id.collect_list_item_to_keshi);
		TextView collect_list_item_neirong = (TextView)convertView.findViewById(R.id.collect_list_item_to_neirong);
		View z = convertView.findViewById(R.id.z);
		FollowList.Doctor doctor = list.get(position);
		// Hides the divider under the last row only and shows it on every other row.
		if (position == list.size()-1) {
			z.setVisibility(View.GONE);
		} else {
			z.setVisibility(View.VISIBLE);
		}
		String image = list.get(position).getDefault_avatar();
		list.get(position).getTel_consult();
		ImageLoader.getInstance().displayImage(image, collect_list_item_image);
		String good = list.get(position).getGoodable();
		String yiyuan = list.get(position).getHospital_name();
		String keshi = list.get(position).getCid_name();
		String tent = context.getResources().getString(R.string.cantent);
		String high = context.getResources().getString(R.string.collect);
		
		// An empty or null goodable value is replaced by fixed placeholder text before
		// substitution.
		if (TextUtils.isEmpty(good)) {
			good = "暂无内容";
		}
		// Replaces every TENT in the cantent resource; e.g. a template holding "TENT" once, with
		// good set to "X", yields the same template with "X" in that spot.
		tent = StringUtils.replace(tent, "TENT", good);
		// replaceEach swaps YIYUAN and KESHI in one pass, so a hospital name that contains KESHI
		// is not replaced again; a null hospital or cid name leaves its placeholder in place.
		high = StringUtils.replaceEach(high, new String[]{"YIYUAN","KESHI"}, new String[]{yiyuan,keshi});
		collect_list_item_mingzi.setText(list.get(position).getFrontend_nickname());
		collect_list_item_zhiwei.setText(list.get(position).getPosition());
		// Both built strings go through Html.fromHtml, so markup from the resources or the server
		// values is rendered rather than shown literally.
		collect_list_item_keshi.setText(Html.fromHtml(high));
		collect_list_item_neirong.setText(Html.fromHtml(tent));
		return convertView;
	}

}
