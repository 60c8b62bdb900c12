/*
 * Changes the group type of an entry in the background and reports back to GasDetailsActivity. The
 * id and group type are RSA-encrypted and posted. On success onPostExecute calls cellphoneData
 * with a fixed confirmation text. Otherwise it toasts the server message or an error string, and
 * then it closes the progress dialog.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.GasDetailsActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateGroupAccountManagerTasks extends AsyncTask<String, String, String>{
	
	private GasDetailsActivity activity;
	
	private String message = "";
	private String condition = "";

	public UpdateGroupAccountManagerTasks(GasDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.UPDATE_GROUP;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			registerParams.add(new BasicNameValuePair("id", RSAUtils.encryptByPublicKey(params[0],pubKey)));
            registerParams.add(new BasicNameValuePair("groupType", RSAUtils.encryptByPublicKey(params[1],pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();

			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, registerParams);

			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// The message is read before success is checked. A reply without it throws and
				// ends in the catch even when the update succeeded.
				message = resultAllata.getString("message");
				if (flag) {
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
			// The confirmation text is fixed here; the server's message is not passed on.
			activity.cellphoneData("修改分组成功");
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
