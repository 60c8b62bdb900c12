/*
 * Looks up the contract number for one fully specified address and returns it to the screen that
 * started the calling activity. doInBackground encrypts city, area, building, unit and room
 * number, posts them, and stores contractNo on success. onPostExecute then calls showContract,
 * which sets RESULT_OK with the number and finishes the activity. Any other outcome shows a toast
 * and leaves the activity open, and the progress dialog is dismissed in both cases.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.setting.QueryContractActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QueryContractTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	/**
	 * Stays empty unless the server reports success. It is read only after doInBackground has
	 * returned.
	 */
	private String contractNo = "";

	public QueryContractTasks(QueryContractActivity activity) {
		this.activity = activity;
	}

	/** For the home-service walk (QueryHomeContractTasks), which overrides the hand-over below. */
	protected QueryContractTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String url = URLS.getServerUrl() + URLS.QUERY_CONTRACT_TASKS;
			List<NameValuePair> banParams = new ArrayList<NameValuePair>();
			banParams.add(new BasicNameValuePair("city", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			banParams.add(new BasicNameValuePair("area", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			banParams.add(new BasicNameValuePair("building", RSAUtils
					.encryptByPublicKey(params[2], pubKey)));
			banParams.add(new BasicNameValuePair("unit", RSAUtils
					.encryptByPublicKey(params[3], pubKey)));
			// Five params are needed, and params[4] is the room number. A shorter call throws here
			// and is reported as the contract-query error.
			banParams.add(new BasicNameValuePair("roomNumber", RSAUtils
					.encryptByPublicKey(params[4], pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(url, banParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {
					// Read from the top level of the reply, unlike the list queries, which use a
					// data array. If the key is absent, getString throws and the catch reports an
					// error.
					contractNo = resultAllata.getString("contractNo");
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					resultFlag = message;
				}
			}else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		}catch (Exception e) {
			resultFlag = activity.getString(R.string.querycode_error);
		}
		return resultFlag;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			showContract(contractNo);
		}else {
			activity.showToast(result);
		}
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	protected void showContract(String contractNo) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("contract_number", contractNo);
		// The caller receives the number under the key contract_number. finish() follows so that
		// control returns to the caller straight away.
		activity.setResult(activity.RESULT_OK, resultIntent);
		activity.finish();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
