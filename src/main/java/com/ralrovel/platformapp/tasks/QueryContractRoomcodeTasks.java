/*
 * Fetches room codes for one city, area, building and unit from the server on a worker thread and
 * delivers them to the calling screen on the UI thread. The four inputs are RSA-encrypted into the
 * post fields city, area, building and unit, and each element of the returned data array
 * contributes its room value to roomcodeList. doInBackground reports success, the server's message
 * or a localized error as one string. onPostExecute uses that string to pick showRoomcodes or a
 * toast, then dismisses the progress dialog.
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

public class QueryContractRoomcodeTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	private ArrayList<String> roomcodeList = new ArrayList<String>();

	public QueryContractRoomcodeTasks(QueryContractActivity activity) {
		this.activity = activity;
	}

	/** For the home-service walk (QueryHomeContractRoomcodeTasks), which overrides the hand-over below. */
	protected QueryContractRoomcodeTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// Has three possible outcomes: REQUEST_SUCCESS, the server message when success is false,
		// or a localized error. The error is the socket error for an empty reply and the
		// room-query error for any exception.
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String url = URLS.getServerUrl() + URLS.QUERY_CONTRACT_ROOMCODE_TASKS;
			List<NameValuePair> banParams = new ArrayList<NameValuePair>();
			// All four params are required. A call with only three throws on params[3] and is
			// reported as the room-query error.
			banParams.add(new BasicNameValuePair("city", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			banParams.add(new BasicNameValuePair("area", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			banParams.add(new BasicNameValuePair("building", RSAUtils
					.encryptByPublicKey(params[2], pubKey)));
			banParams.add(new BasicNameValuePair("unit", RSAUtils
					.encryptByPublicKey(params[3], pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(url, banParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {
					// data may be an embedded array or its string form, because getString returns
					// the array's text and that text is parsed again.
					JSONArray mCityJsonArray = new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mCityJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mCityJsonArray.opt(k);
						String roomcode = jsonObject.getString("room");
						roomcodeList.add(roomcode);
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					resultFlag = message;
				}
			}else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		}catch (Exception e) {
			resultFlag = activity.getString(R.string.queryroomcode_error);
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
			showRoomcodes(roomcodeList);
		}else {
			activity.showToast(result);
		}
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	/**
	 * Casts to QueryContractActivity, so a subclass created with any other BaseActivity has to
	 * override this method.
	 */
	protected void showRoomcodes(ArrayList<String> roomcodeList) {
		((QueryContractActivity) activity).initRoomcodeData(roomcodeList);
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
