/*
 * Prepares xUtils requests by folding the query parameters, plus the stored smartId, into one JSON
 * string sent as jsonData. That string is sent either in plain form beside debug and version
 * fields, or RSA-encrypted. Each build reads smartId at call time, so setSmartId must run first.
 * getHttpUtils lazily creates one shared client with no response cache and a ten second timeout.
 */
package com.ralrovel.bluetableapp.tools;

import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Map;

public class XHttpTool {

	private final static boolean isDebug = true;
	private static com.lidroid.xutils.HttpUtils httpUtils;

	private static String smartId = "";

	public static String getSmartId() {
		return smartId;
	}

	public static void setSmartId(String smartId) {
		XHttpTool.smartId = smartId;
	}

	/**
	 * Replaces all query parameters with a single jsonData holding the encrypted JSON. Exceptions
	 * from key building or encryption propagate to the caller.
	 */
	public static RequestParams getJsonEncryptParams(RequestParams params) throws Exception {
		RSAPublicKey publicKey = RSAUtils.getPublicKey(
				"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz", "AQAB");
		if (params.getQueryStringParams() != null) {
			Gson gson = new Gson();
			Map<String, String> mapDatas = new HashMap<String, String>();

			// smartId is put first, so a query parameter with the same name overwrites it.
			// Likewise, later duplicate names overwrite earlier ones.
			mapDatas.put("smartId", getSmartId());
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				mapDatas.put(params.getQueryStringParams().get(i).getName(), params.getQueryStringParams().get(i)
						.getValue());
			}
			params.getQueryStringParams().clear();
			params.addQueryStringParameter("jsonData", RSAUtils.encryptByPublicKey(gson.toJson(mapDatas).toString(),
					publicKey));
		}
		return params;
	}

	public static RequestParams getJsonParams(RequestParams params) {

		if (params.getQueryStringParams() != null) {
			Gson gson = new Gson();
			Map<String, String> mapDatas = new HashMap<String, String>();

			mapDatas.put("smartId", getSmartId());
			for (int i = 0; i < params.getQueryStringParams().size(); i++) {
				mapDatas.put(params.getQueryStringParams().get(i).getName(), params.getQueryStringParams().get(i)
						.getValue());
			}
			params.getQueryStringParams().clear();
			String jsonStr = gson.toJson(mapDatas).toString();
			// Unlike the encrypted form, this sends debug=true and v=1.0 beside the plain JSON.
			params.addQueryStringParameter("debug", "true");
			params.addQueryStringParameter("jsonData", jsonStr);
			params.addQueryStringParameter("v", "1.0");

		}
		return params;
	}

	public static String getDataString(String oldString) {
		return oldString;
	}
	
	public static com.lidroid.xutils.HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = new com.lidroid.xutils.HttpUtils();
			httpUtils.configHttpCacheSize(0);
			httpUtils.configTimeout(1000 * 10);
		}
		return httpUtils;
	}
}
