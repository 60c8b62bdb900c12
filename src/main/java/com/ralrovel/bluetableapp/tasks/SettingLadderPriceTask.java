/*
 * Sends tiered gas-price data for one meter to the server and wraps the JSON reply in a
 * CiphertextReturn. sendSettingLadderPrice encrypts the user name, uuid and meter number with an
 * RSA public key, adds the price data, and posts all four as form fields. The reply's success flag
 * picks data or message; an empty reply or any exception gives a failed result with localized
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
 * 设置阶梯气价
 */
public class SettingLadderPriceTask {

	/**
	 * Used only for the localized error strings of failed results.
	 */
	private Context mContext;
	
	public SettingLadderPriceTask(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * @param username 用户名
	 * @param uuid 用户uuid
	 * @param device_no 表卡号
	 * @param data 阶梯气价数据
	 * @return
	 */
	public CiphertextReturn sendSettingLadderPrice(String username, String uuid,
			String device_no,String data) {
		
		CiphertextReturn resultReturn = new CiphertextReturn();
		
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String requestUrl = URLS.getServerUrl() + URLS.SETTING_PRICE_TASKS;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("username",RSAUtils.encryptByPublicKey(username, pubKey)));
			params.add(new BasicNameValuePair("uuid",RSAUtils.encryptByPublicKey(uuid, pubKey)));
			params.add(new BasicNameValuePair("equipId",RSAUtils.encryptByPublicKey(device_no, pubKey)));
			// The price data is posted as passed in, without going through RSAUtils like the three
			// fields above.
			params.add(new BasicNameValuePair("data",data));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			
			String result = httputils.doPost(requestUrl, params);
			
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
			// Any failure in key building, encryption, the post or JSON parsing, including a
			// missing data or message key, lands here with the ladder-price error text.
			resultReturn.setMessage(mContext.getString(R.string.table_setting_ladderprice_error));
		}
		
		return resultReturn;
	}
}
