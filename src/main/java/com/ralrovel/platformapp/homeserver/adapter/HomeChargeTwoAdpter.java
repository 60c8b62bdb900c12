/*
 * Lists products to buy, each row showing a ShopData name, its spec and an image loaded from its
 * URL. One BitmapUtils instance is shared by all rows. Rows are reused through the HoldeView
 * holder kept in the view tag.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.ShopData;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/*********************

 购买商品

 ********************/
public class HomeChargeTwoAdpter extends BaseAdapter{
	
	private  List<ShopData> homePriceTotals;
	
	private Context context;
	/**
	 * Created once in the constructor and shared by every row, so all product images go through
	 * one loader.
	 */
	private BitmapUtils bitmapUtils;
	
	public HomeChargeTwoAdpter(Context context,List<ShopData> homePriceTotals){
		this.homePriceTotals=homePriceTotals;
		bitmapUtils = new BitmapUtils(context);
		this.context=context;
	}

	   @Override
	    public int getCount() {
	        // The list must not be null, because its size is read directly.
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
	            convertView = View.inflate(context, R.layout.home_charge_two_item, null);
	            viewHolder = new HoldeView(convertView);
	            convertView.setTag(viewHolder);
	        } else {
	            viewHolder = (HoldeView) convertView.getTag();
	        }
	        viewHolder.home_charge_two_name.setText(homePriceTotals.get(position).getName());
	        viewHolder.home_charge_two_gui.setText(homePriceTotals.get(position).getSpec());
	        // Called on every bind, so a recycled row is pointed at the image URL of its current
	        // item.
	        bitmapUtils.display(viewHolder.home_charge_two_image,homePriceTotals.get(position).getUrl());  //商品样式
	        return convertView;
	    }
	
	
	
	class HoldeView{
		
		private TextView home_charge_two_name,home_charge_two_gui,home_charge_two_money;
		private ImageView home_charge_two_image;

		/**
		 * Resolves the row's views once, when the row is inflated.
		 */
		public HoldeView(View v){
			home_charge_two_name=(TextView)v.findViewById(R.id.home_charge_two_name);
			home_charge_two_gui=(TextView)v.findViewById(R.id.home_charge_two_gui);
			home_charge_two_image=(ImageView)v.findViewById(R.id.home_charge_two_image);
			home_charge_two_money=(TextView)v.findViewById(R.id.home_charge_two_money);
		}
	}
	
}
