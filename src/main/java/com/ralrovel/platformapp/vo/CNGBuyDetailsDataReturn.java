package com.ralrovel.platformapp.vo;

import com.ralrovel.platformapp.pojo.CNGBuyDetailsInfoPojo;

import java.util.ArrayList;

/**
 * The result of a CNG card history query: the rows on success, else the message.
 */
public class CNGBuyDetailsDataReturn {
	private boolean success;
	private String message;
	private ArrayList<CNGBuyDetailsInfoPojo> datalist;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public ArrayList<CNGBuyDetailsInfoPojo> getDatalist() {
		return datalist;
	}

	public void setDatalist(ArrayList<CNGBuyDetailsInfoPojo> datalist) {
		this.datalist = datalist;
	}
}
