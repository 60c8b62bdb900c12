/*
 * Holds one scanned Bluetooth device as three strings with getters and setters; dataID2 keeps the
 * broadcast value as given, without parsing or checks.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 扫描到的蓝牙设备：名称、地址和广播中的表号散列
 */
public class BlueDevicePojo {
	private String name;
	private String address;
	private String dataID2;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDataID2() {
		return dataID2;
	}

	public void setDataID2(String dataID2) {
		this.dataID2 = dataID2;
	}
}
