/*
 * Fills the popular-departments grid with one cell per GetHotDepartment.Department, showing its
 * name. Cells are reused through a ViewHolder kept in the view's tag.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.GetHotDepartment;

import java.util.List;

/**
 * 找医生页面的热门科室表格，每格显示一个科室名称
 */
public class HomeAdapter extends BaseAdapter {
	private Context context;
	private List<GetHotDepartment.Department> departmentList;

	public HomeAdapter(Context context, List<GetHotDepartment.Department> departmentList) {
		this.context = context;
		this.departmentList = departmentList;
	}

	@Override
	public int getCount() {
		// No fixed cells, so an empty list gives an empty grid.
		return departmentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Gives back the department object, so a caller can read its id.
		return departmentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and the TextView looked up only for a new cell; a recycled one
		// already holds its holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hot_departments_item, null);
			holder.department_name = (TextView) convertView.findViewById(R.id.department_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Overwritten each time because a recycled cell still shows its earlier name.
		holder.department_name.setText(departmentList.get(position).getName());
		return convertView;
	}

	static class ViewHolder {
		TextView department_name;
	}
}
