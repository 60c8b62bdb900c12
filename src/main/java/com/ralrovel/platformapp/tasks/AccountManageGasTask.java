/*
 * Looks up gas accounts the same way: card type "Gas", the user name and the city are encrypted
 * and posted, and each element of "data" becomes an AccountNumberGASPojo in deviceDataList.
 * doInBackground returns URLS.REQUEST_SUCCESS or a message to show. onPostExecute toasts any
 * non-success result and then always calls obtainGas with the list, so a failed lookup still
 * delivers an empty or partial list.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.AccountNumberGASPojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.AccountManageActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询GAS账号异步
 * 
 * 
 */
public class AccountManageGasTask extends AsyncTask<String, String, String> {
	private ArrayList<AccountNumberGASPojo> deviceDataList = new ArrayList<AccountNumberGASPojo>();

	/**
	 * Set from the reply's "message" on every parsed reply, whether or not success is true.
	 */
	private String message = "";

	private AccountManageActivity activity;

	public AccountManageGasTask(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			String publickey = "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
			RSAPublicKey pubKey = RSAUtils.getPublicKey(publickey, "AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.GET_ACCOUNTNUMBER;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			registerParams.add(new BasicNameValuePair("cardType",
					RSAUtils.encryptByPublicKey("Gas", pubKey)));
			registerParams.add(new BasicNameValuePair("userName", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			registerParams.add(new BasicNameValuePair("city", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			// 运行外部URL工具
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			// URL工具发送外部URL并把返回值传给JSON数组中
			String result = httputils.doPost(requestUrl, registerParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				System.out.println("gas----" + result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// Reading "message" before the success check means a successful reply without a
				// "message" key throws here and is reported as socket_timeout_error, with an empty
				// list.
				message = resultAllata.getString("message");
				if (flag) {
					JSONArray mJsonArray = new JSONArray(
							resultAllata.getString("data"));
					// Each element maps server keys to pojo setters; ext1 to ext3 take the company
					// name, company code and city name. A missing key aborts the loop but keeps
					// the entries already added.
					for (int i = 0; i < mJsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(i);
						AccountNumberGASPojo gasPojo = new AccountNumberGASPojo();
						gasPojo.setId(jsonObject.getString("id"));
						gasPojo.setAddress(jsonObject.getString("contractAddr"));
						gasPojo.setCardid(jsonObject.getString("contractNo"));
						gasPojo.setGroup(jsonObject.getString("groupType"));
						gasPojo.setUsername(jsonObject.getString("custName"));
						gasPojo.setExt1(jsonObject.getString("companyName"));
						gasPojo.setExt2(jsonObject.getString("companyCode"));
						gasPojo.setExt3(jsonObject.getString("cityName"));
						deviceDataList.add(gasPojo);
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including JSON parsing and encryption failures, is reported with
			// the socket_timeout_error text.
			resultFlag = activity.getString(R.string.socket_timeout_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {

		// 不是完全成功
		if (!result.equals(URLS.REQUEST_SUCCESS)) {
			activity.showToast(result);
		}
		activity.obtainGas(deviceDataList);

		activity.dismissProgressDialog();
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
