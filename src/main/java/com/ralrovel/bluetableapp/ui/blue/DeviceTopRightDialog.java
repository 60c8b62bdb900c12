/*
 * Lets the user add a meter device, either by scanning a barcode or by opening a manual-entry
 * screen. A scanned number is length-checked and looked up in the local store for the logged-in
 * username. An unknown number opens a Bluetooth connection whose listener chains reads, first
 * device data and then feature data, and each reply is parsed by the two characters at positions
 * 4-5. Once feature info arrives, initData builds a DeviceInfo that is uploaded on a worker
 * thread, and the handler saves it locally under the name the server returns. deviceno,
 * loginStates, customerinfovo and deviceData carry state between these steps, so getDeviceData
 * must run before initData.
 */
package com.ralrovel.bluetableapp.ui.blue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralrovel.bluetableapp.application.ExitApplication;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.tasks.UploadDeviceTasks;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.vo.CiphertextReturn;
import com.ralrovel.bluetableapp.vo.CustomerInfoVo;
import com.ralrovel.bluetableapp.widget.CustomDialog;
import com.ralrovel.bluetoothsdk.BlueToothInterface;
import com.ralrovel.bluetoothsdk.BlueToothUtils;
import com.ralrovel.bluetoothtable.R;
import com.ralrovel.platformapp.ui.blue.BarcodeScannerActivity;

/**
 * 添加设备（扫码或手动）
 * 
 **/
