/*
 * Lists MasterModel entries, showing each master's name, label, service count with the number
 * passed to StringTools.highlight, a round avatar and a star rating. Avatars load through one
 * BitmapUtils and one shared display config set up in the constructor. setNewList swaps in a new
 * list and redraws, and getCount treats a null list as empty. Every field a row shows is reset on
 * each bind, so recycled rows never show a previous master's avatar or rating.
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
import com.ralrovel.platformapp.homeserver.event.MasterModel;
import com.ralrovel.platformapp.homeserver.tools.StringTools;
import com.ralrovel.platformapp.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class SelectMasterListViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<MasterModel> mList;
    private BitmapUtils bitmapUtils;
    /**
     * One display config is shared by every row, with the same placeholder for loading and for
     * failure, bitmaps capped at screen size, and RGB_565 at 2 bytes per pixel instead of the 4
     * used by ARGB_8888.
     */
    private BitmapDisplayConfig config;

    public SelectMasterListViewAdapter(Context context, List<MasterModel> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mList = list;
        bitmapUtils = new BitmapUtils(context);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_photo_man));
        config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_photo_man));
        config.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
        config.setBitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * Replaces the list reference rather than copying it; null is allowed and shows an empty list.
     */
    public void setNewList(List<MasterModel> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Returns the typed model, so callers don't need to cast.
     */
    @Override
    public MasterModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with the parent and false gives the row the parent's layout params without
            // attaching it.
            convertView = mInflater.inflate(R.layout.home_select_master_item, parent, false);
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

        MasterModel model = mList.get(position);
        // 设置名字
        holder.tvName.setText(model.getMasterName());
        model.getDistance();
        // 设置标签
        holder.tvLabel.setText(model.getLable());
        // 设置服务次数
        String times = "已服务 " + model.getMasterCount() + " 次";
        // A count of 12 builds "已服务 12 次"; the highlight result is joined with an empty string, so
        // setText receives its toString() form.
        holder.tvServiceTimes.setText("" + StringTools.highlight(times, model.getMasterCount()));
        // 设置头像
        if (!TextUtils.isEmpty(model.getMasterIcon())) {
            bitmapUtils.display(holder.imgHead, model.getMasterIcon(), config);
        } else {
            holder.imgHead.setImageResource(R.drawable.home_photo_man);
        }
        // 设置评价
        if (!TextUtils.isEmpty(model.getMasterScore())) {
            // The score string is parsed as a float, so "4.5" shows 4.5 stars; Float.valueOf
            // throws NumberFormatException on non-numeric text.
            holder.imgEvaluation.setRating(Float.valueOf(model.getMasterScore()));
        } else {
            // Zero is set explicitly so a recycled row does not keep the previous master's rating.
            holder.imgEvaluation.setRating(0f);
        }
        return convertView;
    }


    /**
     * Caches the views of one master row; the holder is created and filled only when a row is
     * inflated.
     */
    private class ViewHolder {
        TextView tvName;
        TextView tvDistance;
        TextView tvServiceTimes;
        TextView tvLabel;
        RatingBar imgEvaluation;
        RoundImageView imgHead;
    }

    /**
     * Exposes the same BitmapUtils instance that loads the avatars.
     */
    public BitmapUtils getBitmapUtils() {
        return bitmapUtils;
    }
}
