/*
 * Fetches the payment limits for a given type with a GET request and reports them through a
 * registered PayLimitInterface. The listener is read only when the response arrives, so callers
 * set it before calling getPayLimitDatas; with no listener the result is dropped. A response with
 * success true yields the integer min and max from its "message" object, while success false
 * passes "message" as text. A parse error reports a fixed error string, and network failures
 * report nothing.
 */
package com.ralrovel.platformapp.ui.cng;

import com.ralrovel.platformapp.urls.URLS;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class PayLimitUtils {
	private PayLimitInterface limitInterface;

	public void setOnPayLimitLister(PayLimitInterface limitInterface){
		this.limitInterface = limitInterface;
	}
	
	public void getPayLimitDatas(String type) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		httpUtils.send(HttpRequest.HttpMethod.GET, URLS.getServerUrl()+ URLS.PAYLIMIE_BY_TYPE_TASKS,params ,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Gson gson2 = new Gson();
						System.out.println("-----------res---"+arg0.result);
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if(jsonObject.getBoolean("success")){
								if(limitInterface!=null)
									limitInterface.onSucc( jsonObject.getJSONObject("message").getInt("min"),jsonObject.getJSONObject("message").getInt("max"));
							}else{
								if(limitInterface!=null)
									limitInterface.onFail(""+jsonObject.getString("message"));
							}
						} catch (Exception e) {
							// This also covers a body that is not JSON and a "message" object
							// lacking integer min or max.
							if(limitInterface!=null)
								limitInterface.onFail("数据解析错误！");
						}
					}
				});

	}
}
