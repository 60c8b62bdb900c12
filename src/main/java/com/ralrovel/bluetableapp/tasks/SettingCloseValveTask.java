/*
 * Sends a forced valve-close command for one meter to the server and turns the JSON reply into a
 * CiphertextReturn. sendSettingCloseValve encrypts each of its four inputs with one RSA public
 * key, posts them as form fields, and reads the reply's success flag: true copies data, false
 * copies message. An empty reply, or any exception while encrypting, posting or parsing, gives a
 * failed result with a localized error text from the stored Context.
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
 * 设置表具强制关阀
 */
public class SettingCloseValveTask {

	/**
	 * Needed only to look up the localized error strings placed in failed results.
	 */
	private Context mContext;
	
	public SettingCloseValveTask(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * @param username 用户名
	 * @param uuid 用户uuid
	 * @param device_no 表卡号
	 * @param data 数据
	 * @return
	 */
	public CiphertextReturn sendSettingCloseValve(String username, String uuid,
			String device_no,String data) {
		
		CiphertextReturn resultReturn = new CiphertextReturn();
		
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String requestUrl = URLS.getServerUrl() + URLS.SETTING_CLOSEVALVE_TASKS;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("username",RSAUtils.encryptByPublicKey(username, pubKey)));
			params.add(new BasicNameValuePair("uuid",RSAUtils.encryptByPublicKey(uuid, pubKey)));
			params.add(new BasicNameValuePair("equipId",RSAUtils.encryptByPublicKey(device_no, pubKey)));
			params.add(new BasicNameValuePair("value",RSAUtils.encryptByPublicKey(data, pubKey)));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			
			String result = httputils.doPost(requestUrl, params);
			
			// An empty reply counts as a connection failure and gets the socket error text; any
			// other text must parse as JSON with a success key.
			if(!result.toString().equals("")) {
				
				JSONObject resultAllata = new JSONObject(result.toString());
				
				boolean returnCode = resultAllata.getBoolean("success");
				
				// Only one of data or message is set; a reply with success true but no data key
				// throws here and ends in the catch as a failure.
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
			resultReturn.setMessage(mContext.getString(R.string.table_setting_closevalve_error));
		}
		
		return resultReturn;
	}
	
}
