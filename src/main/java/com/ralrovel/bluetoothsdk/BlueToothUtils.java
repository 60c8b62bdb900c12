/*
 * Connects to a BLE meter and exchanges command frames with it. connectBluetooth arms a 30-second
 * timeout, then initBlueView either scans for an advertisement whose bytes 21–28 match the encoded
 * device number, or binds BluetoothSDKService directly when an address is already stored. Binding
 * registers mGattUpdateReceiver, and its broadcasts drive reconnects, the handshake once services
 * are discovered, and delivery of returned data. Each command method rearms a 20-second timeout,
 * builds a BlueToolsPojo frame addressed by device_no and sends it in 20-byte writes. Results go
 * to the BlueToothInterface given to setBlueToothLister, and each report passed to it also cancels
 * the pending timeout.
 */
package com.ralrovel.bluetoothsdk;

import android.app.Activity;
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
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙工具类
 */
public class BlueToothUtils {
    /**
     * Taken from BluetoothManager in initBlueView and reused by the scan callback and by the
     * scan-timeout runnable.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Created fresh for each scan and used only to post and cancel the scan-timeout runnable, so
     * that runnable runs on the thread that started the scan.
     */
    private Handler mHandler;
    /**
     * Holds the single pending timeout. closeTimeTask cancels it and each command method replaces
     * it, so only one timeout is armed at a time.
     */
    private Timer readtimer = new Timer();//接收响应数据计时器
    /**
     * Non-null while the service is bound. initBlueView treats non-null as an existing session,
     * and the command methods refuse to send while it is null.
     */
    private BluetoothSDKService mBluetoothService;
    /**
     * Devices already seen in the current scan. A device is checked against the device number only
     * the first time it appears, and the list size decides which failure message the scan timeout
     * reports.
     */
    private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
    /**
     * Kept across sessions. Once a matching scan sets it, later connectBluetooth calls skip
     * scanning and bind straight to this address until clearDeviceAddress empties it.
     */
    public String mDeviceAddress = "";
    private BlueToothInterface blueToothInterface;
    /**
     * Scan length in milliseconds, 20 s, after which the scan-timeout runnable stops scanning and
     * reports failure.
     */
    private static final long SCAN_PERIOD = 20000;
    private Activity activity;
    /**
     * Set true once the target is found or an address is already known. The scan timeout reports
     * the wrong-number message only while this is false, and every failure report resets it.
     */
    private boolean mCheckStatue = false;//自动蓝牙检查时是否扫描到蓝牙表
    /**
     * Each chunk write in displayGattServices sets this to false, so after the first command a
     * GATT disconnect is reported as a failure instead of being retried.
     */
    private boolean mConnectStatue = true;//为true时蓝牙异常断开后自动重连，发送数据后置为false
    /**
     * Device number after patchHexString(…, 16). Its bytes are the frame address of every command,
     * and it also feeds the handshake payload.
     */
    private String device_no = "";
    /**
     * Hex string compared with offsets 21–28 of each advertisement to recognise the target device.
     */
    private String phone_deviceno = "";//扫描时手机端加密后的表号
    /**
     * Guards disconnect so that the receiver is unregistered and the service unbound only once per
     * registration.
     */
    private boolean mReceiverRegistered = false;//是否已注册广播并绑定服务

    /**
     * Must be called before connectBluetooth: the activity is needed for system services, binding
     * and receiver registration, and without a listener nothing is reported.
     */
    public void setBlueToothLister(BlueToothInterface blueToothInterface, Activity activity) {
        this.blueToothInterface = blueToothInterface;
        this.activity = activity;
    }

