/*
 * Lists CNG cards for CNG_CardListActivity and adds a footer after the last card. Card rows show a
 * one-based "卡N" label, the name masked by getNameHidden and the card id masked by getCardHidden;
 * tapping a row calls goDeatils with the card id and its one-based number. The footer's two
 * buttons call goSummaryLine with 1 or 2. Each row is inflated fresh on every call.
 */
package com.ralrovel.platformapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.ui.cng.CNGDataMangage;
import com.ralrovel.platformapp.ui.cng.CNG_CardListActivity;

import java.util.List;

public class CngCardListAdapter extends BaseAdapter{
		
	private List<CNGCard> cngCards;
	private CNG_CardListActivity context;
	
	public CngCardListAdapter(List<CNGCard> cngCards,
			CNG_CardListActivity context) {
		this.cngCards = cngCards;
		this.context = context;
	}

	// 多出的一项为列表底部的按钮栏
	@Override
	public int getCount() {
		return cngCards.size()+1;
	}

	@Override
	public CNGCard getItem(int position) {
		// Only positions below cngCards.size() hold a card; the footer position has no item and
		// would throw here.
		return cngCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		// This position is one past the last card, so it only exists because getCount adds one; an
		// empty card list shows just the footer.
		if(position==cngCards.size()){
			view=LinearLayout.inflate(context, R.layout.activity_cng_record_foot, null);
			view.findViewById(R.id.cng_record_foot_bt_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.goSummaryLine(1);
				}
			});
			view.findViewById(R.id.cng_record_foot_bt_2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.goSummaryLine(2);
				}
			});
			return view;
		}else{
			// Inflating fresh on every call means a recycled footer view is never reused as a card
			// row, since no view types are declared.
			view=View.inflate(context, R.layout.cng_card_list_item, null);
			TextView idTx=(TextView)view.findViewById(R.id.cng_list_item_id_tx);
			TextView nameTx=(TextView)view.findViewById(R.id.cng_list_item_name_tx);
			TextView codeTx=(TextView)view.findViewById(R.id.cng_list_item_code_tx);
			idTx.setText("卡"+(position+1));
			nameTx.setText(CNGDataMangage.getNameHidden(cngCards.get(position).getDescription()));
			codeTx.setText(CNGDataMangage.getCardHidden(cngCards.get(position).getCardId()));
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position the row was bound with is also passed as a one-based card
					// number, so the first card is sent as 1.
					context.goDeatils(cngCards.get(position).getCardId(),position+1);
				}
			});
			return view;
		}
	}
}
