/*
 * Requests an order count for a set of devices and shows it on DeviceSelectActivity.
 * doInBackground joins each device's company code and card number into one string, RSA-encrypts it
 * and POSTs it with fixed isComplete, downloadCount and pn values. It then stores the reply's
 * integer "result" in the shared Constants.ORDER_COUNT. Every exception is swallowed, and
 * onPostExecute always displays whatever Constants.ORDER_COUNT holds.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OrderCountTasks extends AsyncTask<Object, String, String> {

	private DeviceSelectActivity deviceselectactivity;
	/**
	 * Replaced in doInBackground by params[0]. If that is not an ArrayList<DeviceInfo>, the cast
	 * throws and the stored count stays unchanged.
	 */
	private ArrayList<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();
	
	public OrderCountTasks(DeviceSelectActivity deviceselectactivity) {
		this.deviceselectactivity = deviceselectactivity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... params) {
		String resultFlag = "";

		try {
			
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			
			String url = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(URLS.ORDER_LIST).toString();
			deviceDataList = (ArrayList<DeviceInfo>) params[0];
			
			StringBuffer stringBuffer = new StringBuffer();
			// Builds "code,card;" pairs. For example, devices (A,1) and (B,2) give "A,1;B,2;".
			for (int k = 0; k < deviceDataList.size(); k++) {
				DeviceInfo uploadcode = deviceDataList.get(k);
				stringBuffer.append(uploadcode.getCompany_code());
				stringBuffer.append(",");
				stringBuffer.append(uploadcode.getCard_no());
				stringBuffer.append(";");
			}
				
			// 去掉末尾的分号
			StringBuilder urlData = new StringBuilder(stringBuffer.toString());
			// Drops the final ';', turning "A,1;B,2;" into "A,1;B,2". With an empty device list
			// the buffer is empty, so this throws StringIndexOutOfBoundsException and the silent
			// catch leaves the count as it was.
			urlData.deleteCharAt(urlData.length() - 1);
				
			List<NameValuePair> orderFormParams = new ArrayList<NameValuePair> ();
			orderFormParams.add(new BasicNameValuePair("params", RSAUtils.encryptByPublicKey(urlData.toString(),pubKey)));
			orderFormParams.add(new BasicNameValuePair("isComplete", "false"));
			orderFormParams.add(new BasicNameValuePair("downloadCount", "true"));
			orderFormParams.add(new BasicNameValuePair("pn", "1"));

			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();

			String httpPostMesstage = httputils.doPost(url, orderFormParams);
			
			// An empty reply skips the update and keeps the previous count.
			if(!httpPostMesstage.toString().equals("")){
				JSONObject resultAllata = new JSONObject(httpPostMesstage
						.toString());
				// Static and shared, so the value set here outlives this task and is what
				// onPostExecute reads.
				Constants.ORDER_COUNT = resultAllata.getInt("result");
				
			}
			
			
		} catch (Exception e) {

		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if(result.equals(URLS.REQUEST_SUCCESS)){
			
		}
		// Shown on every path, success or not, so a failed request displays the count left by an
		// earlier run.
		deviceselectactivity.showOrderCount(Constants.ORDER_COUNT);
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
