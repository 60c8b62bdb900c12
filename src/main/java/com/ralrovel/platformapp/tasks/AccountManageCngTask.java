/*
 * Looks up the user's CNG card accounts for a city and delivers them to AccountManageActivity.
 * doInBackground encrypts the card type, user name and city with an RSA public key and posts them.
 * It turns each element of the reply's "data" array into an AccountNumberCNGPojo kept in
 * deviceDataList, then returns URLS.REQUEST_SUCCESS or a message. onPostExecute passes the list to
 * obtainCNG whether or not the lookup succeeded, so the activity always receives a list.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.AccountNumberCNGPojo;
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
 * 查询CNG账号异步
 * 
 * 
 */
public class AccountManageCngTask extends AsyncTask<String, String, String> {
	private AccountManageActivity activity;

	/**
	 * Filled on the background thread and handed to the activity after completion; it may be empty
	 * or hold only the entries parsed before a failure.
	 */
	private ArrayList<AccountNumberCNGPojo> deviceDataList = new ArrayList<AccountNumberCNGPojo>();

	public AccountManageCngTask(AccountManageActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			String publickey = "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
			// The public key is built from the modulus string and the exponent "AQAB", and every
			// request value below is encrypted with it.
			RSAPublicKey pubKey = RSAUtils.getPublicKey(publickey, "AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.GET_ACCOUNTNUMBER;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			registerParams.add(new BasicNameValuePair("cardType",
					RSAUtils.encryptByPublicKey("Cng", pubKey)));
			// params[0] is the user name and params[1] the city; fewer than two arguments throws
			// inside the try and ends as register_error.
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
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					JSONArray mJsonArray = new JSONArray(
							resultAllata.getString("data"));
					for (int i = 0; i < mJsonArray.length(); i++) {
						// An element that is not a JSON object fails the cast, and any missing key
						// makes getString throw; both keep the entries added earlier. For example,
						// with three entries where the second lacks "cardId", the list holds one
						// account and the toast shows register_error.
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(i);
						AccountNumberCNGPojo gasPojo = new AccountNumberCNGPojo();
						gasPojo.setId(jsonObject.getString("id"));
						gasPojo.setCardid(jsonObject.getString("cardId"));
						gasPojo.setUsername(jsonObject
								.getString("description"));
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
			resultFlag = activity.getString(R.string.register_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// 返回码成功
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.obtainCNG(deviceDataList);
		} else {
			activity.showToast(result);
			// Also called on failure, so the activity refreshes with whatever was collected.
			activity.obtainCNG(deviceDataList);
		}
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
