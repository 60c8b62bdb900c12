/*
 * Renders description options as a grid of text cells that can each be toggled on or off. The
 * chosen positions are kept in a SparseBooleanArray keyed by row position. Tapping a cell flips
 * its position in that set, tells the registered OnItemSelectedListener the new state and redraws
 * the grid so the backgrounds follow the set. getDescSelectList turns the set back into models.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;

import java.util.ArrayList;
import java.util.List;

public class DescGridViewAdapter extends BaseAdapter{
	
	private List<HomeCommDescModel> mList;
	private LayoutInflater mInflater;
	/**
	 * Keys are list positions and the presence of a key means selected, so selection follows the
	 * position, not the model object.
	 */
	private SparseBooleanArray mSparse = new SparseBooleanArray();
	
	private OnItemSelectedListener mListener;
	
	public DescGridViewAdapter(Context context,List<HomeCommDescModel> list){
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
	}
	public void setOnItemSelectedListener(OnItemSelectedListener listener){
		this.mListener = listener;
	}
	@Override
	public int getCount() {
		return mList == null ? 0:mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_desc_grid_item, parent, false);
			holder.desc_tv = (TextView) convertView.findViewById(R.id.home_desc_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String content = mList.get(position).getContent();
		// SparseBooleanArray.get returns false for absent keys, so positions never touched draw as
		// unselected.
		boolean isSelected = mSparse.get(position);
		
		holder.desc_tv.setText(content);
		
		if (isSelected) {
			holder.desc_tv.setBackgroundResource(R.drawable.home_desc_question_press);
		}else {
			holder.desc_tv.setBackgroundResource(R.drawable.home_desc_question_normal);
		}
		// The listener is set again on every bind, because a recycled view must capture its new
		// position.
		holder.desc_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setItemSelectedState(position, true);
			}
		});
		return convertView;
	}
	
	/**
	 * With isClickItem true, the position toggles and the listener hears the new state. With
	 * false, a selected position is cleared without notice and an unselected one is left as it is.
	 * The grid is redrawn in every case.
	 */
	public void setItemSelectedState(int position,boolean isClickItem){
		if (mSparse.indexOfKey(position) > -1) { 
			mSparse.delete(position); 
			if (mListener != null && isClickItem) {
				mListener.setSelectedPosition(position, false);
			}
		} else { 
			if (isClickItem) {
				mSparse.put(position, true); 
				if (mListener != null) {
					mListener.setSelectedPosition(position, true);
				}
			}
		}
		
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取描述的选择列表
	 */
	public ArrayList<HomeCommDescModel> getDescSelectList(){
		// Returns null, not an empty list, when nothing is selected. Otherwise items come in list
		// order: selecting positions 2 and then 0 yields item 0 followed by item 2.
		ArrayList<HomeCommDescModel> list = null;
		if (mList == null || mSparse == null || mSparse.size() == 0) {
			return list;
		}
		list = new ArrayList<HomeCommDescModel>();
		for (int i = 0; i < mList.size(); i++) {
			if (mSparse.indexOfKey(i) != -1) {
				list.add(mList.get(i));
			}
		}
		
		return list;
	}
	
	class ViewHolder{
		TextView desc_tv;
	}
	
	public interface OnItemSelectedListener{
		public void setSelectedPosition(int position ,boolean isSelect);
	}

}
