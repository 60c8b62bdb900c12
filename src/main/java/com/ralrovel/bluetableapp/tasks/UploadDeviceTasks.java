/*
 * Registers a meter device with the server and returns the outcome as a CiphertextReturn.
 * uploadDevice reads card, company, bank, device, user and key fields from a DeviceInfo,
 * RSA-encrypts most of them with a fixed public key, adds a few plain fields and posts the lot as
 * a form. A true success flag returns the reply's equipDesc, a false one its message; an empty
 * reply or any exception gives a failed result with localized text.
 */
package com.ralrovel.bluetableapp.tasks;

import android.content.Context;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.tools.Constants;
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
 * 提交注册设备
 */
public class UploadDeviceTasks {

	/**
	 * Only used to fetch localized error strings.
	 */
	private Context mContext;
	
	public UploadDeviceTasks(Context context) {
		this.mContext = context;
	}
	
	/**
	 * @param deviceInfo 设备信息
	 * @return
	 */
	public CiphertextReturn uploadDevice(DeviceInfo deviceInfo) {
		
		CiphertextReturn resultReturn = new CiphertextReturn();
		
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String requestUrl = URLS.getServerUrl() + URLS.DEVICE_TASK;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			params.add(new BasicNameValuePair("cardId",RSAUtils.encryptByPublicKey(deviceInfo.getCard_no(), pubKey)));
			// The card remark and card count go unencrypted; the other DeviceInfo fields are
			// encrypted.
			params.add(new BasicNameValuePair("cardRemark",deviceInfo.getIc_remark()));
			params.add(new BasicNameValuePair("cardCount",deviceInfo.getCard_count()));
			params.add(new BasicNameValuePair("company",RSAUtils.encryptByPublicKey(deviceInfo.getCompany_code(), pubKey)));
			params.add(new BasicNameValuePair("bankCode",RSAUtils.encryptByPublicKey(deviceInfo.getBank_code(), pubKey)));
			params.add(new BasicNameValuePair("equipId",RSAUtils.encryptByPublicKey(deviceInfo.getDevice_no(), pubKey)));
			params.add(new BasicNameValuePair("equipDesc",RSAUtils.encryptByPublicKey(deviceInfo.getDevice_name(), pubKey)));
			// meter is always sent as the literal true, not taken from deviceInfo.
			params.add(new BasicNameValuePair("meter","true"));
			params.add(new BasicNameValuePair("username",RSAUtils.encryptByPublicKey(deviceInfo.getUsername(), pubKey)));
			// terminal comes from Constants rather than from deviceInfo, and mac from the
			// DeviceInfo value read by getExt1.
			params.add(new BasicNameValuePair("terminal",RSAUtils.encryptByPublicKey(Constants.PHONEDEVICE_NUMBER, pubKey)));
			params.add(new BasicNameValuePair("encryptFactor",RSAUtils.encryptByPublicKey(deviceInfo.getFeatureInfo(), pubKey)));
			params.add(new BasicNameValuePair("mac",RSAUtils.encryptByPublicKey(deviceInfo.getExt1(), pubKey)));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			
			String result = httputils.doPost(requestUrl, params);
			
			if(!result.toString().equals("")) {
				
				JSONObject resultAllata = new JSONObject(result.toString());
				
				boolean returnCode = resultAllata.getBoolean("success");
				
				if(returnCode) {
					// Unlike the other tasks, success reads equipDesc instead of data; if that key
					// is absent the exception path reports the submit error.
					resultReturn.setData(resultAllata.getString("equipDesc"));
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
			resultReturn.setMessage(mContext.getString(R.string.table_submit_devive_error));
		}
		
		return resultReturn;
	}
	
	
}
