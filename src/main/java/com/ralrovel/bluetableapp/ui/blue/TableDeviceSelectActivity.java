/*
 * Lists the signed-in user's stored Bluetooth meters and routes every action on them: add, edit,
 * delete, usage history and buying gas. Each onResume reloads the list from DeviceDataService by
 * the saved username. It then switches between the list view and the empty or first-run layouts
 * and refreshes the order badge. A row tap opens a popup whose buttons act on that row's position
 * in deviceDataList, and the swipe buttons edit or delete the row. Network work is handed to task
 * classes constructed with this activity, and each task is started only after a network check.
 */
package com.ralrovel.bluetableapp.ui.blue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.bluetableapp.adapter.DeviceDataAdapter;
import com.ralrovel.bluetableapp.adapter.DeviceDataAdapter.onRightItemClickListener;
import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.tasks.CustmerBaseInfoTasks;
import com.ralrovel.bluetableapp.tasks.DeviceDeleteTasks;
import com.ralrovel.bluetableapp.tasks.OrderCountTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.buygas.AvailableGasActivity;
import com.ralrovel.bluetableapp.ui.order.OrderFormActivity;
import com.ralrovel.platformapp.view.SwipeListView;
import com.ralrovel.bluetableapp.vo.CustomerInfoVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;
import java.util.List;

