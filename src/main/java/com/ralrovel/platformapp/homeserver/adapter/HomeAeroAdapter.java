/*
 * Binds a list of AeroPojo entries to rows that show a name and, when one is present, a
 * description in parentheses. Row views are reused through a ViewHolder kept in the view tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.AeroPojo;

import java.util.List;

public class HomeAeroAdapter extends BaseAdapter {
	private Context context;
	private List<AeroPojo> datas;

	public HomeAeroAdapter(Context context, List<AeroPojo> datas) {
		super();
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// datas must not be null, since its size is read directly.
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_index_aero_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.aero_item_des_tx = (TextView) convertView.findViewById(R.id.aero_item_des_tx);
			viewHolder.aero_item_name_tx = (TextView) convertView.findViewById(R.id.aero_item_name_tx);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.aero_item_name_tx.setText(datas.get(position).getCopyrightName());
		// Example: a description "abc" shows as "(abc)". A null or empty description hides the
		// field with GONE, which also drops text left over from a recycled row.
		if(datas.get(position).getCopyrightDes()!=null && datas.get(position).getCopyrightDes().length()>0){
			viewHolder.aero_item_des_tx.setText("("+datas.get(position).getCopyrightDes() +")");
			viewHolder.aero_item_des_tx.setVisibility(View.VISIBLE);
		}else{
			viewHolder.aero_item_des_tx.setVisibility(View.GONE);
		}
       
		return convertView;
	}

	public class ViewHolder {
		public TextView aero_item_des_tx,aero_item_name_tx;

	}

}
