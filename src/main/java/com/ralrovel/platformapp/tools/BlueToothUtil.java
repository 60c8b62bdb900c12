/*
 * Adds two hex-string helpers for the card reader to those inherited from BlueTools.
 */
package com.ralrovel.platformapp.tools;

import com.ralrovel.bluetoothsdk.BlueTools;

/**
 * 智能卡读卡器的蓝牙工具：校验码、十六进制转换、卡号散列和广播过滤继承自 BlueTools。
 */
public class BlueToothUtil extends BlueTools {

	/**
	 * 卡号左补0至16位
	 */
	public static String getStringBuffer(String deviceno) {
		return patchHexString(deviceno, 16);
	}

	/**
	 * 按字节倒序（卡内数据低字节在前），"78563412" 得 "12345678"
	 */
	public static String sortToString(String hex) {
		StringBuilder builder = new StringBuilder();
		// Takes two-character pairs from the end; with an odd length the first character is
		// dropped, e.g. "12345" gives "4523".
		for (int i = hex.length(); i >= 2; i -= 2) {
			builder.append(hex.substring(i - 2, i));
		}
		return builder.toString();
	}
}
