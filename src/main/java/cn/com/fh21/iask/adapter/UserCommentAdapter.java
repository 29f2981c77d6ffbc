/*
 * Lists patients' comments on a doctor, one row per DoctorComment.Comment, showing the username, a
 * satisfaction label, the comment and the condition description. getView reuses rows through the
 * tagged ViewHolder and maps the degree code to a label, blanking it for unknown codes.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.DoctorComment;

import java.util.List;

/**
 * 用户对医生的评价列表：用户名、满意度、评价内容和病情描述
 */
public class UserCommentAdapter extends BaseAdapter {
	private Context context;
	private List<DoctorComment.Comment> commentList;

	public UserCommentAdapter(Context context, List<DoctorComment.Comment> commentList) {
		this.context = context;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		// One row per comment, with no fixed rows.
		return commentList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentList.get(position);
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
			// The four TextViews are looked up once per inflated row and cached in the holder.
			convertView = View.inflate(context, R.layout.user_comment_item, null);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.degree = (TextView) convertView.findViewById(R.id.degree);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DoctorComment.Comment comment = commentList.get(position);
		holder.username.setText(comment.getUsername());
		// 1 满意，2 一般，3 不满意，与医生主页的评价一致
		String degree = comment.getDegree();
		// Comparing from the literal side means a null degree falls through to the blank label
		// instead of throwing.
		if ("1".equals(degree)) {
			holder.degree.setText("满意!");
		} else if ("2".equals(degree)) {
			holder.degree.setText("一般");
		} else if ("3".equals(degree)) {
			holder.degree.setText("不满意!");
		} else {
			// Any other code, such as "4" or null, shows an empty label, so a recycled row drops
			// its old text.
			holder.degree.setText("");
		}
		holder.comment.setText(comment.getComment());
		holder.description.setText(comment.getDescription());
		return convertView;
	}

	static class ViewHolder {
		TextView username;
		TextView degree;
		TextView comment;
		TextView description;
	}
}
