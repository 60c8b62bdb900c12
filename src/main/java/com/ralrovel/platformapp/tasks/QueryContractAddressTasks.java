/*
 * Fetches the list of areas for a city and area pair from the server on a worker thread, then
 * hands them to the calling screen on the UI thread. doInBackground encrypts both inputs with the
 * RSA public key, posts them, and fills addressList. It returns a single status string, and
 * onPostExecute uses it to choose between showing the list and toasting a message. addressList is
 * written only in the background step and read only after that step has returned. The progress
 * dialog is dismissed whichever branch runs.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.AddressAreoPojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.LogOut;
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

public class QueryContractAddressTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	/**
	 * Gets one entry per element of the response's data array. An AsyncTask instance executes
	 * once, and nothing here clears the list.
	 */
	private ArrayList<AddressAreoPojo> addressList = new ArrayList<AddressAreoPojo>();

	public QueryContractAddressTasks(QueryContractActivity activity) {
		this.activity = activity;
	}

	/** For the home-service walk (QueryHomeContractAddressTasks), which overrides the hand-over below. */
	protected QueryContractAddressTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		// Ends as one of three values: URLS.REQUEST_SUCCESS, the server's own message when success
		// is false, or a localized error string. onPostExecute compares it only against
		// REQUEST_SUCCESS.
		String resultFlag;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			RSAUtils.getPrivateKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"PRIVATE_EXPONENT_PLACEHOLDER");
			String url = URLS.getServerUrl() + URLS.QUERY_CONTRACT_ADDRESS_TASKS;
			List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
			// params[0] is the city and params[1] the area. With fewer than two arguments the
			// index lookup throws, and the catch reports the address-query error.
			loginParams.add(new BasicNameValuePair("city", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			loginParams.add(new BasicNameValuePair("area", RSAUtils
					.encryptByPublicKey(params[1], pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			LogOut.logTipsI(url + "?city="
					+RSAUtils.encryptByPublicKey(params[0], pubKey)+"&area=" +RSAUtils.encryptByPublicKey(params[1], pubKey));
			String result = httputils.doPost(url, loginParams);
			// An empty reply is reported as a socket error instead of being parsed.
			// getString("message") runs before the flag is checked, so a reply without a message
			// key falls into the catch even when success is true.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag) {
					// Reading data with getString and parsing it again accepts either an embedded
					// array or a string holding the array text.
					JSONArray mCityJsonArray = new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mCityJsonArray.length(); k++) {
						// An element that is not an object fails the cast and ends in the catch.
						// Entries added before that stay in addressList but are never shown,
						// because the result is then not REQUEST_SUCCESS.
						JSONObject jsonObject = (JSONObject) mCityJsonArray.opt(k);
						// areaName is required and throws when missing. A missing areaId or
						// orgCode becomes an empty string through optString.
						String address = jsonObject.getString("areaName");
						addressList.add(new AddressAreoPojo(address, jsonObject.optString("areaId"),
								jsonObject.optString("orgCode")));
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					resultFlag = message;
				}
			}else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		}catch (Exception e) {
			resultFlag = activity.getString(R.string.querycontractaddress_error);
		}
		return resultFlag;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the UI thread after doInBackground has returned, so addressList is complete by
		// this point.
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			showAddresses(addressList);
		}else {
			activity.showToast(result);
		}
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	/** QueryContractActivity lists the names only; the home-service walk keeps id and organisation too. */
	protected void showAddresses(ArrayList<AddressAreoPojo> addressList) {
		// Only the names reach QueryContractActivity. Because of the cast below, a subclass built
		// through the protected constructor has to override this method. Otherwise the cast fails
		// on the UI thread, outside any catch.
		ArrayList<String> names = new ArrayList<String>();
		for (AddressAreoPojo area : addressList) {
			names.add(area.getAreaName());
		}
		((QueryContractActivity) activity).initAddressData(names);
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
