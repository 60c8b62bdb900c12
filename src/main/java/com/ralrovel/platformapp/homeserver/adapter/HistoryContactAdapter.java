/*
 * Adapter showing contacts from a list of HistoryPersonEvent, one home_contact_listview_item row
 * each, with name and phone. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HistoryPersonEvent;

import java.util.ArrayList;

/**
 * 历史联系人列表：姓名和电话
 */
public class HistoryContactAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HistoryPersonEvent> list;

	public HistoryContactAdapter(Context context, ArrayList<HistoryPersonEvent> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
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
			// A row is inflated only when none is offered for reuse; its two text views are found
			// once and kept in the holder tag.
			convertView = View.inflate(context, R.layout.home_contact_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.home_contact_item_name);
			holder.num = (TextView) convertView.findViewById(R.id.home_contact_item_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and phone are set on every call, because a recycled row still shows the values of
		// its previous position.
		holder.name.setText(list.get(position).getName());
		holder.num.setText(list.get(position).getPhone());
		return convertView;
	}

	class ViewHolder {
		TextView name, num;
	}
}
