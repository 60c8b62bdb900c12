/*
 * Lists WalletBean payment records in rows inflated fresh from item_wallet on every call. Each row
 * shows the customer name with the card id, the paid amount followed by 元 and, when present, the
 * post date.
 */
package com.ralrovel.platformapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.WalletBean;
import com.ralrovel.platformapp.ui.cng.CNGDataMangage;
import com.ralrovel.platformapp.ui.setting.WalletActivity;

import java.util.List;

public class WalletListAdapter extends BaseAdapter {

	private List<WalletBean> cngCards;
	private WalletActivity context;
	
	public WalletListAdapter(List<WalletBean> cngCards, WalletActivity context) {
		this.cngCards = cngCards;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return cngCards.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = View.inflate(context, R.layout.item_wallet, null);
		
		TextView idTx = (TextView) view.findViewById(R.id.textView_cardid);
		TextView nameTx = (TextView) view.findViewById(R.id.text_money);
		TextView codeTx = (TextView) view.findViewById(R.id.textView_data);
		
		// Name and card id are joined by two tab characters on one line, and the amount's text
		// form gets 元 appended.
		idTx.setText(cngCards.get(position).getCustName() + "\t\t" + cngCards.get(position).getCardId());
		nameTx.setText(cngCards.get(position).getPayAmount()+"元");
		// The date is set only when postDate is non-null. Each row is newly inflated, so a missing
		// date leaves the layout's default text rather than the date of a previous row.
		if(cngCards.get(position).getPostDate()!=null){
		codeTx.setText(String.valueOf(CNGDataMangage.dataTimeNoHours(cngCards.get(position).getPostDate())));
		}
		return view;
	}
}
