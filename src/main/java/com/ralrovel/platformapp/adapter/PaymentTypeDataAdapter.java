/*
 * Lists payment methods as rows of logo and name from payment_type_list, reusing row views through
 * an ItemHolder set as the row's tag. The logo is chosen from the item's numeric payment_type, and
 * the name is copied unchanged.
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
import com.ralrovel.platformapp.pojo.PaymentTypePojo;

import java.util.List;

public class PaymentTypeDataAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount and getView; changes to it need notifyDataSetChanged.
	 */
	public List<PaymentTypePojo> buylist;
	public Context mcontext;

	public PaymentTypeDataAdapter(Context context, List<PaymentTypePojo> buylist) {
		this.mcontext = context;
		this.buylist = buylist;
	}

	@Override
	public int getCount() {
		return buylist.size();
	}

	@Override
	public PaymentTypePojo getItem(int position) {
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
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.payment_type_list, null);
			holder.payment_type_logo = (ImageView) convertView.findViewById(R.id.payment_type_logo);
			holder.payment_name = (TextView) convertView.findViewById(R.id.payment_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		PaymentTypePojo data = buylist.get(position);

		// Type 1 selects zhifubao_logo and type 2 selects yinlian_logo. Any other value sets no
		// image, so the ImageView keeps what it already shows, which on a recycled row is the
		// previous item's logo.
		if(data.getPayment_type()==1){
			holder.payment_type_logo.setImageResource(R.drawable.zhifubao_logo);
		}else if(data.getPayment_type()==2){
			holder.payment_type_logo.setImageResource(R.drawable.yinlian_logo);
		}
		
		holder.payment_name.setText(data.getPayment_name());
		return convertView;
	}

	private class ItemHolder {
		ImageView payment_type_logo;
		TextView payment_name;
	}
	
}
