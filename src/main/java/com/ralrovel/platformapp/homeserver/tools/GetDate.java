/*
 * Callbacks for HomeShowTime: the loaded date list, the chosen date id with its time parts, and a
 * failure signal.
 */
package com.ralrovel.platformapp.homeserver.tools;

import com.ralrovel.platformapp.homeserver.pojo.ServerTimePojo;

import java.util.List;

public interface GetDate {

	/**
	 * 获取到时间的回调
	 * @param list 时间集合
	 */
	public void get(List<ServerTimePojo> list);
	
	public void getTime(String dateId,String dateName,String timeID);
	
	/**
	 * 当时间接口出错或无时间是的回调
	 */
	public void getNo(boolean isNo);
}
