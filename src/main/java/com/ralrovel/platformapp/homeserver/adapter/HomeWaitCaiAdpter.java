/*
 * Read-only list adapter that shows each HomeWaitStuffData entry's stuff name and count in a
 * home_wait_cai_item row. A holder stored in the view's tag lets recycled rows skip the view
 * lookups. The list is held by reference and read directly, so a null list fails in getCount, and
 * any change the caller makes shows only after notifyDataSetChanged.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeWaitStuffData;

import java.util.List;

public class HomeWaitCaiAdpter extends BaseAdapter {
	private List<HomeWaitStuffData> homePriceTotals;
	private Context context;

	public HomeWaitCaiAdpter(Context context,
			List<HomeWaitStuffData> homePriceTotals) {

		this.homePriceTotals = homePriceTotals;
		this.context = context;

	}

	@Override
	public int getCount() {
		// Unlike a null-checked count, this needs a non-null list.
		return homePriceTotals.size();
	}

	@Override
	public Object getItem(int position) {
		return homePriceTotals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HoldeView viewHolder;
		// The layout is inflated only when there is no recycled view, and the holder travels with
		// the view through setTag and getTag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_wait_cai_item,
					null);
			viewHolder = new HoldeView(convertView);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (HoldeView) convertView.getTag();
		}

		// Both text views are set on every bind so a recycled row never keeps the previous entry's
		// text.
		viewHolder.home_wait_cai_one.setText(homePriceTotals.get(position)
				.getStuffName());

		viewHolder.home_wait_cai_num.setText(homePriceTotals.get(position)
				.getStuffCount());

		return convertView;
	}

	class HoldeView {
		private TextView home_wait_cai_one, home_wait_cai_num,
				home_wait_cai_money;

		public HoldeView(View v) {
			home_wait_cai_one = (TextView) v
					.findViewById(R.id.home_wait_cai_one);
			home_wait_cai_num = (TextView) v
					.findViewById(R.id.home_wait_cai_num);
			home_wait_cai_money = (TextView) v
					.findViewById(R.id.home_wait_cai_money);

		}

	}
}
