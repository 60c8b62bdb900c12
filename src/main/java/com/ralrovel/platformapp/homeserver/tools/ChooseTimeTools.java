/*
 * Shows a bottom dialog with two wheels, dates on the left and the chosen date's time slots on the
 * right, and reports the pick through DateInfoInterFace. showDateDialog rebuilds both label lists
 * from the ServerTimePojo list and presets the first date and its first slot. Turning the date
 * wheel refills the time list and resets to that date's first slot. Turning the time wheel looks
 * up the slot id under the current date. The confirm button passes the four stored values to the
 * listener, and it reads that listener only at click time.
 */
package com.ralrovel.platformapp.homeserver.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.pojo.ServerTimePojo;
import com.ralrovel.platformapp.homeserver.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择框
 *
 */
public class ChooseTimeTools {

	
	private List<ServerTimePojo> datas;
	
	private List<String> dateDatas,timeDatas;
	
	/**
	 * datePoi tells the time wheel which date's slots to index; it starts at 0, matching the
	 * preset first date.
	 */
	private int datePoi,timePoi;

	
	private Context context;
	
	/**
	 * These stay null if initData found no dates, or no slots for the first date.
	 */
	private String dateStr,timeStr,dateId,timeId;
	
	private DateInfoInterFace dateInfoInterFace;

	/**
	 * 构造函数
	 * @param datas 时间集合
	 * @param context 上下文
	 */
	public ChooseTimeTools(List<ServerTimePojo> datas,Context context){
		
		this.datas = datas;
				
		this.context = context;
		
	}
	
	
	
	public DateInfoInterFace getDateInfoInterFace() {
		return dateInfoInterFace;
	}



	public void setDateInfoInterFace(DateInfoInterFace dateInfoInterFace) {
		this.dateInfoInterFace = dateInfoInterFace;
	}



	/**
	 * Date labels come from every date, but time labels come only from the first date, because the
	 * dialog opens there. Example: dates with 3 and 0 slots give 2 date labels and 3 time labels,
	 * with slot 0 preselected.
	 */
	private void initData(){
		dateDatas = new ArrayList<String>();		
		timeDatas = new ArrayList<String>();
		
		// With an empty list both label lists stay empty and only a toast appears, yet
		// showDateDialog still opens the dialog.
		if(datas.size()>0){
			
			for (int i = 0; i < datas.size(); i++) {
				dateDatas.add(datas.get(i).getDateName());
			}

			if(datas.get(0).getData().size()>0){
				
				for (int i = 0; i < datas.get(0).getData().size(); i++) {
					timeDatas.add(datas.get(0).getData().get(i).getTimeName());
				}
				dateStr = datas.get(0).getDateName();
				dateId = datas.get(0).getDateId();
				timeStr = datas.get(0).getData().get(0).getTimeName();
				timeId = datas.get(0).getData().get(0).getTimeid();
				
				
			}else{
				Toast.makeText(context, "日期数据获取失败，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
			

		}else{
			Toast.makeText(context, "日期数据获取失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	public void showDateDialog(){
		// This runs on every show, so the labels and the preset pick are rebuilt from datas each
		// time.
		initData();
		final Dialog dialog = new Dialog(context, R.style.dialog_progress);
		
		View view = LayoutInflater.from(context).inflate(R.layout.home_choose_time_dialog, null);
		WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_pro);
		final WheelView wv2 = (WheelView) view.findViewById(R.id.wheel_view_city);
		
		final Button dialog_left_bt = (Button) view.findViewById(R.id.dialog_left_bt);
		Button dialog_right_bt = (Button) view.findViewById(R.id.dialog_right_bt);
		
		
		
		wv.setItems(dateDatas);
		wv2.setItems(timeDatas);
		wv.setSeletion(0);
		wv2.setSeletion(0);
		
		dialog_left_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		dialog_right_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(dateInfoInterFace!=null){
					dateInfoInterFace.getInfo(dateStr, dateId, timeStr, timeId);
				}
				
				dialog.dismiss();
				
			}
		});
		
		
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				System.out.println("[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
				// selectedIndex 比数据下标大 1
				if (selectedIndex>0) {
					
					// Example: picking the second date gives selectedIndex 2, so datePoi is 1 and
					// dateId comes from datas.get(1).
					datePoi = selectedIndex-1;
					dateStr = item;
					dateId = datas.get(datePoi).getDateId();
					// The list is cleared in place, reusing the object handed to setItems earlier,
					// then refilled and handed over again below.
					if (timeDatas!=null) {
						
						timeDatas.clear();
					}else{
						timeDatas = new ArrayList<String>();
					}
					
					for (int i = 0; i < datas.get(datePoi).getData().size(); i++) {
						timeDatas.add(datas.get(datePoi).getData().get(i).getTimeName());
					}
					// A date with no slots leaves empty strings rather than null for the time.
					if (datas.get(datePoi).getData().size()>0) {
						
						timeId = datas.get(datePoi).getData().get(0).getTimeid();
						timeStr = datas.get(datePoi).getData().get(0).getTimeName();
						
					}else{
						timeId = "";
						timeStr = "";
						
					}
					
					wv2.setItems(timeDatas);
					wv2.setSeletion(0);
					
				}
				
			}
			
		});
		
		wv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// The slot id is read under datePoi, so it follows the date the date wheel last
				// stored.
				if (selectedIndex>0) {
					
					timePoi = selectedIndex-1;
					timeStr = item;
					timeId = datas.get(datePoi).getData().get(timePoi).getTimeid();
				}
				
			}
		});
		
		
		
		dialog.setContentView(view);
		// Pins the dialog to the bottom edge at full width with no decor padding.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		layoutParams.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		
		dialog.show();
		
		
	}
	
	/**
	 * 日期回调接口
	 *
	 */
	public interface DateInfoInterFace{
		
		
		
		public void getInfo(String dateStr,String dateId,String timeStr,String timeId);
		
		
	}
	

	
}
