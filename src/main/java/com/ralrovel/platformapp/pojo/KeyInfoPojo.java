/*
 * Holds a key-exchange reply: integer return and error codes, the company and bank codes, and the
 * key data as a string. The int fields read 0 when never set, so 0 cannot be told apart from a
 * missing value.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 密钥交换（074/075）应答
 */
public class KeyInfoPojo {
	private int return_code;
	private String company_code;
	private String bank_code;
	private int error_code;
	/**
	 * key_data is carried as a string exactly as received; no decoding or length check happens
	 * here.
	 */
	private String key_data;

	public int getReturn_code() {
		return return_code;
	}

	public void setReturn_code(int return_code) {
		this.return_code = return_code;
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

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getKey_data() {
		return key_data;
	}

	public void setKey_data(String key_data) {
		this.key_data = key_data;
	}
}
