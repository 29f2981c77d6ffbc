/*
 * Shows the users of a QuestionDetail.UserInfo list as round avatars with nicknames, after
 * removing the users whose indices the caller passes in. The constructor does that removal on the
 * caller's own list, so the caller sees the shorter list afterwards. Each bind resets the avatar
 * to mrtx120, replays the push_in animations and requests the real avatar on a Volley queue shared
 * by all instances.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.QuestionDetail;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.CircularImageView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

public class HeadImageArrayAdapter extends BaseAdapter {
	Context context;
	List<QuestionDetail.UserInfo> detail;
	Holder holder;
	private Parmas parmas = new Parmas();
	List<Integer> integers = new ArrayList<Integer>();
	
	private IAskApi api;
	private RequestQueue mQueue;
	private static RequestQueue sQueue;

	private LayoutInflater mInflater;

	public HeadImageArrayAdapter(Context context, List<QuestionDetail.UserInfo> detail, List<Integer> integers) {
		this.api = new IAskApiImpl(context);
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		this.mQueue = sQueue;
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.integers = integers;
		// Entries are collected first and removed together, because removing by index one at a
		// time would shift the later indices. For detail [A,B,C,D] and integers [1,3], excluded is
		// [B,D] and detail becomes [A,C]. Removing index 1 and then index 3 would instead run past
		// the end of the three-element list.
		List<QuestionDetail.UserInfo> excluded = new ArrayList<QuestionDetail.UserInfo>();
		// An index outside detail makes get throw IndexOutOfBoundsException, so every value in
		// integers must be below detail.size().
		for (int h = 0; h < integers.size(); h++) {
			excluded.add(detail.get(integers.get(h)));
		}
		// removeAll compares with equals, so any other entry equal to an excluded one is dropped
		// as well.
		detail.removeAll(excluded);
		this.detail = detail;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.head_item_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.imageView = (CircularImageView) convertView.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();

		}
		// Resetting the placeholder keeps a recycled row from showing the previous user's avatar
		// while the new one loads.
		holder.imageView.setImageResource(R.drawable.mrtx120);
		holder.textView.setText(detail.get(position).getFrontend_nickname());
		holder.imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));
		holder.textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));
		holder.imageView.setImageResource(R.drawable.mrtx120);
		api.getImage(mQueue,detail.get(position).getDefault_avatar(), ImageLoader.getImageListener(holder.imageView, R.drawable.mrtx120, R.drawable.mrtx120));
		return convertView;
	}

	public static class Holder {
		public CircularImageView imageView;
		public ImageView imageView2;
		public TextView textView;

	}

	@Override
	public int getCount() {
		return detail != null ? detail.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
