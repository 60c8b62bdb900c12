/*
 * Shows a list of text options as plain TextViews built in code, and lets the user mark one of
 * them. A tap stores the row's position, tells the registered listener, and redraws. The chosen
 * row then takes the pressed background with grey text, while every other row shows black text on
 * the normal background.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;

import java.util.List;

public class HomeSelfTrounbleEquipmentAdapter extends BaseAdapter {

  private List<HomeCommDescModel> mList;
  private Context context;
  /**
   * Stays at -1 until the first tap, so no row starts highlighted. Nothing outside the click
   * handler sets or clears it.
   */
  private int selectPosition = -1;
  private OnItemSelectLinstener linstener;
  
  public HomeSelfTrounbleEquipmentAdapter(Context context, List<HomeCommDescModel> list) {
    this.mList = list;
    this.context = context;
  }
  
  @Override
  public int getCount() {
    return (mList == null ? 0 : mList.size());
  }

  @Override
  public HomeCommDescModel getItem(int position) {
    return mList.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    TextView tv;
    if (convertView == null) {
      // No layout is inflated here. The styling set on creation is overwritten below on every
      // bind, so new and recycled views end up looking the same.
      tv = new TextView(context);
      tv.setTextColor(context.getResources().getColor(R.color.greycolor));
      tv.setBackgroundResource(R.drawable.home_select_background_normal_2);
    } else {
      tv = (TextView) convertView;
    }
    HomeCommDescModel model = mList.get(position);
    tv.setText(model.getContent());
    if (position != selectPosition) {

      tv.setTextColor(context.getResources().getColor(R.color.black));
      tv.setBackgroundResource(R.drawable.home_select_background_normal_2);
    } else {
      tv.setTextColor(context.getResources().getColor(R.color.greycolor));
      tv.setBackgroundResource(R.drawable.home_select_background_press_2);
    }
    // getDimension returns pixels for the current screen, and the cast drops any fraction. Only
    // the top and bottom padding are set.
    int padding = (int) context.getResources().getDimension(R.dimen.dp_twenty);
    tv.setPadding(0, padding, 0, padding);
    tv.setGravity(Gravity.CENTER);
    tv.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        // Tapping the row that is already chosen still calls the listener and redraws. A null
        // listener is skipped.
        selectPosition = position; 
        if (linstener != null) {
          linstener.onItemSelect(position);
        }
        HomeSelfTrounbleEquipmentAdapter.this.notifyDataSetChanged();
      }
    });
    return tv;
  }
  
  public void setOnItemSelectLinstener (OnItemSelectLinstener linstener) {
    this.linstener = linstener;
  }
  
  public interface OnItemSelectLinstener {
    public void onItemSelect (int position);
  }
}
