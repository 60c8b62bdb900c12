/*
 * Sends a set-meter-time request for one meter to the server and maps the JSON reply onto a
 * CiphertextReturn. sendSettingTime RSA-encrypts all four inputs, status among them, with one
 * public key and posts them as form fields. A true success flag returns the reply's data, a false
 * one its message; an empty reply or any thrown exception yields a failed result with localized
 * text.
 */
package com.ralrovel.bluetableapp.tasks;

import android.content.Context;

import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.CiphertextReturn;
import com.ralrovel.bluetoothtable.R;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 设置表具时间
 */
public class SettingTimeTask {

	/**
	 * Held only to resolve the localized error strings.
	 */
	private Context mContext;
	
	public SettingTimeTask(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * @param username 用户名
	 * @param uuid 用户uuid
	 * @param device_no 表卡号
	 * @param status 状态
	 * @return
	 */
	public CiphertextReturn sendSettingTime(String username, String uuid,
			String device_no,String status) {
		
		CiphertextReturn resultReturn = new CiphertextReturn();
		
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String requestUrl = URLS.getServerUrl() + URLS.SETTING_TIME_TASKS;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("username",RSAUtils.encryptByPublicKey(username, pubKey)));
			params.add(new BasicNameValuePair("uuid",RSAUtils.encryptByPublicKey(uuid, pubKey)));
			params.add(new BasicNameValuePair("equipId",RSAUtils.encryptByPublicKey(device_no, pubKey)));
			// status is encrypted like the identity fields, so every field of this request is sent
			// as ciphertext.
			params.add(new BasicNameValuePair("status",RSAUtils.encryptByPublicKey(status, pubKey)));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			
			String result = httputils.doPost(requestUrl, params);
			
			// Example: a reply of {"success":false,"message":"x"} gives returnCode false with
			// message x, while an empty string skips parsing and gives the socket error text.
			if(!result.toString().equals("")) {
				
				JSONObject resultAllata = new JSONObject(result.toString());
				
				boolean returnCode = resultAllata.getBoolean("success");
				
				if(returnCode) {
					resultReturn.setData(resultAllata.getString("data"));
				} else {
					resultReturn.setMessage(resultAllata.getString("message"));
				}
				
				resultReturn.setReturnCode(returnCode);
			} else {
				resultReturn.setReturnCode(false);
				resultReturn.setMessage(mContext.getString(R.string.table_socket_error));
			}
		} catch (Exception e) {
			resultReturn.setReturnCode(false);
			resultReturn.setMessage(mContext.getString(R.string.table_setting_time_error));
		}
		
		return resultReturn;
	}
	
}
