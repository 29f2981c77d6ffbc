/*
 * Lists cities under a leading "all" row at position 0, with every other row showing the city name
 * at index position-1. Rows are recycled through a ViewHolder. The position passed to
 * setSelectedPosition is drawn in blue with a check drawable on the right.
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
import cn.com.fh21.iask.bean.ProvinceCity;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder viewHolder;
	private List<ProvinceCity.Result.City> city;
	public CityAdapter(Context context,
			List<ProvinceCity.Result.City> city) {
		this.context = context;
		this.city = city;
	}

	@Override
	public int getCount() {
		// One extra row for "all", so an empty city list still yields one row.
		return city.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Adapter position of the selected row: 0 is "all", and -1 marks nothing.
	 */
	int pos=-1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.two_depart_item, null);
			viewHolder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
			Drawable nav_up=context.getResources().getDrawable(R.drawable.mftw_checked);
	        // Bounds are required because setCompoundDrawables uses them as given.
	        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
	        // Clears any highlight left on a recycled view before the selection check.
	        viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
	        viewHolder.tv_msg.setCompoundDrawables(null, null, null, null);
			if (position == 0) {
				viewHolder.tv_msg.setText("全部");
			} else {
				viewHolder.tv_msg.setText(city.get(position - 1).getCname());
			}
			if (pos == position) {		
				viewHolder.tv_msg.setCompoundDrawables(null, null, nav_up, null);
				viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
			}else {
			// Only unselected rows get this background; the selected row keeps its view's existing
			// background.
			convertView.setBackgroundResource(R.drawable.two_dp_item);
			
			}
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_msg;
	}	
	/**
	 * Applies on the next getView pass.
	 */
	public void setSelectedPosition(int pos) {
		this.pos = pos;
	} 
}
