/*
 * Adapter listing strings as given, one per home_wait_fuwu_list_item row. Each row keeps its text
 * view in its tag for reuse.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

import java.util.List;

/**
 * 待支付订单的服务内容，每行一项
 */
public class HomeWaitPayServerListAdpter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public HomeWaitPayServerListAdpter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows.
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
		TextView tv;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_wait_fuwu_list_item, null);
			tv = (TextView) convertView.findViewById(R.id.wait_fuwu_item_text);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		// Text is set on each call, so a recycled row shows the string for its new position.
		tv.setText(list.get(position));
		return convertView;
	}
}