public class TableDeviceSelectActivity extends BaseActivity implements OnClickListener, OnItemClickListener, onRightItemClickListener {
	private Button btn_buy_gas,  btn_gas_history;
	private RelativeLayout btn_device_add, btn_helpertip_device_add,btn_order;
	private LinearLayout device_tip,firstin_layout;
	private ImageView bluetooth_logo;
	private SwipeListView deviceList;
	private DeviceDataAdapter enadapter;
	private PopupWindow window;
	/**
	 * This list is replaced on every reload. Positions given to the popup and swipe handlers index
	 * into it, so they refer to the list as it stood after the last onResume.
	 */
	private List<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();
	/**
	 * Reused across buy-gas taps. Every field that buyGas sets is overwritten on each tap.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	private DeviceDataService service;
	private CustomDialog Dialog = null;
	private final String[] keys = { "username"};
	private SaveSharedPreferences userPreferences;
	/**
	 * Starts empty and keeps its last value whenever the stored username is empty.
	 */
	private String username="";
	private TextView order_count;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_device_select);
		initView();
	}

	@Override   
    protected void onResume(){
		super.onResume(); 
		// Reloading here refreshes the list whenever this screen returns to the front, such as
		// after adding or editing a meter.
		getDeviceData();
	}
	
	public void getDeviceData() {
		userPreferences = new SaveSharedPreferences(TableDeviceSelectActivity.this,"tableuserinfor");
		String[]loginstate = userPreferences.getStringValuesByKeys(keys);
		if(!TextUtils.isEmpty(loginstate[0])){
			username = loginstate[0];
		}
		// The lookup uses the username, so only this user's meters are listed.
		deviceDataList = service.readDeviceDataList(username);
		// With meters stored, the list is shown and the first-run mask is hidden. With none, the
		// empty-state layouts are shown instead.
		if(deviceDataList.size()>0){
			((LinearLayout) findViewById(R.id.nodataLayout)).setVisibility(View.GONE);
			firstin_layout.setVisibility(View.GONE);
			bluetooth_logo.setVisibility(View.VISIBLE);
			deviceList.setVisibility(View.VISIBLE);
			device_tip.setVisibility(View.VISIBLE);
			initDeviceData();
		}else{
			device_tip.setVisibility(View.GONE);
			deviceList.setVisibility(View.GONE);
			bluetooth_logo.setVisibility(View.INVISIBLE);
			firstin_layout.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.nodataLayout)).setVisibility(View.VISIBLE);
		}
		// Called on both branches, so the badge also updates when no meters are stored.
		getOrderListSize();
	} 
	
	private void getOrderListSize() {
		// When offline, neither branch runs and the badge keeps whatever it showed before.
		if (NetWorkUtils.isNetworkAvailable(TableDeviceSelectActivity.this)) {
			if(deviceDataList.size()>0){
				OrderCountTasks ordercounttasks = new OrderCountTasks(TableDeviceSelectActivity.this);
				ordercounttasks.execute(deviceDataList);
			}else{
				// With no meters, the shared count is reset to 0, which hides the badge.
				Constants.ORDER_COUNT = 0;
				showOrderCount(Constants.ORDER_COUNT);
			}
		}
	}
	
	private void initDeviceData() {
		// A new adapter is built on each reload from the fresh list, together with the swipe
		// list's right view width.
		enadapter = new DeviceDataAdapter(TableDeviceSelectActivity.this, deviceDataList, deviceList.getRightViewWidth());
		enadapter.setOnRightItemClickListener(this);
		deviceList.setAdapter(enadapter);
	}

	public void showOrderCount(int count) {
		// Only positive counts show the badge. For example, 3 shows "3", while 0 or any negative
		// value hides it.
		if (count != 0 && count > 0) {
			order_count.setVisibility(View.VISIBLE);
			order_count.setText(count + "");
		} else {
			order_count.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// Registers this activity with ExitApplication, which onKeyDown relies on when back is
		// pressed.
		ExitApplication.getInstance().addBlueTableActivity(this);
		device_tip = (LinearLayout) findViewById(R.id.table_device_tip);
		bluetooth_logo = (ImageView) findViewById(R.id.table_bluetooth_logo);

		btn_device_add = (RelativeLayout) findViewById(R.id.btn_table_device_add);
		btn_device_add.setOnClickListener(this);

		deviceList = (SwipeListView) findViewById(R.id.table_device_list);
		deviceList.setOnItemClickListener(this);

		btn_order = (RelativeLayout) findViewById(R.id.btn_table_order);
		btn_order.setOnClickListener(this);
		
		firstin_layout = (LinearLayout) findViewById(R.id.linearLayout_table_mask);
		
		btn_helpertip_device_add = (RelativeLayout) findViewById(R.id.btn_table_helpertip_device_add);
		btn_helpertip_device_add.setOnClickListener(this);

		order_count = (TextView) findViewById(R.id.table_order_count);
		service = DeviceDataService.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_table_device_add) {
			try {
				// Adding requires Bluetooth Low Energy. On devices without it, a toast is shown
				// and the add screen does not open.
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					showToast(getString(R.string.table_blue_not_support));
				} else {
					Intent intent = new Intent();
					intent.setClass(TableDeviceSelectActivity.this, DeviceTopRightDialog.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				showToast("添加设备异常！");
			}
		}
		if (v.getId() == R.id.btn_table_helpertip_device_add) {
			try {
				if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
					showToast(getString(R.string.table_blue_not_support));
				} else {
					// The first-run mask is hidden before the same add screen opens that the
					// header button opens.
					firstin_layout.setVisibility(View.GONE);
					Intent intent = new Intent();
					intent.setClass(TableDeviceSelectActivity.this, DeviceTopRightDialog.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				showToast("添加设备异常！");
			}
		}
		if (v.getId() == R.id.btn_table_order) {
			try {
				// The order screen opens only when at least one meter is stored; otherwise the tap
				// does nothing.
				if(deviceDataList.size()>0){
					Intent intent = new Intent();
					intent.setClass(TableDeviceSelectActivity.this,OrderFormActivity.class);
					startActivity(intent);
				}
			} catch (Exception e) {
				showToast("加载订单信息异常！");
			}
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		try {
			
			// A new popup is built on every tap and shown directly below the tapped row.
			PopupWindow popupWindow = makePopupWindow(position);
			popupWindow.showAsDropDown(view);
			
		} catch (Exception e) {
			showToast("客户信息获取异常！");
		}
	}

	@Override
	public void onRightItemClick(View v, final int position) {
		// Swipe-button taps that come too fast are ignored.
		if (!NetWorkUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.table_device_edit) {
				Intent intent = new Intent(TableDeviceSelectActivity.this, EditDeviceActivity.class);
				// The edit screen receives the row's number and current name as extras.
				intent.putExtra("device_no", deviceDataList.get(position).getDevice_no());
				intent.putExtra("device_name", deviceDataList.get(position).getDevice_name());
				startActivity(intent);
			}
			if (v.getId() == R.id.table_device_delete) {
				Dialog = new CustomDialog(TableDeviceSelectActivity.this);
				Dialog.showYesOrNoDialog("是否确认要删除设备？", "", new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
						// The row is read at confirm time, using the position captured when the
						// delete button was tapped.
						deleteInforTask(deviceDataList.get(position).getDevice_no(),deviceDataList.get(position).getUsername());
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
					}
				});
			}
		}
	}

	private void deleteInforTask(String device_no,String username) {
		if (NetWorkUtils.isNetworkAvailable(TableDeviceSelectActivity.this)) {
			// The progress dialog is left up here. DeviceDeleteTasks receives the device number
			// and then the username.
			showProgressDialog("蓝牙表删除中，请稍候...");
			DeviceDeleteTasks deviceDeletetask = new DeviceDeleteTasks(TableDeviceSelectActivity.this);
			deviceDeletetask.execute(device_no,username);
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	private PopupWindow makePopupWindow(final int position) {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.table_device_select_click, null);
		// Stored in the field so the button listeners below dismiss this popup. It spans the full
		// width and wraps its content height.
		window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		Drawable dr = getResources().getDrawable(R.drawable.device_select_click);
		window.setBackgroundDrawable(dr);
		window.setContentView(contentView);
		btn_gas_history = (Button) contentView.findViewById(R.id.btn_table_gas_history);
		btn_gas_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Of the two popup buttons, only the history button guards against fast repeated
				// taps.
				if (!NetWorkUtils.isFastDoubleClick()) {
					useHistoryRecord(position);
					window.dismiss();
				}
			}
		});

		btn_buy_gas = (Button) contentView.findViewById(R.id.btn_table_buy_gas);
		btn_buy_gas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				buyGas(position);
				window.dismiss();
			}
		});
		window.setOutsideTouchable(true);
		return window;
	}

	private void useHistoryRecord(int position) {
		if (NetWorkUtils.isNetworkAvailable(TableDeviceSelectActivity.this)) {
			// Offline, the history screen is not opened and a toast is shown instead.
			Intent intent = new Intent(TableDeviceSelectActivity.this, AvailableGasActivity.class);
			intent.putExtra("device_no", deviceDataList.get(position).getDevice_no());
			intent.putExtra("featureinfo", deviceDataList.get(position).getFeatureInfo());
			intent.putExtra("company_code", deviceDataList.get(position).getCompany_code());
			// Ext1 holds the Bluetooth address recorded when the meter was added, passed on under
			// the key mDeviceAddress.
			intent.putExtra("mDeviceAddress", deviceDataList.get(position).getExt1());
			startActivity(intent);
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	private void buyGas(int position) {
		if (NetWorkUtils.isNetworkAvailable(TableDeviceSelectActivity.this)) {
			showProgressDialog(getString(R.string.table_syn_loading));
			// Copies the row's stored meter fields into the reused request object, then hands it
			// to CustmerBaseInfoTasks.
			customerinfovo.setDevice_no(deviceDataList.get(position).getDevice_no());
			customerinfovo.setCard_no(deviceDataList.get(position).getCard_no());
			customerinfovo.setIc_remark(deviceDataList.get(position).getIc_remark());
			customerinfovo.setCard_count(deviceDataList.get(position).getCard_count());
			customerinfovo.setCompany_code(deviceDataList.get(position).getCompany_code());
			customerinfovo.setBank_code("AI0001");
			customerinfovo.setBuygas_value("");
			// The order number is the current System.nanoTime value written as a decimal string.
			customerinfovo.setOrder_number(System.nanoTime() + "");
			customerinfovo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
			customerinfovo.setFeatureInfo(deviceDataList.get(position).getFeatureInfo());
			customerinfovo.setMacAddress(deviceDataList.get(position).getExt1());
			CustmerBaseInfoTasks custmerbaseinfo = new CustmerBaseInfoTasks(TableDeviceSelectActivity.this);
			custmerbaseinfo.execute(customerinfovo);
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat asks ExitApplication to exit the Bluetooth table screens. The
		// event is consumed even when that call throws, in which case a toast appears.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			try {
				ExitApplication.getInstance().exitblueTable(this);
			} catch (Exception e) {
				showToast("退出发生异常！");
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
