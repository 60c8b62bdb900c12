/*
 * Backs a list of bookable time slots, lets the user pick one free slot, and turns that pick into
 * strings for a request. Each row shows a slot's time. Status 1 or 2 greys the row out, and status
 * 0 makes it tappable, with the chosen row drawn green. The choice lives in one index shared by
 * the row click handler, setSelectTime and the three getters, where -1 means nothing is chosen.
 * The getters read that index against the current list, so a slot should be chosen, by a tap or by
 * setSelectTime, before a time is asked for.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeMasterSuedulingTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HomeMasterSuedulingTableAdapter extends BaseAdapter{

  private LayoutInflater mInflater;
  private ArrayList<HomeMasterSuedulingTable> mList;
  private Context mContext;
  /**
   * Index into mList of the chosen slot, or -1 for none. Nothing in this class sets it back to -1
   * once a slot is chosen.
   */
  private int selectPosition = -1;
  
  public HomeMasterSuedulingTableAdapter(Context context, ArrayList<HomeMasterSuedulingTable> list) {
    mInflater = LayoutInflater.from(context);
    this.mList = list;
    this.mContext = context;
  }
  
  
  public void setSelectTime (String time) {
    if (!TextUtils.isEmpty(time)) {
      HomeMasterSuedulingTable table = new HomeMasterSuedulingTable();
      table.setTime(time);
      if (mList != null && mList.size() > 0) {
         // A probe holding only the time is matched with indexOf, so a match depends on the
         // element type's equals accepting such a probe. A blank time or no match leaves the
         // current choice unchanged, and the slot's status is not checked here.
         int index = mList.indexOf(table);
         if (index != -1) {
           selectPosition = index;
           notifyDataSetChanged();
         }
      }

    } 
  }
  
  public String getSelectTime () {
    // No choice, an index past the list end, or a chosen slot whose status is not 0 all yield the
    // empty string rather than null.
    if (mList != null && mList.size() > selectPosition && selectPosition != -1) {
      if (mList.get(selectPosition).getStatus() == 0) {
        return mList.get(selectPosition).getTime();      
      } else {
        return "";
      }
    } else {
      return "";
    }
  }
  
  @Override
  public int getCount() {
    return (mList == null ? 0 : mList.size());
  }

  @Override
  public HomeMasterSuedulingTable getItem(int position) {
    return mList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }
  
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    if (convertView == null) {
      convertView = mInflater.inflate(R.layout.home_master_sueduling_item, parent,
              false);
      holder = new ViewHolder();
      holder.tv_time = (TextView) convertView.findViewById(R.id.home_master_sueduling_table_time);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    final HomeMasterSuedulingTable table = mList.get(position);
    // Only statuses 0, 1 and 2 set colors. Any other status keeps whatever styling the recycled
    // row last had.
    if (table.getStatus() == 1 || table.getStatus() == 2) {
      holder.tv_time
          .setBackgroundResource(R.drawable.home_select_background_grey);
      holder.tv_time.setTextColor(mContext.getResources().getColor(
          R.color.greycolor));
    } else if (table.getStatus() == 0) {
      if (selectPosition == position) {
        holder.tv_time.setTextColor(mContext.getResources()
            .getColor(R.color.white));
        holder.tv_time.setBackgroundResource(R.drawable.cng_green_all_bt);
      } else {
        holder.tv_time
            .setBackgroundResource(R.drawable.home_select_background_orange);
        holder.tv_time.setTextColor(mContext.getResources().getColor(
            R.color.black));
      }
    }
    holder.tv_time.setText(table.getTime());
    holder.tv_time.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only free slots can be chosen, and tapping the row that is already chosen does nothing,
        // so a touch can move the choice but never clear it.
        if (table.getStatus() == 0 && selectPosition != position) {
          selectPosition = position;
          HomeMasterSuedulingTableAdapter.this.notifyDataSetChanged();
        }
      }
    });
    return convertView;
  }
  
  private class ViewHolder {
    TextView tv_time;
  }
  
  // Returns "date  start-end", where end is the selected start time plus the given minutes
  public String getComeTime (String date, String message) {
    String comeTime = "";
    if (selectPosition > -1) {
      String firstTime = mList.get(selectPosition).getTime();
      Calendar calendar = Calendar.getInstance();
      try {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        Date d = sim.parse(date + " " + firstTime);
  
        // Only month, day, hour and minute are copied from the parsed value. Calendar is lenient
        // by default, so a minute past 59 rolls into the hour when read back: a start of 09:50
        // with message "90" sets minute 140, which reads back as 11:20.
        calendar.set(Calendar.MONTH, d.getMonth());
        calendar.set(Calendar.DAY_OF_MONTH, d.getDate());
        calendar.set(Calendar.HOUR_OF_DAY, d.getHours());
        calendar.set(Calendar.MINUTE, d.getMinutes() +Integer.parseInt(message));
  
      } catch (ParseException e) {
        // On a parse failure the calendar keeps the current time, and that time becomes the end
        // time. A non-numeric message throws NumberFormatException, which this catch does not
        // handle.
        e.printStackTrace();
      }
      String secondTime = "";
      // Only the minute is zero-padded, so 9:05 prints as "9:05", and a rollover past midnight
      // shows hour 0.
      if (calendar.get(Calendar.MINUTE) < 10) {
        secondTime = calendar.get(Calendar.HOUR_OF_DAY) + ":0" 
            + calendar.get(Calendar.MINUTE);
      } else {
        secondTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" 
            + calendar.get(Calendar.MINUTE);
      }
      comeTime = date + "  " + firstTime + "-" + secondTime;
    }
    return comeTime;
  }
  
  
  public String getPointTime (String date) {
    // Unlike getSelectTime, this returns the chosen time without checking the slot's status, and
    // it uses a single space between the parts.
    return selectPosition > -1 ? date + " " + mList.get(selectPosition).getTime() : "";
  }
  
}
