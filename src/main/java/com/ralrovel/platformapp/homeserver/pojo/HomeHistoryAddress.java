/*
 * Adds only a tel_number phone field to the inherited address record, so it can be passed wherever
 * Home_Server_Address is expected.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 历史服务地址：与Home_Server_Address同一地址，服务器另给电话tel_number
 */
public class HomeHistoryAddress extends Home_Server_Address {

	private static final long serialVersionUID = 1L;

	private String tel_number;

	public String getTel_number() {
		return tel_number;
	}

	public void setTel_number(String tel_number) {
		this.tel_number = tel_number;
	}
}
