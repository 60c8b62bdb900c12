/*
 * Adapter for past service addresses. Each HomeHistoryAddress fills one home_history_list_item
 * row. The first line is the neighborhood, or the address when that is missing, and the second
 * line is always the full address. Rows reuse views through a holder kept in the tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeHistoryAddress;

import java.util.List;

/**
 * 历史服务地址列表：小区名（没有时为地址）和完整地址
 */
public class HomeHistoryAdpter extends BaseAdapter {
	private List<HomeHistoryAddress> list;
	private Context context;

	public HomeHistoryAdpter(List<HomeHistoryAddress> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled row is given; the holder saves looking up the two
			// text views again.
			convertView = View.inflate(context, R.layout.home_history_list_item, null);
			holder = new ViewHolder();
			holder.history_name = (TextView) convertView.findViewById(R.id.history_name);
			holder.history_address = (TextView) convertView.findViewById(R.id.history_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeHistoryAddress address = list.get(position);
		// TextUtils.isEmpty covers both null and "", so an address without a neighborhood shows
		// the address on both lines.
		if (TextUtils.isEmpty(address.getNeighborhood())) {
			holder.history_name.setText(address.getAddress());
		} else {
			holder.history_name.setText(address.getNeighborhood());
		}
		holder.history_address.setText(address.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView history_name, history_address;
	}
}
