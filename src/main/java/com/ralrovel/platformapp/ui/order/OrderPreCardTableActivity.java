/*
 * Shows one prepaid gas order and runs the Bluetooth exchange that charges a smart card and later
 * reports the card's data after it has been put in a gas meter. initData fills the screen and the
 * request objects from the order passed in the intent. A button press, or entry type 1 at
 * creation, builds the protocol frames on a worker thread, scans for the card whose advertising
 * data matches a value derived from the order's device number, binds BluetoothService and starts
 * the handshake. mGattUpdateReceiver then steps through the card's replies by reply type, either
 * sending the next frame or passing card data to a socket service on a worker thread, and each of
 * those services reports back through its own main-thread Handler. A 40 s or 60 s Timer ends a
 * stalled exchange, and closeTimeTask and disconnect release the timers and the connection as
 * results arrive.
 */
package com.ralrovel.platformapp.ui.order;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.BlueDevicePojo;
import com.ralrovel.platformapp.pojo.BlueToolsPojo;
import com.ralrovel.platformapp.pojo.BuyGasSurePojo;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.platformapp.pojo.ReadTableInfoPojo;
import com.ralrovel.platformapp.pojo.WriteCardInfoPojo;
import com.ralrovel.platformapp.service.BluetoothService;
import com.ralrovel.platformapp.service.BuyGasSureService;
import com.ralrovel.platformapp.service.GetKeyService;
import com.ralrovel.platformapp.service.ReadTableInfoService;
import com.ralrovel.platformapp.service.WriteCardInfoService;
import com.ralrovel.platformapp.tasks.GetRedPaperTasks;
import com.ralrovel.platformapp.tools.BlueToothUtil;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;
import com.ralrovel.platformapp.vo.BuyGasSureInfoVo;
import com.ralrovel.platformapp.vo.KeyInfoVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 待智能卡/表蓝牙信息
 */
