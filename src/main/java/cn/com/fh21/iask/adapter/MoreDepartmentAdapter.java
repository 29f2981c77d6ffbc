/*
 * Lists the child departments of a DepartmentHospital.Department, showing each name in the
 * list_item layout, and marks the one at pos with a right-hand check icon and blue text. Rows are
 * recycled via the ViewHolder tag, so each bind clears the icon and colour before applying the
 * selected or unselected style. The selection changes only through setSelectedPosition, which
 * stores the index but does not refresh the list.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.DepartmentHospital;

import java.util.List;

public class MoreDepartmentAdapter extends BaseAdapter {
	/**
	 * Starts at -1, which no row index equals, so no department is checked at first.
	 */
	int pos = -1;
	private Context context;
	private List<DepartmentHospital.Department.Childs> childDepartmentList;
    private ViewHolder viewHolder;

	public MoreDepartmentAdapter(Context context, List<DepartmentHospital.Department.Childs> childDepartmentList) {
		super();
		this.context = context;
		this.childDepartmentList = childDepartmentList;
	}

	@Override
	public int getCount() {
		return childDepartmentList.size();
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
			convertView = View.inflate(context, R.layout.list_item, null);
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Drawable nav_up = context.getResources().getDrawable(R.drawable.mftw_checked);
		// Sized to its minimum width and height, since setCompoundDrawables uses the drawable's
		// bounds as they are.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		//取消焦点选择是就打钩
		viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.black));
		viewHolder.tv_msg.setCompoundDrawables(null, null, null, null);
		viewHolder.tv_msg.setText(childDepartmentList.get(position).getName());

		if (pos == position) {
			viewHolder.tv_msg.setCompoundDrawables(null, null, nav_up, null);
			viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			viewHolder.tv_msg.setTextColor(context.getResources().getColor(android.R.color.black));
			convertView.setBackgroundResource(R.drawable.bg_item);
		}
		return convertView;
	}

	/**
	 * A value outside 0 to getCount()-1 leaves every row unchecked.
	 */
	public void setSelectedPosition(int pos) {
		this.pos = pos;
	}

	static class ViewHolder {
		TextView tv_msg;
	}
}
