package com.ralrovel.platformapp.homeserver.tools;

import com.lidroid.xutils.exception.HttpException;

public interface HttpToolResult {
	
	
	public void onHttpStart();
	/**
	 * 
	 * @param result 成功返回数据
	 */
	public void onHttpFullSucc(String result);
	
	/**
	 * 
	 * @param result 成功返回数据
	 * @param desc 成功返回描述
	 */
	public void onHttpSucc(String result,String desc);
	/**
	 * 
	 * @param ex 错误部分
	 * @param message 提示错误
	 */
	public void onHttpError(HttpException ex, String message) ;
}
