/*
 * Draws the hospital-type single-choice list. Each row shows a type name, and the row whose
 * position equals pos gets blue text and a check drawable on its right. Each call first resets the
 * row to the plain style and then applies the selection, so recycled views don't carry another
 * row's check. setSelectedPosition stores the index for the next redraw.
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
import cn.com.fh21.iask.bean.HospitalType;

import java.util.List;

/**
 * 医院类型单选列表，选中的一行打钩并显示蓝色
 */
public class HospitalTypeAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder viewHolder;
	private List<HospitalType.Hospitaltype> hospitaltype;
	/**
	 * -1 matches no row, so nothing is checked at first.
	 */
	int pos = -1;

	public HospitalTypeAdapter(Context context, List<HospitalType.Hospitaltype> hospitaltype) {
		this.context = context;
		this.hospitaltype = hospitaltype;
	}

	@Override
	public int getCount() {
		return hospitaltype.size();
	}

	@Override
	public Object getItem(int position) {
		return hospitaltype.get(position);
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
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size here.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		viewHolder.tv_msg.setText(hospitaltype.get(position).getTypename());
		viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
		// Clears a check left on a recycled row before the selection test.
		viewHolder.tv_msg.setCompoundDrawables(null, null, null, null);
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
