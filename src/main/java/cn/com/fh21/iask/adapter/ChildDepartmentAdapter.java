/*
 * Lists child departments under a leading "all" row at position 0, with every other row showing
 * childDepartmentList entry position-1. Rows are recycled through a ViewHolder.
 * setSelectedPosition stores an adapter position, and the next getView marks that row with blue
 * text and a check drawable on the right.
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
import cn.com.fh21.iask.bean.DepartmentHospital;

import java.util.List;

public class ChildDepartmentAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder viewHolder;
	private List<DepartmentHospital.Department.Childs> childDepartmentList;
	public ChildDepartmentAdapter(Context context,
			List<DepartmentHospital.Department.Childs> childDepartmentList) {
		this.context = context;
		this.childDepartmentList = childDepartmentList;
	}

	@Override
	public int getCount() {
		// One extra row for "all", so an empty list still shows one row.
		return childDepartmentList.size()+1;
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
	 * Adapter position of the selected row, so 0 selects "all" and -1 marks nothing.
	 */
	int pos=-1;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item, null);
			viewHolder.tv_msg = (TextView) convertView
					.findViewById(R.id.tv_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
			Drawable nav_up=context.getResources().getDrawable(R.drawable.mftw_checked);
	        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first
	        // or the check mark has no size.
	        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
			// A recycled view may still carry the highlight of the row it last showed, so colour
			// and drawable are reset before the selection check.
			viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
			viewHolder.tv_msg.setCompoundDrawables(null, null, null, null);
			if (position == 0) {
				viewHolder.tv_msg.setText("全部");
			} else {
				viewHolder.tv_msg.setText(childDepartmentList.get(position - 1).getName());
			}
			if (pos == position) {
				viewHolder.tv_msg.setCompoundDrawables(null, null, nav_up, null);
				viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
			}else {
				viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
				// The item background is set only on unselected rows; a selected row keeps
				// whatever background its view already had.
				convertView.setBackgroundResource(R.drawable.bg_item);
			}
		return convertView;
	}
	
	static class ViewHolder {
		TextView tv_msg;
	}	
	/**
	 * Takes effect the next time rows are bound through getView.
	 */
	public void setSelectedPosition(int pos) {
		this.pos = pos;
	} 
}
