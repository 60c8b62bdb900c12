/*
 * Plain result holder with a boolean success flag, a data string and a message string; until set
 * they are false and null.
 */
package com.ralrovel.bluetableapp.vo;

/** HTTP 任务的结果：成功标志、返回数据（密文或文本）、提示信息。 */
public class CiphertextReturn {

	private boolean returnCode;
	private String data;
	private String message;

	public boolean isReturnCode() {
		return returnCode;
	}

	public void setReturnCode(boolean returnCode) {
		this.returnCode = returnCode;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
