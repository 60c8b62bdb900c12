/*
 * Extends the order-list record with the detail fields: service type name, contact name and phone,
 * a cost flag, review text and score, and an agreement link.
 */
package com.ralrovel.platformapp.homeserver.pojo;

/**
 * 订单详情：列表中的订单字段，加上服务类型、联系人、费用和评价
 */
public class HomeOrderDetailsBeanData extends HomeOrderListBeanData {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field here is a String, score included, so callers parse it themselves, for example
	 * after checking it with StringTools.isNum before converting it to a number.
	 */
	private String typeName;
	/** 联系电话 */
	private String phone;
	/** 联系人 */
	private String name;
	/** "1"时没有收费说明 */
	private String hasCost;
	/** 评价内容 */
	private String content;
	/** 评价星级 */
	private String score;
	/** 供气协议地址 */
	private String urlLink;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHasCost() {
		return hasCost;
	}

	public void setHasCost(String hasCost) {
		this.hasCost = hasCost;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUrlLink() {
		return urlLink;
	}

	public void setUrlLink(String urlLink) {
		this.urlLink = urlLink;
	}
}
