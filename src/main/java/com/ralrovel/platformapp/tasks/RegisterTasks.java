/*
 * Registers a new user account in the background and, on success, asks the registration screen to
 * log the user in. doInBackground encrypts the phone number, captcha, password, city and
 * invitation code with an RSA public key and posts them. The activities and smartId values from a
 * successful reply are kept in fields for onPostExecute. The returned string is either
 * URLS.REQUEST_SUCCESS or a message to toast, and the progress dialog is closed in every case.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.login.RegisterActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RegisterTasks extends AsyncTask<String, String, String> {

	private RegisterActivity registerActivity;
	
	private String message = "";
	/**
	 * Read with optString, so a missing key leaves an empty string instead of failing the
	 * registration.
	 */
	private String activity_number = "";
	private String smartId = "";

	public RegisterTasks(RegisterActivity registerActivity) {
		this.registerActivity = registerActivity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.USER_REGISTER;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			// params[0] is sent twice, as txtUsername and as mobile, so the phone number also
			// serves as the user name.
			registerParams.add(new BasicNameValuePair("txtUsername", RSAUtils.encryptByPublicKey(params[0],pubKey)));
			registerParams.add(new BasicNameValuePair("mobile", RSAUtils.encryptByPublicKey(params[0],pubKey)));
			registerParams.add(new BasicNameValuePair("txtCaptcha", RSAUtils.encryptByPublicKey(params[1],pubKey)));
			registerParams.add(new BasicNameValuePair("txtPassword", RSAUtils.encryptByPublicKey(params[2],pubKey)));
			registerParams.add(new BasicNameValuePair("city", RSAUtils.encryptByPublicKey(params[3],pubKey)));
			registerParams.add(new BasicNameValuePair("invitationCode", RSAUtils.encryptByPublicKey(params[4],pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, registerParams);
			
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// The message key is read with getString, so a reply without it throws and is
				// reported as the register error even when success is true.
				message = resultAllata.getString("message");
				if (flag) {
					activity_number = resultAllata.optString("activities");
					smartId = resultAllata.optString("smartId");
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = registerActivity.getString(R.string.socket_error);
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultFlag = registerActivity.getString(R.string.register_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// synlogin receives the activity number and smartId captured during the background
			// step.
			registerActivity.synlogin(activity_number, smartId);
		} else {
			registerActivity.showToast(result);
		}

		registerActivity.dismissProgressDialog();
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
