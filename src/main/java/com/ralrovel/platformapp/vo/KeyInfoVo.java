/*
 * Carries five text fields through plain getters and setters; values are stored as set and unset
 * fields stay null.
 */
package com.ralrovel.platformapp.vo;

/**
 * 密钥交换（074/075）请求
 */
public class KeyInfoVo {
	private String socket_id;
	private String company_code;
	private String bank_code;
	private String unicid;
	/**
	 * key_data is stored and returned as the same string; nothing here encodes or checks it.
	 */
	private String key_data;

	public String getSocket_id() {
		return socket_id;
	}

	public void setSocket_id(String socket_id) {
		this.socket_id = socket_id;
	}

	public String getCompany_code() {
		return company_code;
	}

	public void setCompany_code(String company_code) {
		this.company_code = company_code;
	}

	public String getBank_code() {
		return bank_code;
	}

	public void setBank_code(String bank_code) {
		this.bank_code = bank_code;
	}

	public String getUnicid() {
		return unicid;
	}

	public void setUnicid(String unicid) {
		this.unicid = unicid;
	}

	public String getKey_data() {
		return key_data;
	}

	public void setKey_data(String key_data) {
		this.key_data = key_data;
	}
}
