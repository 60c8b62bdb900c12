/*
 * Fills rows of meter_order_details_list with MeterStairCountPojo billing fields: year and month,
 * total price, last and current meter readings, other charges, gas used, gas price and overdue
 * fine. Inflated rows keep their eight TextViews in an ItemHolder set as the row's tag, so
 * recycled rows skip findViewById, and each call rewrites every field from the item at that
 * position.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.MeterStairCountPojo;

import java.util.List;

public class MeterOrderDetailsAdapter extends BaseAdapter {

	/**
	 * Public and held by reference, so callers can replace or edit the list; notifyDataSetChanged
	 * is then needed for the list to redraw.
	 */
	public List<MeterStairCountPojo> buylist;
	public Context mcontext;

	public MeterOrderDetailsAdapter(Context context, List<MeterStairCountPojo> buylist) {
		this.mcontext = context;
		this.buylist = buylist;
	}

	@Override
	public int getCount() {
		return buylist.size();
	}

	@Override
	public MeterStairCountPojo getItem(int position) {
		return buylist.get(position);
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
			// Inflating with a null root means no parent is used to read the layout root's size
			// attributes; the list gives the row its own layout params.
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.meter_order_details_list, null);
			holder.year_month = (TextView) convertView.findViewById(R.id.year_month);
			holder.total_prices = (TextView) convertView.findViewById(R.id.total_prices);
			holder.last_table_amount = (TextView) convertView.findViewById(R.id.last_table_amount);
			holder.other_prices = (TextView)convertView.findViewById(R.id.other_prices);
			holder.gas_use_amount = (TextView)convertView.findViewById(R.id.gas_use_amount);
			holder.table_amount = (TextView)convertView.findViewById(R.id.table_amount);
			holder.gas_price = (TextView)convertView.findViewById(R.id.gas_price);
			holder.overdue_fine = (TextView)convertView.findViewById(R.id.overdue_fine);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		MeterStairCountPojo data = buylist.get(position);
		holder.year_month.setText(data.getYear_month());
		holder.total_prices.setText(data.getTotal_prices());
		// Appending an empty string turns the value into text, so setText gets a CharSequence; an
		// int passed directly would reach the resource-id overload of setText instead.
		holder.last_table_amount.setText(data.getLast_table_amount()+"");
		holder.other_prices.setText(data.getOther_prices());
		holder.gas_use_amount.setText(data.getGas_use_amount()+"");
		holder.table_amount.setText(data.getTable_amount()+"");
		holder.gas_price.setText(data.getGas_price());
		holder.overdue_fine.setText(data.getOverdue_fine());
		return convertView;
	}

	private class ItemHolder {
		TextView year_month;
		TextView total_prices;
		TextView last_table_amount;
		TextView other_prices;
		TextView gas_use_amount;
		TextView table_amount;
		TextView gas_price;
		TextView overdue_fine;
	}
	
}
