/*
 * Lists service fee lines, each row showing a PriceData name and its price with the yuan sign
 * appended. Rows are reused through the HoldeView holder stored in the view tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.PriceData;

import java.util.List;

/*********************

 展示上门服务列表

 ********************/

public class HomeChargeOneAdpter extends BaseAdapter{
	
	/**
	 * Must not be null, because getCount reads its size directly.
	 */
	private  List<PriceData> homePriceTotals;  //总费用
	
	private Context context;
	
	public HomeChargeOneAdpter(Context context,List<PriceData> homePriceTotals){
		this.homePriceTotals=homePriceTotals;
		this.context=context;
	}

	   @Override
	    public int getCount() {
	        return homePriceTotals.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return homePriceTotals.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        HoldeView viewHolder;
	        if (convertView == null) {
	            convertView = View.inflate(context, R.layout.home_charge_one_item, null);
	            viewHolder = new HoldeView(convertView);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (HoldeView) convertView.getTag();
	        }
	        
	        // Appending "" turns the name into text, so a null name shows as "null".
	        viewHolder.home_charge_one.setText(homePriceTotals.get(position).getName()+"");  //类型名称
	        // Example: price "30" shows as "30元". A null or empty price sets empty text, so a
	        // recycled row does not keep an older price.
	        if (homePriceTotals.get(position).getPrice()!=null&&!homePriceTotals.get(position).getPrice().equals("")) {
	        	 viewHolder.home_charge_one_money.setText(homePriceTotals.get(position).getPrice()+"元"); //服务费用
			} else {
				viewHolder.home_charge_one_money.setText("");
			}
	       
	       
	        return convertView;
	    }
	
	
	
	/**
	 * Looks up both text fields once for each inflated row, so later binds skip findViewById.
	 */
	class HoldeView{
		
		private TextView home_charge_one,home_charge_one_money;

		public HoldeView(View v){
			
			home_charge_one=(TextView)v.findViewById(R.id.home_charge_one);
			home_charge_one_money=(TextView)v.findViewById(R.id.home_charge_one_money);
		}
	}
	
}
