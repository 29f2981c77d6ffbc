/*
 * Turns a list of questions into list rows. Each row shows the description, a formatted time, an
 * answer count and, when the answer has content, an HTML preview of that answer. getView reuses
 * recycled rows through an OnlineViewHolder kept in the view's tag, so each row view is inflated
 * and looked up only once. The list is held by reference, and getCount reads its current size.
 */
package cn.com.fh21.iask.myask;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.MyQuestion;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OnlineAdapter extends BaseAdapter{
	private Context context;
	private List<MyQuestion.Question> questionList;
	private IAskApi api;

	public OnlineAdapter(Context context, List<MyQuestion.Question> questionList) {
		this.context = context;
		this.questionList = questionList;
		api=new IAskApiImpl(context);
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to a question only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder cached in
		// the recycled view's tag is reused.
		if(convertView==null) {
			holder=new OnlineViewHolder();
			convertView=View.inflate(context, R.layout.online_ask_item, null);
			holder.tv_tit=(TextView) convertView.findViewById(R.id.tv_tit);
			holder.tv_answer=(TextView) convertView.findViewById(R.id.tv_answer);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_answer_num=(TextView) convertView.findViewById(R.id.tv_answer_num);
			holder.iv_details=(ImageView) convertView.findViewById(R.id.iv_details);
			convertView.setTag(holder);
		} else {
			holder=(OnlineViewHolder) convertView.getTag();
		}
		
		MyQuestion.Question question=questionList.get(position);
		holder.tv_tit.setText(question.getDescription());
		holder.tv_time.setText(TimeUtil.getStrTime(question.getTime()));
		String answer_num=question.getAnswer_num();
		// The count string is shown verbatim before the suffix, so "3" is displayed as "3条回答".
		holder.tv_answer_num.setText(answer_num+"条回答");
		
		// The answer is dereferenced without a check, so every question must carry an Answer
		// object, even one with empty content.
		MyQuestion.Question.Answer answer=question.getAnswer();
		
		// Visibility is set in both branches because a recycled row may still show the previous
		// question's answer.
		if (!TextUtils.isEmpty(answer.getContent())) {
			holder.tv_answer.setVisibility(View.VISIBLE);
			String answerc=context.getResources().getString(R.string.answer);
			// The NAME and CONTENT placeholders in the answer resource are replaced by the
			// nickname and the answer text, and the result is parsed as HTML, so markup in either
			// value is rendered.
			answerc=StringUtils.replaceEach(answerc, new String[] { "NAME", "CONTENT" },
					new String[] { answer.getFrontend_nickname(), answer.getContent() });
			holder.tv_answer.setText(Html.fromHtml(answerc));
		}else {
			holder.tv_answer.setVisibility(View.GONE);
		}
	
		return convertView;
	}

}
