/*
 * Extends the order detail record with what a pending payment needs: service content lines, a list
 * of HomeWaitStuffData materials, the total as a string and a company code in bukrs.
 * HomePayOrderInfoData extends it without adding fields.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.util.List;

/**
 * 待支付订单：订单详情的字段，加上服务内容、材料、总额和公司代码
 */
public class HomeWaitPayBean extends HomeOrderDetailsBeanData {

	private static final long serialVersionUID = 1L;

	/** 服务内容，每项一行 */
	private List<String> contentData;
	private List<HomeWaitStuffData> stuffData;
	/**
	 * This total is independent of the lines; nothing here sums them.
	 */
	private String toltalPrice;
	private String bukrs;

	public List<String> getContentData() {
		return contentData;
	}

	public void setContentData(List<String> contentData) {
		this.contentData = contentData;
	}

	public List<HomeWaitStuffData> getStuffData() {
		return stuffData;
	}

	public void setStuffData(List<HomeWaitStuffData> stuffData) {
		this.stuffData = stuffData;
	}

	public String getToltalPrice() {
		return toltalPrice;
	}

	public void setToltalPrice(String toltalPrice) {
		this.toltalPrice = toltalPrice;
	}

	public String getBukrs() {
		return bukrs;
	}

	public void setBukrs(String bukrs) {
		this.bukrs = bukrs;
	}
}
