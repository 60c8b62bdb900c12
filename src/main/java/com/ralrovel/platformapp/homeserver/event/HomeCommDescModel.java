/*
 * Holds one selectable service-demand option with display text, service code, category and a
 * selected flag. Identity rests on id alone, so lists and sets treat two instances with the same
 * id as one item even when their text or selection differ.
 */
package com.ralrovel.platformapp.homeserver.event;

import java.io.Serializable;

/**
 * 服务需求的一项（设备、故障、服务类型）；两项的id相同即为同一项
 */
public class HomeCommDescModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/** 显示的文字 */
	private String content;
	/** 服务编码 */
	private String item;
	private int category;
	/** 是否选中 */
	private boolean select;

	public HomeCommDescModel() {
	}

	public HomeCommDescModel(int id, String content) {
		this.id = id;
		this.content = content;
	}

	public HomeCommDescModel(int id, String content, String item, int category) {
		this.id = id;
		this.content = content;
		this.item = item;
		this.category = category;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public boolean equals(Object o) {
		// Only id is compared, so changing content or select never affects equality; a subclass
		// instance with the same id also counts as equal.
		return o instanceof HomeCommDescModel && ((HomeCommDescModel) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returns id itself, which matches equals, so hash-based collections group options by id.
		return id;
	}

	@Override
	public String toString() {
		return "HomeCommDescModel [id=" + id + ", content=" + content + ", item=" + item
				+ ", category=" + category + ", select=" + select + "]";
	}
}
