/*
 * Loads a user's basic profile in the background and passes it to BasicActivity. The user name is
 * RSA-encrypted and posted. The nickname, postDate and userName from a successful reply are copied
 * into a string map, which onPostExecute hands to cellphoneSuccess. Any failure is shown as a
 * toast instead, and the progress dialog is closed either way.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.BasicActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SeleteBasicTask extends AsyncTask<String, String, String> {

	private BasicActivity activity;
	/**
	 * Created only on success and otherwise left null; it is read only when the result is the
	 * success marker.
	 */
	private Map<String, String> gasPojo;

	private String message = "";

	public SeleteBasicTask(BasicActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.GET_BASIC;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			registerParams.add(new BasicNameValuePair("userName", RSAUtils.encryptByPublicKey(params[0],pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, registerParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					// All three keys are read with getString, so a missing one throws and the task
					// reports an error rather than passing on partial data.
					gasPojo = new HashMap<String, String>();

					gasPojo.put("nickname", resultAllata.getString("nickname"));// 用户称呼
					gasPojo.put("postDate", resultAllata.getString("postDate"));
					gasPojo.put("userName", resultAllata.getString("userName"));// 用户名称
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				// An empty reply is reported with the socket error string.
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
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.cellphoneSuccess(gasPojo);
		} else {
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
