/*
 * Listener for HttpTool.postSend: start, raw body, unwrapped data with message, and failures.
 */
package com.ralrovel.bluetableapp.tools;

import com.lidroid.xutils.exception.HttpException;

public interface HttpToolResult {

	public void onHttpFullSucc(String fullData);

	public void onHttpSucc(String data,String message);
	
	public void onHttpStart();
	
	public void onHttpError(HttpException error,String msg);
}
