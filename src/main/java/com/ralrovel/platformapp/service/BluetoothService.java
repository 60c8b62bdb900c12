/*
 * Extends the SDK's Bluetooth service and returns a LocalBinder on bind, so a bound client can
 * call getService to reach this running instance directly.
 */
package com.ralrovel.platformapp.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralrovel.bluetoothsdk.BluetoothSDKService;

/**
 * 智能卡读卡器的蓝牙BLE服务：连接、写入与广播都由 BluetoothSDKService 完成，这里只给出本类的 Binder。
 */
public class BluetoothService extends BluetoothSDKService {

	public class LocalBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new binder per bind call; each one still returns the same service instance.
		return new LocalBinder();
	}
}
