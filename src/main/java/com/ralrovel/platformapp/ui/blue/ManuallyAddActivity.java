/*
 * Pairs a smart card, entered by number, with the phone over Bluetooth Low Energy and then
 * registers it. After the input checks pass and a local lookup finds no stored card, it builds the
 * handshake and read-card frames, scans for 10 seconds and matches each scan record against a hash
 * of the number. It then binds BluetoothService and follows GATT broadcasts through a chain: the
 * handshake reply triggers the read-card frame, that reply triggers the feature request, and the
 * feature reply sends customer data over a socket on a worker thread. The worker's result comes
 * back through threadHandler to initData and DeviceTasks. A 60-second readtimer aborts a stalled
 * attempt, closeTimeTask cancels it on each ending path, and disconnect tears down the receiver,
 * the binding and the connection together.
 */
package com.ralrovel.platformapp.ui.blue;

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
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

/**
 * 手动添加智能卡
 * 
 */
public class ManuallyAddActivity extends BaseActivity implements
		View.OnClickListener {

	/*----------- Views ---------------*/
	private RelativeLayout btn_back;
	private TextView btn_save;
	private EditText add_device_no;

	/*-------------------------- 常量声明 ---------------------------*/
	private static final int NO_OPEN = 1;
	/**
	 * NO_OPEN (1) and NO_BLUE (2) are the what codes read by mProgressDialogHandler to choose its
	 * toast.
	 */
	private static final int NO_BLUE = 2;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Holds the input after BlueToothUtil.getStringBuffer; the same value supplies every frame's
	 * address, the hash matched during scanning and the stored DeviceInfo.
	 */
	private String device_no = "";// 设备号
	/**
	 * handshake_data and readCardData are built in readDeviceData before scanning starts, so they
	 * already exist when the GATT broadcasts need them.
	 */
	private byte[] handshake_data;// 握手帧
	private byte[] readCardData;// 读卡帧
	/**
	 * Filled from the plain read-card reply and the feature reply, then completed by sendMessage
	 * before it goes to the socket.
	 */
	private CustomerInfoVo customerinfovo = new CustomerInfoVo();
	private byte[] featureData;// 获取加密特征序列帧
	/**
	 * Set by GetInfoList from the server response; threadHandler reads it for codes 2 and 5.
	 */
	private CustomerInfoPojo custminfo = null;
	private CustmBaseInfoService customservice = new CustmBaseInfoService();
	private String response;
	private DeviceDataService service;// 设备格式化工具类
	private DeviceInfo deviceData = new DeviceInfo();// 读取设备资料
	private Handler mHandler = new Handler();
	/**
	 * In milliseconds: the scan runs for 10 s before its results are checked.
	 */
	private static final long SCAN_PERIOD = 10000;
	/**
	 * mLeDevicesList and mLeDevices grow together; mLeDevices filters out repeat devices, and
	 * mLeDevicesList keeps the name, the address and the hex of scan-record bytes 21 to 28.
	 */
	private ArrayList<BlueDevicePojo> mLeDevicesList = new ArrayList<BlueDevicePojo>();
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private BluetoothService mBluetoothService;// 蓝牙服务类
	private String mDeviceAddress = "";// 默认蓝牙的地址
	/**
	 * Set true when a scanned device matches; displayGattServices enables notifications only while
	 * it is true and clears it once enabling succeeds, so later writes skip that step.
	 */
	private boolean mCheckStatue = false;
	/**
	 * BlueToothUtil.encode2 of device_no, compared with the DataID2 hex of each scanned device.
	 */
	private String phone_deviceno = "";// 手机散列号
	private Timer readtimer = new Timer();
	private CustomDialog Dialog = null;
	private PushSharedPreferences statuePreferences;
	/**
	 * Values come back in the order of state, so index 2 is the phonenumber value.
	 */
	private String[] loginStates;// 登陆状态属性值数组
	private final String[] state = new String[] { "nickname", "userstate",
			"phonenumber", "password" };

	/**
	 * 开始扫描智能设备回调类
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				final byte[] scanRecord) {
			// The list updates run on the UI thread, the same thread that later reads the lists in
			// the scan-end runnable posted to mHandler.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					byte[] dataID2 = scanRecord;
					// 获取所有手机散列号的字节数组
					byte[] byteArray = new byte[8];
					// Copies scan-record bytes 21 through 28, 8 bytes, whose hex string is
					// compared later with phone_deviceno.
					for (int i = 21; i < 29; i++) {
						byteArray[i - 21] = dataID2[i];
					}
					// BluetoothDevice equality compares addresses, so repeated advertisements from
					// one device add just one entry.
					if (!mLeDevices.contains(device)) {
						mLeDevices.add(device);
						BlueDevicePojo bluedevice = new BlueDevicePojo();
						bluedevice.setName(device.getName());
						bluedevice.setAddress(device.getAddress());
						bluedevice.setDataID2(BlueToothUtil
								.bytesToHexString(byteArray));
						mLeDevicesList.add(bluedevice);
					}
				}
			});
		}
	};

	/**
	 * 蓝牙连接服务器ServiceConnection对象
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Calls initialize and then connect to the mDeviceAddress chosen in initBlueData; if
			// either returns false, the progress dialog and the timer are closed.
			mBluetoothService = ((BluetoothService.LocalBinder) service)
					.getService();
			if (!mBluetoothService.initialize()) {
				dismissProgressDialog();
				showToast(getString(R.string.cannot_init_blue));
				closeTimeTask();
			} else {
				if (!mBluetoothService.connect(mDeviceAddress)) {
					dismissProgressDialog();
					showToast(getString(R.string.cannot_init_blue));
					closeTimeTask();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Cleared so the null checks elsewhere skip sending frames and disconnecting.
			mBluetoothService = null;
		}
	};

	/**
	 * 60秒检查蓝牙连接状态，防止蓝牙连接异常
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 comes only from checkThread when the 60 s readtimer fires; clearing the lists
			// and mCheckStatue lets a new attempt start fresh.
			switch (msg.what) {
			case 1:
				dismissProgressDialog();
				closeTimeTask();
				mLeDevicesList.clear();
				mLeDevices.clear();
				mCheckStatue = false;
				disconnect();
				showToast(getString(R.string.blue_timeout_manually));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 判断手机是否打开蓝牙接口
	 */
	private Handler mProgressDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog and the timer are closed for every what before the toast is chosen.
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

	/**
	 * 广播接受蓝牙数据
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				// A connection alone needs no action; writing waits for the services-discovered
				// broadcast.
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				} else if ("com.example.bluetooth.le.ACTION_GATT_NO_SERVICES"
						.equals(action)) {
					// When no services are found, the service is rebound, and onServiceConnected
					// connects again to the same mDeviceAddress.
					if (mBluetoothService != null) {
						mBluetoothService.disconnect();
						mBluetoothService = null;
						unbindService(mServiceConnection);
					}
					Intent gattServiceIntent = new Intent(
							ManuallyAddActivity.this, BluetoothService.class);
					bindService(gattServiceIntent, mServiceConnection,
							BIND_AUTO_CREATE);
				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					showToast(getString(R.string.off_blue));
					closeTimeTask();
					mLeDevicesList.clear();
					mLeDevices.clear();
					disconnect();
					dismissProgressDialog();
				} else if ("com.example.bluetooth.le.ACTION_GATT_GETDATA_ERROR"
						.equals(action)) {
					showToast("接收蓝牙数据异常！");
					closeTimeTask();
					mLeDevicesList.clear();
					mLeDevices.clear();
					disconnect();
					dismissProgressDialog();
				} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED"
						.equals(action)) {

					// The first frame written after discovery is the handshake.
					if (mBluetoothService != null) {
						displayGattServices(
								mBluetoothService.getSupportedGattServices(),
								handshake_data);
					}

				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
					// rec返回帧 第五个和第六个字符决定帧类型
					String rec = intent
							.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
					// The reply is a hex string. Type 12 answers the handshake, and chars 26 and
					// 27 hold its status: 10, 11 or 13 ends with a Bluetooth error, 03 ends with
					// the low-battery message, and anything else goes on to the read-card frame.
					if (rec.substring(4, 6).equals("12")) {
						// 检测握手是否成功
						Log.e("握手成功", rec);
						if (rec.substring(26, 28).equals("10")
								|| rec.substring(26, 28).equals("11")
								|| rec.substring(26, 28).equals("13")) {
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast(getString(R.string.blue_error));
						} else if (rec.substring(26, 28).equals("03")) {
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast("电量极低，无法正常工作，请更换电池！");
						} else {// 握手成功后再读卡
							// Status 01 still continues: the battery toast shows, the thread waits
							// 1 s, and then readCardData is written.
							if (rec.substring(26, 28).equals("01")) {// 检测电池
								showToast(getString(R.string.blue_cell_status));
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}
							// The reply to readCardData comes back as type 02.
							displayGattServices(
									mBluetoothService.getSupportedGattServices(),
									readCardData);
						}
					} else if (rec.substring(4, 6).equals("02")) {
						// 获取明文数据成功，获取加密特征序列
						Log.e("获取明文数据成功", rec);
						rec.substring(38, 40);
						// A type 02 reply carries the card number in chars 24 to 31, passed
						// through sortToString, ic_remark in 32 and 33, the card count in 34 and
						// 35, and the company code in 40 to 43. readFeatureData then asks for the
						// feature data.
						customerinfovo.setCard_no(BlueToothUtil
								.sortToString(rec.substring(24, 32)));
						customerinfovo.setIc_remark(rec.substring(32, 34));
						customerinfovo.setCard_count(rec.substring(34, 36));
						customerinfovo.setCompany_code(BlueToothUtil
								.sortToString(rec.substring(40, 44)));
						readFeatureData();
					} else if (rec.substring(4, 6).equals("10")) {
						// 获取加密序列号成功
						Log.e("获取加密序列号", rec);
						// The feature data is everything from char 24 up to the last 4 chars: a
						// 40-char reply gives chars 24 to 35, 12 chars. An empty result, as from a
						// 28-char reply, counts as a failed read.
						String FeatureInfo = rec.substring(24,
								rec.length() - 4);
						if (!FeatureInfo.equals("")) {
							customerinfovo.setFeatureInfo(FeatureInfo);
							sendMessage();
						} else {
							// 中途发生错误，代表获取特征序列错误
							closeTimeTask();
							dismissProgressDialog();
							showToast(getString(R.string.blue_data_error));
						}
					} else if (rec.substring(4, 6).equals("A0")) {
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的握手数据错误！");
						Log.e("APP发送的握手数据错误", rec);
					} else if (rec.substring(4, 6).equals("A1")) {
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的明文读卡数据错误！");
						Log.e("APP发送的明文读卡数据错误", rec);
					} else if (rec.substring(4, 6).equals("A6")) {
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的数据检验和错误！");
						Log.e("APP发送的数据检验和错误", rec);
					} else {
						closeTimeTask();
						dismissProgressDialog();
						showToast(getString(R.string.blue_error));
					}
				}
			} catch (Exception e) {
				// Any exception while parsing, such as a substring on a reply shorter than
				// expected, is logged with a timestamp and ends the attempt as a data error.
				LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + e);
				closeTimeTask();
				dismissProgressDialog();
				showToast(getString(R.string.blue_data_error));
			}

		}
	};

	private Handler threadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every worker result cancels the timer. Codes: 1 no network, 2 success, 3 socket not
			// opened, 4 empty response or exception, 5 server error code. Code 2 leaves the
			// progress dialog open while DeviceTasks runs.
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
			case 4:
				showToast(getString(R.string.manually_add_error));
				dismissProgressDialog();
				break;
			case 5:
				// Error code 5 has its own message; other codes go through
				// SocketStringUtil.SocketErrorReminder.
				if (custminfo.getError_code() == 5) {
					showToast("该卡已失效，请确认使用有效的智能卡(5)！");
				} else {
					showToast(SocketStringUtil.SocketErrorReminder(custminfo
							.getError_code()));
				}
				dismissProgressDialog();
				break;
			default:
				break;
			}

		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on during a pairing attempt that can last up to 60 s.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.manually_add_device);
		initView();
	}

	private void initView() {
		add_device_no = (EditText) findViewById(R.id.add_device_no);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_save = (TextView) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		// service is fetched once here; getDeviceData uses it to check for a card already stored.
		service = DeviceDataService.getInstance(this);
	}

	@Override
	public void onClick(View v) {
		// Repeated fast taps are dropped, so one tap starts only one pairing.
		if (NetWorkUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_save:
			String deviceno = add_device_no.getText().toString().trim();
			if (!deviceno.equals("")) {
				// Input must be non-empty after trimming and at most 16 characters. If
				// getStringBuffer throws, the manually_check_device message is shown and nothing
				// starts.
				if (deviceno.length() <= 16) {
					try {
						device_no = BlueToothUtil.getStringBuffer(deviceno);
					} catch (Exception e) {
						showToast(getString(R.string.manually_check_device));
						LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + e+ device_no);
						return;
					}
					getDeviceData();
				} else {
					showToast("请输入小于或等于16位智能卡卡号！");
				}
			} else {
				showToast("请输入智能卡卡号！");
			}
			break;
		default:
			break;
		}
	}

	private void getDeviceData() {
		// The stored phone number, loginStates[2], is the owner used both in this lookup and later
		// as user_name.
		statuePreferences = new PushSharedPreferences(this, "user");// 获取用户登录状态
		loginStates = statuePreferences.getStringValuesByKeys(state);
		deviceData = service.readDeviceData(device_no, loginStates[2]);
		// A card already stored for this user is not paired again: its number goes into
		// Constants.BLUE_STATUE and the screen closes.
		if (deviceData != null) {
			Constants.BLUE_STATUE = device_no;
			showToast(getString(R.string.devive_already_add));
			finish();
		} else {
			showProgressDialog(getString(R.string.add_device_progress));
			// readDeviceData runs on a background thread, so the 3 s wait in initBlueView happens
			// there, while the scan-end work is posted to mHandler on the UI thread.
			new Thread() {
				@Override
				public void run() {
					readDeviceData();
				}
			}.start();
		}
	}

	private void readDeviceData() {
		// Any earlier timer is cancelled before a new 60 s one is set; when it fires, checkThread
		// posts what 1 to handler, which aborts the attempt.
		closeTimeTask();
		readtimer = new Timer();
		readtimer.schedule(new TimerTask() {
			@Override
			public void run() {
				checkThread();
			}
		}, 60000);
		handShakeData();
		// 读卡明文数据
		BlueToolsPojo sendValue = new BlueToolsPojo();
		// The read frame uses type 0x01, the handshake 0x11 and the feature request 0x09; each
		// carries device_no's bytes as its address.
		sendValue.setDatatype((byte) 0x01);// 第五个字节 设置第五第六字节 决定帧类型 1byte
		byte[] sendaddress = BlueToothUtil.hexStringToByte(device_no);
		sendValue.setDataaddress(sendaddress);// 智能卡的十六进制地址
		readCardData = sendValue.getStringData();// 获取返回的帧
		initBlueView();
	}

	/**
	 * 初始化握手数据
	 */
	private void handShakeData() {
		// phone_deviceno (encode2) is the value scanning matches, and encode1 goes inside the
		// handshake frame as its data; both must be ready before initBlueView runs.
		phone_deviceno = BlueToothUtil.encode2(device_no);
		BlueToolsPojo handShake = new BlueToolsPojo();
		handShake.setDatatype((byte) 0x11);// 第五个字节 设置第五第六字节 决定帧类型 1byte
		byte[] handaddress = BlueToothUtil.hexStringToByte(device_no);
		handShake.setDataaddress(handaddress);// 智能卡的十六进制地址
		handShake.setData(BlueToothUtil.encode1(device_no));// 手机散列号
		handshake_data = handShake.getStringData();
	}

	/**
	 * 读取加密特征字段
	 */
	private void readFeatureData() {
		BlueToolsPojo featureValue = new BlueToolsPojo();
		featureValue.setDatatype((byte) 0x09);// 第五个字节 设置第五第六字节 决定帧类型 1byte
		byte[] featureaddress = BlueToothUtil.hexStringToByte(device_no);
		featureValue.setDataaddress(featureaddress);// 智能卡的十六进制地址
		featureData = featureValue.getStringData();
		// A null service means there is no connection, so no frame is sent and the timer ends the
		// attempt.
		if (mBluetoothService != null) {
			displayGattServices(mBluetoothService.getSupportedGattServices(),
					featureData);
		}
	}

	/**
	 * 开始读卡流程
	 */
	private void initBlueView() {
		// With a service still bound from an earlier attempt, the scan is skipped and the
		// read-card frame is written at once.
		if (mBluetoothService == null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			// A phone with no adapter gets NO_BLUE.
			if (mBluetoothAdapter == null) {
				mProgressDialogHandler.obtainMessage(NO_BLUE).sendToTarget();
			} else {
				if (mBluetoothAdapter.isEnabled()) {

				} else {
					// A disabled adapter is asked to enable, then checked again after 3 s; if it
					// is still off, scanLeDevice(false) sends NO_OPEN.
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
			displayGattServices(mBluetoothService.getSupportedGattServices(),
					readCardData);
		}
	}

	private void scanLeDevice(boolean enable) {
		if (enable) {
			// The stop runnable is posted before scanning begins, so the scan ends after
			// SCAN_PERIOD. Then initBlueData tries to match the devices found, or a tip dialog
			// reports that none were found.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					System.out.println("***************扫描到的蓝牙数"
							+ "*************" + mLeDevicesList.size());
					if (mLeDevicesList.size() > 0) {
						initBlueData();
					} else {
						showTipDialog(getString(R.string.cannot_scan_blue));
					}
				}
			}, SCAN_PERIOD);
			System.out.println("***************开始扫描蓝牙" + "*************");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mProgressDialogHandler.obtainMessage(NO_OPEN).sendToTarget();
		}
	}

	private void initBlueData() {
		// The first device whose DataID2 equals phone_deviceno is used: its address is saved, the
		// service is bound, and the GATT receiver is registered as not exported.
		for (int i = 0; i < mLeDevicesList.size(); i++) {
			System.out.println("***************接收到的ID2:"
					+ mLeDevicesList.get(i).getDataID2());
			System.out.println("***************扫描到的ID2:" + phone_deviceno);
			if (mLeDevicesList.get(i).getDataID2().equals(phone_deviceno)) {
				mCheckStatue = true;
				mDeviceAddress = mLeDevicesList.get(i).getAddress();
				Intent gattServiceIntent = new Intent(ManuallyAddActivity.this,
						BluetoothService.class);
				bindService(gattServiceIntent, mServiceConnection,
						BIND_AUTO_CREATE);
				registerReceiver(mGattUpdateReceiver,
						BlueToothUtil.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				break;
			}
		}
		// With no match, the tip dialog lists the checks to make; showTipDialog also ends the
		// timer and the progress dialog.
		if (!mCheckStatue) {
			showTipDialog("请检查：\n1.请确认智能卡电源是否打开\n2.请核实智能卡卡号输入是否正确\n3.如仍不能连接，请重新打开智能卡电源，待红灯长亮后，继续操作");
		}
	}

	private void showTipDialog(String tip) {
		// Cancelling the timer first keeps the timeout toast from appearing over the dialog.
		closeTimeTask();
		dismissProgressDialog();
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/**
	 * 写入数据
	 * 
	 * @param gattServices
	 */
	private void displayGattServices(
			List<BluetoothGattService> gattServices, byte[] content) {
		// Only characteristics of the service with the fixed UUID are used: the one ending 0003
		// gets notifications, enabled once while mCheckStatue is true with 300 ms pauses around
		// it, and the one ending 0002 receives the frame.
		if (gattServices == null)
			return;
		String uuid = null;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService
					.getCharacteristics();
			if (gattService.getUuid().toString()
					.equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					uuid = gattCharacteristic.getUuid().toString();
					if (uuid.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
							&& mCheckStatue) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (mBluetoothService.setCharacteristicNotification(
								gattCharacteristic, true)) {
							mCheckStatue = false;
						}
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				for (BluetoothGattCharacteristic gattSendCharacteristic : gattCharacteristics) {
					uuid = gattSendCharacteristic.getUuid().toString();
					if (uuid.equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
						// Frames are written in 20-byte chunks: temp is the number of chunks before
						// the last one, and the last pass sends the rest. For example, a 45-byte frame
						// gives temp = 2 and writes 20, 20 and 5 bytes. A frame under 20 bytes
						// goes out whole in one write.
						int totalLen = content.length; // 总长度
						int temp = (totalLen - 1) / 20;
						for (int i = 0; i <= temp; i++) {
							byte[] data;
							if (temp == 0) {
								data = content;
							} else if (i == temp) {
								data = BlueToothUtil.subBytes(content, i * 20,
										totalLen - i * 20);
							} else {
								data = BlueToothUtil
										.subBytes(content, i * 20, 20);
							}
							// Write type 1 is BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
							// and the 50 ms pause spaces out the chunks.
							gattSendCharacteristic.setWriteType(1);
							gattSendCharacteristic.setValue(data);
							mBluetoothService
									.writeCharacteristic(gattSendCharacteristic);
							try {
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

	/**
	 * Called on the Timer's thread; sending to handler moves the abort onto the UI thread.
	 */
	private void checkThread() {
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	private void closeTimeTask() {
		// The null check lets every path call this repeatedly. A cancelled Timer cannot take new
		// tasks, so readDeviceData creates a fresh one.
		if (readtimer != null) {
			readtimer.cancel();
			readtimer = null;
		}
	}

	private void sendMessage() {
		// The bank code is fixed at AI0001, the buy-gas value is empty, and the order number is
		// System.nanoTime as a string.
		customerinfovo.setBank_code("AI0001");
		customerinfovo.setBuygas_value("");
		customerinfovo.setOrder_number(System.nanoTime() + "");
		customerinfovo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
		new GetInfoList().start();
	}

	class GetInfoList extends Thread {
		@Override
		public void run() {
			try {
				// Results reach the UI only through threadHandler codes; finally closes the socket
				// whether the send returns or throws, and any exception, including a parse failure
				// in getmessage, becomes code 4.
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = customservice.initClientSocket();
					if (flag) {
						try {
							response = customservice.sendMessage(customerinfovo);
							if (!"".equals(response)) {
								custminfo = customservice.getmessage(response);
								// Server error code 0 counts as success and leads to initData; any
								// other code goes to case 5.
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
		//刷新设备页面
		Intent intentcount = new Intent("tab_mark");
		intentcount.putExtra("tabmark", 0);
		sendBroadcast(intentcount);
		finish();
	}

	public void initData() {
		// Combines device_no, the feature data from the card and the server's fields, with the
		// server address as the device name and the phone number as user_name, then submits it
		// through DeviceTasks with "1".
		DeviceInfo mDevice = new DeviceInfo();
		mDevice.setDevice_no(device_no);
		mDevice.setFeatureInfo(customerinfovo.getFeatureInfo());
		mDevice.setDevice_name(custminfo.getAddress());
		mDevice.setCard_no(custminfo.getCard_no());
		mDevice.setIc_remark(custminfo.getIc_remark());
		mDevice.setCard_count(custminfo.getCard_count());
		mDevice.setCompany_code(custminfo.getCompany_code());
		mDevice.setBank_code("AI0001");// 默认ai
		mDevice.setUser_name(loginStates[2]);
		submitInforTask(mDevice);
	}

	private void submitInforTask(DeviceInfo deviceInfo) {
		// The network is checked again because time may have passed since GetInfoList ran; without
		// it, the progress dialog is closed.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			DeviceTasks cardApplytask = new DeviceTasks(this);
			cardApplytask.execute("1", deviceInfo);
		} else {
			dismissProgressDialog();
			showToast(getString(R.string.no_network));
		}
	}

	public void disconnect() {
		// Only runs after onServiceConnected has set the service. The receiver is unregistered,
		// the service unbound and the connection closed before the reference is cleared.
		if (mBluetoothService != null) {
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
			mBluetoothService.disconnect();
			mBluetoothService = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending scan-end runnable, stops any scan, cancels the timer and disconnects,
		// so no callback runs after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		closeTimeTask();
		disconnect();
	}

}
