/*
 * Adapter for picking among past payment numbers: each MeterPayNoRecordsPojo row shows its payment
 * number, remark1 in the companyname view, and its address. The row whose trimmed payment number
 * equals the one given at construction is green. A static ViewHolder in the tag caches the three
 * views.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.MeterPayNoRecordsPojo;

import java.util.ArrayList;

/**
 * 历史缴费号列表：每行缴费号、公司名称和地址，当前缴费号以绿色显示
 */
public class MeterHistorySelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MeterPayNoRecordsPojo> data;
	private String paymentno;

	public MeterHistorySelectAdapter(Context context, ArrayList<MeterPayNoRecordsPojo> data, String paymentno) {
		this.mContext = context;
		this.data = data;
		this.paymentno = paymentno;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public MeterPayNoRecordsPojo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.meter_history_item, parent, false);
			holder = new ViewHolder();
			holder.paymentno = (TextView) convertView.findViewById(R.id.paymentno);
			holder.companyname = (TextView) convertView.findViewById(R.id.companyname);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			// Recycled rows read their three views from this holder instead of looking them up
			// again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MeterPayNoRecordsPojo item = getItem(position);
		holder.paymentno.setText(item.getPayment_no());
		holder.companyname.setText(item.getRemark1());
		holder.address.setText(item.getAddress());
		holder.paymentno.setTextColor(mContext.getResources().getColor(
				item.getPayment_no().trim().equals(paymentno) ? R.color.text_green : R.color.black));
		return convertView;
	}

	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		TextView paymentno;
		TextView companyname;
		TextView address;
	}
}
