/*
 * Lists Bluetooth device cards on the account screen, reusing row views through a tag-held
 * ViewHolder. Each row shows the device number without leading zeros, the device name and a
 * one-based "卡N" label. Tapping the settings area opens BlueDetailsActivity for that device
 * through the hosting AccountManageActivity, so the context passed in must be that activity.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.ui.setting.AccountManageActivity;
import com.ralrovel.platformapp.ui.setting.BlueDetailsActivity;

import java.util.List;

/**
 * @ClassName: AccountNumberAdapterBlue
 * @Function: 用户账户界面
 */
public class AccountNumberAdapterBlue extends BaseAdapter{
    
	private Context mcontext;
	private List<DeviceInfo> list;
	
	public AccountNumberAdapterBlue(Context context,List<DeviceInfo> list2) {
		this.list=list2;
		this.mcontext=context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder;
		// Views are inflated and looked up only the first time; recycled views reuse the holder
		// stored in their tag.
		if(null == convertView){
			convertView=LayoutInflater.from(mcontext).inflate(R.layout.adapter_account_number_blue, null);
			viewholder=new ViewHolder();
			viewholder.cardid=(TextView) convertView.findViewById(R.id.textView_cardid);
			viewholder.username=(TextView) convertView.findViewById(R.id.textView_name);
			viewholder.userset=(RelativeLayout) convertView.findViewById(R.id.imageView_set);
			viewholder.cardtype=(ImageView) convertView.findViewById(R.id.imageView_type);
			viewholder.blue_detail_id_tx = (TextView) convertView.findViewById(R.id.blue_detail_id_tx);
			convertView.setTag(viewholder);
		}else{
			viewholder=(ViewHolder) convertView.getTag();
		}
		
		final DeviceInfo info = list.get(position);
		
		//去掉设备号前面的0
		String newStr=info.getDevice_no().replaceFirst("^0*", "");
		viewholder.cardid.setText(newStr);
		viewholder.username.setText(info.getDevice_name());
		// The label is one-based, so position 0 shows "卡1".
		viewholder.blue_detail_id_tx.setText("卡"+(position+1));
		// The listener is replaced on every bind so that a recycled row opens the device it
		// currently shows, not the one it showed before.
		viewholder.userset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The launch casts mcontext to AccountManageActivity with request code 2, so a
				// click from any other host context throws ClassCastException.
				Intent intent = new Intent(mcontext, BlueDetailsActivity.class);
				intent.putExtra("cardId", info.getCard_no());
				intent.putExtra("deviceNo", info.getDevice_no());
				intent.putExtra("deviceName", info.getDevice_name());
				((AccountManageActivity)mcontext).startActivityForResult(intent, 2);
			}
		});
		return convertView;
	}

	class ViewHolder{
		TextView cardid;
		TextView username;
		RelativeLayout userset;
		ImageView cardtype;
		TextView blue_detail_id_tx;
	}
}
