/*
 * Shows one device's gas purchase history as a pull-down list and opens an order's details when a
 * row is tapped. onCreate binds the views and shows a progress dialog. getDeviceInfo then looks up
 * the device stored locally under the "device_no" intent extra and the logged-in phone number,
 * fills the query object and starts GasHistoryTasks. initOrderData swaps in a new record list and
 * rebinds the adapter. Refresh and load-more both rerun that whole lookup after a three-second
 * delay, and clickflag blocks row taps until onLoad clears it.
 */
package com.ralrovel.platformapp.ui.buygas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tasks.GasHistoryTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.order.OrderDetailsActivity;
import com.ralrovel.platformapp.vo.BuyGasHistoryVo;
import com.ralrovel.platformapp.widget.PullDownView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单记录界面
 * 
 */
public class GasHistoryFormActivity extends BaseActivity implements AdapterView.OnItemClickListener, com.ralrovel.platformapp.widget.PullDownView.IXListViewListener, View.OnClickListener{
	/**
	 * Shared by every instance and used only by onLoad for the refresh-time label, as
	 * year-month-day plus 24-hour time.
	 */
	@SuppressLint("SimpleDateFormat")
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	//定义订单列表
	private PullDownView orderList;	
	//定义后退按钮
	private RelativeLayout btn_back;
	/**
	 * Recreated on each showOrderList call; it reads gasrecordList directly, so the list field
	 * decides what rows appear.
	 */
	private OrderDataAdapter enadapter;
	/**
	 * Created in initView and used to post the delayed reloads, which onDestroy cancels.
	 */
	private Handler mHandler;
	//本地数据服务
	private DeviceDataService service;
	//定义数据访问对象
	private PushSharedPreferences statuePreferences;
	/**
	 * Overwritten by readDeviceData on every lookup and may become null, which getDeviceInfo
	 * checks.
	 */
	private DeviceInfo deviceDataInfo = new DeviceInfo();
	//定义设备号
	private String deviceno = "";

	private String dev_name = "";
	
	/**
	 * Query parameters for GasHistoryTasks, refilled from the device record on each lookup.
	 */
	private BuyGasHistoryVo gashistoryinfovo = new BuyGasHistoryVo();
	/**
	 * Starts empty, so the first adapter bound in onCreate shows no rows until initOrderData
	 * replaces it.
	 */
	private List<CreateOrderInfoPojo> gasrecordList = new ArrayList<CreateOrderInfoPojo>();
	
	String response = "";
	//是否允许点击列表项（加载数据时为false）
	private boolean clickflag = true;
	/**
	 * Key order matters: getDeviceInfo takes index 2, the phone number, from the values read with
	 * these keys.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber", "password" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.gas_history_form);
		initView();
		// The dialog is shown before the lookup; the failure branches dismiss it, and the success
		// path leaves it to later code.
		showProgressDialog(getString(R.string.syn_loading));
		getDeviceInfo();
		// Binds the still-empty list and calls onLoad, which stops any list spinners and
		// re-enables row taps.
		showOrderList();
	}

	private void initView() {
		ExitApplication.getInstance().addBlueICActivity(this);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		//初始化订单列表
		mHandler = new Handler();
		orderList = (PullDownView) findViewById(R.id.gas_history_list);
		// The load-more footer does not page: onLoadMore reloads the full history exactly like a
		// refresh.
		orderList.setPullLoadEnable(true);

		//获取设备数据对象
		service = DeviceDataService.getInstance(this);
	}
	
	//获取当前设备表具信息
	private void getDeviceInfo(){
		//获取本地存储的登录用户信息
		statuePreferences = new PushSharedPreferences(this, "user");
		final String[] loginStates = statuePreferences.getStringValuesByKeys(state);
		//根据手机号码和设备号读取设备数据
		deviceno = getIntent().getStringExtra("device_no");
		// loginStates[2] is "phonenumber" because of the order of the state array.
		deviceDataInfo = service.readDeviceData(deviceno, loginStates[2]);
		//判断设备数据是否存在
		if(deviceDataInfo != null){
			GetDateClass getdata = new GetDateClass();
			dev_name = deviceDataInfo.getDevice_name();
			
			gashistoryinfovo.setDev_no(deviceDataInfo.getDevice_no());
			gashistoryinfovo.setCard_no(deviceDataInfo.getCard_no());
			gashistoryinfovo.setIc_remark(deviceDataInfo.getIc_remark());
			gashistoryinfovo.setCard_count(deviceDataInfo.getCard_count());
			gashistoryinfovo.setCompany_code(deviceDataInfo.getCompany_code());
			gashistoryinfovo.setBank_code("AI0001");
			gashistoryinfovo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
			gashistoryinfovo.setStartData(getdata.getNowYear());
			gashistoryinfovo.setEnd_data(getdata.getNowDate());
			
			// Reached only when a device record was found; the else branch ends loading without a
			// query.
			getOrderInfor();
		}else{
			//显示无法读取到设备信息提示
			showToast(getString(R.string.get_dev_err));
			dismissProgressDialog();
			onLoad();
		}
		
	}
	
	private void getOrderInfor() {
		// 判断网络是否连接
		if (NetWorkUtils.isNetworkAvailable(this)) {
			//调用购气历史查询任务类
			if (gashistoryinfovo != null) {
				//输入参数异步任务
				GasHistoryTasks gasTask = new GasHistoryTasks(this);
				// The query runs asynchronously, so this method returns before any records arrive.
				gasTask.execute(gashistoryinfovo);
			} else{
				// 显示无法读取到设备信息提示
				showToast(getString(R.string.get_dev_err));
				dismissProgressDialog();
			}
		} else {
			// 显示无网络连接提示
			showToast(getString(R.string.no_network));
			dismissProgressDialog();
			onLoad();
		}
	}
	
	/**
	 * 初始化获取购气历史记录到历史列表中
	 * @param gasorderList
	 */
	public void initOrderData(List<CreateOrderInfoPojo> gasorderList) {
		// Keeps the caller's list itself, not a copy, so the adapter shows any later changes to
		// it.
		gasrecordList = gasorderList;
		showOrderList();
	}

