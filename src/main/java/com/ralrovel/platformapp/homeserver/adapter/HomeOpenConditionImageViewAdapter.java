/*
 * Adapter that shows each OpeningConditionsPojo as one picture row, loaded from getImgUrl with
 * BitmapUtils. The list can be swapped through setNewList, and each row keeps its ImageView as the
 * view tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.OpeningConditionsPojo;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 开通条件的图片列表；setNewList(null)清空列表
 */
public class HomeOpenConditionImageViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<OpeningConditionsPojo> list;
	private BitmapUtils bitmapUtils;

	public HomeOpenConditionImageViewAdapter(Context context, ArrayList<OpeningConditionsPojo> list) {
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * Replaces the list reference, not its contents, and notifies the view so it redraws; passing
	 * null gives zero rows.
	 */
	public void setNewList(ArrayList<OpeningConditionsPojo> newList) {
		this.list = newList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ImageView img;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_condition_select_img_list_item, null);
			img = (ImageView) convertView.findViewById(R.id.home_condition_select_imglist_item_img);
			// The tag holds the ImageView itself, so recycled rows skip the lookup.
			convertView.setTag(img);
		} else {
			img = (ImageView) convertView.getTag();
		}
		// Each call loads the picture for its own position, replacing what a recycled row showed.
		bitmapUtils.display(img, list.get(position).getImgUrl());
		return convertView;
	}
}
