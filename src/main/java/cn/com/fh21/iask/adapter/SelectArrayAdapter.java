/*
 * Backs a list whose row count is the size of a string list. Each row is a bank-details layout
 * with five text fields and a send button. getView recycles rows through a VIewHolder stored in
 * the view's tag, then clears every field. None of the strings in the list are written into a row.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.fh21.iask.R;

import java.util.List;

/**
 * 银行信息列表adapter
 */
public class SelectArrayAdapter extends BaseAdapter {
	Context context;

	List<String> detail;

	private LayoutInflater mInflater;

	/**
	 * Shared across calls and overwritten by each getView, so it always refers to the row bound
	 * most recently.
	 */
	VIewHolder holder;



	public SelectArrayAdapter(Context context,List<String> detail) {
		this.context = context;

		this.detail=detail;

		mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

	}
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			holder = new VIewHolder();
			view = mInflater.inflate(R.layout.item_pay_bank,parent, false);
			holder.bankAddress = (TextView) view.findViewById(R.id.item_pay_bank_address);
			holder.bankCode = (TextView) view.findViewById(R.id.item_pay_bank_code);
			holder.bankName = (TextView) view.findViewById(R.id.item_pay_bank_name);
			holder.bankUserName = (TextView) view.findViewById(R.id.item_pay_bank_user_name);
			holder.phoneNum = (EditText) view.findViewById(R.id.item_pay_bank_phone_num);
			holder.sendPhone = (TextView) view.findViewById(R.id.item_pay_bank_sendphone);


			view.setTag(holder);
		} else {
			holder = (VIewHolder) view.getTag();
		}

		// Resetting every field to empty means a recycled row never shows text typed or set for a
		// previous position.
		holder.bankAddress.setText("");
		holder.bankCode.setText("");
		holder.bankName.setText("");
		holder.bankUserName.setText("");
		holder.phoneNum.setText("");


		// A new listener replaces the old one on each bind, so a recycled row holds only one click
		// handler.
		holder.sendPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				holder.phoneNum.getText().toString();
			}
		});

		return view;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows rather than a NullPointerException.
		if (detail != null) {
			return detail.size();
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

	public static class VIewHolder {
		public TextView bankName;
		public TextView bankUserName;
		public TextView bankAddress; //开户行
		public TextView bankCode;
		public EditText phoneNum;
		public TextView sendPhone;

	}


}
