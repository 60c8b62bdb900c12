/*
 * Serializable holder for two int capability flags and a writeGasNum count.
 */
package com.ralrovel.platformapp.homeserver.pojo;

import java.io.Serializable;

public class IsBlueCardPojo implements Serializable {

	/**
	 * 是否支持蓝牙，以及是否支持插卡
	 */
	private static final long serialVersionUID = 1L;
	private int writeGasNum;
	/**
	 * The flags start at -1 rather than 0, so an unset flag stays distinct from an explicit 0,
	 * while writeGasNum starts at 0.
	 */
	private int isUseBluetooth = -1;
	private int isUseIC = -1;

	public int getIsUseBluetooth() {
		return isUseBluetooth;
	}

	public void setIsUseBluetooth(int isUseBluetooth) {
		this.isUseBluetooth = isUseBluetooth;
	}

	public int getIsUseIC() {
		return isUseIC;
	}

	public void setIsUseIC(int isUseIC) {
		this.isUseIC = isUseIC;
	}

	public int getWriteGasNum() {
		return writeGasNum;
	}

	public void setWriteGasNum(int writeGasNum) {
		this.writeGasNum = writeGasNum;
	}

}
