/*
 * Binds a list of MyPoiInfo points to rows showing the place name and its distance followed by the
 * unit 公里 (kilometres). getItem returns the MyPoiInfo at the given position, and views are reused
 * through the VIewHolder kept in each row's tag.
 */
package cn.com.fh21.iask.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.fh21.iask.R;
import cn.com.fh21.iask.bean.MyPoiInfo;

import java.util.List;

public class NearbyDrugTowAdapter extends BaseAdapter {

	private Context context;
	private List<MyPoiInfo> myPoiInfoList;
	private VIewHolder holder;

	public NearbyDrugTowAdapter(Context context, List<MyPoiInfo> myPoiInfoList) {
		super();
		this.context = context;
		this.myPoiInfoList = myPoiInfoList;
	}

	@Override
	public int getCount() {
		// The list must not be null here, because size() is called on it directly.
		return myPoiInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return myPoiInfoList.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new VIewHolder();
			convertView = View.inflate(context, R.layout.nearby_hospital_item_two, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.lenght = (TextView) convertView.findViewById(R.id.hospital_distance);
			convertView.setTag(holder);
		} else {
			holder = (VIewHolder) convertView.getTag();
		}
		if (myPoiInfoList != null) {
			holder.name.setText(myPoiInfoList.get(position).getName());
			// The distance is concatenated as it is, so a value of 1.5 shows as "1.5公里"; no
			// rounding or unit conversion happens here.
			holder.lenght.setText(myPoiInfoList.get(position).getDistance() + "公里");
		}
		return convertView;
	}

	public static class VIewHolder {
		public TextView name;
		public TextView lenght;
	}
}
