/*
 * Caches the views of one phone-order row, including the three action texts whose visibility
 * phoneAdapter sets for each order.
 */
package cn.com.fh21.iask.myask;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	ImageView iv_head;
	TextView tv_docname;
	TextView tv_ordernum;
	TextView tv_money;
	TextView tv_time;
	TextView tv_state;
	TextView tv_paynow;
	TextView tv_assess;
	TextView tv_addill;
}
