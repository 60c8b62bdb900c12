/*
 * Lists the devices stored for the logged-in phone number and lets the user open, rename, delete
 * or add them. Each onResume reloads the list through DeviceDataService and switches between the
 * device list and the empty-state layouts. When the network is available, it then runs
 * OrderCountTasks to get the order count. Tapping a row copies that device's fields into a reused
 * CustomerInfoVo and runs CustmerBaseInfoTasks. The swipe buttons either open EditDeviceActivity
 * or, after a confirm dialog, run DeviceDeleteTasks. initView must run in onCreate before the
 * first onResume, because initDeviceData relies on the service and the view fields it sets.
 */
package com.ralrovel.platformapp.ui.blue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.adapter.DeviceDataAdapter;
import com.ralrovel.platformapp.application.ExitApplication;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tasks.CustmerBaseInfoTasks;
import com.ralrovel.platformapp.tasks.DeviceDeleteTasks;
import com.ralrovel.platformapp.tasks.OrderCountTasks;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.menu.MenuActivity;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.view.SwipeListView;
import com.ralrovel.platformapp.vo.CustomerInfoVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceSelectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DeviceDataAdapter.onRightItemClickListener {

	private LinearLayout firstin_layout;
	private ImageView bluetooth_logo;
	private LinearLayout device_tip;
	private SwipeListView deviceList;
	private DeviceDataAdapter enadapter;
	/**
	 * Replaced on every resume; click positions index into this list, so they match the adapter
	 * only because initData builds the adapter from the same instance.
	 */
	private List<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();
	private RelativeLayout btn_device_add, btn_order, btn_helpertip_device_add;
	private TextView order_count;
	private DeviceDataService service;
	private PushSharedPreferences statuePreferences;
	private String[] loginStates;
	/**
	 * One instance is reused for every row tap, and each tap overwrites all the fields it sets.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	/**
	 * Key order matters: loginStates[2] is read as the phone number, so "phonenumber" must stay
	 * third.
	 */
	private final String[] state = new String[] { "nickname", "userstate",
			"phonenumber", "password", "activity_no" };
	/**
	 * Kept in a field so the anonymous button listeners can dismiss it; a new dialog replaces it
	 * on each delete tap.
	 */
	private CustomDialog Dialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in the foreground.
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.device_select);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate means devices added, renamed or deleted on other
		// screens show up when the user returns.
		initDeviceData();
	}

	public void initDeviceData() {
		statuePreferences = new PushSharedPreferences(this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		// The stored devices are looked up by the phone number from preferences.
		deviceDataList = service.readDeviceDataList(loginStates[2]);
		if (deviceDataList.size() > 0) {
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.GONE);
			firstin_layout.setVisibility(View.GONE);
			bluetooth_logo.setVisibility(View.VISIBLE);
			deviceList.setVisibility(View.VISIBLE);
			device_tip.setVisibility(View.VISIBLE);
			// The adapter is rebuilt only for a non-empty list; when the list is empty, the old
			// adapter stays but the list view is hidden.
			initData();
		} else {
			device_tip.setVisibility(View.GONE);
			deviceList.setVisibility(View.GONE);
			bluetooth_logo.setVisibility(View.INVISIBLE);
			firstin_layout.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.nodataLayout))
					.setVisibility(View.VISIBLE);
		}
		// Runs for both branches, so an empty list also resets the badge.
		getOrderListSize();
	}

	/**
	 * 注释：获取订单列表数量
	 *
	 */
	private void getOrderListSize() {
		// Offline, nothing is updated and the badge keeps whatever it last showed.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			if (deviceDataList.size() > 0) {
				OrderCountTasks ordercounttasks = new OrderCountTasks(this);
				ordercounttasks.execute(deviceDataList);
			} else {
				// With no devices there is nothing to count, so the shared counter is set to 0
				// locally and no task is started.
				Constants.ORDER_COUNT = 0;
				showOrderCount(Constants.ORDER_COUNT);
			}
		}
	}

	private void initData() {
		enadapter = new DeviceDataAdapter(this, deviceDataList,
				deviceList.getRightViewWidth());
		enadapter.setOnRightItemClickListener(this);
		deviceList.setAdapter(enadapter);
	}

	public void showOrderCount(int count) {
		// Only positive counts show the badge; zero and negatives hide it, and 3, for example, is
		// shown as the text "3".
		if (count != 0 && count > 0) {
			order_count.setVisibility(View.VISIBLE);
			order_count.setText(count + "");
		} else {
			order_count.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// Registers with ExitApplication, which the back-key handler later calls exitblueic on.
		ExitApplication.getInstance().addBlueICActivity(this);
		device_tip = (LinearLayout) findViewById(R.id.device_tip);
		bluetooth_logo = (ImageView) findViewById(R.id.bluetooth_logo);
		btn_device_add = (RelativeLayout) findViewById(R.id.btn_device_add);
		btn_device_add.setOnClickListener(this);
		deviceList = (SwipeListView) findViewById(R.id.device_list);
		deviceList.setOnItemClickListener(this);
		btn_order = (RelativeLayout) findViewById(R.id.btn_order);
		btn_order.setOnClickListener(this);
		firstin_layout = (LinearLayout) findViewById(R.id.linearLayout_mask);
		btn_helpertip_device_add = (RelativeLayout) findViewById(R.id.btn_helpertip_device_add);
		btn_helpertip_device_add.setOnClickListener(this);
		order_count = (TextView) findViewById(R.id.order_count);
		service = DeviceDataService.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_device_add:
			try {
				// Devices without Bluetooth LE get a toast instead of the add dialog.
				if (!getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					showToast(getString(R.string.blue_not_support));
				} else {
					Intent intent = new Intent();
					intent.setClass(DeviceSelectActivity.this,
							DeviceTopRightDialog.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				showToast("添加设备异常！");
				LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date())
						+ e);
			}
			break;
		case R.id.btn_order:
			try {
				// With no stored devices the tap is silently ignored.
				if (deviceDataList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(DeviceSelectActivity.this,
							OrderFormActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				showToast("加载订单信息异常！");
				LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date())
						+ e);
			}
			break;
		case R.id.btn_helpertip_device_add:
			try {
				if (!getPackageManager().hasSystemFeature(
						PackageManager.FEATURE_BLUETOOTH_LE)) {
					showToast(getString(R.string.blue_not_support));
				} else {
					// Also hides the first-run mask so it does not reappear over the list when the
					// user comes back.
					firstin_layout.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setClass(DeviceSelectActivity.this,
							DeviceTopRightDialog.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				showToast("添加设备异常！");
				LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date())
						+ e);
			}

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// Drops rapid repeated taps so that only one lookup task starts per tap.
			if (!NetWorkUtils.isFastDoubleClick()) {
				if (NetWorkUtils.isNetworkAvailable(this)) {
					showProgressDialog(getString(R.string.syn_loading));
					customerinfovo.setDevice_no(deviceDataList.get(position)
							.getDevice_no());
					customerinfovo.setCard_no(deviceDataList.get(position)
							.getCard_no());
					customerinfovo.setIc_remark(deviceDataList.get(position)
							.getIc_remark());
					customerinfovo.setCard_count(deviceDataList.get(position)
							.getCard_count());
					customerinfovo.setCompany_code(deviceDataList
							.get(position).getCompany_code());
					// The bank code is fixed and the buy value is left empty for this request,
					// whichever device is tapped.
					customerinfovo.setBank_code("AI0001");
					customerinfovo.setBuygas_value("");
					// The order number is the monotonic nanosecond counter as a string (for
					// example "81234567890123"), not a wall-clock time.
					customerinfovo.setOrder_number(System.nanoTime() + "");
					// The phone number comes from Constants, not from the preferences read in
					// initDeviceData.
					customerinfovo
							.setPhone_number(Constants.PHONEDEVICE_NUMBER);
					customerinfovo.setFeatureInfo(deviceDataList.get(position)
							.getFeatureInfo());
					CustmerBaseInfoTasks custmerbaseinfo = new CustmerBaseInfoTasks(
							this);
					custmerbaseinfo.execute(customerinfovo);
				} else {
					showToast(getString(R.string.no_network));
				}

			}
		} catch (Exception e) {
			showToast("客户信息获取异常！");
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date())
					+ e);
		}
	}

	@Override
	public void onRightItemClick(View v, final int position) {
		// The same double-click filter as row taps applies to both swipe buttons.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.device_edit:
				Intent intent = new Intent(DeviceSelectActivity.this,
						EditDeviceActivity.class);
				intent.putExtra("device_no", deviceDataList.get(position)
						.getDevice_no());
				intent.putExtra("device_name", deviceDataList.get(position)
						.getDevice_name());
				startActivity(intent);
				break;

			case R.id.device_delete:
				Dialog = new CustomDialog(this);
				Dialog.showYesOrNoDialog("是否确认要删除设备？", "", 
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Dialog.dismiss();
								// position is captured as final, so the device deleted is the one
								// whose button opened this dialog, read from the list at confirm
								// time.
								deleteInforTask(deviceDataList.get(position)
										.getDevice_no(), deviceDataList
										.get(position).getUser_name());
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Dialog.dismiss();
							}
						});
				break;
			default:
				break;
			}
		}
	}

	private void deleteInforTask(String device_no, String username) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			// The progress dialog is shown only when the task is actually started.
			showProgressDialog("智能卡删除中，请稍候...");
				DeviceDeleteTasks deviceDeletetask = new DeviceDeleteTasks(
						this);
				// Arguments are passed positionally as device number, user name and a literal "0".
				deviceDeletetask.execute(new String[] { device_no, username,
						"0" });
		} else {
			showToast(getString(R.string.no_network));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// A repeat count of 0 makes a held back key act only once; all other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			try {
				// exitblueic is called before MenuActivity starts, using the registration made in
				// initView.
				ExitApplication.getInstance().exitblueic(DeviceSelectActivity.this);
				startActivity(MenuActivity.class);
			} catch (Exception e) {
				LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date())
						+ e);
				showToast("退出发生异常！");
			}
			// Returning true consumes the back key, so the default finish does not run on top of
			// this handling.
			res = true;
		}else{
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}
}
