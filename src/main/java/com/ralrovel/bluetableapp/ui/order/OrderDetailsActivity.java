/*
 * Shows the details of a finished gas purchase order that arrives through the launching Intent.
 * onCreate sets the layout, initView looks up the rows and text fields and passes this activity to
 * ExitApplication, and initData then fills those views from the serialized order. An "entry_type"
 * extra of "1" hides the payment method and device number rows. Tapping the back row closes the
 * screen.
 */
package com.ralrovel.bluetableapp.ui.order;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetoothtable.R;

public class OrderDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	// 充值金额
	private TextView gas_price;
	// 客户姓名
	private TextView customer_name;
	// 购气日期/时间
	private TextView buy_gas_date;
	// 订单号
	private TextView order_no;
	// 设备编号
	private TextView device_no;
	// 付款方式
	private TextView pay_method;
	// 返回
	private RelativeLayout btn_back;
	// 订单对象
	private CreateOrderInfoPojo order_details = null;
	// 付款方式行
	private RelativeLayout layout_pay_method;
	// 设备编号行
	private RelativeLayout layout_device_no;
	// 支付金额
	private TextView table_pay_count_tx;

	/**
	 * Filled from the "entry_type" Intent extra in initData. The value "1" hides the pay method
	 * and device number rows, and any other value shows them.
	 */
	private String entry_type = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_buygas_success);
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}
	
	/**
	 * 初始化布局元素
	 */
	private void initView() {
		// Passes this activity to the application-wide ExitApplication instance.
		ExitApplication.getInstance().addBlueTableActivity(this);
		// 充值金额
		gas_price = (TextView) findViewById(R.id.table_gas_price);
		// 客户名称
		customer_name = (TextView) findViewById(R.id.table_customer_name);
		// 设备编号
		device_no = (TextView) findViewById(R.id.table_device_no);
		// 付款方式
		pay_method = (TextView) findViewById(R.id.table_pay_method);
		layout_pay_method = (RelativeLayout) findViewById(R.id.layout_table_pay_method);
		layout_device_no = (RelativeLayout) findViewById(R.id.layout_table_device_no);
		// 支付时间
		buy_gas_date = (TextView) findViewById(R.id.table_purchase_date);
		// 订单号
		order_no = (TextView) findViewById(R.id.table_order_no);

		btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);

		table_pay_count_tx = (TextView) findViewById(R.id.table_pay_count_tx);

		// Only the back row gets this click listener, so onClick has just that one id to handle.
		btn_back.setOnClickListener(this);


	}

	/**
	 * 获取订单对象，数据显示
	 */
	private void initData() {

		// The key must match the one the sender used. A missing extra leaves order_details null
		// and leads to the toast branch.
		order_details = (CreateOrderInfoPojo) getIntent().getSerializableExtra(
				"createorderinfo_key");
		entry_type = getIntent().getStringExtra("entry_type");
		if (order_details != null) {
			gas_price.setText(order_details.getTotal_price() + "元");
			customer_name.setText(order_details.getUser_name());
			table_pay_count_tx.setText(order_details.getPayment_price()+"元");
			// 去掉设备编号前导零
			String newStr = order_details.getDevice_no().replaceFirst("^0*", "");
			device_no.setText(newStr);
			if(entry_type.equals("1")){
				layout_pay_method.setVisibility(View.GONE);
				layout_device_no.setVisibility(View.GONE);
			}else{
				layout_pay_method.setVisibility(View.VISIBLE);
				layout_device_no.setVisibility(View.VISIBLE);
				// Turns the paytype code into a display label. A code not listed here leaves the
				// pay method text as the layout set it.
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
			buy_gas_date.setText(order_details.getGas_datetime());
			order_no.setText(order_details.getOrder_number()); 
		} else {
			// No order was passed, so the fields keep their layout defaults and only the error
			// toast appears.
			showToast(getString(R.string.table_order_card_error));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击监听器
		case R.id.btn_table_back:// 返回
			finish();
			break;
		}
	}
}
