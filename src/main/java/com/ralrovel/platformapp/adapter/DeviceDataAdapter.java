/*
 * Feeds a list of DeviceInfo records into rows inflated from R.layout.device_list, reusing each
 * row's views through a ViewHolder kept as the row's tag. Every row gets a left part that fills
 * the row and a right part of the fixed pixel width given to the constructor. The row whose
 * device_no equals Constants.BLUE_STATUE shows the Bluetooth sign and a blue name, and the others
 * show white names. Taps on the edit and delete views go, with the row position, to the one
 * listener registered through setOnRightItemClickListener.
 */
package com.ralrovel.platformapp.adapter;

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

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.tools.Constants;

import java.util.List;

/**
 * 实现列表的填充
 * color 14, 83, 156
 */
public class DeviceDataAdapter extends BaseAdapter {

    private Context mContext = null;
    
    /**
     * Held by reference; getCount and getView read it directly, so the owner must call
     * notifyDataSetChanged after changing the list.
     */
    private List<DeviceInfo> data = null;
    
    public DeviceDataAdapter(Context ctx, List<DeviceInfo> msg, int itemWidth) {
        this.mContext = ctx;
        this.data = msg;
        
        // Width in pixels for the right part of every row, applied in getView through
        // LinearLayout.LayoutParams.
        this.mRightWidth = itemWidth;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.device_list, parent, false);
            holder = new ViewHolder();
            
            holder.item_left = (RelativeLayout)convertView.findViewById(R.id.item_left);
            holder.item_right = (RelativeLayout)convertView.findViewById(R.id.item_right);
            holder.device_name = (TextView)convertView.findViewById(R.id.device_name);
            holder.bluetooth_sign = (ImageView)convertView.findViewById(R.id.bluetooth_sign);
            holder.device_edit = (TextView)convertView.findViewById(R.id.device_edit);
            holder.device_delete = (TextView)convertView.findViewById(R.id.device_delete);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Sizes are applied again on every call, recycled rows included; the code uses
        // LinearLayout.LayoutParams, so it relies on both parts sitting directly inside a
        // LinearLayout in device_list.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(lp1);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(lp2);

        DeviceInfo msg  = data.get(position);
        
        holder.device_name.setText(msg.getDevice_name());
        // BLUE_STATUE is the receiver of equals, so a null device_no takes the else branch.
        // INVISIBLE rather than GONE keeps the sign's space, so names stay aligned on every row.
        if (Constants.BLUE_STATUE.equals(msg.getDevice_no())) {
            holder.bluetooth_sign.setVisibility(View.VISIBLE);
            holder.device_name.setTextColor(Color.rgb(14, 83, 156));
        } else {
            holder.bluetooth_sign.setVisibility(View.INVISIBLE);
            holder.device_name.setTextColor(Color.rgb(255, 255, 255));
        }
        // Listeners are set on every call because rows are recycled, and each one captures that
        // call's final position. Edit and delete report through the same callback, so the listener
        // tells them apart by the view v it receives.
        holder.device_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });

        holder.device_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRightItemClick(v, position);
                }
            }
        });
        return convertView;
    }

    /**
     * Null until setOnRightItemClickListener is called; taps before then are ignored.
     */
    private onRightItemClickListener mListener = null;

    public void setOnRightItemClickListener(onRightItemClickListener listener) {
        mListener = listener;
    }

    private int mRightWidth = 0;

    public static interface onRightItemClickListener {
        void onRightItemClick(View v, int position);
    }

    static class ViewHolder {
        RelativeLayout item_left;
        RelativeLayout item_right;
        TextView device_name;
        ImageView bluetooth_sign;
        TextView device_edit;
        TextView device_delete;
    }
}
