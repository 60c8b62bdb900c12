/*
 * A payment request whose three fields become the id, amount and type keys when serialized; amount
 * is an int, so 12.34 yuan is sent as 1234.
 */
package com.ralrovel.platformapp.pojo;

/**
 * 支付请求单（Gson序列化为 id、amount、type）；amount 单位分，type WALLET 或 UNIONPAY
 */
public class TnRqPojo {
	private String id;
	private int amount;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
