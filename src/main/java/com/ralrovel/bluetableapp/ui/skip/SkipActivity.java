/*
 * Starts the device lookup. On creation it registers itself with the ExitApplication tracker,
 * copies the phone's device ID into Constants.PHONEDEVICE_NUMBER, and saves a fixed username under
 * key "username" in the "tableuserinfor" preferences. Then, if a network is available, it shows a
 * progress dialog and runs GetDeviceInfoTasks with that username. onCreate fixes this order, so
 * the constant is already set when the task starts.
 */
package com.ralrovel.bluetableapp.ui.skip;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.tasks.GetDeviceInfoTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetoothtable.R;

/**
 * 获取设备信息页面
 * 
 */
public class SkipActivity extends BaseActivity {
	private String username = "";
	private final String[] keys = { "username" };
	private SaveSharedPreferences userPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initMobileState();
		initData();
	}

	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(SkipActivity.this);
	}

	private void initData() {
		// The username is assigned here rather than read from input, so every run stores and
		// queries the same value.
		username = "13800000000";
		userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
		userPreferences.saveStringValuesToSharedPreferences(keys, new String[] { username });
		getDeviceData();
	}

	private void getDeviceData() {
		// With no network only a toast appears: no dialog is opened and the task is not run.
		if (NetWorkUtils.isNetworkAvailable(SkipActivity.this)) {
			showProgressDialog(getString(R.string.table_add_device_progress));
			GetDeviceInfoTasks devicetask = new GetDeviceInfoTasks(this);
			String[] userInfo = { username };
			devicetask.execute(userInfo);  //执行查询设备信息列表的任务
		} else {
			showToast(getString(R.string.table_no_network));
		}
	}

	/*
	 * 获取手机硬件信息
	 */
	public void initMobileState() {
		String mPhoneDevice = getSimImei();
		// getSimImei never returns null, so equals cannot throw here; an empty ID leaves the
		// constant at whatever value it held before.
		if (!mPhoneDevice.equals("")) {
			Constants.PHONEDEVICE_NUMBER = mPhoneDevice;
		}
	}

	/*
	 * 获取手机IMEI，获取不到时返回默认值
	 */
	public String getSimImei() {
		TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		if (imei == null) {
			imei = "9999999999";
		}
		return imei;
	}
}
