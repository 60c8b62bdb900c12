/*
 * Response wrapper pairing a success flag and message with a HomePayOrderInfoData payload. It is
 * filled either by the three-argument constructor or by setters after the no-arg one.
 */
package com.ralrovel.platformapp.homeserver.pojo;

public class HomePayOrderInfo {

	/**
	 * 返回请求成功、请求失败的消息
	 */
	private boolean success;
	private String message;

	/**
	 * Null after the no-arg constructor until set; toString then prints data=null instead of
	 * throwing.
	 */
	private HomePayOrderInfoData data;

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

	public HomePayOrderInfoData getData() {
		return data;
	}

	public void setData(HomePayOrderInfoData data) {
		this.data = data;
	}

	public HomePayOrderInfo(boolean success, String message,
			HomePayOrderInfoData data) {
		super();
		this.success = success;
		this.message = message;

		this.data = data;
	}

	public HomePayOrderInfo() {
		super();
	}

	@Override
	public String toString() {
		return "HomePayOrderInfo [success=" + success + ", message=" + message
				+ ", data=" + data + "]";
	}

}
