package com.ralrovel.platformapp.pojo;

/** One tile of the home grid: its title and icon. */
public class ECEJHomePojo {

	private String title;
	private int icon;

	public ECEJHomePojo(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
