/*
 * Registers a Bluetooth meter from its typed number. The number is first checked against the local
 * store, and only a new number starts a Bluetooth connection. Each reply frame from the meter goes
 * to reserveData, which chains readDeviceData, then readFeatureData, then initData and
 * submitInforTask. The upload runs on a worker thread, and its result returns through
 * uploadDevicehandler. deviceno, loginStates and customerinfovo are filled by earlier steps and
 * read by later ones, so the steps must run in this order.
 */
package com.ralrovel.bluetableapp.ui.blue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class ManuallyAddActivity extends BaseActivity implements OnClickListener {
	private EditText add_device_no;
	private RelativeLayout btn_back;

	private ImageButton add_device_tip;
	private TextView btn_save;
	/**
	 * Holds the normalized meter number. It is set by the save click and then used for the store
	 * lookup, the connect call and the record built in initData.
	 */
	private String deviceno = "";
	/**
	 * Collects fields parsed from successive meter frames: company code and card count from the 02
	 * frame, and feature info from the 10 frame.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	private DeviceInfo deviceData = new DeviceInfo();
	private DeviceDataService service;
	private CustomDialog Dialog = null;
	private final String[] keys = { "username" };
	/**
	 * Filled in getDeviceData. Index 0 is the stored username, which is used both for the lookup
	 * and in the uploaded record.
	 */
	private String[] loginStates ;
	private SaveSharedPreferences userPreferences;
	/**
	 * A single instance handles connect, reads and disconnect for this screen, so the listener set
	 * in connectBluetooth receives every reply.
	 */
	private BlueToothUtils blueToothUtils = new BlueToothUtils();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.table_manually_add_device);
		initView();
	}

	private void initView() {
		add_device_no = (EditText) findViewById(R.id.table_add_device_no);
		btn_back = (RelativeLayout) findViewById(R.id.btn_table_back);
		btn_back.setOnClickListener(this);
		btn_save = (TextView) findViewById(R.id.btn_table_save);
		btn_save.setOnClickListener(this);
		add_device_tip = (ImageButton) findViewById(R.id.table_add_device_tip);
		add_device_tip.setOnClickListener(this);
		service = DeviceDataService.getInstance(this);

	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive too close together are dropped entirely, so a double tap on save
		// cannot start two lookups or two connections.
		if (!NetWorkUtils.isFastDoubleClick()) {
			if (v.getId() == R.id.btn_table_back) {
				blueToothUtils.disconnect();
				finish();
			}
			if (v.getId() == R.id.table_add_device_tip) {
				Dialog = new CustomDialog(this);
				Dialog.showAddTipDialog(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
					}
				});
			}
			if (v.getId() == R.id.btn_table_save) {
				// The input is trimmed and upper-cased before the checks. For example, " ab12cd "
				// becomes "AB12CD" (6 characters, accepted), while 17 characters after trimming
				// are rejected.
				deviceno = add_device_no.getText().toString().trim().toUpperCase();
				if (!deviceno.equals("")) {
					if (deviceno.length() <= 16) {
						getDeviceData();
					}else{
						showToast("请输入小于或等于16位蓝牙表表号！");
					}
				}else{
					showToast("请输入蓝牙表表号！");
				}
			}
		}
	}

	private void getDeviceData() {
		userPreferences = new SaveSharedPreferences(ManuallyAddActivity.this,"tableuserinfor");
		loginStates = userPreferences.getStringValuesByKeys(keys);
		// A non-null result means this user already has a record for this number, so no Bluetooth
		// work starts.
		deviceData = service.readDeviceData(deviceno,loginStates[0]);
		
		if (deviceData != null) {
			// Stores the number in shared static state before finishing, the same as after a
			// successful add.
			Constants.BLUE_STATUE = deviceno;
			showToast(getString(R.string.table_devive_already_add));
			finish();
		} else {
			// The progress dialog stays up across the whole connect, read and upload chain. Each
			// failure and each terminal branch dismisses it.
			showProgressDialog(getString(R.string.table_add_device_progress));
			connectBluetooth();
		}

	}

	private void connectBluetooth() {
		// Clears any address left from an earlier connection, so the address read later in
		// initData comes from this connection.
		blueToothUtils.clearDeviceAddress();
		blueToothUtils.setBlueToothLister(new BlueToothInterface() {
			@Override
			public void onSuccess(int tag, String msg) {
				// Tag 1 triggers the first data read. Any other tag carries a reply frame as text,
				// which goes to reserveData.
				if(tag==1){
					blueToothUtils.readDeviceData();
				}else{
					reserveData(msg);
				}
			}
			@Override
			public void onFail(int tag, String msg) {
				dismissProgressDialog();
				// Tag 1 failures are shown in a dialog that waits for the user to dismiss it;
				// other failures appear only as a toast.
				if(tag==1){
					showTipDialog(msg);
				}else{
					showToast(msg);
				}
			}
			
		}, this);
		// Replies arrive later through the listener set just above.
		blueToothUtils.connectBluetooth(deviceno, "");
	}

	
	private void showTipDialog(String tip) {
		dismissProgressDialog();
		Dialog = new CustomDialog(ManuallyAddActivity.this);
		Dialog.showTipDialog(tip, "提示",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Dialog.dismiss();
					}
				});
	}


	// The response type of the meter frame sits at characters 4-6
	private void reserveData(String reserveData) {
		// A 12 frame triggers another data read. When characters 28-29 are 01, a notice is shown
		// and there is a one-second pause before that read.
		if (reserveData.substring(4, 6).equals("12")) {
			if(reserveData.substring(28, 30).equals("01")){
				showToast(getString(R.string.table_blue_cell_status));
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			blueToothUtils.readDeviceData();
		}else if (reserveData.substring(4, 6).equals("02")) {
			// Company code is taken from characters 26-29 and card count from characters 48-49.
			// Both are kept for initData, and then feature data is requested.
			customerinfovo.setCompany_code(reserveData.substring(26, 30));
			customerinfovo.setCard_count(reserveData.substring(48, 50));
			blueToothUtils.readFeatureData();
		} else if (reserveData.substring(4, 6).equals("10")) {
			// Feature info is everything from index 24 up to the last four characters. A
			// 40-character frame yields indices 24-35 (12 characters); a 28-character frame yields
			// an empty string, which leads to the (10) failure.
			String featureInfo = reserveData.substring(24, reserveData.length() - 4);
			if (!featureInfo.equals("")) {
				customerinfovo.setFeatureInfo(featureInfo);
				initData();
			} else {
				dismissProgressDialog();
				showToast(getString(R.string.table_manually_add_failure) +"(10)");
			}
		} else if (reserveData.substring(4, 6).equals("A6")) {
			dismissProgressDialog();
			showToast(getString(R.string.table_manually_add_failure) +"(A6)");
		}else {
			dismissProgressDialog();
			showToast(getString(R.string.table_blue_error));
		}
	}

	/**
	 * Builds the upload record from deviceno, the parsed meter fields and the username. It relies
	 * on getDeviceData and on the 02 and 10 frames having been handled first.
	 */
	public void initData() {
		deviceData = new DeviceInfo();
		deviceData.setDevice_no(deviceno);
		deviceData.setDevice_name("");
		deviceData.setFeatureInfo(customerinfovo.getFeatureInfo());
		deviceData.setCard_no(deviceno);
		deviceData.setIc_remark("1");
		// A card count of 00 is stored as 1. Any other value, such as 03, is kept as read.
		if(customerinfovo.getCard_count().equals("00")){
			deviceData.setCard_count("1");
		}else{
			deviceData.setCard_count(customerinfovo.getCard_count());
		}
		deviceData.setCompany_code(customerinfovo.getCompany_code());
		deviceData.setBank_code("AI0001");
		deviceData.setUsername(loginStates[0]);
		// Ext1 holds the connected meter's Bluetooth address. TableDeviceSelectActivity later
		// passes this value on as mDeviceAddress.
		deviceData.setExt1(blueToothUtils.getDeviceAddress());
		submitInforTask();

	}

	private void submitInforTask() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The upload runs off the UI thread. Only its outcome is posted: what 0 with
					// the returned data, or -1 with the error message.
					UploadDeviceTasks uploadDeviceTasks = new UploadDeviceTasks(ManuallyAddActivity.this);
					CiphertextReturn mReturn = uploadDeviceTasks.uploadDevice(deviceData);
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
			blueToothUtils.disconnect();
			showToast(getString(R.string.table_no_network));
		}
	}

	/**
	 * This handler is created while the activity is constructed, so its messages run on that
	 * thread's looper, where views may be updated.
	 */
	private Handler uploadDevicehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 0:
				// The returned data becomes the device name before the record is written to the
				// local store.
				deviceData.setDevice_name((String) msg.obj);
				service = DeviceDataService.getInstance(ManuallyAddActivity.this);
				boolean updatetag = service.updateDeviceData(deviceData);
				if (updatetag) {
					showToast(getString(R.string.table_manually_add_success));
					Constants.BLUE_STATUE = deviceData.getDevice_no();
					blueToothUtils.disconnect();
					finish();
				} else {
					showToast(getString(R.string.table_manually_add_failure));
				}
				break;
			case -1:
				showToast((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back without key repeat disconnects the meter before finishing and consumes the event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			blueToothUtils.disconnect();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
