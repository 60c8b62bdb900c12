/*
 * Queries the promotion activities available to a user and card, and wraps the outcome in an
 * ActivityDataReturn. The method posts the request itself on the calling thread rather than
 * starting a task. All four request fields are RSA-encrypted with the same public key before
 * sending. On success each element of the data array becomes an ActivityInfoPojo, with its start
 * and end timestamps converted through GetDateClass. Otherwise success is false and a message is
 * set. The Context is used only to load error strings.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Context;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.ActivityInfoPojo;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.ActivityDataReturn;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryPromotionActivityTask  {

	/**
	 * Kept on the instance and never cleared, so a second call on the same object appends to the
	 * entries of earlier calls.
	 */
	private ArrayList<ActivityInfoPojo> activityInfoList = new ArrayList<ActivityInfoPojo>();
	private Context mContext;
	public QueryPromotionActivityTask(Context context) {
		mContext = context;
	}
	
	/**
	 * Arguments are sent in order as username, cardId, tradeType and activityType. Errors are
	 * returned inside the result object, as success false with a message, rather than thrown.
	 */
	public ActivityDataReturn queryActivityListTask(String username, String cardcode,
			String tradetype, String activitytype) {
		ActivityDataReturn activityDataReturn = new ActivityDataReturn();
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.QUERY_ACTIVITYS_TASKS;
			List<NameValuePair> activitysParams = new ArrayList<NameValuePair>();
			activitysParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(username,pubKey)));
			activitysParams.add(new BasicNameValuePair("cardId", RSAUtils.encryptByPublicKey(cardcode,pubKey)));
			activitysParams.add(new BasicNameValuePair("tradeType", RSAUtils.encryptByPublicKey(tradetype,pubKey)));
			activitysParams.add(new BasicNameValuePair("activityType", RSAUtils.encryptByPublicKey(activitytype,pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, activitysParams);

			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// The message is read before success is checked. A reply without a message key
				// therefore throws and is reported as the activities error even when success is
				// true.
				String message = resultAllata.getString("message");
				if (flag) {
					JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mJsonArray.length(); k++) {

						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);

						ActivityInfoPojo activityinfo = new ActivityInfoPojo();
						activityinfo.setActivity_code(jsonObject.getString("id"));
						activityinfo.setActivity_name(jsonObject.getString("name"));
						activityinfo.setActivity_price(jsonObject.getString("funds"));
						// A new GetDateClass is made for each element. startDate and endDate are
						// read as strings and passed to getDateFromTimestamp.
						GetDateClass date = new GetDateClass();
						String startDate = jsonObject.getString("startDate");
						activityinfo.setStartdate(date.getDateFromTimestamp(startDate));
						String endDate = jsonObject.getString("endDate");
						activityinfo.setEnddate(date.getDateFromTimestamp(endDate));
						activityInfoList.add(activityinfo);
					}
					// The list is attached only on success; the failure branch sets just the
					// message.
					activityDataReturn.setActivityinfolist(activityInfoList);
				} else {
					activityDataReturn.setMessage(message);
				}
				activityDataReturn.setSuccess(flag);
			} else {
				// An empty reply counts as a connection failure, just as in the payment-type task.
				activityDataReturn.setSuccess(false);
				activityDataReturn.setMessage(mContext.getString(R.string.socket_error));
			}
		} catch (Exception e) {
			activityDataReturn.setSuccess(false);
			activityDataReturn.setMessage(mContext.getString(R.string.get_activitys_error));
		}
		return activityDataReturn;
		
	}
}
