/*
 * Shows related questions as rows of title text with an icon, built from
 * relecance_question_list_item. Each getView call binds the title and installs a click listener
 * through setListViewItemListening. That listener opens QuestinDetailActivity for the question's
 * id, or shows a toast when the id is null or empty.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.QuestinDetailActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.Sratch1;

import java.util.List;

public class RelevanceIllnessAdapter extends BaseAdapter {

	Context context;
	List<Sratch1.Question> relationQuestion;
	private IAskApi api;
	private LayoutInflater mInflater;
	Holder holder;

	public RelevanceIllnessAdapter(Context context,
			List<Sratch1.Question> relationQuestion) {
		super();
		this.context = context;
		this.relationQuestion = relationQuestion;
		api = new IAskApiImpl(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			// Inflated against the parent with attachToRoot false, so the row gets layout params
			// suited to the list while the list itself adds the view.
			convertView = mInflater.inflate(
					R.layout.relecance_question_list_item, parent, false);
			holder.relevance_question_text = (TextView) convertView
					.findViewById(R.id.relevance_question_text);
			holder.relevance_question_icon = (ImageView) convertView
					.findViewById(R.id.relevance_question_icon);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The listener is installed on the whole row on every bind and captures the current
		// question's id, so recycled rows open the right question.
		setListViewItemListening(
				convertView,
				relationQuestion.get(position)
						.getId(), position);
		holder.relevance_question_text.setText(relationQuestion.get(position)
				.getTitle());
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing on size().
		return relationQuestion != null ? relationQuestion.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setListViewItemListening(View view, final String id,
                                          final int position) {
		view.setOnClickListener(new View.OnClickListener() {
			// A new Intent is built on every click, so this field only holds the most recent one.
			private Intent intent;

			@Override
			public void onClick(View v) {
				intent = new Intent(context, QuestinDetailActivity.class);
				//通过疾病id进行跳转
				if (id!= null && id.length() > 0) {
					intent.putExtra("qid", id);
					intent.putExtra("pagetype", "0");
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "疾病ID为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Row view cache kept in the row's tag, so the two child views are looked up once per inflated
	 * row.
	 */
	public static class Holder {
		public TextView relevance_question_text;
		public ImageView relevance_question_icon;

	}
}
