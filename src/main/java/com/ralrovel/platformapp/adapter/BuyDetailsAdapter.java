/*
 * Shows purchase records in a list, with rows recycled through a private ItemHolder. Each row's
 * icon, and sometimes its displayed number, depends on the card type code: C, P, I, W or H.
 * Customer names longer than four characters are shortened, and the price is shown with the
 * currency unit "元".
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
import com.ralrovel.platformapp.pojo.BuyDetailsPojo;
import com.ralrovel.platformapp.ui.cng.CNGDataMangage;

import java.util.List;

public class BuyDetailsAdapter extends BaseAdapter {

	public Context mcontext;
	public List<BuyDetailsPojo> buylist;

	public BuyDetailsAdapter(Context context, List<BuyDetailsPojo> list) {
		this.mcontext = context;
		this.buylist = list;
	}

	@Override
	public int getCount() {
		return buylist.size();
	}

	/**
	 * Returns the record typed as BuyDetailsPojo, so callers need no cast.
	 */
	@Override
	public BuyDetailsPojo getItem(int index) {
		return buylist.get(index);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup arg2) {
		// The holder is inflated and filled only when the list passes no recycled view.
		ItemHolder viewholder=null;
		if(convertView == null)
		{
			viewholder = new ItemHolder();
			convertView =LayoutInflater.from(mcontext).inflate(R.layout.buy_details_list, null);
			viewholder.card_type = (ImageView) convertView.findViewById(R.id.card_type);
			viewholder.customer_name = (TextView) convertView.findViewById(R.id.customer_name);
			viewholder.payment_no = (TextView) convertView.findViewById(R.id.payment_no);
			viewholder.payment_price = (TextView) convertView.findViewById(R.id.payment_price);
			viewholder.payment_date = (TextView) convertView.findViewById(R.id.payment_date);
			viewholder.statue_name = (TextView) convertView.findViewById(R.id.statue_name);
			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ItemHolder) convertView.getTag();
		}

		BuyDetailsPojo pojo = buylist.get(index);
		viewholder.payment_no.setText(pojo.getPayment_no());

		if (pojo.getCard_type().equals("C")) {
			viewholder.card_type.setImageResource(R.drawable.icon_ecej_home_item_4);
			viewholder.payment_no.setText(CNGDataMangage.getCardHidden( pojo.getPayment_no()));
		} else if (pojo.getCard_type().equals("P")) {
			viewholder.card_type.setImageResource(R.drawable.icon_ecej_home_item_1);
		} else if (pojo.getCard_type().equals("I")) {
			// A null remark1 or the literal string "null" keeps the plain payment number.
			if (pojo.getRemark1() != null && !pojo.getRemark1().equals("null")) {
				viewholder.payment_no.setText("" + pojo.getRemark1());
			}
			viewholder.card_type.setImageResource(R.drawable.icon_ecej_home_item_2);
		} else if (pojo.getCard_type().equals("W")) {
			viewholder.card_type.setImageResource(R.drawable.icon_ecej_home_item_5);
		} else if (pojo.getCard_type().equals("H")) {
			viewholder.card_type.setImageResource(R.drawable.icon_ecej_home_item_6);
		}

		// For example "ABCDEFG" is shown as "ABCD...", while a name of exactly four characters is
		// shown whole.
		String name = pojo.getCustomer_name();
		if (name.length() > 4) {
			viewholder.customer_name.setText(name.substring(0, 4) + "...");
		} else {
			viewholder.customer_name.setText(name);
		}

		viewholder.payment_date.setText(pojo.getPayment_date());
		// "元" is appended to the price, so "50" is shown as "50元".
		viewholder.payment_price.setText(pojo.getPayment_price() + "元");
		viewholder.statue_name.setText(pojo.getStatue_name());
		return convertView;
	}

	private class ItemHolder {
		ImageView card_type;
		TextView customer_name;
		TextView payment_no;
		TextView payment_price;
		TextView payment_date;
		TextView statue_name;
	}
}
