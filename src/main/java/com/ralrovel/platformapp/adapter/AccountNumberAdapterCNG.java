/*
 * Lists natural-gas (CNG) cards for the account screen, with rows recycled through a tag-held
 * ViewHolder. Each row shows the card id, the user name and a one-based "卡N" label. Two click
 * paths open CNG_DetailActivity with request code 1. The settings area opens it unconditionally,
 * while a tap on the whole row first asks the hosting AccountManageActivity whether role "C" is
 * enabled and shows a toast if it is not. Both paths cast the context to AccountManageActivity.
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
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.AccountNumberCNGPojo;
import com.ralrovel.platformapp.ui.cng.CNG_DetailActivity;
import com.ralrovel.platformapp.ui.setting.AccountManageActivity;

import java.util.List;

/**
 * @ClassName: AccountNumberAdapterCNG
 * @Function: 天然气设备卡适配器
 */
public class AccountNumberAdapterCNG extends BaseAdapter {

	private Context mcontext;
	private List<AccountNumberCNGPojo> list;

	public AccountNumberAdapterCNG(Context context, List<AccountNumberCNGPojo> list2) {
		this.mcontext = context;
		this.list = list2;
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
		// The row's position serves as its item id.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewholder;
		// Views are inflated and bound to a new holder only when no recycled view is passed in.
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_account_number_cng, null);
			viewholder = new ViewHolder();
			viewholder.cardid = (TextView) convertView
					.findViewById(R.id.textView_cardid);
			viewholder.username = (TextView) convertView
					.findViewById(R.id.textView_name);
			viewholder.userset = (RelativeLayout) convertView
					.findViewById(R.id.imageView_set);
			viewholder.cardtype = (ImageView) convertView
					.findViewById(R.id.imageView_type);
			viewholder.cng_detail_id_tx = (TextView) convertView
					.findViewById(R.id.cng_detail_id_tx);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		final AccountNumberCNGPojo cngPojo = list.get(position);

		viewholder.cardid.setText(cngPojo.getCardid());
		viewholder.username.setText(cngPojo.getUsername());
		// Position 0 is shown as "卡1"; the same one-based number goes into the "Id" extra below.
		viewholder.cng_detail_id_tx.setText("卡" + (position + 1));
		// The settings area skips the role check that the whole-row click applies.
		viewholder.userset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, CNG_DetailActivity.class);
				intent.putExtra("cardId", cngPojo.getCardid());
				// "Id" carries the one-based card number, not the list index.
				intent.putExtra("Id", (position + 1));
				((AccountManageActivity) mcontext).startActivityForResult(
						intent, 1);
			}
		});
		// Both listeners are set again on each bind so that a recycled row captures the current
		// cngPojo and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only when initroleData("C") returns true does the detail screen open; otherwise
				// the toast says CNG payment is not yet available in the current city.
				if (((AccountManageActivity) mcontext).initroleData("C")) {
					Intent intent = new Intent(mcontext,
							CNG_DetailActivity.class);
					intent.putExtra("cardId", cngPojo.getCardid());
					intent.putExtra("Id", (position + 1));
					((AccountManageActivity) mcontext).startActivityForResult(
							intent, 1);
				} else {
					Toast.makeText(mcontext, "当前城市还未开通CNG缴费业务!", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView cardid;
		TextView username;
		RelativeLayout userset;
		ImageView cardtype;
		TextView cng_detail_id_tx;
	}
}
