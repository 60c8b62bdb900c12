/*
 * Supplies list rows for a list of DeviceInfo records. Each row is split into a left area of
 * MATCH_PARENT width and a right area whose pixel width is given at construction. getView inflates
 * a new row or reuses an old one, shows the device name, and highlights the row when the device
 * number equals Constants.BLUE_STATUE. Taps on the edit and delete views are passed, with the row
 * position, to the listener set through setOnRightItemClickListener.
 */
package com.ralrovel.bluetableapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetoothtable.R;

import java.util.List;

public class DeviceDataAdapter extends BaseAdapter {
	
	private Context mContext = null;

	/**
	 * Exact pixel width given to each row's right area, while the left area is set to
	 * MATCH_PARENT.
	 */
	private int mRightWidth = 0;
	/**
	 * Held by reference and read directly by getCount and getView, so changes to the list appear
	 * once the adapter is notified.
	 */
	private List<DeviceInfo> data;
	/**
	 * Stays null until setOnRightItemClickListener is called; while it is null, edit and delete
	 * taps are ignored.
	 */
	private onRightItemClickListener mListener = null;
	
	public interface onRightItemClickListener {  
		 void onRightItemClick(View v,int position);  
	} 
	public DeviceDataAdapter(Context ctx,List<DeviceInfo> data, int rightWidth) {  
	    mContext = ctx;  
	    this.data  = data;
	    mRightWidth = rightWidth;  
	}
	@Override
	public int getCount() {
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			// Inflating with the parent and false resolves the layout params against the list
			// without attaching the row, because the list attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.table_device_list, parent,false);
			
			holder = new ViewHolder();  
	        holder.item_left = (RelativeLayout)convertView.findViewById(R.id.item_left);  
	        holder.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);  
	        holder.device_name=(TextView)convertView.findViewById(R.id.table_device_name);
			holder.bluetooth_sign=(ImageView)convertView.findViewById(R.id.table_bluetooth_sign);
			holder.device_edit=(TextView)convertView.findViewById(R.id.table_device_edit);
			holder.device_delete=(TextView)convertView.findViewById(R.id.table_device_delete);
			
			// The holder is stored in the view's tag, so recycled rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		}		
		else {  
            holder = (ViewHolder) convertView.getTag();  
        } 
		
		// Layout params are rebuilt on every bind, so a recycled row always gets the current
		// widths.
		LinearLayout.LayoutParams lp1;  
        lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        
        holder.item_left.setLayoutParams(lp1);  
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,  
                LinearLayout.LayoutParams.MATCH_PARENT);  
        holder.item_right.setLayoutParams(lp2);  
        DeviceInfo msg=data.get(position); 
        holder.device_name.setText(msg.getDevice_name());

        // A device whose number matches Constants.BLUE_STATUE shows the Bluetooth sign and blue
        // text; any other device gets white text, and its sign is INVISIBLE, so it is hidden but
        // still takes up space.
        if(Constants.BLUE_STATUE.equals(msg.getDevice_no())){
			holder.bluetooth_sign.setVisibility(View.VISIBLE);
			holder.device_name.setTextColor(Color.rgb(14, 83, 156));
		}
		else{
			holder.bluetooth_sign.setVisibility(View.INVISIBLE);
			holder.device_name.setTextColor(Color.rgb(255, 255, 255));
		}
		
		// A new listener is set on each bind and replaces the one from the row's previous
		// position, so the reported position is current. Edit and delete call the same callback,
		// so the receiver tells them apart by the view v.
		holder.device_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mListener != null){  
	                mListener.onRightItemClick(v, position);  
	            }
				
			}
			
		});
		
		holder.device_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mListener != null){  
	                mListener.onRightItemClick(v, position);  
	            }
				
			}
			
		});

		return convertView;
	}
	
	static class ViewHolder{
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView device_name;
		ImageView bluetooth_sign;
		TextView device_edit;
		TextView device_delete;
		
	}
	 
	public void setOnRightItemClickListener(onRightItemClickListener listener){  
	    mListener = listener;  
	} 

}