public class DeviceTopRightDialog extends BaseActivity implements
		View.OnClickListener {

	private ImageButton device_add_quit;
	private RelativeLayout manul_add, scan_add;
	/**
	 * Request code that onActivityResult matches to recognise the scanner's reply.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	/**
	 * Filled in getDeviceData; index 0 is the username read with keys, which initData reuses
	 * later.
	 */
	private String[] loginStates;
	private SaveSharedPreferences userPreferences;
	private DeviceDataService service;
	private CustomDialog Dialog = null;
	/**
	 * Collects company code, card count and feature info across successive Bluetooth replies until
	 * initData copies them.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	private String deviceno = "";
	private DeviceInfo deviceData = new DeviceInfo();
	private final String[] keys = { "username" };
	/**
	 * The quit button, a touch on the activity and a successful save each disconnect this
	 * instance.
	 */
	private BlueToothUtils blueToothUtils = new BlueToothUtils();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_device_add);
		initView();

	}

	/**
	 * 初始化组件
	 * 
	 */
	private void initView() {
		ExitApplication.getInstance().addBlueTableActivity(this);
		device_add_quit = (ImageButton) findViewById(R.id.table_device_add_quit);
		device_add_quit.setOnClickListener(this);
		manul_add = (RelativeLayout) findViewById(R.id.table_manul_add);
		manul_add.setOnClickListener(this);
		scan_add = (RelativeLayout) findViewById(R.id.table_scan_add);
		scan_add.setOnClickListener(this);
		service = DeviceDataService.getInstance(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch events that no child view consumed reach here, so they disconnect and close the
		// screen; returning true marks the event handled.
		blueToothUtils.disconnect();
		finish();
		
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.table_device_add_quit) {
			blueToothUtils.disconnect();
			finish();
		}
		if (v.getId() == R.id.table_scan_add) {
			Intent intentscanner = new Intent();
			intentscanner.setClass(this, BarcodeScannerActivity.class);
			intentscanner.putExtra("entry_type", "1");
			// With CLEAR_TOP, if the scanner is already in the task, the activities above it are
			// cleared rather than a new copy being stacked.
			intentscanner.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentscanner, SCANNIN_GREQUEST_CODE);
		}

		if (v.getId() == R.id.table_manul_add) {
			Intent intent = new Intent();
			intent.setClass(this, ManuallyAddActivity.class);
			startActivity(intent);
			// Finishing here means going back from the manual screen does not return to this one.
			finish();
		}

	}

	/*
	 * 处理扫描结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than OK, such as a cancelled scan, shows the no-device toast.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:

				// Trimmed first, so a result of only spaces counts as empty.
				deviceno = data.getStringExtra("result").trim();

				showToast(deviceno);
				if (!deviceno.equals("")) {
					// For example, a 16-character number proceeds and a 17-character one gets the
					// length toast.
					if (deviceno.length() <= 16) {
						getDeviceData();

					} else {
						showToast("请扫描小于或等于16位智能表表号！");
					}
				} else {
					showToast(getString(R.string.table_scanner_no_device));
				}
				break;
			default:
				break;
			}
		} else {
			showToast(getString(R.string.table_scanner_no_device));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getDeviceData() {
		// The username from the "tableuserinfor" preferences and the scanned number together key
		// the local lookup.
		userPreferences = new SaveSharedPreferences(this, "tableuserinfor");
		loginStates = userPreferences.getStringValuesByKeys(keys);
		deviceData = service.readDeviceData(deviceno, loginStates[0]);

		// A non-null record means this user already has the device, so it is marked in
		// Constants.BLUE_STATUE and the screen closes without connecting.
		if (deviceData != null) {
			Constants.BLUE_STATUE = deviceno;
			showToast(getString(R.string.table_devive_already_add));
			finish();
		} else {
			// The progress dialog stays open until a failure branch, a parse error or the upload
			// handler dismisses it.
			showProgressDialog(getString(R.string.table_add_device_progress));
			connectBluetooth();
		}
	}

	private void connectBluetooth() {
		// initData later stores getDeviceAddress() from this connection as ext1.
		blueToothUtils.clearDeviceAddress();
		blueToothUtils.setBlueToothLister(new BlueToothInterface() {

			@Override
			public void onSuccess(int code, String data) {
				// Success code 1 starts the first device-data read; any other success code carries
				// a reply string for reserveData.
				if (code == 1) {
					blueToothUtils.readDeviceData();
				} else {
					reserveData(data);
				}
			}

			@Override
			public void onFail(int code, String errMsg) {
				dismissProgressDialog();
				// Failures with code 1 get a modal tip dialog and the rest get a toast; both
				// dismiss the progress dialog first.
				if (code == 1)
					showTipDialog(errMsg);
				else
					showToast(errMsg);
			}
		}, this);
		blueToothUtils.connectBluetooth(deviceno, "");
	}

	private void showTipDialog(String tip) {
		dismissProgressDialog();
		// Kept in a field so the dialog's own click listener can dismiss it.
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/*
	 * 处理扫表返回数据
	 */
	private void reserveData(String reserveData) {
		// Each branch needs a reply long enough for its substrings; for example, the "02" branch
		// reads up to index 50.
		if (reserveData.substring(4, 6).equals("12")) {
			// When characters 28-29 are "01", a toast is shown and the delivering thread pauses
			// one second before reading again.
			if (reserveData.substring(28, 30).equals("01")) {
				showToast(getString(R.string.table_blue_cell_status));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Both cases of this branch issue another device-data read, so the next reply comes
			// back through reserveData.
			blueToothUtils.readDeviceData();
		} else if (reserveData.substring(4, 6).equals("02")) {
			// Characters 26-29 give the company code and 48-49 the card count, then feature data
			// is requested.
			customerinfovo.setCompany_code(reserveData.substring(26, 30));
			customerinfovo.setCard_count(reserveData.substring(48, 50));
			blueToothUtils.readFeatureData();

		} else if (reserveData.substring(4, 6).equals("10")) {
			// Takes index 24 up to four characters before the end; a 30-character reply yields
			// only characters 24-25, and a 28-character reply yields nothing, which leads to the
			// "(10)" failure.
			String featureInfo = reserveData.substring(24,
					reserveData.length() - 4);
			if (!featureInfo.equals("")) {
				customerinfovo.setFeatureInfo(featureInfo);
				initData();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_scan_add_failure)+"(10)");
			}
		} else if (reserveData.substring(4, 6).equals("A6")) {
			dismissProgressDialog();
			showToast(getString(R.string.table_scan_add_failure)+"(A6)");
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.table_blue_error));
		}

	}

	public void initData() {
		deviceData = new DeviceInfo();
		deviceData.setDevice_no(deviceno);
		deviceData.setDevice_name("");
		deviceData.setFeatureInfo(customerinfovo.getFeatureInfo());
		deviceData.setCard_no(deviceno);
		deviceData.setIc_remark("1");

		// A card count of "00" is stored as "1"; any other value is copied unchanged.
		if (customerinfovo.getCard_count().equals("00"))
			deviceData.setCard_count("1");
		else
			deviceData.setCard_count(customerinfovo.getCard_count());
		deviceData.setCompany_code(customerinfovo.getCompany_code());
		deviceData.setBank_code("AI0001");
		deviceData.setUsername(loginStates[0]);
		deviceData.setExt1(blueToothUtils.getDeviceAddress());
		submitInforTask();
	}

	private void submitInforTask() {
		// Without network, the progress dialog is closed and the collected data is discarded.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread; the result goes to uploadDevicehandler as what 0
					// with data or what -1 with a message.
					UploadDeviceTasks uploadDeviceTasks = new UploadDeviceTasks(
							DeviceTopRightDialog.this);
					CiphertextReturn mReturn = uploadDeviceTasks
							.uploadDevice(deviceData);
					if (mReturn.isReturnCode()) {
						Message msg = uploadDevicehandler.obtainMessage();
						msg.what = 0;
						msg.obj = mReturn.getData();
						msg.sendToTarget();
					} else {
						Message msg = uploadDevicehandler.obtainMessage();
						msg.what = -1;
						msg.obj = mReturn.getMessage();
						msg.sendToTarget();
					}
				}

			});
			thread.start();
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.table_no_network));
		}
	}

	/**
	 * Built with the looper of the thread that creates the activity, so handleMessage runs there
	 * and can update the UI.
	 */
	private Handler uploadDevicehandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// The string the server returns replaces the empty name before the record is saved
				// locally.
				deviceData.setDevice_name((String) msg.obj);
				service = DeviceDataService.getInstance(DeviceTopRightDialog.this);
				boolean updatetag = service.updateDeviceData(deviceData);
				if (updatetag) {
					showToast(getString(R.string.table_scan_add_success));
					Constants.BLUE_STATUE = deviceData.getDevice_no();
					blueToothUtils.disconnect();
					finish();
				} else {
					showToast(getString(R.string.table_scan_add_failure));
				}
				break;
			case -1:
				showToast((String) msg.obj);
				break;
			}
		}
	};
}
