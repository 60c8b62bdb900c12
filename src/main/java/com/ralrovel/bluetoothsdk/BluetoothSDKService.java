/*
 * Bound service, reached through LocalBinder, that holds one BLE GATT link at a time. A client
 * calls initialize and then connect. Connection, discovery and data results come back only as
 * broadcasts named by the ACTION_ constants. After ACTION_GATT_SERVICES_DISCOVERED the client
 * takes the service from getGattServices, enables notifications and writes to it. Both
 * notification callbacks feed receiveData, which keeps packets in frameBuffer until a whole frame
 * has arrived.
 */
package com.ralrovel.bluetoothsdk;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙BLE连接服务：连接表具或读卡器，写入数据，把通知拼成完整数据帧后以大写十六进制广播。
 * platformapp 的 BluetoothService 继承本类。
 */
public class BluetoothSDKService extends Service {
	public final static String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
	public final static String ACTION_GATT_NO_SERVICES = "com.example.bluetooth.le.ACTION_GATT_NO_SERVICES";
	public final static String ACTION_GATT_GETDATA_ERROR = "com.example.bluetooth.le.ACTION_GATT_GETDATA_ERROR";
	public final static String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

	/**
	 * This is the descriptor that setCharacteristicNotification writes, so that the device itself
	 * starts or stops sending notifications.
	 */
	private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	// 帧头0x68，帧尾0x16；帧头至长度字节共12字节，其后为数据、校验码、帧尾
	private static final int FRAME_HEAD = 0x68;
	private static final int FRAME_END = 0x16;
	private static final int HEAD_LENGTH = 12;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Bytes from several notifications wait here until they make one frame; the buffer is cleared
	 * on connect, on a bad first byte and once a full frame is taken.
	 */
	private ByteArrayOutputStream frameBuffer = new ByteArrayOutputStream();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
				// Service discovery starts only once the link is up, and its result arrives in
				// onServicesDiscovered. The status argument is not checked here.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				broadcastUpdate(ACTION_GATT_NO_SERVICES);
			}
		}

		// Android 13 起通知走带 value 的回调，之前的版本走只带特征的回调
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			receiveData(value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			receiveData(characteristic.getValue());
		}
	};

	/**
	 * 通知每包最多20字节：拼到长度字节所示的帧长后整帧广播；帧头、校验码或帧尾不对时广播数据异常
	 */
	private synchronized void receiveData(byte[] value) {
		frameBuffer.write(value, 0, value.length);
		byte[] data = frameBuffer.toByteArray();
		// The first buffered byte must be 0x68, or the whole buffer is dropped and an error
		// broadcast, so reception falls back into step on the next packet that starts with 0x68.
		if ((data[0] & 0xFF) != FRAME_HEAD) {
			frameBuffer.reset();
			broadcastUpdate(ACTION_GATT_GETDATA_ERROR);
			return;
		}
		// The length byte, at index 11, has not arrived yet, so wait for more packets.
		if (data.length < HEAD_LENGTH) {
			return;
		}
		// Example: a length byte of 0x05 gives 12+5+2 = 19 bytes, with the checksum at index 17
		// and 0x16 expected at index 18.
		int frameLength = HEAD_LENGTH + (data[HEAD_LENGTH - 1] & 0xFF) + 2;
		if (data.length < frameLength) {
			return;
		}
		// The reset comes before the checks, so a bad frame is dropped as well; any bytes past
		// frameLength in this packet are discarded with it.
		frameBuffer.reset();
		byte[] frame = BlueTools.subBytes(data, 0, frameLength);
		// The checksum covers every byte before it, from the 0x68 head through the data.
		if (frame[frameLength - 2] != BlueTools.totalcode(BlueTools.subBytes(frame, 0, frameLength - 2))
				|| (frame[frameLength - 1] & 0xFF) != FRAME_END) {
			broadcastUpdate(ACTION_GATT_GETDATA_ERROR);
			return;
		}
		final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
		intent.putExtra(EXTRA_DATA, BlueTools.bytesToHexString(frame));
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	public class LocalBinder extends Binder {
		public BluetoothSDKService getService() {
			return BluetoothSDKService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding releases the GATT link, so a client that binds again has to connect again.
		close();
		return super.onUnbind(intent);
	}

	/**
	 * 取得手机蓝牙适配器
	 */
	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * 连接指定地址的设备，结果由广播返回
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		// Drops any half frame from the previous link so that it is not joined to the new device's
		// bytes.
		frameBuffer.reset();
		// A known address that still has a GATT object reconnects that object instead of opening a
		// second one.
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		close();
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		// Returning true means only that the attempt has started; its outcome arrives as a
		// CONNECTED or DISCONNECTED broadcast.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void disconnect() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
		}
	}

	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Setting the field to null makes the next connect open a fresh GATT object instead of
			// reusing a closed one.
			mBluetoothGatt = null;
		}
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * 开启或关闭特征通知，并写入客户端特征配置描述符
	 */
	public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		// The result covers only the local registration; the descriptor write runs asynchronously
		// and its outcome is not reported here.
		boolean result = mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
		if (descriptor != null) {
			descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
					: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			mBluetoothGatt.writeDescriptor(descriptor);
		}
		return result;
	}

	public List<BluetoothGattService> getSupportedGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	/**
	 * 蓝牙串口服务，设备没有时为null
	 */
	public BluetoothGattService getGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getService(BlueTools.UUID_SERVICE);
	}
}
