/*
 * Turns a list of feedback types into simple title views, showing an item's name and giving
 * selected items green text and a highlight background.
 */
package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.GetFeedBackType;

import java.util.List;

public class PictureAdapter extends BaseAdapter{
	private List<GetFeedBackType.FeedbackType> feedbackType;
	private Context context;
	public PictureAdapter(List<GetFeedBackType.FeedbackType> feedbackType2, Context context) {
		this.feedbackType=feedbackType2;
		this.context=context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return feedbackType != null ? feedbackType.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return feedbackType.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call and convertView is ignored, so an unselected item
		// always starts from the layout's default style and needs no reset.
		View view = View.inflate(context, R.layout.picture_item, null);
		TextView tv_item_home = (TextView) view.findViewById(R.id.title);	
		GetFeedBackType.FeedbackType feedbackItem = feedbackType.get(position);
		if (feedbackItem.isSelect()) {
			tv_item_home.setTextColor(Color.parseColor("#4dd363"));
			tv_item_home.setBackgroundResource(R.drawable.yjfklx_bg);
		}
		tv_item_home.setText(feedbackType.get(position).getName());
		return view;
	}

}
