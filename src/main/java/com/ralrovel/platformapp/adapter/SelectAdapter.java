/*
 * Single-choice list adapter over strings: each row shows one string, in green when it equals
 * selectno and in black otherwise. The TextView is kept as the view tag and reused for recycled
 * rows.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

import java.util.ArrayList;

/**
 * 选择列表：每行一项文字，与当前选中值相同的一行以绿色显示
 */
public class SelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> data;
	private String selectno;

	public SelectAdapter(Context context, ArrayList<String> data, String selectno) {
		this.mContext = context;
		// The list is held by reference; changes to it show after notifyDataSetChanged.
		this.data = data;
		this.selectno = selectno;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_list_item, parent, false);
			title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		String item = getItem(position);
		title.setText(item);
		// The match is exact and case-sensitive; a null selectno leaves every row black, and every
		// repeat of a matching string is green.
		title.setTextColor(mContext.getResources().getColor(
				item.equals(selectno) ? R.color.text_green : R.color.black));
		return convertView;
	}
}
