/*
 * Maps an upload reply: a success flag, a message, and a nested Data holding the returned file id.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 上传文件（录音或图片）的回复：成功时data.id为文件id
 */
public class UploadVoice {

	private boolean success;
	private String message;
	/**
	 * Read the id from data only after isSuccess returns true, since the id belongs to a
	 * successful upload.
	 */
	private Data data;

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

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data {
		private String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}
}
