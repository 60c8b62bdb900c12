/*
 * Extends platformapp's CustomerInfoVo with a Bluetooth MAC address string, stored exactly as
 * given without any format check.
 */
package com.ralrovel.bluetableapp.vo;

/** 查询用户信息（049）和下单（078）的请求数据，另带蓝牙表的 MAC 地址. */
public class CustomerInfoVo extends com.ralrovel.platformapp.vo.CustomerInfoVo {

	private String macAddress;	//蓝牙MAC地址

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
