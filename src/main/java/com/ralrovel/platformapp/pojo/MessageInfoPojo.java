/*
 * Represents one message entry with an id, title, date, content, image link, a carousel flag, a
 * url and a msg_statue flag. The empty constructor leaves the strings null and both flags false.
 * The eight-argument constructor sets every field in declared order. The date is a string, so no
 * date format is checked.
 */
package com.ralrovel.platformapp.pojo;

public class MessageInfoPojo {
    private String msg_id;
    private String msg_title;
    private String msg_date;
    private String msg_content;
    private String image_url;
    /**
     * For this primitive boolean the accessor is isCarousel, the JavaBean form, so bean
     * introspection sees a property named carousel.
     */
    private boolean carousel;
    private String url;
    /**
     * Defaults to false under the no-arg constructor; its accessor is isMsg_statue.
     */
    private boolean msg_statue;

    public MessageInfoPojo() {
    }

    public MessageInfoPojo(String msg_id, String msg_title, String msg_date,
                           String msg_content, String image_url, boolean carousel,
                           String url, boolean msg_statue) {
        this.msg_id = msg_id;
        this.msg_title = msg_title;
        this.msg_date = msg_date;
        this.msg_content = msg_content;
        this.image_url = image_url;
        this.carousel = carousel;
        this.url = url;
        this.msg_statue = msg_statue;
    }

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_date() {
		return msg_date;
	}

	public void setMsg_date(String msg_date) {
		this.msg_date = msg_date;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public boolean isCarousel() {
		return carousel;
	}

	public void setCarousel(boolean carousel) {
		this.carousel = carousel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isMsg_statue() {
		return msg_statue;
	}

	public void setMsg_statue(boolean msg_statue) {
		this.msg_statue = msg_statue;
	}

    
}
