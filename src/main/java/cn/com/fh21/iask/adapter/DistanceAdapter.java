/*
 * Renders a list of FuJinBean names as rows and marks at most one row, the one whose index equals
 * pos, with a check icon on the right and blue text. Rows are recycled through the ViewHolder
 * stored in each view's tag. Because of that, getView first resets colour and icon and only then
 * applies the selected style. Callers change the mark with setSelectedPosition and must refresh
 * the list themselves, since the setter does not notify.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.FuJinBean;

import java.util.List;

public class DistanceAdapter extends BaseAdapter {
	/**
	 * -1 matches no row index, so nothing is checked until setSelectedPosition is called.
	 */
	int pos = -1;
	private Context context;
	private List<FuJinBean> fuJinList;
    private ViewHolder viewHolder;

	public DistanceAdapter(Context context, List<FuJinBean> fujin) {
		super();
		this.context = context;
		fuJinList = fujin;
	}

	@Override
	public int getCount() {
		return fuJinList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.two_depart_item, null);
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Drawable nav_up = context.getResources().getDrawable(R.drawable.mftw_checked);
		// setCompoundDrawables draws a drawable within its own bounds, so they are set to its
		// minimum size first; without bounds the icon would draw at zero size.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		//取消焦点选择是就打钩
		viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
		// Clearing here matters because a recycled view may still carry the icon from a row that
		// was selected earlier.
		viewHolder.tv_msg.setCompoundDrawables(null, null, null, null);
		viewHolder.tv_msg.setText(fuJinList.get(position).getName());

		if (pos == position) {
			viewHolder.tv_msg.setCompoundDrawables(null, null, nav_up, null);
			viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			convertView.setBackgroundResource(R.drawable.two_dp_item);
		}
		return convertView;
	}

	public void setSelectedPosition(int pos) {
		this.pos = pos;
	}

	static class ViewHolder {
		TextView tv_msg;
	}
}
