/*
 * Shows a gas purchase order passed in through the launching Intent by filling the views of the
 * buygas_success layout. onCreate sets the layout, initView binds the views and the back button,
 * then initData reads the serialized order and an entry type, shows or hides optional rows and
 * parses the order's payment formula string. The part of the formula before "=" is split on "-" to
 * get the account-balance text, and its first piece is split on "+" and "*" into price/amount
 * tiers that fill stairGasList. LadderGasAdapter draws that list, and
 * setListViewHeightBasedOnChildren sizes the ListView to fit every tier row. initView must run
 * before initData, because initData writes into the views it binds.
 */
package com.ralrovel.platformapp.ui.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.vo.StairGasVo;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView gas_amount, card_no, device_no, buy_amount, pay_method,
			buy_gas_date, order_no, account_balance, standard_price,
			standard_amount, anlageNumber;

	private RelativeLayout btn_back, layout_pay_method, layout_device_no,
			standard_layout, layout_anlage_no;

	private ListView calculate_method_list;

	private LinearLayout account_layout;

	/**
	 * Read from the "createorderinfo_key" extra; when it is absent, initData only shows an error
	 * toast and fills no views.
	 */
	private CreateOrderInfoPojo order_details = null;

	/**
	 * Tier rows parsed once in initData and read by position by LadderGasAdapter.
	 */
	private List<StairGasVo> stairGasList = new ArrayList<StairGasVo>();

	/**
	 * Taken from the "entry_type" extra; the value "1" hides the payment-method, device-number and
	 * anlage rows.
	 */
	private String entry_type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buygas_success);
		initView();
		initData();
	}

	private void initView() {
		gas_amount = (TextView) findViewById(R.id.gas_amount);
		card_no = (TextView) findViewById(R.id.card_no);
		device_no = (TextView) findViewById(R.id.device_no);
		buy_amount = (TextView) findViewById(R.id.buy_amount);
		pay_method = (TextView) findViewById(R.id.pay_method);
		layout_pay_method = (RelativeLayout) findViewById(R.id.layout_pay_method);
		layout_device_no = (RelativeLayout) findViewById(R.id.layout_device_no);
		buy_gas_date = (TextView) findViewById(R.id.purchase_date);
		order_no = (TextView) findViewById(R.id.order_no);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		calculate_method_list = (ListView) findViewById(R.id.calculate_method_list);
		account_layout = (LinearLayout) findViewById(R.id.amount_layout);
		account_balance = (TextView) findViewById(R.id.account_balance);
		standard_layout = (RelativeLayout) findViewById(R.id.standard_layout);
		standard_price = (TextView) findViewById(R.id.standard_price);
		standard_amount = (TextView) findViewById(R.id.standard_amount);
		layout_anlage_no = (RelativeLayout) findViewById(R.id.layout_anlage_no);
		anlageNumber = (TextView) findViewById(R.id.anlageNumber);

	}

	private void initData() {
		order_details = (CreateOrderInfoPojo) getIntent().getSerializableExtra(
				"createorderinfo_key");
		entry_type = getIntent().getStringExtra("entry_type");
		if (order_details != null) {
			gas_amount.setText(order_details.getTotal_price() + "元");
			card_no.setText(order_details.getCard_no());
			// strip leading zeros from the device number
			String newStr = order_details.getDevice_no().replaceFirst("^0*", "");
			device_no.setText(newStr);
			buy_amount.setText(order_details.getCan_buy_gas() + "立方");
			if (entry_type.equals("1")) {
				layout_pay_method.setVisibility(View.GONE);
				layout_device_no.setVisibility(View.GONE);
			} else {
				layout_pay_method.setVisibility(View.VISIBLE);
				layout_device_no.setVisibility(View.VISIBLE);
				// Each known paytype code maps to a display label; any other code leaves
				// pay_method with the text it has in the layout.
				if (order_details.getPaytype().equals("UNIONPAY")) {
					pay_method.setText("银联支付");
				} else if (order_details.getPaytype().equals("BALANCE")) {
					pay_method.setText("预存款支付");
				} else if (order_details.getPaytype().equals("PATCHGAS")) {
					pay_method.setText("无");
				} else if (order_details.getPaytype().equals("ALIPAY")) {
					pay_method.setText("支付宝支付");
				}
			}
			// The anlage row is hidden for entry type 1, and also when the number is empty or is
			// the literal text "null".
			if (entry_type.equals("1")
					|| TextUtils.isEmpty(order_details.getAnlageNumber())
					|| order_details.getAnlageNumber().equals("null")) {
				layout_anlage_no.setVisibility(View.GONE);
			} else {
				layout_anlage_no.setVisibility(View.VISIBLE);
				anlageNumber.setText(order_details.getAnlageNumber());
			}

			buy_gas_date.setText(order_details.getGas_datetime());
			order_no.setText(order_details.getOrder_number());

			// Worked trace: "3.00*10 + 3.50*5 - 20.00 = 27.50" splits on "=" into a left side, and
			// that left side splits on "-" into "3.00*10 + 3.50*5 " and " 20.00 ". The trimmed
			// "20.00" is the balance text, and the first piece holds the tiers.
			if (!order_details.getPaymentCalculate().equals("")) {
				String[] strarray1 = order_details.getPaymentCalculate().split(
						"\\=");
				String[] strarray2 = strarray1[0].split("\\-");
				if (strarray2.length > 1) {
					account_layout.setVisibility(View.VISIBLE);
					// When the total price is exactly "0.00", the balance row shows the payment
					// price instead of the parsed piece.
					if (order_details.getTotal_price().equals("0.00")) {
						account_balance.setText(order_details
								.getPayment_price() + "元");
					} else {
						account_balance.setText(strarray2[1].trim().toString()
								+ "元");
					}
				}
				if (order_details.isWhetherstair()) {
					// strarray3[0] is the first term's price, e.g. "3.00" from "3.00*10", and it
					// is compared with the standard price below.
					String[] strarray3 = (strarray2[0]).split("\\*");
					// Tier rows are built when the formula has more than one "+" term or the first
					// term's price differs from the standard price. Otherwise the single
					// standard-price row is shown instead.
					if (strarray2[0].contains("+") || !order_details.getStandard_price().equals(
							strarray3[0].trim())) {
						// "3.00*10 + 3.50*5" gives two tiers: (3.00, 10) and (3.50, 5). Each
						// term's text before "*" is the price and the text after it is the amount.
						String[] strarray4 = strarray2[0].split("\\+");
						for (int i = 0; i < strarray4.length; i++) {
							StairGasVo stairgasvo = new StairGasVo();
							stairgasvo.setBuy_price((strarray4[i].split("\\*"))[0]
									.trim().toString());
							stairgasvo.setBuy_amount((strarray4[i].split("\\*"))[1]
									.trim().toString());

							stairGasList.add(stairgasvo);
						}
						if (stairGasList.size() > 0) {
							// The adapter must be set first, because the height helper reads it
							// and returns early when there is none.
							calculate_method_list.setAdapter(new LadderGasAdapter());
							setListViewHeightBasedOnChildren(calculate_method_list);
						}
					} else {
						// For example, a single term "3.00*10" whose price equals the standard
						// price 3.00 shows "3.00元" and "10立方".
						standard_layout.setVisibility(View.VISIBLE);
						standard_price.setText(strarray3[0].trim() + "元");
						standard_amount.setText(strarray3[1].trim() + "立方");
					}
				} else {
					// Non-tiered orders use only the first "*" term of the formula for the
					// standard row.
					String[] strarray3 = (strarray2[0]).split("\\*");
					standard_layout.setVisibility(View.VISIBLE);
					standard_price.setText(strarray3[0].trim() + "元");
					standard_amount.setText(strarray3[1].trim() + "立方");
				}

			}

		} else {
			showToast(getString(R.string.order_card_error));
		}
	}

	@Override
	public void onClick(View v) {
		// Only btn_back registers this listener, and it closes the activity.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Measures each row unconstrained with measure(0, 0) and adds a divider between each pair of
	 * rows. For example, 3 rows of 60px with a 1px divider give 180 + 2 = 182px, so the list shows
	 * every row without scrolling.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的适配器
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Non-static inner adapter over the activity's stairGasList; a row's position is its index in
	 * that list.
	 */
	class LadderGasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stairGasList.size();
		}

		@Override
		public StairGasVo getItem(int position) {
			return stairGasList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			final int index = position;
			// A new row is inflated only when none is recycled; its views are cached in a
			// ViewHolder tag so that later reuse skips findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.calculate_method_list, null);
				holder = new ViewHolder();
				holder.stair_name = (TextView) convertView.findViewById(R.id.stair_name);
				holder.stair_number = (TextView) convertView.findViewById(R.id.stair_number);
				holder.can_buy = (TextView) convertView.findViewById(R.id.can_buy);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			StairGasVo info = getItem(index);
			// The tier label comes from SocketStringUtil.numToUpper applied to the zero-based
			// position.
			holder.stair_name.setText(SocketStringUtil.numToUpper(index));
			holder.stair_number.setText(info.getBuy_price() + "元");
			holder.can_buy.setText(info.getBuy_amount() + "立方");
			return convertView;
		}

		private class ViewHolder {
			TextView stair_name, stair_number, can_buy;
		}
	}
}
