/*
 * Shows each user in a QuestionDetail.UserInfo list as a round avatar with its nickname, replaying
 * a push_in animation on both every time a row is bound. Rows are inflated against the parent
 * without being attached and are reused through the Holder kept in the view tag. Avatars load
 * through IAskApi.getImage on one Volley queue shared by every instance of this class, obtained
 * from obtainQueue.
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

import java.util.List;

public class GuestHeadImageArrayAdapter extends BaseAdapter {
	Context context;
	List<QuestionDetail.UserInfo> detail;
	Holder holder;
	private Parmas parmas = new Parmas();
	private IAskApi api;
	private RequestQueue mQueue;
	private static RequestQueue sQueue;

	private LayoutInflater mInflater;

	public GuestHeadImageArrayAdapter(Context context, List<QuestionDetail.UserInfo> detail) {
		this.api = new IAskApiImpl(context);
		this.mQueue = obtainQueue(context);
		this.context = context;
		this.detail = detail;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * synchronized so that two adapters built at the same time cannot both see null and create two
	 * queues; the application context is used so the static queue does not hold on to the caller's
	 * context.
	 */
	private static synchronized RequestQueue obtainQueue(Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sQueue;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.head_item_item, parent, false);
			holder.textView = (TextView) convertView.findViewById(R.id.textView);
			holder.imageView = (CircularImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView.setImageResource(R.drawable.mrtx);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();

		}
		holder.textView.setText(detail.get(position).getFrontend_nickname());
		// The animations start on every bind, including when a recycled row scrolls back into
		// view, not only on first display.
		holder.imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));
		holder.textView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_in));
		api.getImage(mQueue,detail.get(position).getDefault_avatar(), ImageLoader.getImageListener(holder.imageView, R.drawable.mrtx, R.drawable.mrtx));
		return convertView;
	}
	
	public static class Holder {
		public CircularImageView imageView;
		public ImageView imageView2;
		public TextView textView;

	}
	

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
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
