/*
 * Loads the building codes for a chosen city and area from the server in the background and passes
 * them to the calling screen afterwards. doInBackground encrypts each input with the RSA public
 * key, posts them, and collects the building field of every returned item into bancodeList. Its
 * status string then steers onPostExecute to either showBancodes or a toast, and the progress
 * dialog is dismissed either way.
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

public class QueryContractBancodeTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	/**
	 * Written only on the worker thread and read by onPostExecute once doInBackground has
	 * returned.
	 */
	private ArrayList<String> bancodeList = new ArrayList<String>();

	public QueryContractBancodeTasks(QueryContractActivity activity) {
		this.activity = activity;
	}

	/** For the home-service walk (QueryHomeContractBancodeTasks), which overrides the hand-over below. */
	protected QueryContractBancodeTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String url = URLS.getServerUrl() + URLS.QUERY_CONTRACT_BANCODE_TASKS;
			List<NameValuePair> banParams = new ArrayList<NameValuePair>();
			banParams.add(new BasicNameValuePair("city", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			banParams.add(new BasicNameValuePair("area", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			// The home-service walk also passes the area's id and organisation code.
			if (params.length > 3) {
				banParams.add(new BasicNameValuePair("areaId", RSAUtils
						.encryptByPublicKey(params[2], pubKey)));
				banParams.add(new BasicNameValuePair("orgCode", RSAUtils
						.encryptByPublicKey(params[3], pubKey)));
			}
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(url, banParams);
			// An empty reply maps to the socket error string. Any thrown exception, including a
			// missing success or message key, maps to the building-query error instead.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {
					JSONArray mCityJsonArray = new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mCityJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mCityJsonArray.opt(k);
						// A missing building key throws, so the whole query reports an error and
						// the screen's list is left untouched.
						String bancode = jsonObject.getString("building");
						bancodeList.add(bancode);
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					resultFlag = message;
				}
			}else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		}catch (Exception e) {
			resultFlag = activity.getString(R.string.querybancode_error);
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
			showBancodes(bancodeList);
		}else {
			activity.showToast(result);
		}
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	/**
	 * Hands the list itself to QueryContractActivity. Subclasses using the protected constructor
	 * have to override this method, since the cast fails for any other activity type.
	 */
	protected void showBancodes(ArrayList<String> bancodeList) {
		((QueryContractActivity) activity).initBancodeData(bancodeList);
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
