/*
 * Backs the first-level department list. A fixed "all departments" row at position 0 comes ahead
 * of the Departments.Department entries, and the row equal to pos is highlighted. Rows come back
 * through the ViewHolder in each view's tag, and a new selection shows only after the list
 * redraws.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.Departments;

import java.util.List;

/**
 * 一级科室adapter：第0行“全部科室”，第n行为第n-1个科室
 */
public class NewOneDepartmentAdapter extends BaseAdapter {
	private Context context;
	ViewHolder viewHolder;
	private List<Departments.Department> departmentList;
	int pos = -1;

	public NewOneDepartmentAdapter(Context context, List<Departments.Department> departmentList) {
		this.context = context;
		this.departmentList = departmentList;
	}

	@Override
	public int getCount() {
		// Size plus one for the fixed first row; an empty list still gives that row.
		return departmentList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every row, so callers map a position back to departmentList themselves.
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
			convertView = View.inflate(context, R.layout.list_item, null);
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (position == 0) {
			viewHolder.tv_msg.setText("全部科室");
		} else {
			// Row n maps to element n-1; row 2 shows departmentList.get(1).
			viewHolder.tv_msg.setText(departmentList.get(position - 1).getName());
		}
		if (pos == position) {
			viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			viewHolder.tv_msg.setTextColor(Color.parseColor("#666666"));
			convertView.setBackgroundResource(R.drawable.bg_item);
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
