package com.ralrovel.platformapp.vo;

/** The outcome of a synchronous request: success and the message to show. */
public class ReturnResult {

	private boolean success;
	private String message;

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
}
