/*
 * ListView adapter for picking a company from CompanyInfoPojo items; each row shows
 * getCompanyName, in green when it equals the name given at construction. The list is used by
 * reference, so changes show after notifyDataSetChanged.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CompanyInfoPojo;

import java.util.ArrayList;

/**
 * 公司选择列表：每行公司名称，当前选中的公司以绿色显示
 */
public class CompanySelectAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CompanyInfoPojo> data;
	private String companyname;

	public CompanySelectAdapter(Context context, ArrayList<CompanyInfoPojo> data, String companyname) {
		this.mContext = context;
		this.data = data;
		this.companyname = companyname;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public CompanyInfoPojo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.company_select_item, parent, false);
			name = (TextView) convertView.findViewById(R.id.companyname);
			// The tag holds the TextView itself, which saves a findViewById on recycled rows.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		String item = getItem(position).getCompanyName();
		name.setText(item);
		// The colour is set on every bind, black included, because a recycled row may still be
		// green; a null companyname matches no row, and every duplicate of the matching name turns
		// green.
		name.setTextColor(mContext.getResources().getColor(
				item.equals(companyname) ? R.color.text_green : R.color.black));
		return convertView;
	}
}
