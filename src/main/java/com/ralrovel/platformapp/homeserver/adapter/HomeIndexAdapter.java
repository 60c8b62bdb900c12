/*
 * Grid adapter for the home-service front page. Each BusinessPojo becomes one cell with an icon
 * loaded by BitmapUtils from getBusinessIcon. The cell's name and description are split out of
 * getBusinessName. Cells are recycled through a holder in the tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.BusinessPojo;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 上门服务首页的业务格子：图标、名称和说明（businessName为"名称|说明"）
 */
public class HomeIndexAdapter extends BaseAdapter {
	private Context context;
	private List<BusinessPojo> datas;
	/**
	 * One loader, made in the constructor, serves every cell.
	 */
	private BitmapUtils bitmapUtils;

	public HomeIndexAdapter(Context context, List<BusinessPojo> datas) {
		this.context = context;
		this.datas = datas;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_index_gridview_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.home_index_item_img);
			holder.name = (TextView) convertView.findViewById(R.id.home_index_item_tx);
			holder.des = (TextView) convertView.findViewById(R.id.home_index_item_des_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BusinessPojo pojo = datas.get(position);
		// A null name is treated as "", so split still yields one empty part and names[0] exists.
		String name = pojo.getBusinessName() == null ? "" : pojo.getBusinessName();
		// The bar is escaped because split takes a regex. "Repair|Fix leaks" gives name "Repair"
		// and description "Fix leaks"; "Repair" alone gives an empty description.
		String[] names = name.split("\\|");
		holder.name.setText(names[0]);
		holder.des.setText(names.length > 1 ? names[1] : "");
		// Loads the icon at that address into the cell, replacing whatever a recycled cell showed.
		bitmapUtils.display(holder.img, pojo.getBusinessIcon());
		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView name, des;
	}
}
