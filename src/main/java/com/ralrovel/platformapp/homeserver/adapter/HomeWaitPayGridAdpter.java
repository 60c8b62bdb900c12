/*
 * Grid adapter for payment choices. Each cell shows the option's image from a drawable resource
 * id, its name, and a selection marker chosen from the bean's state. Selection lives in the beans
 * rather than in the adapter, so to change which cell is marked, the caller updates the states and
 * calls notifyDataSetChanged. The list is held by reference and must be non-null.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeWaritPayGrid;

import java.util.List;

public class HomeWaitPayGridAdpter extends BaseAdapter {
	private List<HomeWaritPayGrid> list;
	private Context context;

	public HomeWaitPayGridAdpter(Context context, List<HomeWaritPayGrid> list) {

		this.list = list;
		this.context = context;

	}

	@Override
	public int getCount() {
		// A null list throws here, so the caller must pass a real list.
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		// Cells are inflated once and then reused through the holder kept in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_wait_pay_item,
					null);
			viewHolder = new HoldeView(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (HoldeView) convertView.getTag();
		}

		// State 0 gets the white marker and any other value gets the green one; because both
		// branches set a background, a recycled cell never keeps the previous marker.
		if (list.get(position).getState() == 0)
			viewHolder.home_wait_grid_click
					.setBackgroundResource(R.drawable.cng_point_write_icon);
		else
			viewHolder.home_wait_grid_click
					.setBackgroundResource(R.drawable.cng_point_green_icon);

		// getImage() is used as a drawable resource id for the background, not as a URL or bitmap.
		viewHolder.home_wait_grid_pay.setBackgroundResource(list.get(position)
				.getImage());

		viewHolder.home_wait_grid_pay_name.setText(list.get(position).getName());

		return convertView;
	}

	/**
	 * Holds the marker, the option image and the name view for one grid cell.
	 */
	class HoldeView {
		private TextView home_wait_grid_pay_name;
		private ImageView home_wait_grid_pay, home_wait_grid_click;

		public HoldeView(View v) {
			home_wait_grid_click = (ImageView) v
					.findViewById(R.id.home_wait_grid_click);
			home_wait_grid_pay = (ImageView) v
					.findViewById(R.id.home_wait_grid_pay);
			home_wait_grid_pay_name = (TextView) v
					.findViewById(R.id.home_wait_grid_pay_name);

		}

	}
}
