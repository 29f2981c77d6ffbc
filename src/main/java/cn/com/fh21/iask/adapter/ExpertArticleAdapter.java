/*
 * Shows one title per expert article, one row per list element with no fixed rows, and reuses
 * inflated rows through a ViewHolder stored in the view's tag.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.DoctorIntro;

import java.util.List;

/**
 * 医生简介页的专家文章列表，每行显示文章标题
 */
public class ExpertArticleAdapter extends BaseAdapter {
	private Context context;
	private List<DoctorIntro.ExpertArticle> expertArticle;

	public ExpertArticleAdapter(Context context, List<DoctorIntro.ExpertArticle> expertArticle) {
		this.context = context;
		this.expertArticle = expertArticle;
	}

	@Override
	public int getCount() {
		return expertArticle.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the article itself, so a caller can read its fields by position.
		return expertArticle.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and its TextView looked up; recycled rows take the holder
		// from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.expert_article_item, null);
			holder.expert_article_title = (TextView) convertView.findViewById(R.id.expert_article_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every call, since a recycled row still shows the previous article's title.
		holder.expert_article_title.setText(expertArticle.get(position).getTitle());
		return convertView;
	}

	static class ViewHolder {
		TextView expert_article_title;
	}
}
