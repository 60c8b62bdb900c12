/*
 * Lists gas account cards for AccountManageActivity, recycling rows through a tag-held ViewHolder.
 * Each row shows the address, the contract number and the user name. The settings area opens
 * GasDetailsActivity with the account's fields and request code 0. A tap on the whole row checks
 * role "P" and then reads the saved city name from the "cityinfor" preferences. If the account's
 * ext1 is empty, it starts a CompanyTasks lookup; otherwise the activity's goGasPayDetails is
 * called directly.
 */
package com.ralrovel.platformapp.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.AccountNumberGASPojo;
import com.ralrovel.platformapp.tasks.CompanyTasks;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.setting.AccountManageActivity;
import com.ralrovel.platformapp.ui.setting.GasDetailsActivity;

import java.util.List;

public class AccountNumberAdapterGAS extends BaseAdapter {

	private AccountManageActivity mcontext;
	private List<AccountNumberGASPojo> list;
	/**
	 * A new preferences object is created on every row click rather than in the constructor.
	 */
	private PushSharedPreferences cityinfor;
	/**
	 * There is one lookup key, so getStringValuesByKeys returns an array whose only entry is read
	 * at index 0.
	 */
	private final String[] citykeys = new String[] { "cityname" };
	/**
	 * Holds the city most recently read on a click and passes it to CompanyTasks.
	 */
	private String cityname = "";

	public AccountNumberAdapterGAS(AccountManageActivity context, List<AccountNumberGASPojo> list2) {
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
		return arg0;
	}

	@Override
	public View getView(int arg1, View convertView, ViewGroup arg2) {
		ViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.adapter_account_number_gas, null);
			viewholder = new ViewHolder();
			viewholder.cardset = (RelativeLayout) convertView
					.findViewById(R.id.imageView_set);
			viewholder.cardtype = (ImageView) convertView
					.findViewById(R.id.imageView_type);
			viewholder.address = (TextView) convertView
					.findViewById(R.id.textView_address);
			viewholder.contract = (TextView) convertView
					.findViewById(R.id.textView_cardid);
			viewholder.textname = (TextView) convertView
					.findViewById(R.id.textView_name);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// The account is captured as final so that both click listeners see this row's data even
		// after the view is recycled.
		final AccountNumberGASPojo gasPojo = list.get(arg1);

		String city_id = gasPojo.getAddress();// 小区+楼栋+户
		viewholder.address.setText(city_id);// 地址
		viewholder.contract.setText(gasPojo.getCardid());// 合同账号
		viewholder.textname.setText(gasPojo.getUsername());// 名字
		// Opens the detail screen with request code 0; the result comes back to
		// AccountManageActivity.
		viewholder.cardset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mcontext, GasDetailsActivity.class);
				intent.putExtra("id", gasPojo.getId());
				intent.putExtra("address", gasPojo.getAddress());
				intent.putExtra("contract", gasPojo.getCardid());
				intent.putExtra("textname", gasPojo.getUsername());
				intent.putExtra("group", gasPojo.getGroup());
				mcontext.startActivityForResult(intent, 0);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A false result from initroleData("P") shows a toast saying regular-meter payment
				// is not yet available in the current city.
				if (mcontext.initroleData("P")) {

					cityinfor = new PushSharedPreferences(mcontext, "cityinfor");
					String[] initity = cityinfor
							.getStringValuesByKeys(citykeys);
					// With no saved city name the click does nothing at all, and no message is
					// shown.
					if (!TextUtils.isEmpty(initity[0])) {
						cityname = initity[0];

						// The literal string "null" counts as empty, just like a null or
						// zero-length ext1.
						if (gasPojo.getExt1() == null
								|| gasPojo.getExt1().length() == 0
								|| gasPojo.getExt1().equals("null")) {
							CompanyTasks logintask = new CompanyTasks(mcontext);
							// CompanyTasks runs with the city name, the constant "4" and the
							// contract number as its three parameters.
							logintask.execute(cityname, "4", gasPojo.getCardid());

						} else {
							mcontext.goGasPayDetails(gasPojo);
						}
					}
				} else {
					Toast.makeText(mcontext, "当前城市还未开通普表缴费业务!",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		RelativeLayout cardset;
		ImageView cardtype;
		TextView address;
		TextView contract;
		TextView textname;
	}
}
