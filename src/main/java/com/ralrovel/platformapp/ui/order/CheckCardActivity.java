/*
 * Runs a gas-meter card check over Bluetooth LE. The user enters or scans a card number of at most
 * 16 characters. A worker thread then scans for ten seconds, picks the advertiser whose
 * scan-record bytes match a value derived from that number, and binds BluetoothService to connect
 * to it. Replies arrive as hex strings through mGattUpdateReceiver, whose reply-type field drives
 * a chain of requests: handshake, cleartext read, an HTTP order check, feature read,
 * server-relayed key exchanges, a network query and a ciphertext read. Worker threads report back
 * through several Handlers on the UI thread, and a 60-second Timer ends any attempt that stalls.
 */
package com.ralrovel.platformapp.ui.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.BlueDevicePojo;
import com.ralrovel.platformapp.pojo.BlueToolsPojo;
import com.ralrovel.platformapp.pojo.KeyInfoPojo;
import com.ralrovel.platformapp.pojo.ReadCardInforPojo;
import com.ralrovel.platformapp.service.BluetoothService;
import com.ralrovel.platformapp.service.GetKeyService;
import com.ralrovel.platformapp.service.ReadCardService;
import com.ralrovel.platformapp.tools.BlueToothUtil;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.tools.SocketStringUtil;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.blue.BarcodeScannerActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.KeyInfoVo;
import com.ralrovel.platformapp.vo.ReadCardVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the card number, the value objects sent to the servers and the parsed server replies in
 * fields shared by the UI thread, the scan callback, the timer and the worker threads, so each
 * step reads what an earlier step stored.
 */
