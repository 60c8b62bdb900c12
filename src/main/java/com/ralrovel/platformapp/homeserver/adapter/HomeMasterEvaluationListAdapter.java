/*
 * Shows master evaluations as rows with an avatar, comment text, creation date and star rating.
 * BitmapUtils fetches each avatar from a server URL built from the user name, showing a default
 * image while loading and after a failure. setNewList swaps in a new list and refreshes the rows.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.HomeMasterEvaluationPojo;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.view.RoundImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class HomeMasterEvaluationListAdapter extends BaseAdapter {
	
	private List<HomeMasterEvaluationPojo> mList;
	private LayoutInflater mInflater;
	
	private BitmapUtils bitmapUtils;
	/**
	 * The same placeholder image is used while an avatar loads and when loading fails.
	 */
	private BitmapDisplayConfig config;
	
	public HomeMasterEvaluationListAdapter(Context context,List<HomeMasterEvaluationPojo> list){
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		
		bitmapUtils = new BitmapUtils(context);
		
		config = new BitmapDisplayConfig();
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_photo_man));
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_photo_man));
	}
	
	/**
	 * A null list is ignored and the current rows stay; any other list replaces the old one by
	 * reference.
	 */
	public void setNewList (List<HomeMasterEvaluationPojo> newList){
		if (newList != null) {
			this.mList = newList;
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 :mList.size();
	}

	@Override
	public Object getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.home_master_evaluation_item ,parent , false);
			holder = new ViewHolder();
			holder.master_head = (RoundImageView) convertView.findViewById(R.id.home_master_evaluation_head);
			holder.valuation_content = (TextView) convertView.findViewById(R.id.home_master_evaluation_item_content);
			holder.time = (TextView) convertView.findViewById(R.id.home_master_evaluation_item_time);
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.home_master_evaluation_ratingbar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		HomeMasterEvaluationPojo pojo = mList.get(position);
		
		if (!TextUtils.isEmpty(pojo.getUserName())) {
			// Example: user name "abc" requests getServerUrl() followed by GET_HEAD_FILE and
			// "?userName=abc". Rows with no user name show icon_master_user_img instead.
			bitmapUtils.display(holder.master_head,URLS.getServerUrl()+URLS.GET_HEAD_FILE+"?userName="+pojo.getUserName() , config);
		}else{
			holder.master_head.setImageResource(R.drawable.icon_master_user_img);
		}
		
		// Appending "" turns each value into text, so a null content or date shows as "null".
		holder.valuation_content.setText(pojo.getContent()+"");
		holder.time.setText(pojo.getCreateDate()+"");
		
		// The master score is passed straight to the rating bar as the number of stars.
		holder.ratingBar.setRating(pojo.getMasterScore());
		
		return convertView;
	}
	
	
	private  class ViewHolder{
		RoundImageView master_head;
		TextView valuation_content,time;
		RatingBar ratingBar;
	}
	
	/**
	 * Gives callers access to the image loader this adapter uses for avatars.
	 */
	public BitmapUtils getBitmapUtils() {
		return bitmapUtils;
	}
}
