/*
 * Adds a device from a scanned card number. The number is first checked with DeviceDataService. If
 * it is not found, the matching BLE device is located by its advertisement, and a handshake frame,
 * a plain-read frame and a feature-read frame are written to it in turn. The parsed card fields
 * then go over a socket to the server, and the resulting device record is submitted. Control moves
 * from onActivityResult to a background thread, then to the main-thread scan timeout, the bound
 * BluetoothService and the GATT broadcast receiver, where each accepted reply writes the next
 * frame. A 40-second Timer covers the whole exchange, and the frames, matched address and flags
 * are shared fields, so the steps must run in this order.
 */
package com.ralrovel.platformapp.ui.blue;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.BlueDevicePojo;
import com.ralrovel.platformapp.pojo.BlueToolsPojo;
import com.ralrovel.platformapp.pojo.CustomerInfoPojo;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.BluetoothService;
import com.ralrovel.platformapp.service.CustmBaseInfoService;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tasks.DeviceTasks;
import com.ralrovel.platformapp.tools.BlueToothUtil;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.vo.CustomerInfoVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceTopRightDialog extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code that onActivityResult matches to recognise the barcode scanner result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private ImageButton device_add_quit;
	private RelativeLayout manul_add, scan_add;
	private CustomDialog Dialog = null;
	/**
	 * Request sent to the server; its card fields come from the plain-read reply and its bank,
	 * order and phone fields from sendMessage.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	/**
	 * Parsed server reply, set by GetInfoList on its own thread and read by threadHandler cases 2
	 * and 5 and by initData.
	 */
	private CustomerInfoPojo custminfo = null;
	private CustmBaseInfoService customservice = new CustmBaseInfoService();// 客户信息的service
	private String response;
	/**
	 * Card number from the scanner after BlueToothUtil.getStringBuffer; it supplies the frame
	 * address bytes and phone_deviceno.
	 */
	private String device_no = "";
	private DeviceInfo deviceData = new DeviceInfo();
	private String featureInfo = "";
	/**
	 * Outgoing frames for one attempt: handshake_data and readCardData are built in
	 * readDeviceData, featureData when the plain-read reply arrives.
	 */
	private byte[] readCardData, handshake_data, featureData;
	private PushSharedPreferences statuePreferences;
	private String[] loginStates;
	/**
	 * Created with the activity on the main thread, so the scan-stop runnable posted from the
	 * background thread runs on the main thread.
	 */
	private Handler mHandler = new Handler();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Scan results for one attempt: mLeDevices keeps each device once, mLeDevicesList holds name,
	 * address and advertised ID2 for matching; both are cleared on timeout, disconnect and read
	 * error.
	 */
	private ArrayList<BlueDevicePojo> mLeDevicesList = new ArrayList<BlueDevicePojo>();
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private BluetoothService mBluetoothLeService;
	private String mDeviceAddress = "";
	private static final long SCAN_PERIOD = 10000;
	private static final int NO_OPEN = 1;
	private static final int NO_BLUE = 2;
	/**
	 * Set when initBlueData finds a matching ID2; displayGattServices clears it after enabling
	 * notifications, so notification is turned on once per match.
	 */
	private boolean mCheckStatue = false;
	private boolean mGattBound = false;
	/**
	 * Expected advertised ID2, the encode2 form of device_no set in handShakeData; initBlueData
	 * compares each scanned DataID2 with it.
	 */
	private String phone_deviceno = "";
	private Timer readtimer = new Timer();
	private DeviceDataService service;
	/**
	 * Preference keys read in getDeviceData; index 2, phonenumber, is the user key for the device
	 * lookup and for the submitted record.
	 */
	private final String state[] = new String[] { "nickname", "userstate",
			"phonenumber", "password" };

	/**
	 * Receives the 40-second timeout from checkThread and runs the cleanup on the main thread,
	 * dropping scan results and the match flag so a new attempt starts fresh.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				closeTimeTask();
				mLeDevicesList.clear();
				mLeDevices.clear();
				mCheckStatue = false;
				disconnect();
				showToast(getString(R.string.blue_timeout_scanner));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Carries adapter failures out of initBlueView and scanLeDevice, which run on the background
	 * thread, so the dialog and toast are handled on the main thread; every message also stops the
	 * timeout.
	 */
	private Handler mProgressDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			closeTimeTask();
			switch (msg.what) {
			case NO_OPEN:
				showToast("请打开手机蓝牙功能！");
				break;
			case NO_BLUE:
				showToast(getString(R.string.no_blue));
				break;
			default:
				break;
			}
		}
	};
	// Device scan callback.
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					 // Copies bytes 21 to 28 of the raw advertisement as the device's ID2; the
					 // record must be at least 29 bytes long.
					 byte[]byteArray=new byte[8];
					 for(int i=21;i<29;i++){
						 byteArray[i-21]=scanRecord[i];
					 }
					 // Advertisements repeat during a scan, so each device is kept once and the
					 // first record seen supplies its ID2.
					 if(!mLeDevices.contains(device)){
						 mLeDevices.add(device);
						 BlueDevicePojo bluedevice=new BlueDevicePojo();
						 bluedevice.setName(device.getName());
						 bluedevice.setAddress(device.getAddress());
						 bluedevice.setDataID2(BlueToothUtil.bytesToHexString(byteArray));
						 mLeDevicesList.add(bluedevice);
					 }
				}
			});
		}
	};
	// 管理手机蓝牙设备和BLE设备之间的生命周期的服务类
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// 获取服务类的实例
			mBluetoothLeService = ((BluetoothService.LocalBinder) service).getService();
			// A failed initialize or connect ends the attempt here; on success the rest is driven
			// by the broadcasts the service sends.
			if (!mBluetoothLeService.initialize()) {
				dismissProgressDialog();
				showToast(getString(R.string.cannot_init_blue));
				closeTimeTask();
			}else{
				// 初始化蓝牙连接
				if (!mBluetoothLeService.connect(mDeviceAddress)) {
					dismissProgressDialog();
					showToast(getString(R.string.cannot_init_blue));
					closeTimeTask();
				}
			}
			
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};
	// Handles various events fired by the Service.
	// 处理由service发出的各种事件
	// ACTION_GATT_CONNECTED: 已经连接到BLE设备
	// ACTION_GATT_DISCONNECTED:已经断开连接
	// ACTION_GATT_SERVICES_DISCOVERED:发现GATT服务
	// ACTION_DATA_AVAILABLE: GATT收发数据.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			try {
				// Connection alone needs no action; the first write waits for service discovery.
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
				} else if ("com.example.bluetooth.le.ACTION_GATT_NO_SERVICES".equals(action)) {
					// With no services found, the service is disconnected and unbound, then bound
					// again, so onServiceConnected connects to mDeviceAddress once more as a
					// retry; mGattBound and the receiver are left as they are.
					if (mBluetoothLeService != null) {
						mBluetoothLeService.disconnect();
						mBluetoothLeService = null;
						unbindService(mServiceConnection);
					}
					Intent gattServiceIntent = new Intent(DeviceTopRightDialog.this,BluetoothService.class);
					bindService(gattServiceIntent, mServiceConnection,Context.BIND_AUTO_CREATE);
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
					showToast(getString(R.string.off_blue));
					closeTimeTask();
					mLeDevicesList.clear();
					mLeDevices.clear();
					disconnect();
					dismissProgressDialog();
				} else if ("com.example.bluetooth.le.ACTION_GATT_GETDATA_ERROR".equals(action)) {
					showToast("接收蓝牙数据异常！");
					closeTimeTask();
					mLeDevicesList.clear();
					mLeDevices.clear();
					disconnect();
					dismissProgressDialog();
				} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					if (mBluetoothLeService != null) {
						// Discovery starts the exchange by writing the handshake frame; its reply
						// arrives as ACTION_DATA_AVAILABLE.
						displayGattServices(mBluetoothLeService.getSupportedGattServices(),handshake_data);
					}
				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
					String reserveData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
					// Characters 4 and 5 of the reply select its kind; each accepted reply writes
					// the next frame, giving the order handshake, plain read, feature read.
					if (reserveData.substring(4, 6).equals("12")) {
						Log.e("握手成功", reserveData);
						// Characters 26 and 27 of a handshake reply hold a status: 10, 11 and 13
						// end the attempt with a generic error, and 03 ends it with a low-battery
						// message. Any other value goes on to the plain read; 01 first shows the
						// battery status toast and waits one second.
						if (reserveData.substring(26, 28).equals("10")|| reserveData.substring(26, 28).equals("11")|| reserveData.substring(26, 28).equals("13")) {
							closeTimeTask();
							dismissProgressDialog();
							disconnect();
							showToast(getString(R.string.blue_error));
						} else if (reserveData.substring(26, 28).equals("03")) {
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast("电量极低，无法正常工作，请更换电池！");
						} else {
							if (reserveData.substring(26, 28).equals("01")) {
								showToast(getString(R.string.blue_cell_status));
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							displayGattServices(mBluetoothLeService
									.getSupportedGattServices(), readCardData);
						}
					} else if (reserveData.substring(4, 6).equals("02")) {
						Log.e("获取明文数据成功", reserveData);
						reserveData.substring(38, 40);
						// Fields are cut from fixed character ranges: card number 24 to 31 and
						// company code 40 to 43 pass through sortToString, while remark 32 to 33
						// and count 34 to 35 are kept as they are.
						customerinfovo.setCard_no(BlueToothUtil
								.sortToString(reserveData.substring(24, 32)));
						customerinfovo
								.setIc_remark(reserveData.substring(32, 34));
						customerinfovo
								.setCard_count(reserveData.substring(34, 36));
						customerinfovo
								.setCompany_code(BlueToothUtil.sortToString(
										reserveData.substring(40, 44)));
						// The feature read is the last frame; its reply leads to the server
						// request.
						readFeatureData();
					} else if (reserveData.substring(4, 6).equals("10")) {
						Log.e("获取特征值信息成功", reserveData);
						// Feature data runs from character 24 to four characters before the end,
						// so a 40-character reply gives characters 24 to 35; a 28-character reply
						// gives an empty string and the error branch.
						featureInfo = reserveData.substring(24,
								reserveData.length() - 4);
						if (!featureInfo.equals("")) {
							sendMessage();
						} else {
							closeTimeTask();
							dismissProgressDialog();
							showToast(getString(R.string.blue_data_error));
						}
					} else if (reserveData.substring(4, 6).equals("A0")) {
						// These error replies and any unknown kind only stop the timeout and
						// dialog; the connection stays until disconnect runs, at the latest in
						// onDestroy.
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的握手数据错误！");
					} else if (reserveData.substring(4, 6).equals("A1")) {
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的明文读卡数据错误！");
					} else if (reserveData.substring(4, 6).equals("A6")) {
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的数据检验和错误！");
					} else {
						closeTimeTask();
						dismissProgressDialog();
						showToast(getString(R.string.blue_error));
					}
				}
			} catch (Exception e) {
				// Any exception, such as a substring past the end of a short reply, is logged with
				// a timestamp and ends the attempt with the data-error toast.
				SimpleDateFormat simple = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date();
				LogOut.appendLog(simple.format(curDate) + e);
				closeTimeTask();
				dismissProgressDialog();
				showToast(getString(R.string.blue_data_error));
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the scan and the exchange of up to 40 seconds run.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.device_add);
		initView();
	}

	private void initView() {
		device_add_quit = (ImageButton) findViewById(R.id.device_add_quit);
		device_add_quit.setOnClickListener(this);
		manul_add = (RelativeLayout) findViewById(R.id.manul_add);
		manul_add.setOnClickListener(this);
		scan_add = (RelativeLayout) findViewById(R.id.scan_add);
		scan_add.setOnClickListener(this);
		service = DeviceDataService.getInstance(this);
	}

	/**
	 * Any touch the child views don't handle closes the activity, so tapping outside the buttons
	 * dismisses it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_add_quit:
			finish();
			break;
		case R.id.manul_add:
			Intent intent = new Intent();
			// Manual entry replaces this activity, while the scan branch keeps it open to receive
			// the result.
			intent.setClass(DeviceTopRightDialog.this, ManuallyAddActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.scan_add:
			Intent intentscanner = new Intent();
			intentscanner.setClass(DeviceTopRightDialog.this,
					BarcodeScannerActivity.class);
			intentscanner.putExtra("entry_type", "1");
			intentscanner.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentscanner, SCANNIN_GREQUEST_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled scan, shows the no-device toast.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				String deviceno = data.getStringExtra("result").trim();
				if (!deviceno.equals("")) {
					// Codes longer than 16 characters are refused before conversion; a conversion
					// failure is logged together with the number.
					if (deviceno.length() <= 16) {
						try {
							device_no = BlueToothUtil.getStringBuffer(deviceno);
							getDeviceData();
						} catch (Exception e) {
							SimpleDateFormat simple = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date curDate = new Date();
							LogOut.appendLog(simple.format(curDate) + e
									+ device_no);
							showToast(getString(R.string.scanner_check_device));
						}
					} else {
						showToast("请扫描小于或等于16位智能卡卡号！");
					}
				} else {
					showToast(getString(R.string.scanner_no_device));
				}
				break;
			default:
				break;
			}
			break;
		default:
			showToast(getString(R.string.scanner_no_device));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 判断表具是否添加过
	 */
	private void getDeviceData() {
		// loginStates is kept for initData, which uses the same phone number as the user name.
		statuePreferences = new PushSharedPreferences(DeviceTopRightDialog.this, "user");
		loginStates = statuePreferences.getStringValuesByKeys(state);
		deviceData = service.readDeviceData(device_no, loginStates[2]);
		// A known device ends here: BLUE_STATUE is set to the number and the activity closes
		// without any Bluetooth work.
		if (deviceData != null) {
			Constants.BLUE_STATUE = device_no;
			showToast(getString(R.string.devive_already_add));
			finish();
		} else {
			showProgressDialog(getString(R.string.add_device_progress));
			// Frame building, the adapter enable wait and the scan start run off the main thread;
			// their UI effects go through the handlers.
			new Thread() {
				@Override
				public void run() {
					readDeviceData();
				}
			}.start();
		}
	}

	private void handShakeData() {
		// phone_deviceno must be set here, before the scan ends, since initBlueData matches
		// against it.
		phone_deviceno = BlueToothUtil.encode2(device_no);
		BlueToolsPojo handShake = new BlueToolsPojo();
		// Handshake frame: type 0x11, address bytes from the hex form of device_no, and payload
		// from encode1; getStringData yields the bytes written to the device.
		handShake.setDatatype((byte) 0x11);
		byte[] handaddress = BlueToothUtil.hexStringToByte(device_no);
		handShake.setDataaddress(handaddress);
		handShake.setData(BlueToothUtil.encode1(device_no));
		handshake_data = handShake.getStringData();
	}

	private void readDeviceData() {
		//定时器
		closeTimeTask();
		readtimer = new Timer();
		readtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkThread();
			}
		}, 40000);

		handShakeData();
		// The read-card frame has type 0x01 and the same address but no payload.
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 0x01);
		byte[] sendaddress = BlueToothUtil.hexStringToByte(device_no);
		sendValue.setDataaddress(sendaddress);
		readCardData = sendValue.getStringData();
		initBlueView();
	}

	private void readFeatureData() {
		// The feature frame, type 0x09 with the card address, is written only while the service is
		// still bound.
		BlueToolsPojo featureValue = new BlueToolsPojo();
		featureValue.setDatatype((byte) 0x09);
		byte[] featureaddress = BlueToothUtil.hexStringToByte(device_no);
		featureValue.setDataaddress(featureaddress);
		featureData = featureValue.getStringData();
		if (mBluetoothLeService != null) {
			displayGattServices(mBluetoothLeService.getSupportedGattServices(),featureData);
		}
	}

	// 计时任务
	private void checkThread() {
		// Runs on the Timer thread, so the message hands the cleanup to the main thread.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	// 关闭计时任务
	private void closeTimeTask() {
		// Timer.cancel discards the pending timeout, and nulling the field makes repeated calls do
		// nothing; readDeviceData creates a new timer.
		if (readtimer != null) {
			readtimer.cancel();
			readtimer = null;
		}
	}

	// 蓝牙读卡
	@SuppressLint("InlinedApi")
	private void initBlueView() {
		// With a service already bound, the read-card frame is written right away, without
		// scanning or a handshake.
		if (mBluetoothLeService == null) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				mProgressDialogHandler.obtainMessage(NO_BLUE).sendToTarget();
			} else {
				// A disabled adapter is enabled and given three seconds on this background thread;
				// if it is still off, scanLeDevice(false) reports it.
				if (!mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.enable();
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (mBluetoothAdapter.isEnabled()) {
					scanLeDevice(true);
				} else {
					scanLeDevice(false);
				}
			}
		} else {
			displayGattServices(mBluetoothLeService.getSupportedGattServices(),
					readCardData);
		}
	}

	// 蓝牙scan
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// The stop runnable is posted before the scan starts, so the scan ends after 10
			// seconds; onDestroy removes it if the activity closes first.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					System.out.println("***************扫描到的蓝牙数"+"*************" + mLeDevicesList.size());
					if (mLeDevicesList.size() > 0) {
						initBlueData();
					} else {
						showTipDialog(getString(R.string.cannot_scan_blue));
					}
				}
			}, 10000);
			System.out.println("***************开始扫描蓝牙"+"*************");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			// Reached only when the adapter stayed off: stops any scan and reports NO_OPEN through
			// the main-thread handler.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mProgressDialogHandler.obtainMessage(NO_OPEN).sendToTarget();
		}
	}

	/**
	 * Ends the attempt by dismissing progress and stopping the timeout, then shows a dialog that
	 * its button closes.
	 */
	private void showTipDialog(String tip) {
		dismissProgressDialog();
		closeTimeTask();
		Dialog = new CustomDialog(DeviceTopRightDialog.this);
		Dialog.showTipDialog(tip, "提示", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	private void initBlueData() {
		// The first scanned device whose ID2 equals phone_deviceno is used; later matches are
		// ignored.
		for (int i = 0; i < mLeDevicesList.size(); i++) {
			System.out.println("***************接收到的ID2:"+mLeDevicesList.get(i).getDataID2());
			System.out.println("***************扫描到的ID2:"+phone_deviceno);
			if (mLeDevicesList.get(i).getDataID2().equals(phone_deviceno)) {
				mCheckStatue = true;
				mDeviceAddress = mLeDevicesList.get(i).getAddress();
				Intent gattServiceIntent = new Intent(DeviceTopRightDialog.this,BluetoothService.class);
				// The service is bound and the receiver registered together, and only here.
				// disconnect undoes both while mGattBound is set.
				bindService(gattServiceIntent, mServiceConnection,BIND_AUTO_CREATE);
				registerReceiver(mGattUpdateReceiver,BlueToothUtil.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				mGattBound = true;
				break;
			}
		}
		// No match means the expected device was not advertising during the 10-second scan, so the
		// power-check tip is shown.
		if (!mCheckStatue) {
			showTipDialog("请检查：\n1.请确认智能卡电源是否打开\n2.如仍不能连接，请重新打开智能卡电源，待红灯长亮后，继续操作");
		}
	}


 
	/**
	 * Writes one frame to the GATT service with the 6e400001 UUID. Notifications on its 6e400003
	 * characteristic are turned on first when mCheckStatue is set, then the content goes to the
	 * 6e400002 characteristic. A null service list writes nothing, and each call blocks its thread
	 * for the pauses between steps.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices,byte[]content) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			if (gattService.getUuid().toString().equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")){
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					if (gattCharacteristic.getUuid().toString().equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")&&mCheckStatue) {
							try {
								// The 300 ms pauses before and after enabling notification
								// separate it from the writes that follow.
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
							mCheckStatue = false;
							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					}
				}

					for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
						if (gattCharacteristic.getUuid().toString().equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
							//第一个计算内容的总长度
							int totalLen=content.length;
							//计算这个长度能分开多少包发送
							int temp=(totalLen-1)/20;
							// The content is sent in 20-byte packets. temp is the number of packets
							// before the last one, and the loop runs temp+1 times, so the last pass
							// sends the remaining 1 to 20 bytes. Example: 45 bytes gives temp=2, and
							// three packets of 20, 20 and 5 bytes. Content of up to 20 bytes has
							// temp=0 and is sent whole in one pass.
							for (int i=0;i<=temp;i++) {
								byte[]data = null;
								if(temp==0){
									data=content;
								}else{
									//最后不满20个字节时执行
									if(i==temp){
										data=BlueToothUtil.subBytes(content, i*20,totalLen-i*20);
									}else{
										data=BlueToothUtil.subBytes(content, i*20, 20);
									}
								}
							
							// Packets are written without response, and the 50 ms pause after each
							// one spaces them out since no acknowledgement is awaited.
							gattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
							gattCharacteristic.setValue(data);
							mBluetoothLeService.writeCharacteristic(gattCharacteristic);
							System.out.println("***************发送数据包:"+"*************" + BlueToothUtil.bytesToHexString(data));
							try {
								//每个循环间隔任务
								Thread.sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							}
					    }
					}
				}
		}
	}

	// 连接网络并获取后台返回数据
	private void sendMessage() {
		// Fills the request with a fixed bank code, an empty buy value, an order number from
		// System.nanoTime and the phone number from Constants; the network call runs on
		// GetInfoList.
		customerinfovo.setBank_code("AI0001");
		customerinfovo.setBuygas_value("");
		customerinfovo.setOrder_number(System.nanoTime() + "");
		customerinfovo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
		new GetInfoList().start();
	}

	/**
	 * Result codes to threadHandler: 1 no network, 3 socket not opened, 4 empty reply or any
	 * exception, 2 error code 0, 5 any other error code. The socket is closed after every send
	 * attempt, even when it throws.
	 */
	class GetInfoList extends Thread {// 用户信息获取
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = customservice.initClientSocket();
					if (flag) {
						try {
							response = customservice.sendMessage(customerinfovo);
							if (!"".equals(response)) {
								custminfo = customservice.getmessage(response);
								if (custminfo.getError_code() == 0) {
									threadHandler.sendEmptyMessage(2);
								} else {
									threadHandler.sendEmptyMessage(5);
								}
							} else {
								threadHandler.sendEmptyMessage(4);
							}
						} finally {
							customservice.closeSocket();
						}
					} else {
						threadHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				threadHandler.sendEmptyMessage(4);
			}
		}
	}

	public void initDevice() {
		// Broadcasts tab_mark with tabmark 0, then closes this activity.
		Intent intentcount = new Intent("tab_mark");
		intentcount.putExtra("tabmark", 0);
		sendBroadcast(intentcount);
		finish();
	}

	public void initData() {
		// Builds the record from the card number, the feature data and the server reply; the
		// device name is the reply's address field, and the user name is the phone number from the
		// preferences.
		DeviceInfo mDevice = new DeviceInfo();
		mDevice.setDevice_no(device_no);
		mDevice.setFeatureInfo(featureInfo);
		mDevice.setDevice_name(custminfo.getAddress());
		mDevice.setCard_no(custminfo.getCard_no());
		mDevice.setIc_remark(custminfo.getIc_remark());
		mDevice.setCard_count(custminfo.getCard_count());
		mDevice.setCompany_code(custminfo.getCompany_code());
		mDevice.setBank_code("AI0001");
		mDevice.setUser_name(loginStates[2]);
		submitInforTask(mDevice);
	}

	// 提交表具信息到服务器
	private void submitInforTask(DeviceInfo deviceInfo) {
		// DeviceTasks submits the record with operation "2"; without a network the progress dialog
		// is closed instead.
		if (NetWorkUtils.isNetworkAvailable(DeviceTopRightDialog.this)) {
			DeviceTasks cardApplytask = new DeviceTasks(DeviceTopRightDialog.this);
			cardApplytask.execute("2", deviceInfo);
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.no_network));
		}
	}

	// 关闭蓝牙连接
	public void disconnect() {
		// mGattBound and mBluetoothLeService are cleared, so later calls do nothing. This covers
		// onDestroy running after a timeout or error has already disconnected.
		if (mGattBound) {
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
			mGattBound = false;
		}
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending scan-stop runnable so initBlueData can't bind after the activity is
		// gone, then stops the scan, the timer and the connection.
		mHandler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		closeTimeTask();
		disconnect();
	}

	@SuppressLint("HandlerLeak")
	private Handler threadHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Every server result stops the timeout first; case 2 keeps the progress dialog up for
			// the submission in initData.
			closeTimeTask();
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				dismissProgressDialog();
				break;
			case 2:
				initData();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				dismissProgressDialog();
				break;
			case 5:
				// Error code 5 has its own message; other codes are turned into text by
				// SocketErrorReminder.
				if (custminfo.getError_code() == 5) {
					showToast("该卡已失效，请确认使用有效的智能卡(5)！");
				} else {
					showToast(SocketStringUtil.SocketErrorReminder(custminfo
							.getError_code()));
				}
				dismissProgressDialog();
				break;
			case 4:
				showToast(getString(R.string.scanner_error));
				dismissProgressDialog();
				break;
			default:
				break;
			}
		}
	};

	

}
