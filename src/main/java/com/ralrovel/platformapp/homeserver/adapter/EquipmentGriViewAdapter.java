/*
 * Shows option cells for a grid in single-choice or multi-choice mode, storing each cell's
 * selection in its model's isSelect flag. Clicks only change those flags and refresh the grid.
 * getView then draws each cell and, as a side effect, adds or removes the model in selectList and
 * its position in the comma-separated selectIdStr. These two therefore reflect only the rows that
 * have been bound since the last change.
 */
package com.ralrovel.platformapp.homeserver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.event.HomeCommDescModel;

import java.util.ArrayList;
import java.util.List;

public class EquipmentGriViewAdapter extends BaseAdapter {
	
	private List<HomeCommDescModel> mList;
	/**
	 * Position of the current choice in single-choice mode; -1 until a choice is made.
	 */
	private int selectPosition=-1;
	private Context context;
	private boolean isRadio;
	/**
	 * Comma-separated positions in the order they were first drawn as selected, for example "1,4".
	 */
	private String selectIdStr;
	private ArrayList<HomeCommDescModel> selectList;

	public String getSelectIdStr() {
		return selectIdStr;
	}

	public ArrayList<HomeCommDescModel> getSelectList() {
		return selectList;
	}

	public EquipmentGriViewAdapter(Context context,List<HomeCommDescModel> list,boolean isRadio){
		
		this.mList = list;
		this.context = context;
		selectList = new ArrayList<HomeCommDescModel>();
		
		this.isRadio = isRadio;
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

	/**
	 * Rebuilds the list without the given position and without empty parts: removing 3 from
	 * "0,3,5" gives "0,5", and removing 0 from "0" gives "".
	 */
	private static String removeId(String ids, int id) {
		StringBuilder sb = new StringBuilder();
		for (String s : ids.split(",")) {
			if (s.isEmpty() || s.equals(String.valueOf(id))) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(s);
		}
		return sb.toString();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		if(convertView == null){
			// A new TextView is built in code rather than inflated; the colors set here are
			// overwritten below by the selection branch.
			tv = new TextView(context);
			tv.setTextColor(context.getResources().getColor(R.color.greycolor));
			tv.setBackgroundResource(R.drawable.home_select_background_normal_2);
		}else{
			tv = (TextView)convertView;
		}
		
		final HomeCommDescModel pojo = mList.get(position);
		tv.setText(pojo.getContent());
		
		if(pojo.isSelect()){
			tv.setTextColor(context.getResources().getColor(R.color.black));
			tv.setBackgroundResource(R.drawable.home_select_background_press_2);
			// The indexOf check stops the same model from being added twice, since getView runs
			// again for the same row on every refresh.
			if (selectList.indexOf(pojo)==-1) {
				selectList.add(pojo);
				if (TextUtils.isEmpty(selectIdStr)) {
					selectIdStr=position+"";
				}else {
					selectIdStr+=","+position;
				}
			}
			if (isRadio) {
				selectPosition = position;
			}
		}else{
			tv.setTextColor(context.getResources().getColor(R.color.greycolor));
			tv.setBackgroundResource(R.drawable.home_select_background_normal_2);
			selectList.remove(pojo);
			if (!TextUtils.isEmpty(selectIdStr)) {
				selectIdStr = removeId(selectIdStr, position);
			}
		}
		
		int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_ten);
		tv.setPadding(0, padding, 0, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeCommDescModel cp = mList.get(position);
				if(!isRadio){ //不是单选 就是多选
					if(cp.isSelect()){
						cp.setSelect(false);
					}else{
						cp.setSelect(true);
					}
				}else{

					// In single-choice mode the previous choice is cleared before the tapped cell
					// is set. Tapping the current choice keeps it selected instead of clearing it.
					if(selectPosition > -1 && selectPosition != position){
						mList.get(selectPosition).setSelect(false);
						cp.setSelect(true);
						selectPosition = position;
					}else{
						cp.setSelect(true);
						selectPosition = position;
					}
				}
				notifyDataSetChanged();//更新adapter刷新列表
			}
		});
		return tv;
	}
}