public class CheckCardActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code that ties the barcode scanner's result back to onActivityResult.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;

	private RelativeLayout btn_back;
	private Button btn_readcard;
	private TextView customer_name, customer_address, blue_device_no,
			card_margin, table_total, table_margin, card_coulometric;

	/**
	 * Card number as returned by BlueToothUtil.getStringBuffer; every outgoing packet turns it
	 * into address bytes with hexStringToByte, and initData strips its leading zeros for display.
	 */
	private String device_no = "";
	/**
	 * Timeout timer; closeTimeTask cancels and nulls it, and a cancelled Timer accepts no new
	 * tasks, so readData creates a fresh one before scheduling.
	 */
	private Timer readtimer = new Timer();

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothService mBluetoothService;
	private byte[] readCleartextDeviceData;
	/**
	 * Last socket reply text, written by both the GetKeyInfo and GetInfoList threads.
	 */
	private String response;
	/**
	 * Created on the UI thread with the activity, so the scan-stop runnable posted to it runs
	 * there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Kept in step with mLeDevices, which dedupes devices while this list holds each one's name,
	 * address and ID2 hex; both are cleared only on disconnect, data error or timeout, so a later
	 * scan still sees earlier entries.
	 */
	private ArrayList<BlueDevicePojo> mLeDevicesList = new ArrayList<BlueDevicePojo>();
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	private String mDeviceAddress = "";
	/**
	 * Set when a scanned device matches; the first displayGattServices call after that enables
	 * notifications and clears it, so notifications are enabled once per match.
	 */
	private boolean mCheckStatue = false;
	/**
	 * Scan length in milliseconds (10 s) before the collected results are checked.
	 */
	private static final long SCAN_PERIOD = 10000;
	/**
	 * Expected ID2 hex string from BlueToothUtil.encode2(device_no), compared with each
	 * advertiser's scan-record bytes.
	 */
	private String phone_deviceno = "";

	private static final int NO_OPEN = 1;
	private static final int NO_BLUE = 2;

	/**
	 * Holds the latest CustomDialog so that its own button listener can dismiss it.
	 */
	private CustomDialog Dialog = null;
	private KeyInfoVo keyInfoVo = new KeyInfoVo();
	private KeyInfoPojo keyinfopojo = new KeyInfoPojo();
	private GetKeyService getkeyservice = new GetKeyService();

	private ReadCardVo readCardVo = new ReadCardVo();
	private ReadCardInforPojo readCardInfo = new ReadCardInforPojo();
	private ReadCardService buygassureservice = new ReadCardService();

	/**
	 * Battery label chosen from the handshake status and shown by initData.
	 */
	private String coulometric = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.check_card);
		initView();
	}

	private void initView() {
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		btn_readcard = (Button) findViewById(R.id.btn_readcard);
		btn_readcard.setOnClickListener(this);

		customer_name = (TextView) findViewById(R.id.customer_name);
		customer_address = (TextView) findViewById(R.id.customer_address);
		blue_device_no = (TextView) findViewById(R.id.blue_device_no);
		card_margin = (TextView) findViewById(R.id.card_margin);
		table_total = (TextView) findViewById(R.id.table_total);
		table_margin = (TextView) findViewById(R.id.table_margin);
		card_coulometric = (TextView) findViewById(R.id.card_coulometric);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Cancels the timeout and releases any bound service before leaving the screen.
			closeTimeTask();
			disconnect();
			finish();
			break;
		case R.id.btn_readcard:
			showAlertDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Offers two ways to supply the card number: typed into add_device_no and confirmed, or read
	 * by the barcode scanner, whose result comes back through onActivityResult.
	 */
	private void showAlertDialog(){  
	       View diaView = View.inflate(this, R.layout.add_type_dialog, null);  
	       final Dialog mDialog = new Dialog(this, R.style.dialog_default);  
	       mDialog.setContentView(diaView);
	       
	       final EditText edit = (EditText) diaView.findViewById(R.id.add_device_no);
	       Button mConfirmButton = (Button) diaView.findViewById(R.id.btn_manul_add);         
	       mConfirmButton.setOnClickListener(new View.OnClickListener() {  
	           public void onClick(View v) {
	        	   String deviceno = edit.getText().toString().trim();
					// Empty input or input longer than 16 characters only shows a toast and keeps
					// the dialog open; valid input closes it and starts readData on a new thread,
					// because initBlueView may sleep for three seconds.
					if(!deviceno.equals("")){
						if(deviceno.length()<=16){
				        	mDialog.dismiss();
				        	device_no = BlueToothUtil.getStringBuffer(deviceno);
				        	
				        	showProgressDialog("待智能卡有蓝灯闪烁后,\n将智能卡插入燃气表中");
							new Thread() {
								@Override
								public void run() {
									readData();
								};
							}.start();
				       }else{
				        	Toast.makeText(mContext, "请输入小于或等于16位智能卡卡号！", Toast.LENGTH_SHORT).show();
				        }
					}else{
						Toast.makeText(mContext, "请输入智能卡卡号！", Toast.LENGTH_SHORT).show();
					}     
	           }  
	       });

	       Button mCancelButton = (Button) diaView.findViewById(R.id.btn_scan_add);           
	       mCancelButton.setOnClickListener(new View.OnClickListener() {  
	           public void onClick(View v) {
	        	   Intent intent = new Intent();
					intent.setClass(CheckCardActivity.this, BarcodeScannerActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP reuses a scanner instance already on the back stack
					// instead of stacking another.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
					mDialog.dismiss();
	           }  
	       });
	       
	       mDialog.show();  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, whatever the request code, shows the rescan toast; an OK result goes
		// through the same empty and 16-character checks as the manual dialog.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// trim() runs before the empty check, so a result made only of spaces counts as
				// empty.
				String deviceno = data.getStringExtra("result").trim();
				if(!deviceno.equals("")){
					if(deviceno.length()<=16){
			        	device_no = BlueToothUtil.getStringBuffer(deviceno);
			        	
			        	showProgressDialog("待智能卡有蓝灯闪烁后,\n将智能卡插入燃气表中");
						new Thread() {
							@Override
							public void run() {
								readData();
							};
						}.start();
			       
			        }else{
			        	Toast.makeText(mContext, "请扫描小于或等于16位智能卡卡号！", Toast.LENGTH_SHORT).show();
			        } 
				}else{
					Toast.makeText(mContext, "没扫描到智能卡卡号，请重新扫描！", Toast.LENGTH_SHORT).show();
				}
				
				break;
			}
		} else {
			Toast.makeText(mContext, "没扫描到智能卡卡号，请重新扫描！", Toast.LENGTH_SHORT).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	//读卡，验证
	private void readData() {
		
		// Cancels any earlier timeout so it cannot fire during this attempt. Then arms a 60 000 ms
		// timer whose expiry posts message 2 to handler for the timeout cleanup.
		closeTimeTask();
		readtimer = new Timer();
		readtimer.schedule(new TimerTask() {
			public void run() {
				checkThread();
			}
		}, 60000L);
		// Runs on the worker thread started by the dialog or by the scan result.
		phone_deviceno = BlueToothUtil.encode2(device_no);
		initBlueView();
	}
	
	
	/**
	 * query the network data
	 */
	private void queryNetworkData() {
		
		// Sent when a reply of type 18 has 10 at characters 24–26; packs type 5 with the single
		// data byte 0x10. With no bound service nothing is sent, and only the timeout ends the
		// attempt.
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 5);		
		
		byte[] sendaddress = BlueToothUtil.hexStringToByte(device_no);
		sendValue.setDataaddress(sendaddress);
		byte[] data = new byte[]{0x10};
		sendValue.setData(data);
		byte[] queryNetworkData = sendValue.getStringData();

		if (mBluetoothService != null) {
			displayGattServices(
					mBluetoothService.getSupportedGattServices(), queryNetworkData);
		}
	}
	

	/**
	 * read the cleartext device data
	 */
	private void readCleartextDeviceData() {
		
		// Sent after a handshake reply with an accepted status; type 1 carries only the address
		// bytes, and the packet is also kept in readCleartextDeviceData.
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype((byte) 1);
		
		byte[] sendaddress = BlueToothUtil.hexStringToByte(device_no);
		sendValue.setDataaddress(sendaddress);
		
		readCleartextDeviceData = sendValue.getStringData();

		if (mBluetoothService != null) {
			displayGattServices(
					mBluetoothService.getSupportedGattServices(), readCleartextDeviceData);
		}
	}

	
	/**
	 * Read Feature ID2 Data
	 */
	private void readFeatureData() {
		
		// Called from the getPrepareOrderInfor worker thread once the order check allows it, so
		// its GATT writes and sleeps happen off the UI thread.
		BlueToolsPojo featureValue = new BlueToolsPojo();
		featureValue.setDatatype((byte) 9);
		byte[] featureaddress = BlueToothUtil.hexStringToByte(device_no);
		featureValue.setDataaddress(featureaddress);
		byte[] featureData = featureValue.getStringData();

		if (mBluetoothService != null) {
			displayGattServices(
					mBluetoothService.getSupportedGattServices(), featureData);
		}
	}

	/**
	 * Handshake Data
	 */
	private void handShakeData() {
		
		// First request after service discovery; its data is BlueToothUtil.encode1(device_no).
		BlueToolsPojo handShake = new BlueToolsPojo();
		handShake.setDatatype((byte) 17);		
		byte[] handaddress = BlueToothUtil.hexStringToByte(device_no);
		handShake.setDataaddress(handaddress);
		handShake.setData(BlueToothUtil.encode1(device_no));
		
		byte[] handshake_data = handShake.getStringData();

		if (mBluetoothService != null) {
			displayGattServices(
					mBluetoothService.getSupportedGattServices(), handshake_data);
		}
	}

	/**
	 * Request key exchange data from the device
	 */
	private void getKeyData() {
		// Sent after the reply of type 10 has stored its payload as unicid and feature info.
		BlueToolsPojo getKey = new BlueToolsPojo();
		getKey.setDatatype((byte) 19);
		byte[] getKeyAddress = BlueToothUtil.hexStringToByte(device_no);
		getKey.setDataaddress(getKeyAddress);
		byte[] getKey_data = getKey.getStringData();
		

		if (mBluetoothService != null) {
			displayGattServices(
					mBluetoothService.getSupportedGattServices(), getKey_data);
		}
	}
	
	
	/**
	 * Write Key Data
	 */
	private void writeKeyData(byte Datatype) {
		// Called by keyHandler with type 21 for server return code 174 or type 23 for code 175. It
		// forwards the key data the server returned to the device.
		BlueToolsPojo sendValue = new BlueToolsPojo();
		sendValue.setDatatype(Datatype);
		byte[] sendaddress = BlueToothUtil.hexStringToByte(device_no);
		sendValue.setDataaddress(sendaddress);
		sendValue.setData(BlueToothUtil.StringToByte(keyinfopojo.getKey_data()));
		byte[] getKeydata = sendValue.getStringData();
		

		if (mBluetoothService != null) {
			displayGattServices(
					mBluetoothService.getSupportedGattServices(), getKeydata);
		}
	}
	

	/**
	 * Runs on the readData worker thread, so the three-second sleep after enable() does not block
	 * the UI. If Bluetooth is still off after that wait, scanLeDevice(false) reports NO_OPEN.
	 */
	private void initBlueView() {
		if (mBluetoothService == null) {
			BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			mBluetoothAdapter = bluetoothManager.getAdapter();
			if (mBluetoothAdapter == null) {
				// No adapter means NO_BLUE, which ends the attempt through mProgressDialogHandler.
				mProgressDialogHandler.obtainMessage(NO_BLUE).sendToTarget();
			} else {
		    	if(!mBluetoothAdapter.isEnabled()){
		    		mBluetoothAdapter.enable();
		    		try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    	}
		    	
		    	if(mBluetoothAdapter.isEnabled()){
		    		scanLeDevice(true);
		    	}else{
		    		scanLeDevice(false);
		    	}
			}
		} else {
			// With a service already bound, the old link is released and a new scan starts.
			disconnect();
			// disconnect nulls mBluetoothService, so this recursive call takes the first branch
			// and recurses only once.
			initBlueView();
		}
	}
	

	/**
	 * The stop runnable is posted to mHandler, so after SCAN_PERIOD the scan stops on the UI
	 * thread. Then either initBlueData checks the results or the cannot_scan_blue tip ends the
	 * attempt.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mBluetoothAdapter.stopLeScan(mLeScanCallback);
					System.out.println("***************扫描到的蓝牙数*************"
							+ mLeDevicesList.size());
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
			// Reached when the adapter could not be enabled.
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mProgressDialogHandler.obtainMessage(NO_OPEN).sendToTarget();
		}
	}

	/**
	 * Each advertisement is handed to the UI thread, so the two scan lists are only touched there.
	 */
	private LeScanCallback mLeScanCallback = new LeScanCallback(){

		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					byte[] dataID2 = scanRecord;
					int size = 8;
					byte[] byteArray = new byte[size];
					// Copies scan-record bytes 21 to 28 (eight bytes) as the device's ID2, so the
					// record must hold at least 29 bytes.
					int i = 21;
					while (i < 29) {
						byteArray[i - 21] = dataID2[i];
						i++;
					}

					// BluetoothDevice equality is by address, so repeated advertisements from one
					// device add it once.
					if (!mLeDevices.contains(device)) {
						mLeDevices.add(device);
						BlueDevicePojo bluedevice = new BlueDevicePojo();
						bluedevice.setName(device.getName());
						bluedevice.setAddress(device.getAddress());
						bluedevice.setDataID2(BlueToothUtil.bytesToHexString(byteArray));
						mLeDevicesList.add(bluedevice);
					}
				}
			});
		}}; 

	/**
	 * Compares each stored ID2 with phone_deviceno and takes the first match. Binding with
	 * BIND_AUTO_CREATE leads to onServiceConnected, and the receiver registered here delivers
	 * every later GATT event.
	 */
	private void initBlueData() {
		for (int i = 0; i < mLeDevicesList.size(); i++) {
			System.out.println("***************接收到的ID2:"	+ mLeDevicesList.get(i).getDataID2());
			System.out.println("***************扫描到的ID2:" + phone_deviceno);
			if (mLeDevicesList.get(i).getDataID2().equals(phone_deviceno)) {
				mCheckStatue = true;

				mDeviceAddress = mLeDevicesList.get(i).getAddress();
				Intent gattServiceIntent = new Intent(CheckCardActivity.this,
						BluetoothService.class);

				bindService(gattServiceIntent, mServiceConnection,
						Context.BIND_AUTO_CREATE);

				// RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
				registerReceiver(mGattUpdateReceiver,
						BlueToothUtil.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
				break;
			}
		}

		// mCheckStatue stays false when no device matched, so this checklist tip ends the attempt.
		if (!mCheckStatue) {
			showTipDialog("请检查：\n1.请确认智能卡电源是否打开\n2.请核实智能卡卡号输入是否正确\n3.如仍不能连接，请重新打开智能卡电源，待红灯长亮后，继续操作");
		}
	}

	/**
	 * Cancels the timeout and dismisses progress first, so every tip shown here ends the current
	 * attempt.
	 */
	private void showTipDialog(String tip) {
		closeTimeTask();
		dismissProgressDialog();
		Dialog = new CustomDialog(this);
		Dialog.showTipDialog(tip, "提示", new OnClickListener() {
			public void onClick(View v) {
				Dialog.dismiss();
			}
		});
	}

	/**
	 * After binding, calls initialize and then connect(mDeviceAddress); if either returns false
	 * the attempt ends with cannot_init_blue. Success is reported later by broadcasts, not here.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
			if (!mBluetoothService.initialize()) {
				dismissProgressDialog();
				showToast(getString(R.string.cannot_init_blue));
				closeTimeTask();
			} else if (!mBluetoothService.connect(mDeviceAddress)) {
				dismissProgressDialog();
				showToast(getString(R.string.cannot_init_blue));
				closeTimeTask();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// With the reference dropped, disconnect does nothing, so it will not unbind or
			// unregister afterwards.
			mBluetoothService = null;
		}

	};

	/**
	 * Finds the service whose UUID is 6e400001-b5a3-f393-e0a9-e50e24dcca9e. It enables
	 * notifications on that service's …0003 characteristic once per match, then writes content to
	 * its …0002 characteristic in 20-byte pieces. A null service list returns at once. The sleeps
	 * block whichever thread calls it, which is the UI thread on the receiver and keyHandler
	 * paths.
	 */
	private void displayGattServices(List<BluetoothGattService> gattServices,	byte[] content) {
		if (gattServices == null)
			return;

		for (BluetoothGattService gattService : gattServices) {
			List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();

			if (gattService.getUuid().toString().equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")) {
				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

					if (gattCharacteristic.getUuid().toString().equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
						if (mCheckStatue) {
							try {
								// Pauses 300 ms before and after enabling notifications, so the
								// first write starts at least 300 ms after the notification
								// request.
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mBluetoothService.setCharacteristicNotification(	gattCharacteristic, true);
							mCheckStatue = false;

							try {
								Thread.sleep(300);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}

				for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
					if (gattCharacteristic.getUuid().toString().equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
						int totalLen = content.length;
						// temp is the index of the last chunk. For 45 bytes, (45 - 1) / 20 = 2,
						// giving chunks 0–19, 20–39 and 40–44 (5 bytes). For 20 bytes temp is 0
						// and the whole array goes in one write. For an empty array, (-1) / 20
						// truncates to 0 and one empty write is made.
						int temp = (totalLen - 1) / 20;

						// write in chunks of at most 20 bytes
						for (int i = 0; i <= temp; i++) {
							byte[] data;
							if (temp == 0) {
								data = content;
							} else if (i == temp) {
								data = BlueToothUtil.subBytes(content, i * 20, totalLen - i * 20);
							} else {
								data = BlueToothUtil.subBytes(content, i * 20, 20);
							}

							// Write type 1 is BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
							// the 50 ms sleep after each write spaces out the chunks.
							gattCharacteristic.setWriteType(1);
							gattCharacteristic.setValue(data);
							mBluetoothService.writeCharacteristic(gattCharacteristic);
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
	 * Every GATT event for the attempt arrives here on the UI thread. Any exception, such as a
	 * reply too short for a substring or a missing extra, is caught at the end and ends the
	 * attempt with blue_data_error.
	 */
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			try {
				// A connection alone triggers nothing; the handshake waits for service discovery.
				if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

				} else if ("com.example.bluetooth.le.ACTION_GATT_NO_SERVICES"
						.equals(action)) {
					// When no services are found, the binding is dropped and rebound so that
					// onServiceConnected connects again; the receiver stays registered for the new
					// connection.
					if (mBluetoothService != null) {
						mBluetoothService.disconnect();
						mBluetoothService = null;
						unbindService(mServiceConnection);
					}

					Intent gattServiceIntent = new Intent(CheckCardActivity.this, BluetoothService.class);
					bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

				} else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED"
						.equals(action)) {
					// Clears both scan lists so the next attempt rescans from empty; disconnect
					// unregisters the receiver only while the service reference is still set.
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
					// 获取到服务后发送握手数据
					handShakeData();

				} else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
					// reserveData is a hex string. Characters 4–6 select the reply type, and the
					// payload runs from character 24 to four characters before the end; for
					// example, a 40-character reply yields characters 24–35.
					String reserveData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
					if (reserveData.substring(4, 6).equals("12")) {
						// 握手返回
						Log.e("握手成功", reserveData);
						// 状态检测
						if (reserveData.substring(26, 28).equals("10")
								|| reserveData.substring(26, 28).equals("11")
								 || reserveData.substring(26, 28).equals("13")) {
							// Status 10, 11 or 13 at characters 26–28 ends the attempt with
							// blue_error, and 03 ends it with the low-battery toast. Any other
							// status continues, and only 01 is labelled as undervoltage.
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast(getString(R.string.blue_error));
						} else if(reserveData.substring(26, 28).equals("03")){
							disconnect();
							closeTimeTask();
							dismissProgressDialog();
							showToast("电量极低，无法正常工作，请更换电池！");
						} else {
							//电量检测
							if(reserveData.substring(26, 28).equals("01")){
								coulometric = "电池欠压";
							}else{
								coulometric = "电池正常";
							}

							// Next step is the cleartext read, answered by a reply of type 02.
							readCleartextDeviceData();
						}
					}				
					else if (reserveData.substring(4, 6).equals("02")) {
						// 获取明文数据返回
						Log.e("获取明文数据成功", reserveData);
						// 截取燃气表返回明文中的卡号
						readCardVo
								.setCard_no(BlueToothUtil.sortToString(reserveData.substring(24, 32)));
						// IC卡标识
						readCardVo.setIc_remark(reserveData.substring(32, 34));
						// 写卡次数
						readCardVo.setCard_count(reserveData.substring(34, 36));
						// 截取燃气表返回明文中的厂商编码
						readCardVo.setCompany_code(BlueToothUtil.sortToString(reserveData.substring(40, 44)));
						// The company code goes to both value objects: readCardVo for the order
						// check and card read, keyInfoVo for the key exchanges.
						keyInfoVo.setCompany_code(BlueToothUtil.sortToString(reserveData.substring(40,44)));

						// The order number is the decimal text of System.nanoTime(), taken once
						// per cleartext reply.
						String order_number = String.valueOf(System.nanoTime());
						readCardVo.setOrder_number(order_number);

						// The HTTP order check does network I/O, so it runs on a worker thread.
						new Thread() {
							public void run() {
								getPrepareOrderInfor();
							};
						}.start();

					} else if (reserveData.substring(4, 6).equals("10")) {
						// 获取逻辑地址返回数据，其中包括了加密序列号
						Log.e("获取加密序列号", reserveData);
						// The payload of reply type 10 is stored twice, as keyInfoVo's unicid and
						// readCardVo's feature info, before the key request is sent.
						keyInfoVo.setUnicid(reserveData.substring(24,
								reserveData.length() - 4));
						readCardVo.setFeatureInfo(reserveData.substring(24,
								reserveData.length() - 4));

						getKeyData();
					} else if (reserveData.substring(4, 6).equals("14")) {
						// 获取秘钥返回数据，第一次交互
						Log.e("接收秘钥数据第一次交互", reserveData);
						// An empty payload ends the attempt. Otherwise GetKeyInfo relays it to the
						// key server with socket id 074 (075 for reply 16), and keyHandler writes
						// the server's key back to the device.
						String ciphertext = reserveData.substring(24, reserveData.length() - 4);
						if (!ciphertext.equals("")) {
							keyInfoVo.setKey_data(ciphertext);
							keyInfoVo.setSocket_id("074");
							new GetKeyInfo().start();
						} else {
							dismissProgressDialog();
							showToast(getString(R.string.read_card_error));
							closeTimeTask();
						}
					} else if (reserveData.substring(4, 6).equals("16")) {
						// 获取秘钥返回数据，第二次交互
						Log.e("接收秘钥数据第二次交互", reserveData);
						String ciphertext = reserveData.substring(24, reserveData.length() - 4);
						if (!ciphertext.equals("")) {
							keyInfoVo.setKey_data(ciphertext);
							keyInfoVo.setSocket_id("075");
							new GetKeyInfo().start();
						} else {
							dismissProgressDialog();
							showToast(getString(R.string.read_card_error));
							closeTimeTask();
						}
					} else if (reserveData.substring(4, 6).equals("18")) {
						// 获取秘钥返回数据，第三次交互
						Log.e("接收秘钥数据第三次交互", reserveData);
						// Only 10 at characters 24–26 goes on to queryNetworkData; any other value
						// ends the attempt.
						if(reserveData.substring(24, 26).equals("10")){
							queryNetworkData();
						}else {
							dismissProgressDialog();
							showToast(getString(R.string.read_card_error));
							closeTimeTask();
						}	
					} else if (reserveData.substring(4, 6).equals("04")) {
						// 获取密文信息，进行密文读卡						
						String ciphertext = reserveData.substring(24, reserveData.length() - 4);
						// The payload becomes readCardVo's ciphertext, and GetInfoList sends
						// readCardVo to the card server.
						readCardVo.setCiphertext(ciphertext);
						Log.e("接收密文读卡数据", reserveData);
						new GetInfoList().start();
					} else if (reserveData.substring(4, 6).equals("A0")) {
						// 异常信息，下发握手出错
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的握手数据错误！");
						Log.e("APP发送的握手数据错误", reserveData);
					} else if (reserveData.substring(4, 6).equals("A1")) {
						// 异常信息，下发明文读卡出错
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的明文读卡数据错误！");
						Log.e("APP发送的明文读卡数据错误", reserveData);
					} else if (reserveData.substring(4, 6).equals("A6")) {
						// 异常信息，下发数据校验和错误
						closeTimeTask();
						dismissProgressDialog();
						showToast("APP发送的数据检验和错误！");
						Log.e("APP发送的数据检验和错误", reserveData);
					} else {
						// Any unlisted reply type ends the attempt with blue_error.
						closeTimeTask();
						dismissProgressDialog();
						showToast(getString(R.string.blue_error));
						Log.e("握手成功", reserveData);
					}
				}
			} catch (Exception e) {
				closeTimeTask();
				dismissProgressDialog();
				showToast(getString(R.string.blue_data_error));
				Log.e("********打印异常********", e.toString());
			}
		}
	};

	/**
	 * Runs on a worker thread. Sends the RSA-encrypted text company_code,card_no (for example
	 * 0001,12345678) plus three fixed form fields. If any returned order has status code
	 * ORDER_STATUS_METER, message 2 shows the pending-order tip; otherwise, even with success
	 * false, readFeatureData continues. An empty reply posts 3, no network posts 1, and any
	 * exception, including a missing success or message key, posts 4.
	 */
	private void getPrepareOrderInfor() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			try {
				RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",	"AQAB");
				RSAUtils.getPrivateKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",	"YOUR_RSA_PRIVATE_EXPONENT");
										

				String requestUrl = URLS.getServerUrl()	+ URLS.ORDER_LIST;
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(readCardVo.getCompany_code());
				stringBuffer.append(",");

				stringBuffer.append(readCardVo.getCard_no());
				
				List<NameValuePair> orderFormParams = new ArrayList<NameValuePair>();
				orderFormParams.add(new BasicNameValuePair("params",	RSAUtils.encryptByPublicKey(stringBuffer.toString(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("isComplete","false"));
				orderFormParams.add(new BasicNameValuePair("downloadCount","false"));
				orderFormParams.add(new BasicNameValuePair("pn","1"));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, orderFormParams);

				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					resultAllata.getString("message");

					if (flag) {
						JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
						boolean order_status_flag = true;
						for (int k = 0; k < mJsonArray.length(); k++) {
							// Each array entry must be an object with a status object holding a
							// code; otherwise the exception path posts 4.
							JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
							JSONObject statusObject = jsonObject.getJSONObject("status");
							if(statusObject.getString("code").equals("ORDER_STATUS_METER")){
								order_status_flag = false;
								break;
							}}
						
						if(order_status_flag){
							readFeatureData();
						}else{
							Handler.sendEmptyMessage(2);
						}					
					} else {
						readFeatureData();
					}
				} else {
					Handler.sendEmptyMessage(3);
				}
			} catch (Exception e) {
				Handler.sendEmptyMessage(4);
			}
		} else {
			Handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Each message first dismisses progress and cancels the timeout, so every order-check result
	 * that arrives here ends the attempt.
	 */
	private Handler Handler = new Handler() {
		public void handleMessage(android.os.Message losg) {
			dismissProgressDialog();
			closeTimeTask();
			switch (losg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.order_error));
				break;	
			case 2:
				showTipDialog("该卡已存在待插表订单，请先将气量充入表内，再进行读卡操作！");
				break;	
			default:
				break;
			}
		}
	};
	
	/**
	 * Only case 2 keeps the attempt going: return code 174 writes type 21 and code 175 writes type
	 * 23. Any other code leaves the progress dialog up until the 60-second timeout.
	 */
	private Handler keyHandler = new Handler() {
		public void handleMessage(android.os.Message losg) {
			switch (losg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 2:
				if(keyinfopojo.getReturn_code()==174){
					writeKeyData((byte) 21);
				}else if(keyinfopojo.getReturn_code()==175){
					writeKeyData((byte) 23);
				}
				
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 4:
				showToast(getString(R.string.read_card_error));
				dismissProgressDialog();
				closeTimeTask();
				break;
			case 5:
				// Error code 5 gets its own invalid-card toast; other codes use SocketStringUtil's
				// message text.
				if(keyinfopojo.getError_code()==5){
					showToast("无效的智能卡，请重新添加！");
				}else{
					showToast(SocketStringUtil.SocketErrorReminder(keyinfopojo.getError_code()));
				}	
				dismissProgressDialog();
				closeTimeTask();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles GetInfoList results, and each message ends the attempt; success fills the screen and
	 * then shows the result dialog.
	 */
	private Handler threadHandler = new Handler() {
		public void handleMessage(android.os.Message losg) {
			dismissProgressDialog();
			closeTimeTask();
			switch (losg.what) {
			case 1:
				showToast(getString(R.string.no_network));
				break;
			case 2:
				initData();
				readTableSuccessDialog();
				break;
			case 3:
				showToast(getString(R.string.socket_error));
				break;
			case 4:
				showToast(getString(R.string.read_card_error));
				break;
			case 5:
				// Error codes 47, 48, 5 and 46 still fill the screen fields, without the result
				// dialog; other codes only show a toast.
				if (readCardInfo.getError_code() == 47
						|| readCardInfo.getError_code() == 48
						|| readCardInfo.getError_code() == 5
						|| readCardInfo.getError_code() == 46) {
					initData();
				} else {
					showToast(SocketStringUtil.SocketErrorReminder(readCardInfo.getError_code()));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the timeout from checkThread on the UI thread and resets the scan lists and match
	 * flag, so a retry starts fresh.
	 */
	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				dismissProgressDialog();
				closeTimeTask();
				mLeDevicesList.clear();
				mLeDevices.clear();
				mCheckStatue = false;
				disconnect();
				showToast("蓝牙连接超时，请重试！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reports the Bluetooth-off and no-adapter cases from initBlueView and scanLeDevice, ending
	 * the attempt.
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
		}
	};

	/**
	 * Sends readCardVo over ReadCardService's socket and parses the reply into readCardInfo.
	 * Reports to threadHandler: 2 for error code 0, 5 for another code, 4 for an empty reply or an
	 * exception, 3 when the socket cannot open, 1 without network. The socket is closed after a
	 * reply and again on exception.
	 */
	class GetInfoList extends Thread {
		public void run() {
			try {
				if (NetWorkUtils.isNetworkAvailable(mContext)) {
					boolean flag = buygassureservice.initClientSocket();
					if (flag) {
						response = buygassureservice.sendMessage(readCardVo);
						if (!"".equals(response)) {
							readCardInfo = buygassureservice.getmessage(response);
							if (readCardInfo.getError_code() == 0) {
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
				} else {
					threadHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				try {
					buygassureservice.closeSocket();
				} catch (Exception ignored) {
				}
				threadHandler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * Same pattern for the key server, sending keyInfoVo, storing keyinfopojo and reporting to
	 * keyHandler.
	 */
	class GetKeyInfo extends Thread {
		public void run() {
			try {
				if (NetWorkUtils.isNetworkAvailable(mContext)) {
					boolean flag = getkeyservice.initClientSocket();
					if (flag) {
						response = getkeyservice.sendMessage(keyInfoVo);
						if (!"".equals(response)) {
							keyinfopojo = getkeyservice.getmessage(response);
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
				} else {
					keyHandler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				try {
					getkeyservice.closeSocket();
				} catch (Exception ignored) {
				}
				keyHandler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * These locals shadow the TextView fields of the same names and add the cubic-metre unit to
	 * each value. Closing the dialog disconnects and finishes the activity.
	 */
	private void readTableSuccessDialog() {
		String card_margin = readCardInfo.getCard_margin() + "立方";
		String table_margin = readCardInfo.getTable_margin() + "立方";
		String total_gas = readCardInfo.getTable_total() + "立方";

		Dialog = new CustomDialog(this);
		Dialog.showCheckCardDialog(card_margin, table_margin, total_gas,
				new OnClickListener() {
					public void onClick(View v) {
						Dialog.dismiss();
						comeBack();
					}
				});
	}

	private void initData() {
		closeTimeTask();

		customer_name.setText(readCardInfo.getUser_name());
		customer_address.setText(readCardInfo.getAddress());
		// Strips leading zeros for display: 0000012345 becomes 12345, and an all-zero number
		// becomes empty.
		String newStr = device_no.replaceFirst("^0*", "");
		blue_device_no.setText(newStr);
		card_margin.setText(readCardInfo.getCard_margin());
		table_total.setText(readCardInfo.getTable_total());
		table_margin.setText(readCardInfo.getTable_margin());
		card_coulometric.setText(coulometric);
	}

	private void comeBack() {
		disconnect();
		finish();
	}

	/**
	 * Called on the Timer thread; handler delivers the message on the UI thread.
	 */
	private void checkThread() {
		Message msg = new Message();
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * Cancels and nulls the timer, so repeated calls do nothing once it is null.
	 */
	private void closeTimeTask() {
		if (readtimer != null) {
			readtimer.cancel();
			readtimer = null;
		}
	}

	/**
	 * Acts only while a service reference is held: it unregisters the receiver, unbinds,
	 * disconnects the GATT link and clears the reference, so a second call does nothing.
	 */
	public void disconnect() {
		if (mBluetoothService != null) {
			unregisterReceiver(mGattUpdateReceiver);
			unbindService(mServiceConnection);
			mBluetoothService.disconnect();
			mBluetoothService = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases what a finish by any route leaves: the timer, a scan still waiting for its
		// stop runnable, and the receiver and binding of a matched device.
		closeTimeTask();
		mHandler.removeCallbacksAndMessages(null);
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		disconnect();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press releases the service and finishes; the timer and scan are released
		// in onDestroy.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			disconnect();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
