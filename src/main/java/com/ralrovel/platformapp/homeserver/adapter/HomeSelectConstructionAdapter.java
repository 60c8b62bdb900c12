/*
 * Lists stations for the user to choose from, showing each one's name, service count, rating and
 * icon in a recycled row. Icons load through one BitmapUtils instance with a shared display
 * config, and getBitmapUtils hands that loader to callers. setNewList swaps in a new list and
 * redraws.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeConstructionPojo;
import com.ralrovel.platformapp.homeserver.tools.StringTools;
import com.ralrovel.platformapp.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

public class HomeSelectConstructionAdapter extends BaseAdapter{

  private LayoutInflater mInflater;
  private List<HomeConstructionPojo> mList;
  private BitmapUtils bitmapUtils;
  private BitmapDisplayConfig config;
  
  public HomeSelectConstructionAdapter(Context context, List<HomeConstructionPojo> list) {
    mInflater = LayoutInflater.from(context);
    this.mList = list;
    bitmapUtils = new BitmapUtils(context);
    // The same placeholder is used while loading and on failure. Decoding is capped at the screen
    // size and uses RGB_565, which takes two bytes per pixel instead of the four of ARGB_8888.
    config = new BitmapDisplayConfig();
    config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_photo_man));
    config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_photo_man));
    config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
    config.setBitmapConfig(Bitmap.Config.RGB_565);

  }
  @Override
  public int getCount() {
    // Null-safe, so after setNewList(null) the list shows no rows and getItem is not reached.
    return (mList == null ? 0 : mList.size());
  }
  @Override
  public HomeConstructionPojo getItem(int position) {
    return mList.get(position);
  }
  @Override
  public long getItemId(int position) {
    return position;
  }
  @Override
  public View getView(int position, View convertView,
          ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = mInflater.inflate(R.layout.home_select_master_item, parent,
              false);
      holder.tvName = (TextView) convertView.findViewById(R.id.home_select_master_name);
      holder.tvDistance = (TextView) convertView.findViewById(R.id.home_select_master_distance);
      holder.tvServiceTimes = (TextView) convertView.findViewById(R.id.home_select_master_service_times);
      holder.tvLabel = (TextView) convertView.findViewById(R.id.home_select_master_label);
      holder.imgEvaluation = (RatingBar) convertView.findViewById(R.id.home_select_master_evaluation);
      holder.imgHead = (RoundImageView) convertView.findViewById(R.id.home_select_master_head);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    HomeConstructionPojo model = mList.get(position);
    holder.tvName.setText(model.getStationName());
    // Distance and label are hidden for every row, so the layout's fields for them never show in
    // this list.
    holder.tvDistance.setVisibility(View.GONE);
    holder.tvLabel.setVisibility(View.GONE);
    // With a count of 12 the text reads "已服务 12 次". StringTools.highlight receives both the whole
    // text and the count.
    String timesStr = "已服务 " + model.getMasterCount() + " 次"; 
    holder.tvServiceTimes.setText(StringTools.highlight(timesStr, model.getMasterCount()));
    // An empty icon URL sets the placeholder directly, so a recycled row does not keep the
    // previous station's image.
    if (!TextUtils.isEmpty(model.getStationIcon())) {
      bitmapUtils.display(holder.imgHead, model.getStationIcon(), config);
    } else {
      holder.imgHead.setImageResource(R.drawable.home_photo_man);
    }
    if (!TextUtils.isEmpty((model.getMasterScore()))) {
      // A non-numeric score throws NumberFormatException. An empty score clears the rating bar.
      holder.imgEvaluation.setRating(Float.valueOf(model.getMasterScore()));
    } else {
      holder.imgEvaluation.setRating(0f);
    }
    return convertView;
  }
  
  public BitmapUtils getBitmapUtils() {
    return bitmapUtils;
  }
  
  private class ViewHolder {
    TextView tvName;
    TextView tvDistance;
    TextView tvServiceTimes;
    TextView tvLabel;
    RatingBar imgEvaluation;
    RoundImageView imgHead;
  }
  
  public void setNewList (ArrayList<HomeConstructionPojo> masterList) {
    // The reference is kept, not copied, so later changes to masterList show after the next
    // notifyDataSetChanged.
    this.mList = masterList;
    this.notifyDataSetChanged();
  }
}
