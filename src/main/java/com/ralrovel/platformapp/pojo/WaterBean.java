/*
 * Carries an account's company and card details, with cardPrice and minPay as doubles and
 * accountMoney as a string. It implements Serializable, so Java object serialization writes all
 * eight fields.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

public class WaterBean implements Serializable{
private String copyrightName;
private String copyrightCode;
private String codeId;
private String cardName;
private String cardAddress;
/**
 * The doubles default to 0.0. As binary floating point they cannot hold most decimal amounts
 * exactly; 0.1, for example, is stored approximately.
 */
private double cardPrice;
private String accountMoney;
private double minPay;

public String getCopyrightName() {
	return copyrightName;
}

public void setCopyrightName(String copyrightName) {
	this.copyrightName = copyrightName;
}

public String getCodeId() {
	return codeId;
}

public void setCodeId(String codeId) {
	this.codeId = codeId;
}

public String getCardName() {
	return cardName;
}

public void setCardName(String cardName) {
	this.cardName = cardName;
}

public String getCardAddress() {
	return cardAddress;
}

public void setCardAddress(String cardAddress) {
	this.cardAddress = cardAddress;
}

public double getCardPrice() {
	return cardPrice;
}

public void setCardPrice(double cardPrice) {
	this.cardPrice = cardPrice;
}

public String getCopyrightCode() {
	return copyrightCode;
}

public void setCopyrightCode(String copyrightCode) {
	this.copyrightCode = copyrightCode;
}

/**
 * Lists six fields in declaration order but not accountMoney or minPay. Null strings print as
 * "null", and cardPrice prints in Java's double form, for example 12.5 or 0.0.
 */
@Override
public String toString() {
	return "WaterBean [copyrightName=" + copyrightName + ", copyrightCode="
			+ copyrightCode + ", codeId=" + codeId + ", cardName=" + cardName
			+ ", cardAddress=" + cardAddress + ", cardPrice=" + cardPrice
			+ "]";
}

public double getMinPay() {
	return minPay;
}

public void setMinPay(double minPay) {
	this.minPay = minPay;
}

public String getAccountMoney() {
	return accountMoney;
}

public void setAccountMoney(String accountMoney) {
	this.accountMoney = accountMoney;
}
}
