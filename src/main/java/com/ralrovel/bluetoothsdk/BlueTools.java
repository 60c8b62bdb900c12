/*
 * Static helpers for the meter's BLE frames: a one-byte additive checksum, hex and byte
 * conversion, an 8-byte MD5 digest of a meter number, and the intent filter for
 * BluetoothSDKService's broadcasts. BluetoothSDKService uses totalcode, subBytes and
 * bytesToHexString to check and publish the frames it receives.
 */
package com.ralrovel.bluetoothsdk;

import android.content.IntentFilter;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 蓝牙帧工具：校验码、十六进制转换、表号散列和广播过滤。platformapp 的 BlueToothUtil 继承本类。
 */
public class BlueTools {

	// 蓝牙串口服务：写入特征与通知特征
	public static final UUID UUID_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID UUID_SEND = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
	public static final UUID UUID_RESERVE = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

	/**
	 * 校验码：帧头至数据各字节的8位累加和（CJ/T188 方式）
	 */
	public static byte totalcode(byte[] b) {
		int sum = 0;
		for (int i = 0; i < b.length; i++) {
			sum += b[i] & 0xFF;
		}
		// Only the low 8 bits survive the cast: bytes 68 A0 10 sum to 0x118, which yields 0x18.
		return (byte) sum;
	}

	/**
	 * 左补0至length位
	 */
	public static String patchHexString(String str, int length) {
		StringBuffer buffer = new StringBuffer();
		// Nothing is added when str is already length characters or longer: ("1A", 4) gives
		// "001A", and a longer string comes back unchanged.
		for (int i = str.length(); i < length; i++) {
			buffer.append("0");
		}
		return buffer.append(str).toString();
	}

	/**
	 * 十六进制字符串转字节数组，"0102AB" 得 {0x01,0x02,0xAB}
	 */
	public static byte[] hexStringToByte(String hex) {
		// With odd-length input the last character is dropped ("ABC" gives the single byte 0xAB);
		// a pair that is not hex throws NumberFormatException.
		byte[] result = new byte[hex.length() / 2];
		for (int i = 0; i < result.length; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return result;
	}

	/**
	 * 后台下发的十六进制数据转字节数组
	 */
	public static byte[] StringToByte(String hex) {
		return hexStringToByte(hex);
	}

	/**
	 * 字节数组转大写十六进制字符串
	 */
	public static String bytesToHexString(byte[] b) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < b.length; i++) {
			builder.append(String.format("%02X", b[i] & 0xFF));
		}
		return builder.toString();
	}

	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		System.arraycopy(src, begin, bs, 0, count);
		return bs;
	}

	/**
	 * 表号散列（握手数据）：16位表号的 MD5 前8字节。表具广播第21至28字节为同一散列。
	 */
	public static byte[] encode1(String deviceno) {
		try {
			return subBytes(MessageDigest.getInstance("MD5").digest(deviceno.getBytes("UTF-8")), 0, 8);
		} catch (Exception e) {
			// Java requires MD5 and UTF-8 to be present, so the checked exceptions are rethrown
			// unchecked to spare callers.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 表号散列的十六进制形式，与扫描到的广播数据比较
	 */
	public static String encode2(String deviceno) {
		return bytesToHexString(encode1(deviceno));
	}

	/**
	 * Holds all six ACTION_ values that BluetoothSDKService broadcasts, so a receiver registered
	 * with it sees every outcome.
	 */
	public static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothSDKService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothSDKService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothSDKService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothSDKService.ACTION_DATA_AVAILABLE);
		intentFilter.addAction(BluetoothSDKService.ACTION_GATT_NO_SERVICES);
		intentFilter.addAction(BluetoothSDKService.ACTION_GATT_GETDATA_ERROR);
		return intentFilter;
	}
}
