/*
 * Fetches the unit codes for a given city, area and building from the server in the background and
 * gives them to the calling screen once done. Each input is RSA-encrypted into its post field, and
 * for every object in the returned data array the unit value goes into unitcodeList. The status
 * string from doInBackground makes onPostExecute call showUnitcodes on success or toast the
 * message otherwise. The progress dialog is dismissed afterwards in both cases.
 */
package com.ralrovel.platformapp.tasks;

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
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryContractUnitcodeTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	/**
	 * Filled only by doInBackground and handed over whole. A failed parse can leave partial
	 * entries here, but they are then not shown.
	 */
	private ArrayList<String> unitcodeList = new ArrayList<String>();

	public QueryContractUnitcodeTasks(QueryContractActivity activity) {
		this.activity = activity;
	}

	/** For the home-service walk (QueryHomeContractUnitcodeTasks), which overrides the hand-over below. */
	protected QueryContractUnitcodeTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String url = URLS.getServerUrl() + URLS.QUERY_CONTRACT_UNITCODE_TASKS;
			List<NameValuePair> banParams = new ArrayList<NameValuePair>();
			banParams.add(new BasicNameValuePair("city", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			banParams.add(new BasicNameValuePair("area", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			// Three params are used and any fourth is ignored. Fewer than three throws, which
			// surfaces as the unit-query error.
			banParams.add(new BasicNameValuePair("building", RSAUtils
					.encryptByPublicKey(params[2], pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(url, banParams);
			// An empty reply means a socket error. When success is false, the server's message
			// becomes the toast text unchanged.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {
					JSONArray mCityJsonArray = new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mCityJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mCityJsonArray.opt(k);
						// A missing unit key or a non-object element throws, which turns the whole
						// query into an error.
						String unitcode = jsonObject.getString("unit");
						unitcodeList.add(unitcode);
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					resultFlag = message;
				}
			}else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		}catch (Exception e) {
			resultFlag = activity.getString(R.string.queryunitcode_error);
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
			showUnitcodes(unitcodeList);
		}else {
			activity.showToast(result);
		}
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	/**
	 * Casts directly to QueryContractActivity, so subclasses using the protected constructor need
	 * to override this method.
	 */
	protected void showUnitcodes(ArrayList<String> unitcodeList) {
		((QueryContractActivity) activity).initUnitcodeData(unitcodeList);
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
