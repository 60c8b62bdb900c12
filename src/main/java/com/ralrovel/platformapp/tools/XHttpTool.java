/*
 * Builds HTTP request parameters and holds one shared HttpUtils client. Both param builders gather
 * every query pair, plus the static smartId, into a single JSON object and then replace all the
 * query params with it. getJsonEncryptParams sends that JSON RSA-encrypted in one "jsonData"
 * field. getJsonParams sends it as plain text with "debug" and "v" fields. setSmartId must be
 * called before building params, or smartId is sent as "".
 */
package com.ralrovel.platformapp.tools;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

public class XHttpTool {
	private static final boolean isDebug = true;
	private static  com.lidroid.xutils.HttpUtils httpUtils = null;
	private static String smartId = "";
	public static RequestParams getJsonEncryptParams(RequestParams params) {

		if (params.getQueryStringParams() != null) {
			Gson gson = new Gson();
			Map<String, String> mapDatas = new HashMap<>();
			// smartId goes in first, so a query pair also named smartId overwrites it. Later pairs
			// replace earlier ones that share a name. HashMap leaves the JSON key order
			// unspecified.
			mapDatas.put("smartId", getSmartId());
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				NameValuePair pair = (NameValuePair) params.getQueryStringParams().get(i);
				mapDatas.put(pair.getName(), pair.getValue());
			}
			// The original pairs are cleared so that only the JSON wrapper field remains. If
			// encryption fails, jsonData is added with a null value.
			params.getQueryStringParams().clear();

			String jsonStr = gson.toJson(mapDatas).toString();
			params.addQueryStringParameter("jsonData",
					UserUtil.getRSAEncryptString(jsonStr));
			LogOut.logTipsV("jsonDataEncrypt:"+UserUtil.getRSAEncryptString(jsonStr));
			return params;
		}
		return params;
	}
	public static RequestParams getJsonParams(RequestParams params) {

		if (params.getQueryStringParams() != null) {
			Gson gson = new Gson();
			Map<String, String> mapDatas = new HashMap<>();
			mapDatas.put("smartId", getSmartId());
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				NameValuePair pair = (NameValuePair) params.getQueryStringParams().get(i);
				mapDatas.put(pair.getName(), pair.getValue());
			}
			params.getQueryStringParams().clear();

			String jsonStr = gson.toJson(mapDatas).toString();
			params.addQueryStringParameter("debug", "true");
			params.addQueryStringParameter("jsonData", jsonStr);
			params.addQueryStringParameter("v", "1.0");
			if (isDebug){
				LogOut.logTipsV("jsonDataEncrypt:"+jsonStr);
			}
			return params;
		}
		return params;
	}
	
	public static String getDataString(String str){
		return str;
	}
	
	public static com.lidroid.xutils.HttpUtils getHttpUtils() {
		// The client is created lazily on first use and then reused. It has no HTTP cache, a 10000
		// ms timeout and no retries.
		if (httpUtils==null) {
			httpUtils = new com.lidroid.xutils.HttpUtils();
			httpUtils.configHttpCacheSize(0);
			httpUtils.configTimeout(10000);
			httpUtils.configRequestRetryCount(0);
		}
		return httpUtils;
	}
	public static String getSmartId() {
		return smartId;
	}
	public static void setSmartId(String smartId) {
		XHttpTool.smartId = smartId;
	}
	
}
