/*
 * Deletes a bound device on the server and then locally. doInBackground RSA-encrypts the device
 * number and user name, posts them, and reduces the JSON reply to URLS.REQUEST_SUCCESS or to a
 * message to show. onPostExecute then runs on the UI thread: it removes the same device through
 * DeviceDataService, reloads the host's device list and reports the outcome in a toast. The
 * progress dialog is dismissed on every path.
 */
package com.ralrovel.bluetableapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.bluetableapp.service.DeviceDataService;
import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetoothtable.R;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 设备删除
 */
public class DeviceDeleteTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	/**
	 * Set in doInBackground and read in onPostExecute. AsyncTask runs those two in that order, so
	 * the local delete uses the same values that were sent to the server.
	 */
	private String deviceno;
	private String username;
	private DeviceDataService service;
	public DeviceDeleteTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... info) {
		String resultFlag = "";
		HttpUtils_2 httputils;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.DEVICE_DELETE_TASK;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// info must hold the device number and then the user name. A shorter array throws and
			// falls into the generic delete error below.
			deviceno = info[0];
			username = info[1];
			nameValuePairs.add(new BasicNameValuePair("equipId", RSAUtils
					.encryptByPublicKey(info[0], pubKey)));
			nameValuePairs.add(new BasicNameValuePair("username", RSAUtils
					.encryptByPublicKey(info[1], pubKey)));
			httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			String result = httputils.doPost(requestUrl, nameValuePairs);
			// An empty reply body is reported as a connection error, not parsed.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					String message = resultAllata.getString("message");
					resultFlag = message;
				}
			} else {
				resultFlag = activity.getString(R.string.table_socket_error);
			}
		} catch (Exception e) {
			// Any failure here yields the same generic delete message: key setup, encryption,
			// network or JSON parsing.
			resultFlag = activity.getString(R.string.table_delete_devive_error);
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
			service = DeviceDataService.getInstance(activity);
			boolean deletetag = service.deleteDevice(deviceno,username);
			if (deletetag) {
				((TableDeviceSelectActivity) activity).getDeviceData();
				activity.showToast(activity
						.getString(R.string.table_device_delete_success));
			} else {
				activity.showToast(activity
						.getString(R.string.table_device_delete_failure));
			}
		} else {
			// result is either the server's message or one of the error strings set in
			// doInBackground.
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
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

}
