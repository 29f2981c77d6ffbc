/*
 * Gives every column a fixed eight cells whatever the data, no item objects and the position as
 * id, so subclasses supply only getView.
 */
package cn.com.fh21.iask;

import android.widget.BaseAdapter;

/**
 * 出诊时间表一列的adapter基类：表头一格加周一到周日七格，子类只需实现getView
 */
public abstract class MyBaseAdapter extends BaseAdapter {
	/** 每列的格数：表头 + 7天 */
	private static final int CELLS = 8;

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
