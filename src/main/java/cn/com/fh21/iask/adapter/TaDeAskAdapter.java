/*
 * Lists a doctor's answered questions, one row per DoctorAnswer.Answer, showing its title, answer
 * content and time. Rows are reused through a ViewHolder kept in the view's tag.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.DoctorAnswer;
import cn.com.fh21.iask.myask.TimeUtil;

import java.util.List;

/**
 * 医生回答过的问题列表：问题标题、医生的回答和回答时间
 */
public class TaDeAskAdapter extends BaseAdapter {
	private Context context;
	private List<DoctorAnswer.Answer> answerList;

	public TaDeAskAdapter(Context context, List<DoctorAnswer.Answer> answerList) {
		this.context = context;
		this.answerList = answerList;
	}

	@Override
	public int getCount() {
		// Exactly one row per answer, with no header or footer rows.
		return answerList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Answer, so callers can read the clicked entry.
		return answerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The three TextViews are found once, when the row is inflated, and cached in the
			// holder.
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.tade_ask_item_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three fields are set on each call because recycled rows still hold the previous
		// answer's text.
		DoctorAnswer.Answer answer = answerList.get(position);
		holder.title.setText(answer.getTitle());
		holder.content.setText(answer.getContent());
		// The time goes through TimeUtil.getStrTime before display rather than being shown raw.
		holder.time.setText(TimeUtil.getStrTime(answer.getTime()));
		return convertView;
	}

	static class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
