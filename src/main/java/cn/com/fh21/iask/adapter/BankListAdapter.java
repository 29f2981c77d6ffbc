/*
 * Lists bank accounts, each row showing an icon, the bank name, the deposit bank, and the account
 * number and holder name placed into string resources. Each row also has a phone EditText and a
 * send button. The button starts BankListCaptcharActivity with the account number and phone, but
 * only when the trimmed phone text has 11 characters. Rows are recycled through a Holder kept in
 * the view tag. index remembers whose phone field was last touched, so focus can be put back on
 * that field when rows are rebound.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fh21.iask.BankListCaptcharActivity;
import cn.com.fh21.iask.R;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.bean.CompanyBank;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BankListAdapter extends BaseAdapter {
	List<CompanyBank.Bank.Banks> banks;
	private RequestQueue mQueue;
	Context context;
	private IAskApi api;
	private LayoutInflater mInflater;
	Holder holder;
	/**
	 * Adapter position of the last touched phone field; -1 means none has been touched.
	 */
	private int index = -1;
	public BankListAdapter(Context context, List<CompanyBank.Bank.Banks> banks) {
		this.mQueue = Volley.newRequestQueue(context);
		this.context = context;
		this.banks = banks;
		api = new IAskApiImpl(context);
		 mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 bitmapUtils = new BitmapUtils(context);
		 // ARGB_4444 uses half the memory per pixel of ARGB_8888 at reduced colour depth.
		 bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_4444);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_pay_bank, parent,
					false);
			holder = new Holder();
			holder.item_pay_bank_name = (TextView) convertView
					.findViewById(R.id.item_pay_bank_name);
			holder.item_pay_bank_address = (TextView) convertView
					.findViewById(R.id.item_pay_bank_address);
			holder.item_pay_bank_code = (TextView) convertView
					.findViewById(R.id.item_pay_bank_code);
			holder.item_pay_bank_user_name = (TextView) convertView
					.findViewById(R.id.item_pay_bank_user_name);
			holder.item_pay_bank_sendphone = (TextView) convertView
					.findViewById(R.id.item_pay_bank_sendphone);
			
			holder.bank_icon = (ImageView) convertView
					.findViewById(R.id.bank_icon);
			
			holder.item_pay_bank_phone_num = (EditText) convertView
					.findViewById(R.id.item_pay_bank_phone_num);
			
			holder.item_pay_bank_phone_num.setTag(position);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Re-tagged on reuse so the tag matches the row currently bound rather than the one
			// the view was first inflated for.
			holder.item_pay_bank_phone_num.setTag(position);;
		}
		
		// Set again on every bind so a touch records this row's position. Returning false lets the
		// EditText still take focus and open the keyboard.
		holder.item_pay_bank_phone_num.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP ){
				index = position;
				}
				return false;
			}
		});
				CompanyBank.Bank.Banks bank = banks.get(position);
				bitmapUtils.display(holder.bank_icon, bank.getLittle_icon());
				holder.item_pay_bank_name.setText(bank.getBank_name());
				holder.item_pay_bank_address.setText(bank.getDeposit_bank());
				String bankcode = 	context.getResources().getString(R.string.bankcode);
				// The resource text carries a literal "CODE" placeholder that is replaced with the
				// account number; the result is parsed as HTML so the resource can hold markup.
				holder.item_pay_bank_code.setText(Html.fromHtml(StringUtils.replace(bankcode, "CODE", bank.getBank_num())));
				
				String bankusername = 	context.getResources().getString(R.string.bankusername);
				// The placeholder is spelled "USENAME" in the resource this relies on.
				holder.item_pay_bank_user_name.setText(Html.fromHtml(StringUtils.replace(bankusername, "USENAME", bank.getUser_name())));;
				// The click listener is rebound each time so it captures this row's account number
				// and this row's phone field.
				setBottunListening(holder.item_pay_bank_sendphone, bank.getBank_num(), position, holder.item_pay_bank_phone_num);
		// A recycled EditText may still hold focus from another row. Example: touching row 3 sets
		// index to 3, so only row 3 requests focus on rebind.
		holder.item_pay_bank_phone_num.clearFocus();
		if(index != -1 && index == position){
			holder.item_pay_bank_phone_num.requestFocus();
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return banks != null ? banks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private void setBottunListening(TextView textView,final String getBank_num,final int position,final EditText phone ){
		textView.setOnClickListener(new View.OnClickListener() {
			
			private Intent i;
			private Bundle bundle;
			
			@Override
			public void onClick(View v) {
				
				i = new Intent(context,BankListCaptcharActivity.class);
				String phone_num = phone.getText().toString().trim();
				// toString never returns null, and length is the only condition checked, so any 11
				// characters pass.
				if(phone_num != null && 11 == phone_num.length()){
 					i.putExtra("getBank_num", getBank_num);
					i.putExtra("phone_num", phone_num);
					context.startActivity(i);
				}else{
					Toast.makeText(context, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	 private BitmapUtils bitmapUtils;


	public static class Holder {
		public TextView item_pay_bank_name;
		public TextView item_pay_bank_address;
		public TextView item_pay_bank_code;
		public TextView item_pay_bank_user_name;
		public TextView item_pay_bank_sendphone;
		public ImageView bank_icon;
		public EditText item_pay_bank_phone_num;
	}
}
