/*
 * Caches the views of one question row so OnlineAdapter looks them up once per inflated view.
 */
package cn.com.fh21.iask.myask;

import android.widget.ImageView;
import android.widget.TextView;

class OnlineViewHolder{
	ImageView iv_details;
	TextView tv_answer;
	TextView tv_tit;
	TextView tv_time;
	TextView tv_answer_num;
}
