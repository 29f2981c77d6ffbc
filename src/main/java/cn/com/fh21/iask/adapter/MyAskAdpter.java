/*
 * Creates rows from the releance_question__list_item layout for a list of QuestionDetail.UserInfo
 * entries, caching each row's TextView in a ViewHolder tag. getView sets no text, so each row
 * shows whatever the layout defines. selectItem1 and lastPosition are kept as plain fields
 * alongside it.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.QuestionDetail;

import java.util.ArrayList;

public class MyAskAdpter extends BaseAdapter {
	/**
	 * Overwritten with each position passed to getView, so it holds the most recently bound row,
	 * which is not necessarily the last one in the list.
	 */
	int lastPosition;
	ViewHolder holder = null;
	/**
	 * Starts at -1; getView does not read it, and it is only stored and returned by its accessors.
	 */
	int selectItem1 = -1;
	ArrayList<QuestionDetail.UserInfo> UserInfos;
	private LayoutInflater inflater;
	private Context context;

	public MyAskAdpter(Context context, ArrayList<QuestionDetail.UserInfo> UserInfos) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.UserInfos = UserInfos;
	}

	@Override
	public int getCount() {
		return UserInfos != null ? UserInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public int getSelectItem1() {
		return selectItem1;
	}

	public void setSelectItem1(int selectItem1) {
		this.selectItem1 = selectItem1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		lastPosition = position;

		if (convertView == null) {
			this.holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.releance_question__list_item, parent, false);

			holder.textView = (TextView) convertView.findViewById(R.id.releance_question_textview);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		return convertView;

	}

	static class ViewHolder {
		TextView textView;
	}
}
