/*
 * Backs the first-level area list: two fixed rows come before the provinces, and the row whose
 * position equals pos is drawn highlighted. Rows are recycled through a ViewHolder kept in each
 * view's tag. setSelectedPosition changes the highlight only when the list redraws.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.ProvinceCity;

import java.util.List;

/**
 * 地区一级列表：第0行“附近”，第1行“全国”，第n行(n>=2)为第n-2个省份
 */
public class AreaTypeAdapter extends BaseAdapter {
	private Context context;
	private ViewHolder viewHolder;
	private List<ProvinceCity.Result> shengshiResult;
	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	int pos = -1;

	public AreaTypeAdapter(Context context, List<ProvinceCity.Result> shengshiResult) {
		this.context = context;
		this.shengshiResult = shengshiResult;
	}

	@Override
	public int getCount() {
		// Two fixed rows plus one per province; an empty province list still gives two rows.
		return shengshiResult.size() + 2;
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
		if (position == 0) {
			viewHolder.tv_msg.setText("附近");
		} else if (position == 1) {
			viewHolder.tv_msg.setText("全国");
		} else {
			// Provinces start at row 2, so row 3 shows shengshiResult.get(1).
			viewHolder.tv_msg.setText(shengshiResult.get(position - 2).getPname());
		}
		if (pos == position) {
			viewHolder.tv_msg.setTextColor(context.getResources().getColor(R.color.blue));
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			// Both branches set color and background because a recycled view may still carry
			// another row's highlight.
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
