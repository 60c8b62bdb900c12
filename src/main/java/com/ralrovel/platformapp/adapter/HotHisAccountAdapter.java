/*
 * Shows WaterBean records as rows of card name and code, inflating a fresh row from
 * water_his_list_item on each call rather than reusing convertView. Tapping a row closes the
 * HotIndexActivity's hisDialog if it is showing, then asks HotIndexServer for the payment details
 * of that row's code, together with the WaterCropBean given at construction.
 */
package com.ralrovel.platformapp.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.WaterBean;
import com.ralrovel.platformapp.pojo.WaterCropBean;
import com.ralrovel.platformapp.ui.hotpower.HotIndexActivity;
import com.ralrovel.platformapp.ui.hotpower.HotIndexServer;

import java.util.List;

public class HotHisAccountAdapter extends BaseAdapter {

	private List<WaterBean> waterDatas;
	private HotIndexActivity context;
	private WaterCropBean cropBean;
	
	public HotHisAccountAdapter(List<WaterBean> waterDatas, WaterCropBean wCropBean, HotIndexActivity context) {
		this.waterDatas = waterDatas;
		this.context = context;
		this.cropBean = wCropBean;
	}
	
	@Override
	public int getCount() {
		return waterDatas.size();
	}

	@Override
	public WaterBean getItem(int position) {
		return waterDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view per call means nothing carries over from a previously shown row.
		View view = View.inflate(context, R.layout.water_his_list_item, null);
		TextView nameTx = (TextView) view.findViewById(R.id.water_his_name_tx);
		TextView codeTx = (TextView) view.findViewById(R.id.water_his_code_tx);
		nameTx.setText(waterDatas.get(position).getCardName());
		codeTx.setText(waterDatas.get(position).getCodeId());
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is read straight from the activity's field; the null and isShowing
				// checks let the tap go through when no dialog is open.
				if(context.hisDialog != null && context.hisDialog.isShowing()){
					context.hisDialog.dismiss();
				}
				HotIndexServer.getPayDeatilsDatas(context, waterDatas.get(position).getCodeId(), cropBean);
			}
		});
		return view;
	}
}
