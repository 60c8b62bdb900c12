/*
 * ListView adapter over a list of group-name strings; each row inflates account_number_group_item
 * and shows the name at its position, and the list is held by reference.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;

import java.util.List;

/** The account groups to choose from, one name a row. */
public class AccountNumberGroupAdapter extends BaseAdapter {

	private List<String> groupList;
	private Context mContext;

	public AccountNumberGroupAdapter(List<String> groupList, Context context) {
		this.groupList = groupList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public String getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, the TextView is looked up again on each call, and the text is
		// rebound every time so no stale name remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.account_number_group_item, null);
		}
		TextView group = (TextView) convertView.findViewById(R.id.textView_group_item);
		group.setText(groupList.get(position));
		return convertView;
	}
}
