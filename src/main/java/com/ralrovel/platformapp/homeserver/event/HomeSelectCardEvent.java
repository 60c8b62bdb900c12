/*
 * Carries a chosen card type and the list of shop items picked with it; the setter stores the
 * given list reference as it is.
 */
package com.ralrovel.platformapp.homeserver.event;

import com.ralrovel.platformapp.homeserver.pojo.ShopReqBean;

import java.util.List;

/**
 * 选择气卡的通知Event：卡类型（0普通卡，1蓝牙卡）和商城里选的商品
 */
public class HomeSelectCardEvent {

	private int cardType;
	private List<ShopReqBean> godList;

	public int getCardType() {
		return cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public List<ShopReqBean> getGodList() {
		return godList;
	}

	public void setGodList(List<ShopReqBean> godList) {
		this.godList = godList;
	}
}
