/*
 * Lists a fixed array of strings and marks the row at pos with a check icon and blue text, drawing
 * the other rows in black on the bg_item background. Rows are reused through the ViewHolder in the
 * view tag, so text colour and icon are reset before the selected style is applied.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;

public class MoRenPaiXuAdapter extends BaseAdapter {

	/**
	 * Defaults to 0, so the first entry shows as checked until setSelectedPosition picks another.
	 */
	int pos;
	String[] moRenDate;
	Context context;
	ViewHolder holder;

	public MoRenPaiXuAdapter(Context context, String[] moRenDate) {
		super();
		this.context = context;
		this.moRenDate = moRenDate;
	}

	@Override
	public int getCount() {
		return moRenDate.length;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.two_depart_item, null);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Drawable nav_up = context.getResources().getDrawable(R.drawable.mftw_checked);
		// Bounds must be set because setCompoundDrawables draws the icon at its own bounds, which
		// are empty for a freshly loaded drawable.
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		//取消焦点选择是就打钩
		holder.tv_msg.setText(moRenDate[position]);
		holder.tv_msg.setTextColor(context.getResources().getColor(R.color.black));
		holder.tv_msg.setCompoundDrawables(null, null, null, null);
		if (pos == position) {
			holder.tv_msg.setCompoundDrawables(null, null, nav_up, null);
			holder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
		} else {
			holder.tv_msg.setTextColor(context.getResources().getColor(android.R.color.black));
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
