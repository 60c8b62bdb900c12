/*
 * Logs a user in off the main thread. doInBackground encrypts the credentials, posts them and, on
 * success, fills the userinfo field from the reply. onPostExecute then passes that object to
 * synlogin, or shows the error text in a toast, and dismisses the progress dialog on both paths.
 * userinfo is written only in the background and read only afterwards, which relies on AsyncTask
 * running onPostExecute after doInBackground.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.UserInfoPojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户登录: posts params[0] (user name) and params[1] (password) to USER_LOGIN, as SkipActivity's
 * auto-login does, and hands the user's data to LoginActivity.synlogin.
 */
public class LoginTasks extends AsyncTask<String, String, String> {

	private LoginActivity activity;
	/**
	 * Created empty with the task; it is handed to synlogin only after every field below was read
	 * without error.
	 */
	private UserInfoPojo userinfo = new UserInfoPojo();

	public LoginTasks(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			// Built before the request is sent, so if building it throws, the whole login fails
			// with login_error even when no nickname needs decrypting.
			RSAPrivateKey priKey = RSAUtils.getPrivateKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"PRIVATE_EXPONENT_PLACEHOLDER");
			String requestUrl = URLS.getServerUrl() + URLS.USER_LOGIN;
			List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
			loginParams.add(new BasicNameValuePair("txtUsername", RSAUtils.encryptByPublicKey(params[0], pubKey)));
			loginParams.add(new BasicNameValuePair("txtPassword", RSAUtils.encryptByPublicKey(params[1], pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, loginParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// Read before success is checked, so a reply without message throws and is
				// reported as login_error even when the login itself succeeded.
				String message = resultAllata.getString("message");
				if (flag) {
					// An empty nickname means the user name stands in for it; otherwise it comes
					// RSA-encrypted and is decrypted with the private key.
					if (resultAllata.getString("nickname").equals("")) {
						userinfo.setNickName(params[0]);
					} else {
						userinfo.setNickName(RSAUtils.decryptByPrivateKey(resultAllata.getString("nickname"), priKey));
					}
					// If activities, smartId or userid is missing, getString throws and the login
					// fails as a whole, although userinfo may already be partly filled.
					userinfo.setActivity_no(resultAllata.getString("activities"));
					userinfo.setSmartId(resultAllata.getString("smartId"));
					userinfo.setUserid(resultAllata.getString("userid"));
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = message;
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultFlag = activity.getString(R.string.login_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.synlogin(userinfo);
		} else {
			activity.showToast(result);
		}
		// Runs after the result is handled, on both the success path and the error path.
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}
}
