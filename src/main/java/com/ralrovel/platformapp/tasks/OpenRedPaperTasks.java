/*
 * Asks the server to open a red paper for a user, then updates the shared count and moves to the
 * result screen. doInBackground RSA-encrypts params[0] as "username" and params[1] as "uuid" with
 * a fixed public key, POSTs them, and on success keeps the returned amount in prices. On success,
 * onPostExecute decrements Constants.REDPAPER_COUNT, broadcasts the new value, opens
 * OpenRedPaperActivity with the amount and finishes the host. On failure it shows a toast instead.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.redpaper.OpenRedPaperActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.math.BigDecimal;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class OpenRedPaperTasks extends AsyncTask<String, String, String> {

	/**
	 * Formatted amount passed to OpenRedPaperActivity; stays empty when the server returns no
	 * amount.
	 */
	private String prices = "";
	private BaseActivity activity;


	public OpenRedPaperTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			
			// The key is rebuilt from the fixed modulus and exponent strings on every run.
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String url = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(
					URLS.OPEN_REDPAPER_TASKS).toString();

			List<NameValuePair> openredpaper = new ArrayList<NameValuePair>();

			openredpaper.add(new BasicNameValuePair("username", 
					RSAUtils.encryptByPublicKey(params[0],pubKey)));

			openredpaper.add(new BasicNameValuePair("uuid",
					RSAUtils.encryptByPublicKey(params[1],pubKey)));

			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();

			String httpPostMessage = httputils.doPost(url,
					openredpaper);

			if (httpPostMessage.toString().equals("")) {
				resultFlag = activity.getString(com.ralrovel.blueapp.R.string.socket_error);
			} else {
				JSONObject resultAllata = new JSONObject(
						httpPostMessage.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");

				if (flag) {

					String amount = resultAllata.getString("data");

					// A data value that reads as the text null leaves prices empty. Otherwise the
					// amount is rounded half-up to two places: "3.145" becomes "3.15" and "5"
					// becomes "5.00". A non-numeric value throws and ends in the catch as
					// openredpaper_error.
					if (!amount.equals("null")) {

						prices = new BigDecimal(amount).setScale(2,
								BigDecimal.ROUND_HALF_UP).toString();

					}

					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = message;
				}
			}

		} catch (Exception e) {

			// Every exception, including encryption and JSON errors, is reported with this one
			// message.
			resultFlag = activity.getString(com.ralrovel.blueapp.R.string.openredpaper_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// The counter is static and shared; the broadcast below carries the decremented value
			// under the extra "redpapercount".
			Constants.REDPAPER_COUNT-- ;
			Intent intentcount = new Intent("redpaper_count");
			intentcount.putExtra("redpapercount", Constants.REDPAPER_COUNT);
			activity.sendBroadcast(intentcount);
			Intent intent1 = new Intent(activity, OpenRedPaperActivity.class);
			intent1.putExtra("amount", prices);
			activity.startActivity(intent1);

			// The host is finished after the new activity is started, so the result screen takes
			// its place.
			activity.finish();
		} else {
			activity.showToast(result);
		}
		// Runs on both paths, so the progress dialog is dismissed whether or not opening
		// succeeded.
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
