/*
 * Response wrapper pairing a success flag and message with a HomePriceTotalData payload. It is
 * built whole by the three-argument constructor, or built empty and filled by setters.
 */
package com.ralrovel.platformapp.homeserver.pojo;

public class HomePriceTotal {

	/**
	 * 返回请求成功、请求失败的消息
	 */
	private boolean success;
	private String message;

	private HomePriceTotalData data;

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

	public HomePriceTotalData getData() {
		return data;
	}

	public void setData(HomePriceTotalData data) {
		this.data = data;
	}

	public HomePriceTotal(boolean success, String message,
			HomePriceTotalData data) {
		super();
		this.success = success;
		this.message = message;

		this.data = data;
	}

	public HomePriceTotal() {
		super();
	}

	@Override
	public String toString() {
		// String concatenation prints a null message or data as null, so this does not throw on an
		// empty instance.
		return "HomePriceTotal [success=" + success + ", message=" + message
				+ ", data=" + data + "]";
	}

}
