/*
 * Lists wallet bonus entries from WalleListBean.DataEntity as rows of vendor name, time, amount
 * and type, reusing row views through an ItemHolder set as the row's tag. The sign of the amount
 * decides how it is shown: negative amounts appear in green as given, and all others appear in red
 * with a plus sign added.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.WalleListBean;

import java.util.List;

public class WalleAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount and getView read it directly.
	 */
	public List<WalleListBean.DataEntity> buylist;
	public Context mContext;

	public WalleAdapter(Context context, List<WalleListBean.DataEntity> buylist) {
		this.mContext = context;
		this.buylist = buylist;
	}

	@Override
	public int getCount() {
		return buylist.size();
	}

	@Override
	public WalleListBean.DataEntity getItem(int position) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_walle, null);
			holder.tvVendorName = (TextView) convertView.findViewById(R.id.tvVendorName);
			holder.tvBonusTime = (TextView) convertView.findViewById(R.id.tvBonusTime);
			holder.tvBonusMoney = (TextView) convertView.findViewById(R.id.tvBonusMoney);
			holder.tvBonusTypeText = (TextView) convertView.findViewById(R.id.tvBonusTypeText);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		WalleListBean.DataEntity data = buylist.get(position);
		holder.tvVendorName.setText(data.getVendorName());
		holder.tvBonusTime.setText(data.getBonusTime());
		// The first character of the amount string is read, so getBonusMoney must return a
		// non-empty string here. For example "-12.50" stays "-12.50" in text_green, while "12.50"
		// becomes "+12.50" in red.
		String flag=data.getBonusMoney();
		String fl=flag.substring(0,1);
		if (fl.equals("-")){
			holder.tvBonusMoney.setText(data.getBonusMoney());
			holder.tvBonusMoney.setTextColor(mContext.getResources().getColor(R.color.text_green));
		}else {
			holder.tvBonusMoney.setText("+"+data.getBonusMoney());
			holder.tvBonusMoney.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		holder.tvBonusTypeText.setText(data.getBonusTypeText());

		return convertView;
	}

	private class ItemHolder {
		TextView tvVendorName;//加油站
		TextView tvBonusTime;//时间
		TextView tvBonusMoney;//金额
		TextView tvBonusTypeText;//类型
	}

}
