/*
 * Adds a user_name string to platformapp's BuyGasHistoryVo query object, with a plain getter and
 * setter.
 */
package com.ralrovel.bluetableapp.vo;

/** 购气历史查询条件，另带用户名称. */
public class BuyGasHistoryVo extends com.ralrovel.platformapp.vo.BuyGasHistoryVo {

	private String user_name;	//用户名称

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
