/*
 * Binds phone consultation orders to list rows, each showing a doctor name, an avatar, the order
 * number, a price, a maximum duration and a status line. getView works out the status text and
 * which of the paynow, assess and addill actions to show from the pay status, order status,
 * comment status and supply count. Each action stores the row position in MyAskActivity.clickid
 * before it starts its activity. Avatars load through IAskApi on the adapter's own Volley queue,
 * with a rounded default image when no URL is given.
 */
package cn.com.fh21.iask.myask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.MyOrderList;
import cn.com.fh21.iask.myask.detail.PayNowActivity;
import cn.com.fh21.iask.service.Parmas;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class phoneAdapter extends BaseAdapter{
	private Parmas parmas = new Parmas();
	private Context context;
	private List<MyOrderList.OrderList> orderList;
	private IAskApi api;
	private RequestQueue mQueue;
	private String stateInfo;
	private int screenWidth;

	public phoneAdapter(Context context, List<MyOrderList.OrderList> orderList) {
		this.context = context;
		this.orderList = orderList;
		api=new IAskApiImpl(context);
		// One queue is created per adapter and reused for every avatar request made in getView.
		mQueue=Volley.newRequestQueue(context);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		
	}

	@Override
	public int getCount() {
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null) {
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.phone_ask_item,null);
			holder.tv_docname=(TextView) convertView.findViewById(R.id.tv_docname);
			holder.tv_ordernum=(TextView) convertView.findViewById(R.id.tv_ordernum);
			holder.tv_money=(TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state=(TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_paynow=(TextView) convertView.findViewById(R.id.tv_paynow);
			holder.tv_assess=(TextView) convertView.findViewById(R.id.tv_assess);
			holder.tv_addill=(TextView) convertView.findViewById(R.id.tv_addill);			
			holder.iv_head=(ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder) convertView.getTag();
		}

		
		final MyOrderList.OrderList info=orderList.get(position);
		
		String money = info.getConsult_price();
		// A price of "0" shows the free label. Any other value, such as "50", becomes "￥50" and
		// goes to changeSize with sizes 13 and 20 over offsets 0–1 and 1–length, which cover the
		// sign and then the digits.
		if ("0".equals(money)) {
			money = "免费";
			holder.tv_money.setText(money);
		} else {
			money = "￥"+money;
			Spannable WordtoSpan = TimeUtil.changeSize(context,money,13,20,0,1,1,money.length());
			holder.tv_money.setText(WordtoSpan);

		}
		
		holder.tv_time.setText("(最长" + info.getConsult_time() + "分钟)");
		
		String order_status=info.getOrder_status();
		// Integer.valueOf throws NumberFormatException for a null or non-numeric pay status.
		final Integer pay_status=Integer.valueOf(info.getPay_status());
		final String comment_status = info.getComment_status();
		final String supply_num = info.getSupply_num();
		// All three actions are hidden first because a recycled row may keep actions from an
		// earlier order; only the matching case shows one again.
		holder.tv_assess.setVisibility(View.GONE);
		holder.tv_paynow.setVisibility(View.GONE);
		holder.tv_addill.setVisibility(View.GONE);
		
		// stateInfo is a field, so a pay status other than -1, 0 or 1 sets it to empty status
		// text.
		switch (pay_status) {
		// A pay status of -1 gives state4 for a free order and state5 otherwise, with no action
		// shown.
		case -1:
			if ("0".equals(info.getConsult_price())) {
				stateInfo=context.getResources().getString(R.string.state4);
			}else {
				stateInfo=context.getResources().getString(R.string.state5);
			}
			break;
		// A pay status of 0 offers paynow unless the order status is "-1".
		case 0:
			if (order_status.equals("-1")) {
				stateInfo=context.getResources().getString(R.string.state4);
			}else {
				stateInfo=context.getResources().getString(R.string.state1);
				holder.tv_paynow.setVisibility(View.VISIBLE);
			}
			break;
		// With a pay status of 1 and order status "3", the row shows state2 and offers assess
		// while the comment status is "0". Any other order status except "-1" shows state3 and
		// offers addill unless the supply count is "3".
		case 1:
			if (order_status.equals("-1")) {
				stateInfo=context.getResources().getString(R.string.state4);
			}else {
				if (order_status.equals("3")) {
					stateInfo=context.getResources().getString(R.string.state2);
					if (comment_status.equals("0")) {
						holder.tv_assess.setVisibility(View.VISIBLE);
					}
				}else {
					stateInfo=context.getResources().getString(R.string.state3);	
					if (!supply_num.equals("3")) {
						holder.tv_addill.setVisibility(View.VISIBLE);	
					}				
				}
			}
			break;	
		default:
			stateInfo="";
			break;
		}
		
		// Listeners are reset on every bind, so they capture this row's position and order rather
		// than those of the order a recycled view first showed.
		holder.tv_assess.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// clickid is a static field on MyAskActivity that records which row launched the
				// activity.
				MyAskActivity.clickid = position;
				Intent intent = new Intent(context,Estimate.class);
				intent.putExtra("ordernum", info.getOrder_num());
				context.startActivity(intent);
			}
		});
		
		holder.tv_paynow.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAskActivity.clickid = position;
				Intent intent = new Intent(context,PayNowActivity.class);
				// This screen takes the key "order_num", while the other screens here take
				// "ordernum".
				intent.putExtra("order_num", info.getOrder_num());
				intent.putExtra("money", info.getConsult_price());
				intent.putExtra("pay_url", info.getPay_url());
				context.startActivity(intent);
			}
		});	
		
		holder.tv_addill.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				MyAskActivity.clickid = position;
				Intent intent = new Intent(context,Dome.class);
				intent.putExtra("ordernum", info.getOrder_num());
				intent.putExtra("supplynum", info.getSupply_num());
				context.startActivity(intent);
			}
		});	
		
		// The status resource is parsed as HTML, so it may carry markup.
		holder.tv_state.setText(Html.fromHtml(stateInfo));
		holder.tv_docname.setText(info.getDoctor_name());
		String default_avatar=info.getDefault_avatar();
		
		// With a URL, the image listener fills iv_head and uses mrtx as its default and error
		// image; otherwise mrtx is decoded and rounded here.
		if(!TextUtils.isEmpty(default_avatar)) {
			api.getImage(mQueue, info.getDefault_avatar(), MImageload.getImageListener(context, holder.iv_head, R.drawable.mrtx, R.drawable.mrtx));
		}else {
			BitmapFactory factory =new BitmapFactory();
			Bitmap bitmap = factory.decodeResource(context.getResources(), R.drawable.mrtx);
			bitmap= DrawBitmap.getRoundedCornerBitmap(bitmap);
			holder.iv_head.setImageBitmap(bitmap);
		}
		
		String ordernum=context.getResources().getString(R.string.ordernum);
		// The ORDERNUM placeholder in the resource is replaced by the order number before the text
		// is rendered as HTML.
		ordernum=StringUtils.replace(ordernum, "ORDERNUM", info.getOrder_num());
		holder.tv_ordernum.setText(Html.fromHtml(ordernum));
		return convertView;
	}

}
