/*
 * Feeds a list of related questions into a list view. Each row shows one question's title. getView
 * reuses recycled rows through a Holder kept in the view's tag, then binds a fresh click listener
 * to the current position's id. Tapping a row opens QuestinDetailActivity for that question, or
 * shows a short toast when the id is null or empty.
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
import cn.com.fh21.iask.bean.RelationQuestion;
import com.android.volley.RequestQueue;

import java.util.List;

/**
 * 相关问题adapter
 */
public class RelevanceQuestionAdapter extends BaseAdapter {
	Context context;



	/**
	 * May be null, in which case getCount reports zero rows and getView is never asked for a
	 * position.
	 */
	List<RelationQuestion.Question> relationQuestion;





	private LayoutInflater mInflater;
	private IAskApi api;

	private RequestQueue mQueue;
	/**
	 * One shared field that each getView call overwrites, so it only ever points at the row
	 * currently being bound.
	 */
	Holder holder;
	private  String sratch1;






	public RelevanceQuestionAdapter(Context context,List<RelationQuestion.Question> relationQuestion) {
		this.context = context;

		this.relationQuestion=relationQuestion;

		// Created here but not called anywhere in this adapter.
		api=new IAskApiImpl(context);

		mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);



	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// Only a brand-new row inflates the layout and looks up its views; a recycled row takes
		// the holder stored by setTag, so both paths end with a filled holder.
		if (view == null) {
			holder = new Holder();
			view = mInflater.inflate(R.layout.relecance_question_list_item,parent, false);
			holder.relevance_question_text = (TextView) view.findViewById(R.id.relevance_question_text);
			holder.relevance_question_icon= (ImageView) view.findViewById(R.id.relevance_question_icon);


			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// The listener is replaced on every call, so a recycled row opens the question now at its
		// position and not the one it showed before.
		setListViewItemListening(view, relationQuestion.get(position).getId(), position);
		holder.relevance_question_text.setText(relationQuestion.get(position).getTitle());


		return view;
	}

	@Override
	public int getCount() {
		if (relationQuestion != null) {
			return relationQuestion.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	public static class Holder {
		public TextView relevance_question_text;
		public ImageView relevance_question_icon;

	}

	private void setListViewItemListening(View view, final String id, int position) {

		view.setOnClickListener(new View.OnClickListener() {
			private Intent i;

			@Override
			public void onClick(View v) {


				i = new Intent(context, QuestinDetailActivity.class);
				// An id of null or "" skips navigation, so the detail screen is only started with
				// a non-empty "qid" extra.
				if (id != null && id.length() > 0) {
					i.putExtra("qid", id);
					i.putExtra("pagetype", "0");
					i.putExtra("from","RelevanceQuestionActivity");
					// With SINGLE_TOP, a detail screen already at the top of the back stack is
					// reused instead of a second copy being stacked.
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					context.startActivity(i);
				} else {
					Toast.makeText(context, "问题ID为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
}