	//绑定数据
	@SuppressWarnings("static-access")
	public void showOrderList() {
		// Calling onLoad here also resets clickflag, which re-enables taps once new data is bound.
		onLoad();
		enadapter = new OrderDataAdapter();
		orderList.setAdapter(enadapter);
		orderList.setXListViewListener(this);
		orderList.setOnItemClickListener(this);
	}

	//定义点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void onLoad() {
		clickflag = true;
		orderList.stopRefresh();
		orderList.stopLoadMore();
		orderList.setRefreshTime(dateFormat
				.format(new Date(System.currentTimeMillis())));
	}

	@Override
	protected void onDestroy() {
		// Drops pending delayed reloads so getDeviceInfo cannot run after the activity is
		// destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Waits 3000 ms before reloading; clickflag is cleared only when the delay ends, not when
		// the pull starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Row taps show a "loading" toast until onLoad sets this back to true.
				clickflag = false;
				getDeviceInfo();
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clickflag = false;
				getDeviceInfo();
			}
		}, 3000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Debounces rapid repeated taps before anything else is checked.
		if (!NetWorkUtils.isFastDoubleClick()) {
			if(clickflag){
				//数据跳转
				Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The offset of one treats position 0 as the list's header row, so a tap on
                // position 1 opens record 0.
                bundle.putSerializable("createorderinfo_key", gasrecordList.get(position - 1));
                intent.putExtras(bundle);
                intent.putExtra("entry_type", "1");
				intent.setClass(GasHistoryFormActivity.this, OrderDetailsActivity.class);
				startActivity(intent);
			}else{
				Toast.makeText(getBaseContext(), "加载数据中，请稍候！",
						Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	/**
	 * 构建订单列表
	 */
	class OrderDataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return gasrecordList.size();
		}

		@Override
		public CreateOrderInfoPojo getItem(int position) {
			return gasrecordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are plain positions, since the records carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row and caches its text views in a ViewHolder only when no recycled view
			// is given; recycled rows reuse the holder stored as their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(GasHistoryFormActivity.this).inflate(
						R.layout.gas_history_list, null);
				holder = new ViewHolder();
				holder.device_name = (TextView) convertView
						.findViewById(R.id.show_dev);
				holder.gas_price = (TextView) convertView
						.findViewById(R.id.show_money);
				holder.remark_datetime = (TextView) convertView
						.findViewById(R.id.show_date);
				holder.gas_amount = (TextView) convertView
						.findViewById(R.id.show_gasamount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CreateOrderInfoPojo info = getItem(position);
			// Every row shows the same device name, taken from the device record rather than from
			// the order.
			holder.device_name.setText(dev_name);
			// A payment price of 30 is shown as "￥30元"; the value is concatenated as returned,
			// without formatting.
			holder.gas_price.setText("￥" + info.getPayment_price() + "元");
			holder.remark_datetime.setText(info.getGas_datetime());
			// Appends the cubic-metre unit to the gas amount, for example 20 becomes "20立方".
			holder.gas_amount.setText(info.getCan_buy_gas()+"立方");
			return convertView;
		}

		private class ViewHolder {
			TextView device_name;
			TextView gas_price;
			TextView gas_amount;
			TextView remark_datetime;
		}
	}
}
