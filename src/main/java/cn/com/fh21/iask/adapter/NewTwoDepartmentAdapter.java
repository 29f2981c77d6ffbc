/*
 * Lists second-level departments as single text rows and marks one selected row with blue text and
 * the mftw_checked drawable on its right, while the other rows stay grey on the bg_item
 * background.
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
import cn.com.fh21.iask.bean.Departments;

import java.util.List;

/**
 *    二级科室adapter
 */
public class NewTwoDepartmentAdapter extends BaseAdapter {
	private Context context;
	ViewHolder viewHolder;
	private List<Departments.Department> departmentList;

	/**
	 * Index of the highlighted row; -1 matches no position, so nothing is highlighted until
	 * setSelectedPosition stores a real index.
	 */
	int pos = -1;

	public NewTwoDepartmentAdapter(Context context,List<Departments.Department> departmentList) {
		this.context = context;
		this.departmentList = departmentList;
	}

	@Override
	public int getCount() {
		return departmentList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.two_depart_item, null);
			viewHolder.tv_msg=(TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
		// size here; with zero bounds the check mark would not appear.
		Drawable nav_up = context.getResources().getDrawable(R.drawable.mftw_checked);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
				nav_up.getMinimumHeight());
		viewHolder.tv_msg.setText(departmentList.get(position).getName());
		viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
		// Cleared on every bind, so a recycled row does not keep the check mark of a row that was
		// selected earlier.
		viewHolder.tv_msg.setCompoundDrawables(null, null, null, null);
		if (pos == position) {
		     viewHolder.tv_msg.setCompoundDrawables(null, null, nav_up, null);
		     viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
		}else {
			 viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
			convertView.setBackgroundResource(R.drawable.bg_item);
		}
		return convertView;
	}
	/**
	 * Only stores the index; rows change when the list rebinds them, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectedPosition(int pos) {
		this.pos = pos;
	}

	static class ViewHolder{
		TextView tv_msg;
	}
}
