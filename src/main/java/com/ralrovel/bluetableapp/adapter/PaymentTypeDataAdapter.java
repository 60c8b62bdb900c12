/*
 * Binds a list of PaymentTypePojo entries to rows that show a logo and a name, reusing rows
 * through an ItemHolder kept in the view tag.
 */
package com.ralrovel.bluetableapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.bluetoothtable.R;

import java.util.List;

/**
 * 支付方式的数据适配器
 */
public class PaymentTypeDataAdapter extends BaseAdapter {

	public Context mcontext;// 上下文
	public List<PaymentTypePojo> buylist;

	public PaymentTypeDataAdapter(Context context,
			List<PaymentTypePojo> list) {
		mcontext = context;
		this.buylist = list;
	}

	@Override
	public int getCount() {
		return buylist.size();
	}

	/**
	 * Narrows the return type to PaymentTypePojo, so callers need no cast.
	 */
	@Override
	public PaymentTypePojo getItem(int position) {
		return buylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ItemHolder holder = null;
		if (convertView == null) {
			holder = new ItemHolder();
			// Inflated with a null parent, so the layout params declared on the row's root element
			// are not applied against the list.
			convertView = LayoutInflater.from(mcontext).inflate(
							R.layout.table_payment_type_list, null);
			holder.payment_type_logo = (ImageView) convertView
					.findViewById(R.id.payment_type_logo);
			holder.payment_name = (TextView) convertView
					.findViewById(R.id.payment_name);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		PaymentTypePojo pojo = buylist.get(position);
		// Type 1 selects the zhifubao logo and type 2 the yinlian logo. For any other type the
		// image is left untouched, so a recycled row keeps the logo it showed before.
		if(pojo.getPayment_type() == 1){
			holder.payment_type_logo.setImageResource(R.drawable.zhifubao_logo);
		}else if(pojo.getPayment_type() == 2){
			holder.payment_type_logo.setImageResource(R.drawable.yinlian_logo);
		}
		holder.payment_name.setText(pojo.getPayment_name());
		return convertView;
	}

	private class ItemHolder {
		ImageView payment_type_logo;
		TextView payment_name;
	}

}