    //蓝牙是否可用
    public static boolean isBluetoothAvailable(Context context) {
        // Checks only that the hardware supports BLE, not whether an adapter is present or
        // switched on.
        return context.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * 连接蓝牙
     */
    public void connectBluetooth(String deviceno, String deviceaddress) {
        // Cancels any earlier timeout and arms a 30-second one covering scan, bind, connect and
        // handshake. The first success or failure report clears it.
        closeTimeTask();
        //启动计时器，30秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 30000);

        // A stored address takes precedence over the argument, which is used only when none is
        // stored. Example: after a scan stored address A, connectBluetooth(no, B) still connects
        // to A.
        if (mDeviceAddress.equals("")) {
            mDeviceAddress = deviceaddress;
        }
        // Turns auto-reconnect back on for the new session until the first write.
        mConnectStatue = true;
        // Both forms of the device number must be ready before scanning starts, because the scan
        // callback compares advertisements against phone_deviceno.
        device_no = BlueTools.patchHexString(deviceno, 16);
        phone_deviceno = BlueTools.encode2(device_no);
        initBlueView();
    }

    public String getDeviceAddress() {
        return mDeviceAddress;
    }

    public void clearDeviceAddress() {
        mDeviceAddress = "";
    }

    //初始化蓝牙
    private void initBlueView() {
        // A bound service means a session already exists, so this reports success code 1 instead
        // of binding again.
        if (mBluetoothService == null) {
            final BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                sendFailMessage(0, "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259\u529f\u80fd\uff01");
            } else {
                // Switches Bluetooth on and checks again after 3 seconds. If it is on by then, the
                // whole setup reruns; otherwise scanLeDevice(false) reports failure. The return
                // keeps this call from continuing while the adapter starts up.
                if (!mBluetoothAdapter.isEnabled()) {
                    mBluetoothAdapter.enable();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mBluetoothAdapter.isEnabled()) {
                                initBlueView();
                            } else {
                                scanLeDevice(false);
                            }
                        }
                    }, 3000);
                    return;
                }
                if (mBluetoothAdapter.isEnabled()) {
                    // With no stored address the target has to be found by scanning. Otherwise the
                    // service is bound directly and the receiver registered, so that GATT
                    // broadcasts can drive the handshake.
                    if (mDeviceAddress.equals("")) {
                        scanLeDevice(true);
                    } else {
                        // Marks the device as found, so the scan-failure message cannot apply.
                        mCheckStatue = true;
                        Intent gattServiceIntent = new Intent(activity, BluetoothSDKService.class);
                        activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        activity.registerReceiver(mGattUpdateReceiver, BlueTools.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
                        mReceiverRegistered = true;
                    }
                } else {
                    scanLeDevice(false);
                }
            }
        } else {
            sendSuccessMessage(1, "\u84dd\u7259\u5df2\u7ecf\u8fde\u63a5\uff01");
        }
    }

    //扫描蓝牙表
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Each scan starts with an empty seen-list, so every device is checked again.
            mLeDevices.clear();
            mHandler = new Handler();
            // Runs after SCAN_PERIOD unless a match removes it. It reports code 1 with one message
            // when devices were seen but none matched, and with another when nothing was seen.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    System.out.println("***************\u8fde\u63a5\u84dd\u7259\u6570\uff1a*************" + mBluetoothAdapter.getBondedDevices().size());
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (mLeDevices.size() > 0) {
                        if (!mCheckStatue) {
                            sendFailMessage(1, "\u8bf7\u68c0\u67e5\uff1a\n1.\u8bf7\u6838\u5b9e\u84dd\u7259\u8868\u8868\u53f7\u8f93\u5165\u662f\u5426\u6b63\u786e\n2.\u5982\u4ecd\u4e0d\u80fd\u8fde\u63a5\uff0c\u8bf7\u91cd\u542f\u624b\u673a\u84dd\u7259\u529f\u80fd\uff01");
                        }
                    } else {
                        sendFailMessage(1, "\u672a\u626b\u63cf\u5230\u84dd\u7259\u8868");
                    }
                }
            };
            System.out.println("***************\u5f00\u59cb\u626b\u63cf*************");
            // The timeout is posted before scanning starts, so a scan that yields no callbacks
            // still ends.
            mHandler.postDelayed(mRunnable, SCAN_PERIOD);
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Reached when the adapter could not be enabled: stops any scan and reports code 0.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            sendFailMessage(0, "\u8bf7\u6253\u5f00\u624b\u673a\u84dd\u7259\u529f\u80fd\uff01");
        }
    }

    /**
     * Kept in a field so the matching scan callback can remove it from mHandler and cancel the
     * scan timeout.
     */
    private Runnable mRunnable = null;
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Scan results are handed to the UI thread, so mLeDevices, mHandler and the binding
            // calls are all used from that thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    System.out.println("***************\u84dd\u7259\u5730\u5740\u5f00\u59cb*************" + device.getName() + "**" + device.getAddress());
                    //广播数据第21至28字节为加密后的表号
                    boolean hasDeviceNo = scanRecord != null && scanRecord.length >= 29;
                    // Records shorter than 29 bytes cannot hold offsets 21–28, so for them no
                    // comparison is attempted.
                    byte[] byteArray = new byte[8];
                    if (hasDeviceNo) {
                        // Copies offsets 21 to 28 into positions 0 to 7; for example
                        // scanRecord[21] becomes byteArray[0].
                        for (int i = 21; i < 29; i++) {
                            byteArray[i - 21] = scanRecord[i];
                        }
                    }
                    // Only the first advertisement from a device is examined; later ones from the
                    // same device are ignored for the rest of the scan.
                    if (!mLeDevices.contains(device)) {
                        mLeDevices.add(device);
                        // On a match the code cancels the scan timeout, stops scanning and stores
                        // the address, then binds the service and registers for GATT broadcasts.
                        if (hasDeviceNo && BlueTools.bytesToHexString(byteArray).equals(phone_deviceno)) {
                            mCheckStatue = true;
                            mHandler.removeCallbacks(mRunnable);
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);
                            mRunnable = null;
                            mDeviceAddress = device.getAddress();
                            Intent gattServiceIntent = new Intent(activity, BluetoothSDKService.class);
                            activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                            activity.registerReceiver(mGattUpdateReceiver, BlueTools.makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
                            mReceiverRegistered = true;
                        }
                    }
                }
            });
        }
    };

    //蓝牙连接服务
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        // Binding is asynchronous. Once it completes, the service is initialized and told to
        // connect to mDeviceAddress, and a failure in either step tears down the binding and
        // reports code 0. Later connection progress arrives as broadcasts to mGattUpdateReceiver.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothService = ((BluetoothSDKService.LocalBinder) service).getService();
            if (!mBluetoothService.initialize()) {
                disconnect();
                sendFailMessage(0, "\u521d\u59cb\u5316\u84dd\u7259\u529f\u80fd\u5931\u8d25\uff01");
            } else if (!mBluetoothService.connect(mDeviceAddress)) {
                disconnect();
                sendFailMessage(0, "\u521d\u59cb\u5316\u84dd\u7259\u529f\u80fd\u5931\u8d25\uff01");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes the command methods report "not connected" and lets
            // initBlueView start a new session.
            mBluetoothService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            try {
                // A connection alone needs no action; work begins once services are discovered.
                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {

                } else if ("com.example.bluetooth.le.ACTION_GATT_NO_SERVICES".equals(action)) {
                    // No services were found, so the service is dropped and rebound, which runs
                    // onServiceConnected again and retries the connection. The receiver stays
                    // registered throughout.
                    if (mBluetoothService != null) {
                        mBluetoothService.disconnect();
                        mBluetoothService = null;
                        activity.unbindService(mServiceConnection);
                    }
                    Intent gattServiceIntent = new Intent(activity, BluetoothSDKService.class);
                    activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    // Before the first write, an unexpected disconnect is retried by rebinding in
                    // the same way. After any write, it ends the session with a failure report.
                    if (mConnectStatue) {
                        System.out.println("***************\u84dd\u7259\u5f02\u5e38\u65ad\u5f00\uff0c\u6b63\u5728\u91cd\u65b0\u8fde\u63a5*************");
                        if (mBluetoothService != null) {
                            mBluetoothService.disconnect();
                            mBluetoothService = null;
                            activity.unbindService(mServiceConnection);
                        }
                        Intent gattServiceIntent = new Intent(activity, BluetoothSDKService.class);
                        activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
                    } else {
                        mLeDevices.clear();
                        disconnect();
                        sendFailMessage(0, "\u84dd\u7259\u8fde\u63a5\u5df2\u7ecf\u65ad\u5f00\uff0c\u8bf7\u91cd\u65b0\u8fde\u63a5\uff01");
                    }
                } else if ("com.example.bluetooth.le.ACTION_GATT_GETDATA_ERROR".equals(action)) {
                    // A data error reported by the service ends the session; mLeDevices is cleared
                    // so the next scan starts from nothing.
                    mLeDevices.clear();
                    disconnect();
                    sendFailMessage(0, "\u63a5\u6536\u84dd\u7259\u6570\u636e\u5f02\u5e38\uff01");
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    // The handshake goes out as soon as services are available. It is the only
                    // send that enables notifications on the receive characteristic, so later
                    // commands depend on it having run.
                    if (mBluetoothService != null) {
                        handShakeData();
                    }
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    // The string is passed on unchanged as success code 0, which also cancels the
                    // running timeout.
                    String reserveData = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                    Log.e("\u84dd\u7259\u8fd4\u56de\u6570\u636e", reserveData);
                    sendSuccessMessage(0, reserveData);
                }
            } catch (Exception e) {
                // Any exception while handling a broadcast ends the session with a code 0 failure.
                mLeDevices.clear();
                disconnect();
                sendFailMessage(0, "\u83b7\u53d6\u84dd\u7259\u8868\u6570\u636e\u5f02\u5e38\uff01");
            }
        }
    };


    /**
     * 按20字节分包发送数据至蓝牙表
     *
     * @param mNotificationStatue 是否先开启接收特征的通知
     */
    private void displayGattServices(boolean mNotificationStatue, byte[] content) {
        // Looks up the meter's GATT service, optionally enables notifications on the receive
        // characteristic, then writes content to the send characteristic in chunks of up to 20
        // bytes. It blocks the calling thread: 300 ms before and 500 ms after enabling
        // notifications, and 50 ms after each chunk.
        BluetoothGattService gattService = mBluetoothService.getGattServices();
        if (gattService == null) {
            sendFailMessage(0, "\u6ca1\u6709\u53d1\u73b0\u84dd\u7259\u670d\u52a1\uff01");
        } else {
            if (mNotificationStatue) {
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(BlueTools.UUID_RESERVE);
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mBluetoothService.setCharacteristicNotification(gattCharacteristic, true);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            BluetoothGattCharacteristic gattSendCharacteristic = gattService.getCharacteristic(BlueTools.UUID_SEND);
            int totalLen = content.length;
            // temp is the index of the last chunk. For 45 bytes, (45-1)/20 = 2, giving chunks
            // 0–19, 20–39 and 40–44 (5 bytes). For 20 bytes temp is 0 and the whole array is
            // written once; an empty array also gives 0 and a single empty write.
            int temp = totalLen > 0 ? (totalLen - 1) / 20 : 0;
            byte[] data;
            for (int i = 0; i <= temp; i++) {
                // A single chunk is written as the original array without copying.
                if (temp == 0) {
                    data = content;
                } else if (i == temp) {
                    data = BlueTools.subBytes(content, i * 20, totalLen - i * 20);
                } else {
                    data = BlueTools.subBytes(content, i * 20, 20);
                }
                gattSendCharacteristic.setWriteType(1);
                gattSendCharacteristic.setValue(data);
                mBluetoothService.writeCharacteristic(gattSendCharacteristic);
                // The first write ends auto-reconnect for this session; see mConnectStatue.
                mConnectStatue = false;
                try {
                    // The pause spaces the chunk writes apart before the next setValue.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 检测是否接收到数据响应
     */
    private void checkThread() {
        // Timer tasks run on the Timer's own thread. Posting message 1 moves the timeout handling
        // onto the thread that owns handler.
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
    }

    /**
     * 断开蓝牙
     */
    public void disconnect() {
        // The flag is cleared before unregistering, so a repeated disconnect call neither
        // unregisters nor unbinds again.
        if (mReceiverRegistered) {
            mReceiverRegistered = false;
            activity.unregisterReceiver(mGattUpdateReceiver);
            activity.unbindService(mServiceConnection);
        }
        // Closes the GATT session through the service and drops the reference, so initBlueView
        // will build a fresh session next time.
        if (mBluetoothService != null) {
            mBluetoothService.disconnect();
            mBluetoothService = null;
            System.gc();
        }
    }

    /**
     * 关闭时间任务
     */
    private void closeTimeTask() {
        // A cancelled Timer cannot be scheduled again, which is why every caller creates a new one
        // after this.
        if (readtimer != null) {
            readtimer.cancel();
            readtimer = null;
        }
    }

    /**
     * 蓝牙连接握手数据
     */
    private void handShakeData() {
        // The handshake frame has type 0x11, the device_no address, and a payload produced by
        // encode1 from the device number.
        BlueToolsPojo handShake = new BlueToolsPojo();
        //交互类型
        handShake.setDatatype((byte) 0x11);
        //通信地址
        byte[] handaddress = BlueTools.hexStringToByte(device_no);
        handShake.setDataaddress(handaddress);
        //交互数据
        handShake.setData(BlueTools.encode1(device_no));
        byte[] handshake_data = handShake.getStringData();
        //发送数据至蓝牙表
        if (mBluetoothService != null) {
            // Passing true enables notifications before the frame is written; see
            // displayGattServices.
            displayGattServices(true, handshake_data);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    /**
     * 读取表具数据操作
     */
    public void readDeviceData() {
        // Every command follows this pattern: rearm a 20-second timeout, build a frame from its
        // type byte and the device address, and send it without touching notifications. A data
        // broadcast or any failure cancels the timeout; otherwise the handler reports a timeout
        // and disconnects.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo sendValue = new BlueToolsPojo();
        //交互类型
        sendValue.setDatatype((byte) 0x01);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        sendValue.setDataaddress(sendaddress);
        //发送数据至蓝牙表
        byte[] readCardData = sendValue.getStringData();
        // When not bound, the failure report also cancels the timeout that was just armed.
        if (mBluetoothService != null) {
            displayGattServices(false, readCardData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    /**
     * 功能类型数据
     */
    public void readFeatureData() {
        // Same pattern as readDeviceData, with type 0x09 and no payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo featureValue = new BlueToolsPojo();
        //交互类型
        featureValue.setDatatype((byte) 0x09);
        //通信地址
        byte[] featureaddress = BlueTools.hexStringToByte(device_no);
        featureValue.setDataaddress(featureaddress);
        //发送数据至蓝牙表
        byte[] featureData = featureValue.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, featureData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void getKeyData() {
        // Same pattern, with type 0x13 and no payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo getKey = new BlueToolsPojo();
        //交互类型
        getKey.setDatatype((byte) 0x13);
        //通信地址
        byte[] getKeyAddress = BlueTools.hexStringToByte(device_no);
        getKey.setDataaddress(getKeyAddress);
        //发送数据至蓝牙表
        byte[] getKey_data = getKey.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, getKey_data);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void writeKeyData(byte Datatype, String data) {
        // The caller supplies the type byte; data is converted by StringToByte and sent as the
        // payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo sendValue = new BlueToolsPojo();
        //交互类型
        sendValue.setDatatype(Datatype);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        sendValue.setDataaddress(sendaddress);
        //交互数据
        sendValue.setData(BlueTools.StringToByte(data));
        byte[] getKeydata = sendValue.getStringData();
        //发送数据至蓝牙表
        if (mBluetoothService != null) {
            displayGattServices(false, getKeydata);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readCiphertextData() {
        // Same pattern, with type 0x03 and no payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo sendValue = new BlueToolsPojo();
        //交互类型
        sendValue.setDatatype((byte) 0x03);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        sendValue.setDataaddress(sendaddress);
        //发送数据至蓝牙表
        byte[] readCardData = sendValue.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, readCardData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void writeCardData(String data) {
        // Same pattern, with type 0x06 and the caller's data as payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo sendValue = new BlueToolsPojo();
        //交互类型
        sendValue.setDatatype((byte) 0x06);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        sendValue.setDataaddress(sendaddress);
        //交互数据
        sendValue.setData(BlueTools.StringToByte(data));
        byte[] writeCardData = sendValue.getStringData();
        //发送数据至蓝牙表
        if (mBluetoothService != null) {
            displayGattServices(false, writeCardData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readHistoryRecord() {
        // Same pattern, with type 0x32 and no payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x32);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);
        //发送数据至蓝牙表
        byte[] data = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, data);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readSettingTime(String datatime) {
        // Same pattern, with type 0x3A and datatime converted as payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x3A);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);
        //交互数据
        pojo.setData(BlueTools.StringToByte(datatime));
        //发送数据至蓝牙表
        byte[] settingTimeData = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, settingTimeData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readSettingLadderPrice(String data) {
        // Same pattern, with type 0x3E and the caller's data as payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x3E);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);
        //交互数据
        pojo.setData(BlueTools.StringToByte(data));
        //发送数据至蓝牙表
        byte[] ladderPriceData = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, ladderPriceData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readLadderPrice() {
        // Same pattern, with type 0x42 and no payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x42);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);
        //发送数据至蓝牙表
        byte[] data = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, data);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readSettingCloseValve(String data) {
        // Same pattern, with type 0x44 and the caller's data as payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x44);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);
        //交互数据
        pojo.setData(BlueTools.StringToByte(data));
        //发送数据至蓝牙表
        byte[] settingCloseValveData = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, settingCloseValveData);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readGasRecord() {
        // Same pattern, with type 0x52 and no payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x52);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);
        //发送数据至蓝牙表
        byte[] data = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, data);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    public void readClearCompanyCode(String data) {
        // Same pattern, with type 0x54 and the caller's data as payload.
        closeTimeTask();
        //启动计时器，20秒后触发
        readtimer = new Timer();
        readtimer.schedule(new TimerTask() {
            @Override
            public void run() {
                checkThread();
            }
        }, 20000);

        BlueToolsPojo pojo = new BlueToolsPojo();
        //交互类型
        pojo.setDatatype((byte) 0x54);
        //通信地址
        byte[] sendaddress = BlueTools.hexStringToByte(device_no);
        pojo.setDataaddress(sendaddress);

        //交互数据
        pojo.setData(BlueTools.StringToByte(data));
        //发送数据至蓝牙表
        byte[] clearCompanyCode = pojo.getStringData();
        if (mBluetoothService != null) {
            displayGattServices(false, clearCompanyCode);
        } else {
            sendFailMessage(0, "\u8bf7\u5148\u8fde\u63a5\u84dd\u7259\uff01");
        }
    }

    /**
     * 返回失败信息
     */
    public void sendFailMessage(int code, String message) {
        // Without a listener nothing happens here, and the pending timeout is left running. With
        // one, mCheckStatue is reset and the timeout cancelled, so no timeout report follows this
        // failure.
        if (blueToothInterface != null) {

            mCheckStatue = false;
            closeTimeTask();
            blueToothInterface.onFail(code, message);

        }
    }

    /**
     * 返回成功信息
     */
    public void sendSuccessMessage(int code, String message) {
        // A success report also cancels the timeout. Code 1 means a session already exists; code 0
        // carries the data returned by the meter.
        if (blueToothInterface != null) {
            closeTimeTask();
            blueToothInterface.onSuccess(code, message);
        }
    }

    /**
     * handler处理函数
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                // Only checkThread posts message 1. The timeout clears the scan list, tears down
                // the connection and reports code 0.
                case 1:
                    mLeDevices.clear();
                    disconnect();
                    sendFailMessage(0, "\u84dd\u7259\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u65b0\u64cd\u4f5c\uff01");
                    break;
            }
        }
    };
}
