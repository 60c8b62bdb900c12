/*
 * Loads the user's devices from the server, stores them locally and then opens the device
 * selection screen. doInBackground RSA-encrypts the user name, posts it with a plain meter flag,
 * and maps each entry of the reply's "data" array to a DeviceInfo in deviceDataList. On
 * URLS.REQUEST_SUCCESS, onPostExecute writes the list through
 * DeviceDataService.updateDeviceDataList and starts TableDeviceSelectActivity only if that write
 * returns true. Otherwise it shows the error in a toast, and the progress dialog is dismissed on
 * every path.
 */
package com.ralrovel.bluetableapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取设备信息的异步任务类
 * 
 */
public class GetDeviceInfoTasks extends AsyncTask<String, String, String> {

	private BaseActivity activity;
	private DeviceDataService service;
	/**
	 * Built on the worker thread and read in onPostExecute. An empty reply array still counts as
	 * success and is stored as an empty list.
	 */
	private ArrayList<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();

	public GetDeviceInfoTasks(BaseActivity activity) {  	// 构造方法初始化数据
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... info) {
		String resultFlag = "";
		HttpUtils_2 httputils;
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.DEVICE_FIND_TASK;
			List<NameValuePair> mParams = new ArrayList<NameValuePair>();
			// info[0] is the user name; it is the only argument read.
			mParams.add(new BasicNameValuePair("username", RSAUtils
					.encryptByPublicKey(info[0], pubKey)));
			// Sent as plain text, unlike the encrypted user name.
			mParams.add(new BasicNameValuePair("meter","true"));
			httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			String result = httputils.doPost(requestUrl, mParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// "message" is optional; a failure reply without it falls back to the generic error.
				String message = resultAllata.optString("message",
						activity.getString(R.string.table_devive_data_error));
				// 设备信息获取成功
				if (flag) {
					// Every key read below except mac must be present in each entry. One missing
					// key throws, and the catch discards the whole list.
					JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
						DeviceInfo deviceinfo = new DeviceInfo();
						deviceinfo.setCard_no(jsonObject.getString("cardId"));
						deviceinfo.setIc_remark(jsonObject.getString("cardRemark"));
						deviceinfo.setCard_count(jsonObject.getString("cardCount"));
						deviceinfo.setCompany_code(jsonObject.getString("company"));
						deviceinfo.setBank_code(jsonObject.getString("bankCode"));
						deviceinfo.setDevice_no(jsonObject.getString("equipId"));
						deviceinfo.setDevice_name(jsonObject.getString("equipDesc"));
						deviceinfo.setUsername(jsonObject.getString("mobile"));
						deviceinfo.setFeatureInfo(jsonObject.getString("encryptionFactor"));
						String mac = jsonObject.getString("mac");
						// A JSON null mac arrives from getString as "null" and leaves ext1 unset.
						if(!mac.equals("null")){
							deviceinfo.setExt1(mac);
						}
						deviceDataList.add(deviceinfo);
					}
					resultFlag = URLS.REQUEST_SUCCESS;
				}
				else {
					resultFlag = message;
				}
			}
			else {
				resultFlag = activity.getString(R.string.table_socket_error);
			}
		} catch (Exception e) {
			// Network, key, encryption and parse failures all become this one message.
			resultFlag = activity.getString(R.string.table_devive_data_error);
		}
		return resultFlag;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	// doInBa方法返回的参数作为参数值传递到这里来
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			service = DeviceDataService.getInstance(activity);
			boolean updatetag = service.updateDeviceDataList(deviceDataList);
			// If the local update returns false, nothing is shown; the dialog closes and the user
			// stays on the current screen.
			if (updatetag) {
				Intent intent = new Intent();
				intent.setClass(activity, TableDeviceSelectActivity.class);
				activity.startActivity(intent);
			}
		}
		else {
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
