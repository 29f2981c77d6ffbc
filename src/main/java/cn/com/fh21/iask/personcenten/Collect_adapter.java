package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.myask.TimeUtil;
import cn.com.fh21.iask.sqiltetest.CommentInfo;

import java.util.List;

/**
 * 收藏的问题列表：每行显示问题描述和收藏的问题时间
 */
public class Collect_adapter extends BaseAdapter {
	private Context context;
	private List<CommentInfo> list;

	public Collect_adapter(Context context, List<CommentInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.collect_list_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.collect_textview);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentInfo info = list.get(position);
		holder.name.setText(info.getName());
		holder.time.setText(TimeUtil.getStrTime(info.getDate()));
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView time;
	}
}
