/*
 * Binds a list of search-result questions to list rows and marks the user's search text in red
 * inside each title. The adapter keeps the context, question list and search text given to its
 * constructor. getView reuses rows through a ViewHolder kept in the view tag, then fills in the
 * title, an answer summary built from a string-resource template, the answer count and a formatted
 * answer time. Only the first row shows the extra view with id z.
 */
package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.Sratch1;
import cn.com.fh21.iask.myask.TimeUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Search_question extends BaseAdapter {
	private Context context;
	private List<Sratch1.Question> list;
	private String userInput;
	/**
	 * Cached views of one row, stored in the row's tag so reused rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		 TextView sousuo_item_to_text1;
		 TextView sousuo_item_to_text2;
		 TextView sousuo_item_to_text3;
	     TextView shijian;
	     View view;
	}
	public Search_question(Context context, List<Sratch1.Question> list,String userInput) {
		this.context = context;
		this.list = list;
		this.userInput = userInput;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row must be inflated and its views looked up; otherwise
		// the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();	
			convertView = View.inflate(context, R.layout.sousuo_item_to, null);
			holder.sousuo_item_to_text1 = (TextView) convertView
					.findViewById(R.id.sousuo_item_to_text1);
			holder.sousuo_item_to_text2 = (TextView) convertView
					.findViewById(R.id.sousuo_item_to_text2);
			holder.sousuo_item_to_text3 = (TextView) convertView
					.findViewById(R.id.sousuo_item_to_text3);
			holder.shijian = (TextView) convertView.findViewById(R.id.textView2);
			holder.view = convertView.findViewById(R.id.z);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Sratch1.Question question = list.get(position);
		// Rows are reused, so visibility is set in both branches; a reused first row would
		// otherwise keep the view visible at a later position.
		if (position==0) {
			holder.view.setVisibility(View.VISIBLE);
		}else {
			holder.view.setVisibility(View.GONE);
		}
		String doc = this.context.getResources().getString(
				R.string.miaoshu);
		String content = list.get(position).getAnswer_content();
		// A null or empty answer is replaced with fixed text, so the MIAOSHU token in the template
		// is always replaced with something visible.
		if (TextUtils.isEmpty(content)) {
			content = "暂无内容";
		}
		// The resource string is a template holding the MIAOSHU token. The answer text goes in its
		// place, and the result is parsed as HTML when it is set on the second text view.
		doc = StringUtils.replace(doc, "MIAOSHU", content);
		String tit=list.get(position).getTitle();
		// Highlight the search keyword in the title
		if (tit != null && tit.contains(userInput)) {
			// Only the first match is marked. For the title "back pain relief" and input "pain",
			// index is 5 and len is 4, giving "back <font color=#FF0000>pain</font> relief" before
			// HTML parsing. Any markup already in the title is parsed too.
			int index = tit.indexOf(userInput);
			int len = userInput.length();
			Spanned temp = Html.fromHtml(tit.substring(0, index)
					+ "<font color=#FF0000>"
					+ tit.substring(index, index + len) + "</font>"
					+ tit.substring(index + len, tit.length()));
			holder.sousuo_item_to_text1.setText(temp);
		} else {
			holder.sousuo_item_to_text1.setText(list.get(position).getTitle());
		}
		
		holder.sousuo_item_to_text2.setText(Html.fromHtml(doc));
		holder.sousuo_item_to_text3.setText(list.get(position).getAnswer_nums());
		holder.shijian.setText(TimeUtil.getStrTime(list.get(position).getAnswer_time()));
		return convertView;
	}

}
