/*
 * Adds an account for the user. Seven string arguments are each encrypted with the RSA public key
 * and posted as named fields, and the server's success flag decides the outcome. On success the
 * server's "message" text is passed to cellphoneSuccess; otherwise the returned text is shown as a
 * toast. The progress dialog is dismissed in both cases.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.AddAccountNumberActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 添加账号异步
 * 
 * 
 */
public class AddAccountNumberTask extends AsyncTask<String, String, String> {

	/**
	 * Carries the server's message from doInBackground to onPostExecute; it is read before the
	 * success check, so it holds the message for both outcomes.
	 */
	private String message = "";
	private AddAccountNumberActivity activity;

	public AddAccountNumberTask(AddAccountNumberActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			String publickey = "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
			RSAPublicKey pubKey = RSAUtils.getPublicKey(publickey, "AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.ADD_ACCOUNTNUMBER;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			// Argument order is fixed: params[0] to params[6] are custName, groupType, contractNo,
			// cityName, userName, companyName and companyCode. Passing fewer than seven throws and
			// ends as socket_network_error.
			registerParams.add(new BasicNameValuePair("custName", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			registerParams.add(new BasicNameValuePair("groupType", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			registerParams.add(new BasicNameValuePair("contractNo", RSAUtils
					.encryptByPublicKey(params[2], pubKey)));
			registerParams.add(new BasicNameValuePair("cityName", RSAUtils
					.encryptByPublicKey(params[3], pubKey)));
			registerParams.add(new BasicNameValuePair("userName", RSAUtils
					.encryptByPublicKey(params[4], pubKey)));
			registerParams.add(new BasicNameValuePair("companyName", RSAUtils
					.encryptByPublicKey(params[5], pubKey)));
			registerParams.add(new BasicNameValuePair("companyCode", RSAUtils
					.encryptByPublicKey(params[6], pubKey)));
			// 运行外部URL工具
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			// URL工具发送外部URL并把返回值传给JSON数组中
			String result = httputils.doPost(requestUrl, registerParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// A reply lacking "message" throws here even when success is true, so the caller
				// sees socket_network_error rather than cellphoneSuccess.
				message = resultAllata.getString("message");
				if (flag) {
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					// On failure the server message itself becomes the result, so onPostExecute
					// toasts it.
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultFlag = activity.getString(R.string.socket_network_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// 返回码成功
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.cellphoneSuccess(message);
		}
		// 返回码不成功
		else {
			activity.showToast(result);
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
