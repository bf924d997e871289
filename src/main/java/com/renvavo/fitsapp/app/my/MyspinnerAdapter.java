package com.renvavo.fitsapp.app.my;

import android.content.Context;
import android.extend.util.ResourceUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The options of the refund screens' drop-down lists, one text row each; getItem gives the
 * option's String.
 */
public class MyspinnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public MyspinnerAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	/** Null while the list is still empty: the refund screen shows its first reason before they load. */
	@Override
	public Object getItem(int position) {
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int layout = ResourceUtil.getLayoutId(mContext, "myspinner_dropdown_items");
			convertView = View.inflate(mContext, layout, null);
		}
		int id = ResourceUtil.getId(mContext, "myspinner_dropdown_txt");
		TextView text = (TextView) convertView.findViewById(id);
		text.setText(mList.get(position));
		return convertView;
	}
}
