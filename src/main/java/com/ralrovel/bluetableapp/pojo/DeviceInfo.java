package com.ralrovel.bluetableapp.pojo;

/** 一条蓝牙表设备记录，对应表 ENN_DEVICE_INFO 的一行（ext1 存蓝牙 MAC 地址）；用户名列 user_name 在此叫 username。 */
public class DeviceInfo extends com.ralrovel.platformapp.pojo.DeviceInfo {

	public String getUsername() {
		return getUser_name();
	}

	public void setUsername(String username) {
		setUser_name(username);
	}
}
