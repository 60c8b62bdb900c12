/*
 * Shows one device's gas purchase orders in a pull-to-refresh list and opens an order's details or
 * the valve-closing settings. onCreate builds the views, reads the stored device record for the
 * saved username through DeviceDataService, fills a BuyGasHistoryVo query and runs it in a
 * GasHistoryTasks background task. initOrderData takes a result list, replaces gasrecordList and
 * rebuilds the adapter. Pull-to-refresh and load-more both rerun the same full query after a
 * three-second delay. They clear clickflag until onLoad sets it again, and row taps are refused
 * while it is false.
 */
package com.ralrovel.bluetableapp.ui.buygas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.tasks.GasHistoryTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.GetDateClass;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.order.OrderDetailsActivity;
import com.ralrovel.bluetableapp.vo.BuyGasHistoryVo;
import com.ralrovel.bluetableapp.widget.PullDownView;
import com.ralrovel.bluetoothtable.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuyGasHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullDownView.IXListViewListener,
		View.OnClickListener {

	/** 下拉刷新,上拉加载 */
	private Handler mHandler;
	/**
	 * Static and shared by all instances; onLoad uses it to show the last refresh time as
	 * year-month-day hour:minute:second.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private OrderDataAdapter enadapter;
	private PullDownView orderList;

	private TextView btn_setting_closevalve;

	private DeviceDataService service;

	private SaveSharedPreferences userPreferences;

	private DeviceInfo deviceDataInfo = new DeviceInfo();
	// 退出
	private RelativeLayout btn_back;
	/**
	 * deviceno is replaced by the "device_no" intent extra in getDeviceInfo and is null if that
	 * extra is missing.
	 */
	private String deviceno = "", dev_name = "", customer_name = "";
	private BuyGasHistoryVo gashistoryinfovo = new BuyGasHistoryVo();
	/**
	 * Starts empty, so the adapter attached in onCreate shows zero rows until initOrderData
	 * supplies results.
	 */
	private List<CreateOrderInfoPojo> gasrecordList = new ArrayList<CreateOrderInfoPojo>();
	String response = "";

	/**
	 * False from the moment a delayed refresh or load-more runs until onLoad resets it;
	 * onItemClick ignores taps while it is false.
	 */
	private boolean clickflag = true;

	/**
	 * A single key, so user[0] in getDeviceInfo is the stored username.
	 */
	private final String[] keys = { "username" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_gas_history_form);
		initView();
		showProgressDialog(getString(R.string.table_syn_loading));
		getDeviceInfo();
		// Attaches the adapter and listeners right away, because the history task's results arrive
		// later.
		showOrderList();

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);

		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_setting_closevalve = (TextView) findViewById(R.id.btn_setting_closevalve);
		btn_setting_closevalve.setOnClickListener(this);

		mHandler = new Handler();

		orderList = (PullDownView) findViewById(R.id.gas_history_list);
		orderList.setPullLoadEnable(true);

		service = DeviceDataService.getInstance(this);
	}

	/**
	 * 读取设备保存的数据
	 */
	private void getDeviceInfo() {

		userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
		String[] user = userPreferences.getStringValuesByKeys(keys);
		deviceno = getIntent().getStringExtra("device_no");
		customer_name = getIntent().getStringExtra("user_name");
		// The device record is looked up by device number together with username; a null result
		// takes the error branch below.
		deviceDataInfo = service.readDeviceData(deviceno, user[0]);

		if (deviceDataInfo != null) {
			GetDateClass getdata = new GetDateClass();
			dev_name = deviceDataInfo.getDevice_name();
			gashistoryinfovo.setDev_no(deviceDataInfo.getDevice_no());
			gashistoryinfovo.setCard_no(deviceDataInfo.getCard_no());
			gashistoryinfovo.setIc_remark(deviceDataInfo.getIc_remark());
			gashistoryinfovo.setCard_count(deviceDataInfo.getCard_count());
			gashistoryinfovo.setCompany_code(deviceDataInfo.getCompany_code());
			// The same fixed bank code is sent with every history query.
			gashistoryinfovo.setBank_code("AI0001");
			gashistoryinfovo
					.setPhone_number(Constants.PHONEDEVICE_NUMBER);
			// The query range runs from GetDateClass.getNowYear to getNowDate, computed fresh on
			// each refresh.
			gashistoryinfovo.setStartData(getdata.getNowYear());
			gashistoryinfovo.setEnd_data(getdata.getNowDate());
			gashistoryinfovo.setUser_name(customer_name);
			getOrderInfor();
		} else {
			showToast(getString(R.string.table_get_dev_err));
			dismissProgressDialog();
			// Stops the pull spinners and resets clickflag so a failed reload does not leave the
			// list locked.
			onLoad();
		}

	}

	/**
	 * 获取订单信息
	 */

	private void getOrderInfor() {
		// With no network the task is not started, and the progress dialog and spinners are
		// stopped here instead.
		if (NetWorkUtils.isNetworkAvailable(BuyGasHistoryActivity.this)) {

			if (gashistoryinfovo != null) {
				GasHistoryTasks gasTask = new GasHistoryTasks(
						BuyGasHistoryActivity.this);
				gasTask.execute(gashistoryinfovo);
			} else {
				showToast(getString(R.string.table_get_dev_err));
				dismissProgressDialog();
			}
		} else {
			showToast(getString(R.string.table_no_network));
			dismissProgressDialog();
			onLoad();

		}

	}

	/**
	 * 解析订单历史记录信息
	 * 
	 * @param gasorderList
	 */
	public void initOrderData(List<CreateOrderInfoPojo> gasorderList) {
		// Keeps the passed list itself, with no copy; the adapter reads it on every getCount and
		// getView.
		this.gasrecordList = gasorderList;
		showOrderList();
	}

	/**
	 * 显示订单记录
	 */
	public void showOrderList() {

		onLoad();

		// A new adapter is built and the listeners are re-registered on each call, rather than
		// notifying the existing adapter.
		enadapter = new OrderDataAdapter();
		orderList.setAdapter(enadapter);
		orderList.setXListViewListener(this);
		orderList.setOnItemClickListener(BuyGasHistoryActivity.this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are ignored, so the back or settings action fires only once per
		// burst.
		if (!NetWorkUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.btn_back) {
				finish();
			}
			if (v.getId() == R.id.btn_setting_closevalve) {
				if (deviceDataInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("device_no", deviceno);
					intent.putExtra("featureinfo",
							deviceDataInfo.getFeatureInfo());
					intent.putExtra("company_code",
							deviceDataInfo.getCompany_code());
					// The device's ext1 value is handed on as the "mDeviceAddress" extra.
					intent.putExtra("mDeviceAddress", deviceDataInfo.getExt1());
					intent.setClass(this, SettingCloseValveActivity.class);
					startActivity(intent);
				} else {
					showToast(getString(R.string.table_get_dev_err));
				}
			}
		}
	}

	/**
	 * Called after every reload outcome: success through showOrderList, and the missing-device and
	 * no-network failures.
	 */
	private void onLoad() {
		clickflag = true;
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList.setRefreshTime(dateFormat.format(new Date(System
				.currentTimeMillis())));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ralrovel.bluetableapp.widget.PullDownView.IXListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Reloading waits three seconds on the UI handler and then rereads the device record and
		// reissues the whole query.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				clickflag = false;
				getDeviceInfo();
			}
		}, 3000);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralrovel.bluetableapp.widget.PullDownView.IXListViewListener#
	 * onLoadMore()
	 */
	@Override
	public void onLoadMore() {

		// Load-more requests no further page; it repeats exactly the refresh query, so the list is
		// replaced, not extended.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clickflag = false;
				getDeviceInfo();

			}
		}, 3000);

	}


	@Override
	protected void onDestroy() {
		// Drops pending delayed reloads so getDeviceInfo does not run after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 显示返回数据适配器
	 * 
	 */
	class OrderDataAdapter extends BaseAdapter {

		public int getCount() {

			return gasrecordList.size();
		}

		public CreateOrderInfoPojo getItem(int position) {
			return gasrecordList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses recycled row views through the ViewHolder kept in the view tag, so the three
		 * TextViews are only looked up when a row is first inflated.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewholder = null;
			if (view == null) {
				view = LayoutInflater.from(BuyGasHistoryActivity.this).inflate(
						R.layout.buy_gas_history_list, null);
				viewholder = new ViewHolder();

				viewholder.device_name = (TextView) view
						.findViewById(R.id.show_dev);
				viewholder.gas_price = (TextView) view
						.findViewById(R.id.show_money);
				viewholder.remark_datetime = (TextView) view
						.findViewById(R.id.show_date);

				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			CreateOrderInfoPojo info = getItem(position);
			// Every row shows the same device name, taken from the device record rather than from
			// the order.
			viewholder.device_name.setText(dev_name);
			// For example, a total price of 50 is shown as "￥50元".
			viewholder.gas_price.setText("￥" + info.getTotal_price() + "元");
			viewholder.remark_datetime.setText(info.getGas_datetime());

			return view;
		}

		private class ViewHolder {

			TextView device_name;
			TextView gas_price;
			TextView remark_datetime;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!NetWorkUtils.isFastDoubleClick()) {
			// Taps are accepted only when no reload is pending, so the position still matches the
			// rows on screen.
			if (clickflag) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// position 0 is the pull-down header
				bundle.putSerializable("createorderinfo_key",
						gasrecordList.get(position - 1));
				intent.putExtras(bundle);
				// The entry type "1" is passed along with the serialized order in the
				// "createorderinfo_key" extra.
				intent.putExtra("entry_type", "1");
				intent.setClass(BuyGasHistoryActivity.this,
						OrderDetailsActivity.class);
				BuyGasHistoryActivity.this.startActivity(intent);
			} else {
				Toast.makeText(getBaseContext(), "加载数据中，请稍候！",
						Toast.LENGTH_SHORT).show();

			}

		}
	}
}
