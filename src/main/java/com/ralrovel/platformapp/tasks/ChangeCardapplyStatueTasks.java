/*
 * Changes the state of one card-application order for a user and tells MyCardApplyActivity the
 * outcome. doInBackground posts the encrypted user name and payment code plus the plain order id
 * to the CHANGE_CARDAPPLY_STATUE_TASK path on the configured server. It returns REQUEST_SUCCESS
 * when the reply's success flag is true, and otherwise the server message or an error text.
 * onPostExecute calls ChangeCardApplyData on success or toasts the text, then dismisses the
 * progress dialog.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.cardapply.MyCardApplyActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 订单切换com.enn.platformapp.tasks.ChangeCardapplyStatueTasks类.
 */

public class ChangeCardapplyStatueTasks extends AsyncTask<String, String, String> {
	private MyCardApplyActivity activity;

	public ChangeCardapplyStatueTasks(MyCardApplyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey public_key = RSAUtils.getPublicKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",
					"AQAB");

			
			RSAUtils.getPrivateKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",
					"PRIVATE_KEY_EXPONENT_PLACEHOLDER");
			String requestUrl = URLS.getServerUrl() + URLS.CHANGE_CARDAPPLY_STATUE_TASK;
			List<NameValuePair> changestatue = new ArrayList<NameValuePair>();
			changestatue.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], public_key)));
			changestatue.add(new BasicNameValuePair("paymentCode", RSAUtils.encryptByPublicKey(params[1], public_key)));
			// The id is sent unencrypted, while the other two values are RSA-encrypted.
			changestatue.add(new BasicNameValuePair("id", params[2]));
			
			HttpUtils_2 httputils = new HttpUtils_2();
			   httputils.getHttpClient();
			String result =	httputils.doPost(requestUrl, changestatue);
			// An empty reply maps to the socket_error text.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// "message" is required even on success; if it is missing, getString throws and
				// the result becomes change_cardapply_error.
				String message = resultAllata.getString("message");
				if (flag) {
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					resultFlag = message;
				}
			}else {// 获取失败
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// Any failure in key building, encryption, the request or JSON parsing ends here.
			resultFlag = activity.getString(R.string.change_cardapply_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// On success the result text is not shown; only the activity callback runs.
			activity.ChangeCardApplyData();
		}else {
			activity.showToast(result);
		}
		// The dialog is dismissed after either branch.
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
