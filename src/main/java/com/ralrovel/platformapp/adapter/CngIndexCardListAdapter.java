/*
 * Lists CNG cards on CNG_IndexActivity, recycling rows through a private Holder. Each row shows
 * the masked name, the masked card id and a one-based "卡N" label. Tapping a row passes its card id
 * to the activity's setCode and then redraws the list.
 */
package com.ralrovel.platformapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.ui.cng.CNGDataMangage;
import com.ralrovel.platformapp.ui.cng.CNG_IndexActivity;

import java.util.List;

public class CngIndexCardListAdapter extends BaseAdapter{
	
	private List<CNGCard> cngCards;
	private CNG_IndexActivity context;
	
	public CngIndexCardListAdapter(List<CNGCard> cngCards, CNG_IndexActivity context) {
		this.cngCards = cngCards;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return cngCards.size();
	}

	@Override
	public CNGCard getItem(int position) {
		return cngCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// Views are inflated and looked up only when no recycled view is passed in.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.cng_top_list_item, null);
			holder=new Holder();
			holder.nameTx=(TextView) convertView.findViewById(R.id.top_list_item_name_tx);
			holder.codeTx=(TextView) convertView.findViewById(R.id.top_list_item_code_tx);
			// choose_imgbt holds the TextView that shows the card label.
			holder.choose_imgbt=(TextView) convertView.findViewById(R.id.cng_list_item_id_tx);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		holder.nameTx.setText(CNGDataMangage.getNameHidden(cngCards.get(position).getDescription()));
		holder.codeTx.setText(CNGDataMangage.getCardHidden(cngCards.get(position).getCardId()));
		// Position 0 is labelled "卡1".
		holder.choose_imgbt.setText("卡"+(position+1));
		// The listener is set again on each bind so that it uses this row's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.setCode(cngCards.get(position).getCardId());
				// The list is redrawn after setCode so that rows reflect the new selection.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private class Holder{
		private TextView nameTx;
		private TextView codeTx;
		private TextView choose_imgbt;
	}
	
}
