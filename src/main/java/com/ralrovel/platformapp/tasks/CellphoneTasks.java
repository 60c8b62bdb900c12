/*
 * Submits a user name, mobile number and captcha to bind a phone number and reports the outcome to
 * CellphoneActivity. doInBackground encrypts params[0..2], posts them to the CELL_PHONE path on
 * the configured server and returns REQUEST_SUCCESS or the server's message. onPostExecute hands
 * success to activity.cellphoneSuccess() and toasts anything else. It dismisses the progress
 * dialog either way.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.CellphoneActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * com.ralrovel.platformapp.tasks.CellphoneTasks.class.
 */

public class CellphoneTasks extends AsyncTask<String, String, String> {

	private CellphoneActivity activity;

	public CellphoneTasks(CellphoneActivity activity) {
		this.activity = activity;
	}

	/**
	 * params must hold user name, mobile and captcha in that order; a shorter array throws and is
	 * reported as register_error.
	 */
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey public_key = RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu",
					"AQAB");

			String requestUrl = URLS.getServerUrl() + URLS.CELL_PHONE;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			// The key here is camel-case "userName", while the other tasks in this package send
			// "username".
			registerParams.add(new BasicNameValuePair("userName", RSAUtils.encryptByPublicKey(params[0], public_key)));// string
																														// 用户名
			registerParams.add(new BasicNameValuePair("mobile", RSAUtils.encryptByPublicKey(params[1], public_key))); // string
																												// 手机号
			registerParams.add(new BasicNameValuePair("captcha", RSAUtils.encryptByPublicKey(params[2], public_key))); // string
																													// 验证码

			
			HttpUtils_2 httputils = new HttpUtils_2();
			   httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, registerParams);
			// An empty body means no response and gives the socket_error text.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// "message" is read only on failure, unlike CellSuccessTask, so a successful reply
				// needs no such key.
				if (flag) {
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// Exceptions are not logged; they surface only as the register_error toast.
			resultFlag = activity.getString(R.string.register_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// What happens next on success is left to the activity.
			activity.cellphoneSuccess();
		} else {// 绑定失败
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
