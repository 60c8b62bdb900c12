/*
 * Fetches the about-us text from the server on a background thread and hands it to AboutUsActivity
 * on the UI thread. doInBackground posts an empty parameter list, parses the reply and returns
 * either URLS.REQUEST_SUCCESS or a message to show. onPostExecute branches on that string, while
 * the text itself travels in the gasPojo field, which is filled only on success.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.ui.setting.AboutUsActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class AboutUsTask extends AsyncTask<String, String, String> {
	private AboutUsActivity activity;

	/**
	 * Holds the server's "content" text; it is set in doInBackground and read in onPostExecute
	 * only when the result is the success marker.
	 */
	private String gasPojo;

	public AboutUsTask(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {
			String requestUrl = URLS.getServerUrl() + URLS.ABOUT_US;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			// 运行外部URL工具
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			// URL工具发送外部URL并把返回值传给JSON数组中
			String result = httputils.doPost(requestUrl, registerParams);
			// A null reply makes toString throw, which lands in the catch and yields
			// aboutus_error; an empty reply yields socket_error instead.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					gasPojo = resultAllata.getString("content");
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			resultFlag = activity.getString(R.string.aboutus_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// 返回码成功
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.success(gasPojo);
		}
		// 返回码不成功
		else {
			activity.showToast(result);
		}
		// Dismissed on every path, after either the toast or the success callback.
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
