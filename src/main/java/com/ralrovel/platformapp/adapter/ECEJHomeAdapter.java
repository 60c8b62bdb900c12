/*
 * Grid adapter for the home screen: each ECEJHomePojo becomes a tile showing its icon resource and
 * title. An ItemHolder kept in the view tag caches the child views, so they are looked up only
 * once per inflated tile.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.ECEJHomePojo;

import java.util.List;

/** The tiles of the home grid: icon and title. */
public class ECEJHomeAdapter extends BaseAdapter {

	private Context mContext;
	private List<ECEJHomePojo> homeList;

	public ECEJHomeAdapter(Context context, List<ECEJHomePojo> homeList) {
		this.mContext = context;
		this.homeList = homeList;
	}

	@Override
	public int getCount() {
		return homeList.size();
	}

	@Override
	public ECEJHomePojo getItem(int position) {
		return homeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ecej_home_gridview_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.home_index_item_img);
			holder.title = (TextView) convertView.findViewById(R.id.home_index_item_tx);
			// Recycled tiles skip inflation and findViewById and take their views from this
			// holder.
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		ECEJHomePojo pojo = homeList.get(position);
		// getIcon supplies a drawable resource id, which setImageResource loads.
		holder.icon.setImageResource(pojo.getIcon());
		// Both the icon and the title are rebound on every call, so a recycled tile never keeps
		// another entry's icon or title.
		holder.title.setText(pojo.getTitle());
		return convertView;
	}

	/**
	 * Caches the two child views of one inflated tile.
	 */
	private class ItemHolder {
		ImageView icon;
		TextView title;
	}
}
