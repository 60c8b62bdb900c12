package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 预约服务版权图片
 */
public class AeroPojo {

	/**
	 * Not Serializable, unlike most classes here, so it cannot be written with Java serialization.
	 * Every field stays null until set.
	 */
	private String copyrightId;
	private String copyrightDes;
	private String copyrightName;
	private String copyrightCode;

	public String getCopyrightId() {
		return copyrightId;
	}

	public void setCopyrightId(String copyrightId) {
		this.copyrightId = copyrightId;
	}

	public String getCopyrightDes() {
		return copyrightDes;
	}

	public void setCopyrightDes(String copyrightDes) {
		this.copyrightDes = copyrightDes;
	}

	public String getCopyrightName() {
		return copyrightName;
	}

	public void setCopyrightName(String copyrightName) {
		this.copyrightName = copyrightName;
	}

	public String getCopyrightCode() {
		return copyrightCode;
	}

	public void setCopyrightCode(String copyrightCode) {
		this.copyrightCode = copyrightCode;
	}

}
