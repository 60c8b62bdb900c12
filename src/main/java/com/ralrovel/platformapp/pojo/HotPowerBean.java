/*
 * Carries one account's details as eleven String properties with matching getters and setters.
 * Only the implicit no-arg constructor exists, so every field starts null. It implements
 * Serializable with no transient fields, so Java object serialization writes all eleven values.
 */
package com.ralrovel.platformapp.pojo;

import java.io.Serializable;

public class HotPowerBean implements Serializable{
private String copyrightName;
private String copyrightCode;
private String codeId;
private String cardName;
private String cardAddress;
/**
 * cardPrice, houseArea, unitPrice, heatCost, lastBalance and price are all Strings, so the bean
 * enforces no numeric format. "12.50" and "abc" are stored alike, and parsing is left to callers.
 */
private String cardPrice;
private String houseArea;
private String unitPrice;
private String heatCost;
private String lastBalance;
private String price;

public String getCopyrightName() {
	return copyrightName;
}
public void setCopyrightName(String copyrightName) {
	this.copyrightName = copyrightName;
}
public String getCopyrightCode() {
	return copyrightCode;
}
public void setCopyrightCode(String copyrightCode) {
	this.copyrightCode = copyrightCode;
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
public String getCardPrice() {
	return cardPrice;
}
public void setCardPrice(String cardPrice) {
	this.cardPrice = cardPrice;
}
public String getHouseArea() {
	return houseArea;
}
public void setHouseArea(String houseArea) {
	this.houseArea = houseArea;
}
public String getUnitPrice() {
	return unitPrice;
}
public void setUnitPrice(String unitPrice) {
	this.unitPrice = unitPrice;
}
public String getHeatCost() {
	return heatCost;
}
public void setHeatCost(String heatCost) {
	this.heatCost = heatCost;
}
public String getLastBalance() {
	return lastBalance;
}
public void setLastBalance(String lastBalance) {
	this.lastBalance = lastBalance;
}
public String getPrice() {
	return price;
}
public void setPrice(String price) {
	this.price = price;
}



}
