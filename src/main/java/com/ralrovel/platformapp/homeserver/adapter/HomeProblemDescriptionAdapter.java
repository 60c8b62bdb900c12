/*
 * Adapter listing HomeCommDescModel items. Each row is a home_selft_disc_fault_item whose single
 * text view shows getContent, and recycled rows keep that text view in their tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;

import java.util.List;

/**
 * 自助排障的故障列表，每行一条故障描述
 */
public class HomeProblemDescriptionAdapter extends BaseAdapter {
	private Context context;
	private List<HomeCommDescModel> list;

	public HomeProblemDescriptionAdapter(Context context, List<HomeCommDescModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public HomeCommDescModel getItem(int position) {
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
			convertView = View.inflate(context, R.layout.home_selft_disc_fault_item, null);
			tv = (TextView) convertView.findViewById(R.id.home_selft_disc_item_problem_desc);
			// The tag holds the text view itself, so reused rows skip findViewById.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(list.get(position).getContent());
		return convertView;
	}
}
