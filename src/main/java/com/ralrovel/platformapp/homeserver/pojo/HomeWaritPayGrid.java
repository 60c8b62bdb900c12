/*
 * Holds one payment option cell for display: an int image reference, a name, and a state flag
 * where 0 means not selected.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 支付方式格子：图标资源、名称，state为0时未选中
 */
public class HomeWaritPayGrid {

	private int state;
	private int image;
	private String name;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
