/*
 * Uploads one gas purchase record for a meter to the server and turns the reply into a
 * CiphertextReturn. uploadHistoryRecord encrypts user name, uuid, meter number and order number
 * with an RSA public key, posts them with the record payload as form fields, and reads the reply's
 * success flag to copy either data or message. An empty reply or any exception produces a failed
 * result with localized text.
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
 * 上传购气历史记录
 */
public class UploadHistoryRecordTask {
	
	/**
	 * Kept only to look up localized error strings.
	 */
	private Context mContext;
	
	public UploadHistoryRecordTask(Context context) {
		this.mContext = context;
	}
	
	/**
	 * @param username 用户名
	 * @param uuid 用户uuid
	 * @param device_no 表卡号
	 * @param data 报文
	 * @param order_number 订单编号
	 * @return
	 */
	public CiphertextReturn uploadHistoryRecord(String username, String uuid,
			String device_no,String data,String order_number) {
		
		CiphertextReturn resultReturn = new CiphertextReturn();
		
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String requestUrl = URLS.getServerUrl() + URLS.UPLOAD_HISTORYRECORD_TASKS;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("username",RSAUtils.encryptByPublicKey(username, pubKey)));
			params.add(new BasicNameValuePair("uuid",RSAUtils.encryptByPublicKey(uuid, pubKey)));
			params.add(new BasicNameValuePair("equipId",RSAUtils.encryptByPublicKey(device_no, pubKey)));
			// The record payload is posted as given, unencrypted, while the order number below is
			// encrypted and sent as tradeId.
			params.add(new BasicNameValuePair("data",data));
			params.add(new BasicNameValuePair("tradeId",RSAUtils.encryptByPublicKey(order_number, pubKey)));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			
			String result = httputils.doPost(requestUrl, params);
			
			// An empty reply is reported as a socket error rather than parsed, since an empty
			// string is not valid JSON.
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
			// Reached on any failure, including a reply missing success, data or message.
			resultReturn.setReturnCode(false);
			resultReturn.setMessage(mContext.getString(R.string.table_upload_historyrecord_error));
		}
		
		return resultReturn;
	}
	
}
