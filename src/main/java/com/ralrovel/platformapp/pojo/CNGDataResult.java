/*
 * Holds a server reply's outer status as a boolean success, a message and an int result code, plus
 * jsonStr for the data text; until filled they read false, null, 0 and null.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 后台应答外层 {success, message, result}，由 Gson 填充；jsonStr 由调用方存放应答中的 data 文本。
 */
public class CNGDataResult {
	private boolean success;
	private String message;
	private int result;
	private String jsonStr;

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

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}
}
