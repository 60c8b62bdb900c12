/*
 * Shows past CNG cards, each as a name and a card id, for CNG_IndexActivity. It builds a fresh row
 * view on every call and shows both values unmasked.
 */
package com.ralrovel.platformapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.ui.cng.CNG_IndexActivity;

import java.util.List;

public class CNGHisAccountAdapter extends BaseAdapter {
	
	private List<CNGCard> waterDatas;
	private CNG_IndexActivity context;
	
	public CNGHisAccountAdapter(List<CNGCard> waterDatas,
			CNG_IndexActivity context) {
		this.waterDatas = waterDatas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return waterDatas.size();
	}

	@Override
	public CNGCard getItem(int position) {
		return waterDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row's position serves as its item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row view.
		View view=View.inflate(context, R.layout.water_his_list_item, null);
		TextView nameTx=(TextView)view.findViewById(R.id.water_his_name_tx) ;
		TextView codeTx=(TextView)view.findViewById(R.id.water_his_code_tx) ;
		nameTx.setText(waterDatas.get(position).getName());
		// The card id is shown in full, unlike the CNG adapters that pass it through
		// getCardHidden.
		codeTx.setText(waterDatas.get(position).getCardId());
		return view;
	}

}
