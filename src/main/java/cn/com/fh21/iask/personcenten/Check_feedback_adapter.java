/*
 * Binds each feedback entry to a check_item row: its type, the user's text, the formatted time,
 * and a reply section that appears only when a reply exists.
 */
package cn.com.fh21.iask.personcenten;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.GetFeedBack;
import cn.com.fh21.iask.myask.TimeUtil;

import java.util.List;

public class Check_feedback_adapter extends BaseAdapter{//查看反馈的核心类
	/**
	 * Held by reference and must be non-null, because getCount and getView read it directly.
	 */
	private List<GetFeedBack.Feedback> list ;
	private Context context;
	
	public  Check_feedback_adapter(Context context, List<GetFeedBack.Feedback> list) {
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
		// Row ids are plain positions, so they do not stay tied to an entry when the list is
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list offers one; only a null convertView inflates
		// check_item.
		if (convertView == null) {
			convertView =View.inflate(context, R.layout.check_item, null);
		}
		 TextView xiangguan = (TextView)convertView.findViewById(R.id.xiangguan);
		 TextView yonghu = (TextView)convertView.findViewById(R.id.check_item_yonghu);
		 TextView yisheng = (TextView)convertView.findViewById(R.id.check_item_yisheng);
		 TextView shijian = (TextView)convertView.findViewById(R.id.check_item_text);
		 ImageView waittingIamge = (ImageView)convertView.findViewById(R.id.check_item_dengdai);
		 ImageView aboutImage = (ImageView)convertView.findViewById(R.id.yishengtouxiang);
		 RelativeLayout gg = (RelativeLayout)convertView.findViewById(R.id.gg);
		 RelativeLayout hh = (RelativeLayout)convertView.findViewById(R.id.hh);
		 GetFeedBack.Feedback feedback = list.get(position);
		 String content = "";
		 content = list.get(position).getReplay();
		xiangguan.setText(list.get(position).getType());
		 
		 yonghu.setText(list.get(position).getContent());
			 // Both branches set both gg and hh, because a recycled row may still carry the
			 // previous entry's visibility; an empty or null reply shows hh and hides gg.
			 if (!TextUtils.isEmpty(content)) {
				 	hh.setVisibility(View.GONE);
				 	gg.setVisibility(View.VISIBLE);
				 	yisheng.setText(content);
			}else{
				hh.setVisibility(View.VISIBLE);
				gg.setVisibility(View.GONE);
			}
		 
		 
		// The raw time value goes through TimeUtil.getStrTime before it is displayed.
		shijian.setText(TimeUtil.getStrTime(list.get(position).getTime()));
		return convertView;
	}

}
