/*
 * Shows one row per hospital with its name and address, in list order, and reuses inflated rows
 * through a ViewHolder kept in each view's tag.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.HospitalList;

import java.util.List;

/**
 * 医院列表：每行显示医院名称和地址
 */
public class HospitalContentAdapter extends BaseAdapter {
	private Context context;
	private List<HospitalList.Hospital> hospitalList;

	public HospitalContentAdapter(Context context, List<HospitalList.Hospital> hospitalList) {
		this.context = context;
		this.hospitalList = hospitalList;
	}

	@Override
	public int getCount() {
		// Equals the list size; the adapter adds no header rows.
		return hospitalList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Hospital itself, giving callers the id of the chosen row.
		return hospitalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated once and both TextViews are cached in the holder, so later calls
		// skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hospital_detial_item, null);
			holder.hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
			holder.hospital_address = (TextView) convertView.findViewById(R.id.hospital_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Read once and used for both fields. Both are set on every call because a recycled row
		// keeps the old text.
		HospitalList.Hospital hospital = hospitalList.get(position);
		holder.hospital_name.setText(hospital.getName());
		holder.hospital_address.setText(hospital.getAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView hospital_name;
		TextView hospital_address;
	}
}
