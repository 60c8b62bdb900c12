package com.ralrovel.platformapp.pojo;

/** One picture of the message carousel: its HTML content, its link and its image address. */
public class MessageImagePojo {

	private String msg_content;
	private String url;
	private String image_url;

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
}
