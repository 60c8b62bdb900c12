/*
 * Loads one page of red packets in the background and hands them to the screen. doInBackground
 * encrypts the user name with an RSA public key, posts it with the status and page number, parses
 * each entry of data into a GetRedPaperPojo and returns either the success marker or a message.
 * onPostExecute shows any message, then passes the list to the unclaimed or claimed view according
 * to the status sent.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.GetRedPaperPojo;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.redpaper.RedPaperActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包列表：params[0] 用户名，params[1] "true" 未领取 / "false" 已领取，params[2] 页码。
 * 已领取列表分页，取到一页后 Constants.successCardapplyPages 加1。
 */
public class GetRedPaperListTasks extends AsyncTask<String, String, String> {
	private RedPaperActivity redPaperActivity;
	/**
	 * Set in doInBackground and read in onPostExecute; if building the key throws before it is
	 * set, it stays "" and the result goes to the claimed branch.
	 */
	private String status = "";
	/**
	 * Filled only in the background and read after it ends; on failure it is passed on empty, or
	 * with the entries added before the error.
	 */
	private ArrayList<GetRedPaperPojo> redPaperList = new ArrayList<GetRedPaperPojo>();

	public GetRedPaperListTasks(RedPaperActivity activity) {
		this.redPaperActivity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			// The modulus and exponent strings go to RSAUtils to build the key; only the user name
			// is encrypted, while status and page are sent as plain text.
			RSAPublicKey pubKey = RSAUtils.getPublicKey(
					"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			// Kept in the field so onPostExecute can choose which list to update.
			status = params[1];
			String requestUrl = URLS.getServerUrl() + URLS.GET_REDPAPER_LIST_TASKS;
			List<NameValuePair> listParams = new ArrayList<NameValuePair>();
			listParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], pubKey)));
			listParams.add(new BasicNameValuePair("status", status));
			listParams.add(new BasicNameValuePair("pn", params[2]));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, listParams);
			// An empty body counts as a connection failure and returns the socket error text; a
			// null body throws and ends in the catch instead.
			if (!result.equals("")) {
				JSONObject resultAllata = new JSONObject(result);
				// When success is false the server's message is returned, and onPostExecute shows
				// it as a toast.
				if (resultAllata.getBoolean("success")) {
					// data: [{uuid, amount, name, gainDate(毫秒)}]
					JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
					GetDateClass time = new GetDateClass();
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = mJsonArray.getJSONObject(k);
						GetRedPaperPojo redpaper = new GetRedPaperPojo();
						redpaper.setUuid(jsonObject.getString("uuid"));
						redpaper.setAmount(jsonObject.getString("amount"));
						redpaper.setRedpaper_name(jsonObject.getString("name"));
						// gainDate is converted to display text here, so the stored gaindate is
						// never the raw number.
						redpaper.setGaindate(time.getTimeFromTimestamp(jsonObject.getString("gainDate")));
						redPaperList.add(redpaper);
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = redPaperActivity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as bad JSON or a missing key, yields the generic error text;
			// entries added before the failure stay in the list.
			resultFlag = redPaperActivity.getString(R.string.getredpaper_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only the success marker is silent; any other string, whether a server message or error
		// text, is shown.
		if (!result.equals(URLS.REQUEST_SUCCESS)) {
			Toast.makeText(redPaperActivity, result, Toast.LENGTH_SHORT).show();
		}
		// Branches on the status sent, not on the result, so the screen is updated even after a
		// failure.
		if (status.equals("true")) {
			// The unclaimed list is not paged, so no counter changes here.
			redPaperActivity.initOrderData(redPaperList);
		} else {
			// The page counter advances only after a successful page: a success moves it from 1 to
			// 2, while a failure leaves it at 1.
			if (result.equals(URLS.REQUEST_SUCCESS)) {
				Constants.successCardapplyPages++;
			}
			redPaperActivity.initSuccessOrderData(redPaperList);
		}
		super.onPostExecute(result);
	}
}