public class OrderPreCardTableActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout btn_back;

	private TextView title;

	private TextView gas_price;

	private TextView device_no;

	private TextView card_no;

	private TextView buy_amount;

	private TextView pay_method;

	private TextView purchase_date;

	private TextView order_no;

	private TextView text_card_statue;

	private ImageView red_card_circle;

	private TextView card_statue;

	private Button btn_use_card;

	private RelativeLayout layout_anlage_no;

	private TextView anlageNumber;

	/**
	 * The dialog shown most recently; the click listeners read this field, so each new dialog
	 * replaces the reference to the one before it.
	 */
	private CustomDialog Dialog = null;

	/**
	 * The order from the intent; it is null when the extra is missing, and every action that needs
	 * it then shows order_card_error. Its status code picks the charge path or the meter path.
	 */
	private CreateOrderInfoPojo order_details = null;

	/**
	 * Request for the key server; sendMessage fills its company fields, and each key reply from
	 * the card sets its key data and socket id before a GetKeyInfo thread runs.
	 */
	private KeyInfoVo keyInfoVo = new KeyInfoVo();
	/**
	 * Replaced by each GetKeyInfo run; keyHandler reads its return code and key data on the main
	 * thread afterwards.
	 */
	private KeyInfoPojo keyinfopojo = new KeyInfoPojo();

	private GetKeyService getkeyservice = new GetKeyService();
	
	/**
	 * Shared request for three servers: GetInfoList, WriteInfoList and readTableInfo all send this
	 * object, filled by sendMessage and updated with the card's ciphertext and write result.
	 */
	private BuyGasSureInfoVo buygassurevo=new BuyGasSureInfoVo();
	/**
	 * Result from the purchase server; writeCardData sends its ciphertext to the card, and
	 * threadHandler reads its error code.
	 */
	private BuyGasSurePojo buygassurepojo = new BuyGasSurePojo();
	private BuyGasSureService buygassureservice=new BuyGasSureService();
	
	private WriteCardInfoService writeservice=new WriteCardInfoService();
	private WriteCardInfoPojo writepojo=new WriteCardInfoPojo();
	
	private ReadTableInfoService readservice=new ReadTableInfoService();
	private ReadTableInfoPojo readpojo=new ReadTableInfoPojo();
	
	/**
	 * Last raw server reply, written by whichever worker thread ran last.
	 */
	private String response;

	/**
	 * Created on the main thread, so the scan stop that scanLeDevice posts runs on the main thread
	 * even when the scan started from a worker.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Value from BlueToothUtil.encode2 of the device number, set in handShakeData; initBlueData
	 * compares each scanned ID2 against it to pick the card.
	 */
	private String phone_deviceno = "";

	/**
	 * Scan length in milliseconds: scanning stops and the results are checked after 10 s.
	 */
	private static final long SCAN_PERIOD = 10000;

	/**
	 * Scanned cards in the order found, with their ID2 from the advertising data; mLeDevices
	 * beside it keeps the same devices so each device is added only once.
	 */
	private ArrayList<BlueDevicePojo> mLeDevicesList = new ArrayList<BlueDevicePojo>();
	
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();

	/**
	 * Set when a matching card is found; displayGattServices enables notifications only while it
	 * is true and then clears it, so notifications are set up once for each connection.
	 */
	private boolean mCheckStatue = false;
	
	private String mDeviceAddress="";
	
	/**
	 * Raw device number from the order, leading zeros kept; every frame uses
	 * BlueToothUtil.hexStringToByte of it as its address. It is set to empty on a load error,
	 * which blocks both actions.
	 */
	private String deviceno="";
	
	/**
	 * Frames built ahead of time and sent later from the receiver, as each card reply arrives:
	 * meter query, handshake, key request, card read and card write.
	 */
	private byte[] queryNetworkData;
	
	private byte[] handshake_data;
	
	private byte[] getKey_data;
	
	private byte[] readCardData;
	
	private byte[] writeCardData;
	
	/**
	 * Set only when the card's write reply carries the mark "10"; writeHandler shows charge
	 * success only if it is set.
	 */
	private boolean writeCardFlag=false;

	/**
	 * Watchdog for the meter path (60 s); readtimer is the one for the charge path (40 s). A
	 * cancelled Timer cannot be scheduled again, so each start makes a new one.
	 */
	private Timer tabletimer = new Timer();
	
	private Timer readtimer = new Timer();

	/**
	 * Message codes for mProgressDialogHandler: Bluetooth could not be turned on, or the device
	 * has no Bluetooth adapter.
	 */
	private static final int NO_OPEN = 1;
	private static final int NO_BLUE = 2;
	
	private PushSharedPreferences statePreferences;
	private String entry_type = "";
	private String username = "";
	/**
	 * Keys read from the "user" preferences; initData reads the results by index, index 2 as the
	 * user name and index 4 as activity_no, so the order of the keys matters.
	 */
	private final String[] state = { "nickname", "userstate", "phonenumber",
			"password", "activity_no" };
	private String[] userstate;


	/**
	 * Views are found before initData writes to them, and initData sets entry_type and deviceno
	 * before blueData reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_prepare_card);

		initView();

		initData();

		blueData();
	}


	private void initView() {
		title = (TextView) findViewById(R.id.title);
		gas_price = (TextView) findViewById(R.id.gas_price);
		device_no = (TextView) findViewById(R.id.device_no);
		card_no = (TextView) findViewById(R.id.card_no);
		buy_amount = (TextView) findViewById(R.id.buy_amount);
		pay_method = (TextView) findViewById(R.id.pay_method);
		purchase_date = (TextView) findViewById(R.id.purchase_date);
		order_no = (TextView) findViewById(R.id.order_no);
		text_card_statue = (TextView) findViewById(R.id.text_card_statue);
		red_card_circle = (ImageView) findViewById(R.id.red_card_circle);
		card_statue = (TextView) findViewById(R.id.card_statue);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_use_card = (Button) findViewById(R.id.btn_use_card);
		btn_use_card.setOnClickListener(this);
		layout_anlage_no = (RelativeLayout) findViewById(R.id.layout_anlage_no);
		anlageNumber = (TextView) findViewById(R.id.anlageNumber);
	}

	/**
	 * Reads the order and entry type from the intent, shows the order, and prepares the server
	 * requests with sendMessage. Any exception is logged and clears deviceno, so later charge and
	 * meter actions stop at the empty-device check.
	 */
	private void initData() {
		try {
			order_details = (CreateOrderInfoPojo) getIntent()
					.getSerializableExtra("createorderinfo_key");
			entry_type = getIntent().getStringExtra("entry_type");
			statePreferences = new PushSharedPreferences(this, "user");
			userstate = statePreferences.getStringValuesByKeys(state);
			// Index 2 of userstate is "phonenumber" in the state key order; it becomes the user
			// name sent to the red-paper task.
			if (!TextUtils.isEmpty(userstate[2])) {
				username = userstate[2];
			}

			if (order_details != null) {

				// An order that is already charged and waiting for a meter shows the meter screen
				// at once, and the button then starts the meter path.
				if (order_details.getStatue_code().equals(
						"ORDER_STATUS_METER")) {
					changeTableStatueshow();
				}

				gas_price.setText(order_details.getTotal_price() + "元");
				
				card_statue.setText(order_details.getStatue_name());
				
				deviceno = order_details.getDevice_no();
				// Leading zeros are dropped for display only: "000123" shows as "123", and "0000"
				// shows as empty. deviceno keeps the zeros for the frames.
				String newStr=deviceno.replaceFirst("^0*", "");
				device_no.setText(newStr);
				
				card_no.setText(order_details.getCard_no());
				buy_amount.setText(order_details.getCan_buy_gas() + "立方");

				// Entry type 1 always shows UnionPay. Otherwise the label comes from the paytype
				// code, and an unknown code leaves the label unchanged.
				if (entry_type.equals("1")) {
					pay_method.setText("银联支付");
				} else {
					if (order_details.getPaytype().equals("UNIONPAY")) {
						pay_method.setText("银联支付");
					} else if (order_details.getPaytype().equals(
							"BALANCE")) {
						pay_method.setText("预存款支付");
					} else if (order_details.getPaytype().equals(
							"PATCHGAS")) {
						pay_method.setText("无");
					}
				}

				// 安立格表号
				if (entry_type.equals("1") || (entry_type.equals("3"))
						|| TextUtils.isEmpty(order_details.getAnlageNumber())
						|| order_details.getAnlageNumber().equals("null")) {
					// Hidden for entry types 1 and 3, and when the order's number is empty or is
					// the literal text "null".
					layout_anlage_no.setVisibility(View.GONE);
				} else {
					layout_anlage_no.setVisibility(View.VISIBLE);
					anlageNumber.setText(order_details.getAnlageNumber());
				}

				purchase_date.setText(order_details.getGas_datetime() + "");
				order_no.setText(order_details.getOrder_number() + "");

				// Fills the request objects now, so that the receiver and the worker threads find
				// them ready later.
				sendMessage();

				// For entry type 3, the red-paper request runs only when activity_no (index 4) is
				// not "0".
				if (entry_type.equals("3")) {
					if (!userstate[4].equals("0")) {
						GetRedPaper();
					}
				}

			} else {
				showToast(getString(R.string.order_card_error));
			}
		} catch (Exception e) {
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e);
			// The request data may be incomplete, so charging is refused.
			deviceno = "";
			showToast(getString(R.string.order_card_error));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that isFastDoubleClick treats as repeats are ignored, so two exchanges are not
		// started at once.
		if (!NetWorkUtils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.btn_back:
				comeBack();
				break;
			case R.id.btn_use_card:
				if (order_details != null) {
					if (NetWorkUtils.isNetworkAvailable(this)) {
						// The status code picks the path: a charged order goes to the meter query,
						// and any other status reads and charges the card. Both start on a new
						// thread, because initBlueView sleeps and scans.
						if (order_details.getStatue_code().equals(
								"ORDER_STATUS_METER")) {
							try {
								if (!deviceno.equals("")) {
									showTableProgressDialog("待智能卡有蓝灯闪烁后,\n将智能卡插入燃气表中");
									new Thread() {
										public void run() {
											queryNetworkData();
										};
									}.start();
								} else {
									showToast(getString(R.string.order_card_error));
								}
							} catch (Exception e) {
								LogOut.appendLog(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss")
										.format(new Date()) + e + deviceno);
								showTipDialog("插表异常，请重试！");
							}

						} else {
							try {
								if (!deviceno.equals("")) {
									showProgressDialog("正在充卡，请稍候...");
									new Thread() {
										public void run() {
											readDeviceData();
										};
									}.start();
								} else {
									showToast(getString(R.string.order_card_error));
								}
							} catch (Exception e) {
								LogOut.appendLog(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss")
										.format(new Date()) + e + deviceno);
								showTipDialog("充卡异常，请重试！");
							}
						}
					} else {
						showToast(getString(R.string.no_network));
					}
				} else {
					showToast(getString(R.string.order_card_error));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only for entry type 1: starts the charge at once on creation, with the same checks as the
	 * button.
	 */
	private void blueData() {

		try {
			if (entry_type.equals("1")) {
				if (order_details != null) {
					if (NetWorkUtils.isNetworkAvailable(this)) {
						if (!deviceno.equals("")) {
							showProgressDialog("正在充卡，请稍候...");
							new Thread() {
								public void run() {
									readDeviceData();
								};
							}.start();
						} else {
							showToast(getString(R.string.order_card_error));
						}

					} else {
						showToast(getString(R.string.no_network));
					}
				} else {
					showToast(getString(R.string.order_card_error));
				}
			}
		} catch (Exception e) {
			LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + e + deviceno);
			showTipDialog("充卡异常，请重试！");
		}
	}

	/**
	 * Starts the meter step straight after a successful charge, called from the success dialog. It
	 * reuses the handshake and key frames left from the charge, so it is only valid after
	 * readDeviceData has run.
	 */
	private void queryNetwork() {
		closeTimeTask();
		// The old timer was cancelled just above and cannot be reused, so a fresh one arms the 60
		// s meter timeout (message 2).
		tabletimer = new Timer();
		tabletimer.schedule(new TimerTask() {
			public void run() {
				checkThread(2);
			}
		}, 60000);

		showTableProgressDialog("待智能卡蓝灯闪烁后,\n将智能卡插入燃气表中");
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 5);
		// The device number is turned into address bytes, so the frame carries the card's address;
		// datatype 5 with the single data byte 0x10 makes the meter query frame.
		byte[] sendaddress=BlueToothUtil.hexStringToByte(deviceno);
		sendValue.setDataaddress(sendaddress);
		byte[] data = new byte[] { 0x10 };
		sendValue.setData(data);
		queryNetworkData = sendValue.getStringData();
		
		// With the connection still open from the charge, the query goes straight to the card.
		// Without it, initBlueView scans and connects again, then sends the key request.
		if (mBluetoothLeService == null) {
			initBlueView();
		}else{
			displayGattServices(mBluetoothLeService.getSupportedGattServices(),queryNetworkData);
		}
	}

	/**
	 * Meter path from the button: rebuilds the handshake, key and query frames, then connects. The
	 * query itself is sent later, when the card's "18" reply says to go on.
	 */
	private void queryNetworkData(){
		closeTimeTask();
		tabletimer = new Timer();
		tabletimer.schedule(new TimerTask() {
			public void run() {
				checkThread(2);
			}
		}, 60000);
		
		handShakeData();
		getKeyData();
		
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 5);
		byte[] sendaddress=BlueToothUtil.hexStringToByte(deviceno);
		sendValue.setDataaddress(sendaddress);
		byte[] data = new byte[] { 0x10 };
		sendValue.setData(data);
		queryNetworkData = sendValue.getStringData();
		
		initBlueView();
	}
	
	/**
	 * The handshake frame (datatype 17) carries encode1 of the device number. The same call sets
	 * phone_deviceno, so this must run before a scan result is matched.
	 */
	private void handShakeData(){
		phone_deviceno = BlueToothUtil.encode2(deviceno);
		BlueToolsPojo handShake = new BlueToolsPojo();
		handShake.setDatatype((byte) 17);
		byte[] handaddress=BlueToothUtil.hexStringToByte(deviceno);
		handShake.setDataaddress(handaddress);
		handShake.setData(BlueToothUtil.encode1(deviceno));
		handshake_data = handShake.getStringData();
	}

	
	/**
	 * Key request frame, datatype 19, with an address only and no data.
	 */
	private void getKeyData(){
		BlueToolsPojo getKey = new BlueToolsPojo();
		getKey.setDatatype((byte) 19);
		byte[] getKeyAddress=BlueToothUtil.hexStringToByte(deviceno);
		getKey.setDataaddress(getKeyAddress);
		getKey_data = getKey.getStringData();
	}
	
	/**
	 * Sends the key that the key server returned back to the card; keyHandler passes datatype 21
	 * after return code 174 and datatype 23 after return code 175. Nothing is sent when the
	 * service is not bound.
	 */
	private void writeKeyData(byte Datatype){
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype(Datatype);
		byte[] sendaddress=BlueToothUtil.hexStringToByte(deviceno);
		sendValue.setDataaddress(sendaddress);
		sendValue.setData(BlueToothUtil.StringToByte(keyinfopojo.getKey_data()));
		byte[] getKeydata = sendValue.getStringData();
		
		if (mBluetoothLeService != null) {
			displayGattServices(mBluetoothLeService.getSupportedGattServices(),getKeydata);
		}
	}
	
	/**
	 * Charge path: arms the 40 s timeout (message 1), builds the handshake, key and read-card
	 * (datatype 3) frames, then connects. The read frame is only sent after the card's "18" reply.
	 */
	private void readDeviceData() {
		closeTimeTask();
		readtimer = new Timer();
		readtimer.schedule(new TimerTask() {
			public void run() {
				checkThread(1);
			}
		}, 40000);

		handShakeData();
		getKeyData();
		
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 3);
		byte[] sendaddress=BlueToothUtil.hexStringToByte(deviceno);
		sendValue.setDataaddress(sendaddress);
		readCardData = sendValue.getStringData();
		
		initBlueView();
	}
	
	/**
	 * Runs on the main thread from threadHandler after the purchase server has accepted the card
	 * data; the server's ciphertext goes to the card as datatype 7.
	 */
	private void writeCardData(){
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 7);
		byte[] sendaddress=BlueToothUtil.hexStringToByte(deviceno);
		sendValue.setDataaddress(sendaddress);
		sendValue.setData(BlueToothUtil.StringToByte(buygassurepojo.getCiphertext()));
		writeCardData = sendValue.getStringData();
		
		if (mBluetoothLeService != null) {
			displayGattServices(mBluetoothLeService.getSupportedGattServices(),writeCardData);
		}
	}
	
	private BluetoothAdapter mBluetoothAdapter;

	/**
	 * Scans for the card when no service is bound. With a service already bound, it skips the
	 * handshake and sends the key request at once.
	 */
	private void initBlueView() {
		if (mBluetoothLeService == null) {
			final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				mProgressDialogHandler.obtainMessage(NO_BLUE).sendToTarget();
			} else {
				// enable() only asks for Bluetooth to turn on; the 3 s pause gives it time before
				// isEnabled is checked again, and if it is still off the user is asked to turn it
				// on.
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
		}else{
			displayGattServices(mBluetoothLeService.getSupportedGattServices(),getKey_data);
		}
	}

	/**
	 * Called from the Timer threads; it moves the timeout to handler, which runs on the main
	 * thread because it was created there.
	 */
	private void checkThread(int type) {
		Message msg = new Message();
		msg.what = type;
		handler.sendMessage(msg);
	}

	/**
	 * Timeout handler: it resets the scan state, the timers and the connection, then shows the
	 * charge timeout (1) or the meter timeout (2).
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			closeTimeTask();
			mLeDevicesList.clear();
			mLeDevices.clear();
			mCheckStatue = false;
			disconnect();

			switch (msg.what) {
			case 1:
				showTipDialog(getString(R.string.blue_timeout_order_card));
				break;
			case 2:
				showTipDialog("等待时间过长，请点击“立即插表”后重试！");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Cancels both watchdogs; the next start makes a new Timer, because a cancelled one cannot be
	 * scheduled again.
	 */
	private void closeTimeTask() {
		if (null != readtimer) {
			readtimer.cancel();
		}
		if (null != tabletimer) {
			tabletimer.cancel();
		}
	}
	

	/**
	 * Ends a start that failed before scanning: it clears the progress dialog and timers, then
	 * shows NO_OPEN or NO_BLUE.
	 */
	private Handler mProgressDialogHandler = new Handler() {
		@Override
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
		};
	};

	/**
	 * Scans for SCAN_PERIOD, then matches the results. When Bluetooth is off it stops any scan and
	 * reports NO_OPEN instead.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			// Runs on mHandler's main thread, the same thread that the scan callback uses to fill
			// the list, so the list is not read while it is being changed.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					System.out.println("***************扫描到的蓝牙数*************"+ mLeDevicesList.size());
					if (mLeDevicesList.size() > 0) {
						initBlueData();
					} else {
						showTipDialog(getString(R.string.cannot_scan_blue));
					}
				}
			}, SCAN_PERIOD);

			System.out.println("***************开始扫描蓝牙*************");
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mProgressDialogHandler.obtainMessage(NO_OPEN).sendToTarget();
		}
	}

	/**
	 * Keeps each device once, together with its ID2: the 8 bytes at advertising-data offsets 0x15
	 * to 0x1C, as a hex string. This expects records of at least 29 bytes.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi,
				final byte[] scanRecord) {
			// Scan callbacks may arrive on a Bluetooth thread; the lists are changed on the UI
			// thread, where the scan-end runnable also reads them.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					byte[] dataID2 = new byte[8];
					for (int i = 0X15; i < 0X1D; i++) {
						dataID2[i - 0X15] = scanRecord[i];
					}

					if (!mLeDevices.contains(device)) {
						mLeDevices.add(device);
						BlueDevicePojo bluedevice = new BlueDevicePojo();
						bluedevice.setName(device.getName());
						bluedevice.setAddress(device.getAddress());
						bluedevice.setDataID2(BlueToothUtil
								.bytesToHexString(dataID2));
						mLeDevicesList.add(bluedevice);
					}
				}
			});
		}
	};

	/**
	 * Connects to the first scanned device whose ID2 equals phone_deviceno: it stores the address,
	 * binds BluetoothService and registers the GATT receiver. onServiceConnected then connects to
	 * mDeviceAddress.
	 */
	private void initBlueData() {
		for (int i = 0; i < mLeDevicesList.size(); i++) {
			System.out.println("***************接收到的ID2:"
					+ mLeDevicesList.get(i).getDataID2());
			System.out.println("***************扫描到的ID2:" + phone_deviceno);
			if (mLeDevicesList.get(i).getDataID2().equals(phone_deviceno)) {
				
				mCheckStatue = true;
				mDeviceAddress=mLeDevicesList.get(i).getAddress();
				Intent gattServiceIntent = new Intent(this,BluetoothService.class);
				bindService(gattServiceIntent,mServiceConnection,BIND_AUTO_CREATE);
				registerReceiver(mGattUpdateReceiver,BlueToothUtil.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				break;
			}
		}
		
		// No device matched, so the user is asked to check the card and its power before trying
		// again.
		if (!mCheckStatue) {
			showTipDialog("请检查：\n1.请确认是否打开正确智能卡\n2.如仍不能连接，请重新打开智能卡电源，待红灯长亮后，继续操作\n ");
		}
	}

	/**
	 * Also stops the spinner and the timers, so any error shown this way ends the running
	 * exchange.
	 */
	private void showTipDialog(String tip) {
		dismissProgressDialog();
		closeTimeTask();
		Dialog = new CustomDialog(OrderPreCardTableActivity.this);
		Dialog.showTipDialog(tip, "提示", new View.OnClickListener() {
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	private BluetoothService mBluetoothLeService;

	/**
	 * Once bound, it initializes the service and connects to the stored address; if either fails,
	 * it reports cannot_init_blue and stops the timers.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName componentName,IBinder service) {
			mBluetoothLeService = ((BluetoothService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				dismissProgressDialog();
				showToast(getString(R.string.cannot_init_blue));
				closeTimeTask();
			} else {
				// 自动连接到设备
				if (!mBluetoothLeService.connect(mDeviceAddress)) {
					dismissProgressDialog();
					showToast(getString(R.string.cannot_init_blue));
					closeTimeTask();
				}
			}
		}

		// Clearing the reference makes disconnect skip its release steps and makes the send
		// helpers skip sending.
		public void onServiceDisconnected(ComponentName componentName) {
			mBluetoothLeService = null;
		}
	};

	/**
	 * Steps through the exchange by action and, for data, by the reply type in characters 4 to 5.
	 * Replies 12, 14, 16 and 18 carry the handshake and key steps, 04 returns card data, and 06
	 * returns the write result. Any exception stops the exchange with blue_data_error.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			try {
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				} else if ("com.example.bluetooth.le.ACTION_GATT_NO_SERVICES".equals(action)) {
					// 未找到服务时重新绑定蓝牙服务
					if (mBluetoothLeService != null) {
						// Drops the binding and binds again, so onServiceConnected runs a new
						// connect to the same address.
						mBluetoothLeService.disconnect();
						mBluetoothLeService = null;
						unbindService(mServiceConnection);
					}
					Intent gattServiceIntent = new Intent(OrderPreCardTableActivity.this,BluetoothService.class);
					bindService(gattServiceIntent,mServiceConnection,BIND_AUTO_CREATE);

				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
					// A dropped link ends the exchange: the scan results are cleared, so a retry
					// has to scan again.
					showToast(getString(R.string.off_blue));
					closeTimeTask();
					mLeDevicesList.clear();
					mLeDevices.clear();
					disconnect();
					dismissProgressDialog();
				} else if ("com.example.bluetooth.le.ACTION_GATT_GETDATA_ERROR".equals(action)) {
					// 返回数据异常
					showToast("接收蓝牙数据异常！");
					closeTimeTask();
					mLeDevicesList.clear();
					mLeDevices.clear();
					disconnect();
					dismissProgressDialog();
				} else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
					// 发现服务后发送握手数据
					if (mBluetoothLeService != null) {
						// The first frame after services are found is the handshake, and the
						// notification subscription is set up during this send.
						displayGattServices(mBluetoothLeService.getSupportedGattServices(),handshake_data);
					}
				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
					String reserveData= intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");//返回的数据
					// The text layout is fixed: the reply type is at characters 4 to 5, a status
					// at 24 to 25 or 26 to 27, and the payload runs from character 24 to 4
					// characters before the end. For a reply 32 characters long, that gives
					// characters 24 to 27.
					if(reserveData.substring(4, 6).equals("12")){//第一次交互返回数据
						//分析返回的数据
						Log.e("握手成功返回数据", reserveData);
						// Status codes 10, 11 and 13 end the exchange with blue_error, and 03 ends
						// it with the battery message. 01 shows a warning and pauses 1 s, then
						// goes on; any other code goes on at once.
						if (reserveData.substring(26, 28).equals("10")
								||reserveData.substring(26, 28).equals("11")
								||reserveData.substring(26, 28).equals("13")) {
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast(getString(R.string.blue_error));
						}else if(reserveData.substring(26, 28).equals("03")){
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast("电量极低，无法正常工作，请更换电池！");
						}else {
							if(reserveData.substring(26, 28).equals("01")){
								showToast(getString(R.string.blue_cell_status));
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e1) {
									e1.printStackTrace();
								}
							}

							displayGattServices(mBluetoothLeService.getSupportedGattServices(),getKey_data);
						}
					}else if(reserveData.substring(4, 6).equals("14")){//握手返回密钥数据第一次交互
						Log.e("接收秘钥数据第一次交互", reserveData);
						// Payload of the first key reply; it goes to the key server under socket
						// id "074". keyHandler expects return code 174 and answers the card with
						// datatype 21.
						String ciphertext = reserveData.substring(24, reserveData.length()-4); //密钥数据
						if (!ciphertext.equals("")) {
							keyInfoVo.setKey_data(ciphertext);
							keyInfoVo.setSocket_id("074");
							new GetKeyInfo().start();
						} else {
							dismissProgressDialog();
							showToast(getString(R.string.pre_card_error));
							closeTimeTask();
						}
					}else if(reserveData.substring(4, 6).equals("16")){//握手返回密钥数据第二次交互
						Log.e("接收秘钥数据第二次交互", reserveData);
						// Second key reply; it goes out under socket id "075", and return code 175
						// answers the card with datatype 23.
						String ciphertext = reserveData.substring(24, reserveData.length()-4); //密钥数据
						if (!ciphertext.equals("")) {
							keyInfoVo.setKey_data(ciphertext);
							keyInfoVo.setSocket_id("075");
							new GetKeyInfo().start();
						} else {
							dismissProgressDialog();
							showToast(getString(R.string.pre_card_error));
							closeTimeTask();
						}
					}else if(reserveData.substring(4, 6).equals("18")){//密钥数据第三次交互
						//分析返回的数据
						Log.e("接收秘钥数据第三次交互", reserveData);
						// "10" here lets the exchange go on: the order status picks the meter
						// query or the card read. Any other value ends the exchange with
						// pre_card_error.
						if (reserveData.substring(24, 26).equals("10")) {
							if (order_details.getStatue_code().equals("ORDER_STATUS_METER")) {
								//查询联网表信息
								displayGattServices(mBluetoothLeService.getSupportedGattServices(),queryNetworkData);
							}else {
								//发送读卡数据
								displayGattServices(mBluetoothLeService.getSupportedGattServices(),readCardData);
							}
						}else {
							dismissProgressDialog();
							showToast(getString(R.string.pre_card_error));
							closeTimeTask();
						}
						
					}else if(reserveData.substring(4, 6).equals("04")){//返回密文读卡数据
						// Card data is stored as the ciphertext in the shared request. On a meter
						// order it is reported with readTableInfo; otherwise GetInfoList asks the
						// purchase server for write data.
						String ciphertext = reserveData.substring(24, reserveData.length()-4); //密文数据
						buygassurevo.setCiphertext(ciphertext);
						if (order_details.getStatue_code().equals("ORDER_STATUS_METER")) {
							//上传插表数据
							Log.e("插表返回数据", reserveData);
							new readTableInfo().start();
						}else {
							Log.e("接收密文读卡数据", reserveData);
							//向服务器请求写卡数据
							new GetInfoList().start();
						}
					}else if(reserveData.substring(4, 6).equals("06")){//返回加密写卡数据
						Log.e("返回加密写卡数据", reserveData);
						String returnmark = reserveData.substring(24, 26); //智能卡返回的标志
						if (!returnmark.equals("")) {
							// The mark goes to the server in every case; only "10" counts as a
							// successful write for the final dialog.
							if (returnmark.equals("10")) {
								writeCardFlag=true;
							}
							//发送返回标志给服务器
							buygassurevo.setWrite_card_errer(returnmark);
							new WriteInfoList().start();
						}else {
							dismissProgressDialog();
							showToast(getString(R.string.pre_card_error));
							closeTimeTask();
						}
					}
					else if(reserveData.substring(4, 6).equals("A0")){//手机发送的握手数据错误
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的握手数据错误！");
						Log.e("APP发送的握手数据错误",  reserveData);
					}
					else if(reserveData.substring(4, 6).equals("A2")){//手机发送的密文读卡数据错误
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的密文读卡数据错误！");
						Log.e("APP发送的密文读卡数据错误",  reserveData);
					}
					else if(reserveData.substring(4, 6).equals("A6")){//手机发送的数据检验和错误
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的数据检验和错误！");
						Log.e("APP发送的数据检验和错误", reserveData);
					}
					else{
						// Any reply type not handled above ends the exchange with blue_error.
						closeTimeTask();
						dismissProgressDialog();
						showToast(getString(R.string.blue_error));
						Log.e("接收数据",  reserveData);
					}
				}
			} catch (Exception e) {
				LogOut.appendLog(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new Date()) + e);
				closeTimeTask();
				dismissProgressDialog();
				showToast(getString(R.string.blue_data_error));
			}
		}
	};

	/**
	 * Writes content to the service with UUID 6e400001, on the characteristic ending in 0002.
	 * Notifications on the 0003 characteristic are switched on first, but only once after each
	 * match (mCheckStatue). Null service lists are ignored.
	 */
	private void displayGattServices(
			List<BluetoothGattService> gattServices, byte[] content) {
		if (gattServices == null)
			return;
		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
			String serviceuuid=gattService.getUuid().toString();
			if(serviceuuid.equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")){
				
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					String charauuid=gattCharacteristic.getUuid().toString();
					if (charauuid.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
							&& mCheckStatue) {
						try {
							// Pauses of 300 ms around the notification setup keep it apart from
							// the writes that follow.
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mBluetoothLeService.setCharacteristicNotification(gattCharacteristic, true);
						mCheckStatue=false;
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					// 分包写入数据，每包20字节
					String charauuid=gattCharacteristic.getUuid().toString();
					if (charauuid.equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
						byte[] data;
						// The content goes out in 20-byte packets. With 45 bytes, temp = 44/20 =
						// 2, giving packets 0 to 19, 20 to 39 and the last 5 bytes (40 to 44).
						// With 20 bytes or fewer, temp is 0 and the content is sent whole; an
						// empty array gives -1/20 = 0, so one empty write is made.
						int totalLen = content.length;
						int temp = (totalLen - 1) / 20;
						int i = 0;
						while (i <= temp) {
							if (temp == 0)
								data = content;
							else if (i == temp) {
								data = BlueToothUtil.subBytes(content, i * 20, totalLen - i * 20);
							} else
								data = BlueToothUtil.subBytes(content, i * 20, 20);
							// Write type 1 is WRITE_TYPE_NO_RESPONSE, so the 50 ms sleep after
							// each packet spaces out the writes.
							gattCharacteristic.setWriteType(1);
							gattCharacteristic.setValue(data);
							mBluetoothLeService.writeCharacteristic(gattCharacteristic);
							i++;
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
	 * Copies the order into the purchase request and the key request. The price goes through
	 * SocketStringUtil.getIntprice; the bank code and invoice number are fixed values.
	 */
	private void sendMessage(){
		buygassurevo.setCard_no(order_details.getCard_no());
		buygassurevo.setIc_remark(order_details.getIc_remark());
		buygassurevo.setCard_count(order_details.getCard_count());
		buygassurevo.setCompany_code(order_details.getCompany_code());
		buygassurevo.setBank_code("AI0001");
		buygassurevo.setBuygas_value(order_details.getCan_buy_gas());
		buygassurevo.setOrder_number(order_details.getOrder_number());
		buygassurevo.setPay_money(SocketStringUtil.getIntprice(order_details.getTotal_price()));
		buygassurevo.setPhone_number(Constants.PHONEDEVICE_NUMBER);
		buygassurevo.setInvoice_number("00000000000000000000");
		buygassurevo.setCharacter_info(order_details.getFeatureInfo());
		
		keyInfoVo.setUnicid(order_details.getFeatureInfo());
		keyInfoVo.setCompany_code(order_details.getCompany_code());
		keyInfoVo.setBank_code("AI0001");
	}

	
	/**
	 * Result of GetInfoList on the main thread. 1: no network; 2: accepted, write to the card; 3:
	 * socket failed; 4: empty reply or exception, leave the screen; 5: server error code.
	 */
	private Handler threadHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 2:
				writeCardData();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 4:
				comeBack();
				showToast(getString(R.string.pre_card_error));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 5:
				//返回错误码
				if (buygassurepojo.getError_code() == 1){
					showImportantTipDialog(getString(R.string.already_exist_pre_table));
				}else if (buygassurepojo.getError_code() == 79){
					cardSuccessDialog();
				}else if (buygassurepojo.getError_code() == 44){
					showImportantTipDialog("已存在待插表订单，请优先处理！");
				}else{
					showToast(SocketStringUtil.SocketErrorReminder(buygassurepojo.getError_code()));
					comeBack();
				}
				dismissProgressDialog();
				closeTimeTask();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends the card data to the purchase server. Code 2 only on error code 0; a reply that could
	 * not be parsed or an exception gives code 4, and the socket is closed on both paths.
	 */
	class GetInfoList extends Thread {
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					threadHandler.sendEmptyMessage(1);
				} else {
					boolean flag = buygassureservice.initClientSocket();
					if (flag) {
						response=buygassureservice.sendMessage(buygassurevo);
						if (!"".equals(response)) {
							buygassurepojo=buygassureservice.getmessage(response);
							if (buygassurepojo.getError_code() == 0) {
								threadHandler.sendEmptyMessage(2);
							} else {
								threadHandler.sendEmptyMessage(5);
							}
						} else {
							threadHandler.sendEmptyMessage(4);
						}
						buygassureservice.closeSocket();
					} else {
						threadHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				threadHandler.sendEmptyMessage(4);
				try { buygassureservice.closeSocket(); } catch (Exception e1) { }
			}
		};
	}
	
	/**
	 * Result of GetKeyInfo; the codes are the same as threadHandler's. A return code other than
	 * 174 or 175 sends nothing, and the exchange waits until the watchdog fires.
	 */
	private Handler keyHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 2:
				if (keyinfopojo.getReturn_code() == 174) {
					writeKeyData((byte) 21);
				}else if (keyinfopojo.getReturn_code() == 175) {
					writeKeyData((byte) 23);
				}
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 4:
				showToast(getString(R.string.pre_card_error));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 5:
				//返回错误码
				if (keyinfopojo.getError_code() == 5) {
					showToast("该卡已失效，请确认使用有效的智能卡！");
				} else{
					showToast(SocketStringUtil.SocketErrorReminder(keyinfopojo.getError_code()));
				}
				dismissProgressDialog();
				closeTimeTask();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Sends the card's key data to the key server and stores the parsed reply in keyinfopojo
	 * before it signals keyHandler.
	 */
	class GetKeyInfo extends Thread {
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					keyHandler.sendEmptyMessage(1);
				} else {
					boolean flag = getkeyservice.initClientSocket();
					if (flag) {
						response=getkeyservice.sendMessage(keyInfoVo);
						if (!"".equals(response)) {
							keyinfopojo=getkeyservice.getmessage(response);
							if (keyinfopojo.getError_code() == 0) {
								keyHandler.sendEmptyMessage(2);
							} else {
								keyHandler.sendEmptyMessage(5);
							}
						} else {
							keyHandler.sendEmptyMessage(4);
						}
						getkeyservice.closeSocket();
					} else {
						keyHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				keyHandler.sendEmptyMessage(4);
				try { getkeyservice.closeSocket(); } catch (Exception e1) { }
			}
		};
	}
	
	/**
	 * Result of WriteInfoList; every case ends the spinner and the timers first. Case 2 shows
	 * success only if the card reported mark "10".
	 */
	private Handler writeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			closeTimeTask();
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				if (writeCardFlag) {
					cardSuccessDialog();
				}else {
					showToast(getString(R.string.pre_card_error));
					comeBack();
				}
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.pre_card_error));
				comeBack();
				break;
			case 5:
				//返回错误码
				showToast(SocketStringUtil.SocketErrorReminder(writepojo.getError_code()));
				comeBack();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Reports the card's write mark to the write server, with the same message codes as the other
	 * workers.
	 */
	class WriteInfoList extends Thread {
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					writeHandler.sendEmptyMessage(1);
				} else {
					boolean flag = writeservice.initClientSocket();
					if (flag) {
						response=writeservice.sendMessage(buygassurevo);
						if (!"".equals(response)) {
							writepojo=writeservice.getmessage(response);
							if (writepojo.getError_code() == 0) {
								writeHandler.sendEmptyMessage(2);
							} else {
								writeHandler.sendEmptyMessage(5);
							}
						} else {
							writeHandler.sendEmptyMessage(4);
						}
						writeservice.closeSocket();
					} else {
						writeHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				writeHandler.sendEmptyMessage(4);
				try { writeservice.closeSocket(); } catch (Exception e1) { }
			}
		};
	}
	
	/**
	 * Result of readTableInfo. Error 5 means the data was already handled and leaves the screen;
	 * 51 asks for the right meter; other codes show the reminder text and stay on the screen.
	 */
	private Handler readHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			closeTimeTask();
			switch (msg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				readTableSuccessDialog();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.pre_table_error));
				break;
			case 5:
				//返回错误码
				if (readpojo.getError_code() == 5) {
					showToast("该数据已被处理！");
					comeBack();
				}else if (readpojo.getError_code() == 51) {
					showTipDialog("请将智能卡插入正确的燃气表中！");
				} else{
					showToast(SocketStringUtil.SocketErrorReminder(readpojo.getError_code()));
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Reports the meter-path card data, the ciphertext in buygassurevo, to the meter server;
	 * readHandler shows the readings on code 2.
	 */
	class readTableInfo extends Thread {
		public void run() {
			try {
				if (!NetWorkUtils.isNetworkAvailable(mContext)) {
					readHandler.sendEmptyMessage(1);
				} else {
					boolean flag = readservice.initClientSocket();
					if (flag) {
						response=readservice.sendMessage(buygassurevo);
						if (!"".equals(response)) {
							readpojo=readservice.getmessage(response);
							if (readpojo.getError_code() == 0) {
								readHandler.sendEmptyMessage(2);
							} else {
								readHandler.sendEmptyMessage(5);
							}
						} else {
							readHandler.sendEmptyMessage(4);
						}
						readservice.closeSocket();
					} else {
						readHandler.sendEmptyMessage(3);
					}
				}
			} catch (Exception e) {
				readHandler.sendEmptyMessage(4);
				try { readservice.closeSocket(); } catch (Exception e1) { }
			}
		};
	}
	
	/**
	 * Unlike showTipDialog, closing this dialog also leaves the screen through comeBack.
	 */
	private void showImportantTipDialog(String tip) {
		Dialog = new CustomDialog(OrderPreCardTableActivity.this);
		Dialog.showTipDialog(tip, "提示", new View.OnClickListener() {
			public void onClick(View v) {
				Dialog.dismiss();
				comeBack();
			}
		});
	}
	
	/**
	 * Shown only when the network is up. "Yes" switches the screen to the meter step and runs
	 * queryNetwork over the open connection; "No" opens the order list and finishes.
	 */
	private void cardSuccessDialog() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			Dialog = new CustomDialog(OrderPreCardTableActivity.this);
			Dialog.showYesOrNoDialog(
					getString(R.string.pay_card_success),
					"充卡成功",
					new View.OnClickListener() {
						public void onClick(View v) {
							Dialog.dismiss();
							
							// Sets the order status to the meter status first, so the receiver's
							// "18" and "04" branches take the meter path.
							changeTableStatueshow();
							
							try {
								if (!deviceno.equals("")) {
									queryNetwork();
								} else {
									showToast(getString(R.string.order_card_error));
								}
							} catch (Exception e) {
								showTipDialog("插表异常，请重试！");
							}
						}
					}, new View.OnClickListener() {
						public void onClick(View v) {
							Dialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(OrderPreCardTableActivity.this,OrderFormActivity.class);
							startActivity(intent);
							OrderPreCardTableActivity.this.finish();
						}
					});
		}

	}
	
	/**
	 * Switches the screen and the order to the meter step; it sets the status code that onClick
	 * and the receiver branch on.
	 */
	private void changeTableStatueshow() {
		title.setText("插表");
		text_card_statue.setText("充卡成功");
		red_card_circle.setBackgroundResource(R.drawable.solid_circle);
		card_statue.setText("等待插表");
		order_details.setStatue_code("ORDER_STATUS_METER");
		order_details.setStatue_name("待插表");
		btn_use_card.setText("立即插表");
	}
	
	private void readTableSuccessDialog() {
		// One pending order fewer in the shared counter, once for each successful meter report.
		Constants.ORDER_COUNT--;
		
		String remain_gas = readpojo.getRemain_gas();// 剩余气量
		String total_gas = readpojo.getTotal_gas();// 表底
		
		// When both readings are "0" only a notice is shown; otherwise the dialog shows the
		// remaining gas and the meter total. Both set the completed status before comeBack, so it
		// opens the device selection screen.
		if (remain_gas.equals("0") && total_gas.equals("0")) {
			
			order_details.setStatue_code("ORDER_STATUS_COMPLETED");
			
			showImportantTipDialog("插表成功，详情请查看表上显示数据！");

		}else {
			Dialog = new CustomDialog(OrderPreCardTableActivity.this);
			Dialog.showReadTableDialog(remain_gas, total_gas,new View.OnClickListener() {
				public void onClick(View v) {
					Dialog.dismiss();
					
					order_details.setStatue_code("ORDER_STATUS_COMPLETED");
					
					comeBack();
				}
			});
		}
	}
	
	/**
	 * Releases Bluetooth, then opens the device selection screen for a completed order, or the
	 * order list otherwise, and finishes.
	 */
	private void comeBack(){
		disconnect();
		if (order_details != null && order_details.getStatue_code().equals("ORDER_STATUS_COMPLETED")) {
			// 订单已完成，返回设备选择页面
			Intent intent = new Intent();
			intent.setClass(this, DeviceSelectActivity.class);
			startActivity(intent);
		} else {
			// 订单未完成，返回订单页面
			Intent intent = new Intent();
			intent.setClass(this, OrderFormActivity.class);
			startActivity(intent);
		}
		this.finish();
	}
	
	/**
	 * Does something only while a service is bound, so repeated calls do nothing; afterwards
	 * mBluetoothLeService is null.
	 */
	public void disconnect() {
		if (mBluetoothLeService != null) {
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
			mBluetoothLeService.disconnect();
			mBluetoothLeService = null;
		}
	}
	
	/**
	 * Clears the connection, the timers, the pending scan-stop callback and any queued timeout
	 * messages, so none of them runs after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		disconnect();
		closeTimeTask();
		mHandler.removeCallbacksAndMessages(null);
		handler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private void GetRedPaper() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			progressDialog(getString(R.string.syn_loading));
			GetRedPaperTasks getredpapertasks = new GetRedPaperTasks(this);
			// Runs with the phone number from preferences; "true" and "I" are passed unchanged as
			// task parameters.
			getredpapertasks.execute(new String[] { username, "true", "I" });
		} else {
			showToast(getString(R.string.no_network));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled, the same way as the back button; key repeats and
		// other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			comeBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
