/*
 * Fetches the user's avatar in two steps: posts the encrypted user name to learn the photo
 * address, then downloads that address with a separate HttpClient and decodes it into the bitmap
 * field. doInBackground returns REQUEST_SUCCESS once the lookup succeeds, so download problems
 * travel separately in the exception field. onPostExecute sets the compressed image, or clears the
 * avatar and toasts the download error, a prompt to upload a photo, or the lookup failure text.
 */
package com.ralrovel.platformapp.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.ImageManager;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.SettingActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.io.IOException;
import java.io.InputStream;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class GetHeadTask extends AsyncTask<String, String, String> {
	private SettingActivity activity;
	public Bitmap bitmap = null;
	/**
	 * Holds the download error text; it stays empty when the image loaded and also after a non-200
	 * status or a RuntimeException, which onPostExecute treats as having no photo.
	 */
	private String exception = "";

	public GetHeadTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";

		try {
			RSAPublicKey pubKey = RSAUtils
					.getPublicKey(
							"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
							"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.GET_HEAD;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			registerParams.add(new BasicNameValuePair("userName", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, registerParams);
			if (!result.toString().equals("")) {
				// 将字符串转换成json
				JSONObject resultAllata = new JSONObject(result.toString());
				// 从resultAllata中得到是否成功字段
				boolean flag = resultAllata.getBoolean("success");
				if (flag == true) {
					// The success flag is set before the download, so download failures never
					// change the returned status, only bitmap and exception.
					resultFlag = URLS.REQUEST_SUCCESS;
					getHttpGetBitmap(resultAllata.getString("userPhotoUrl"));
				} else
					resultFlag = resultAllata.getString("message");
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			resultFlag = activity.getString(R.string.gethead_error);
		}
		return resultFlag;
	}

	/**
	 * Runs on the background thread from doInBackground, with a 10-second limit for connecting and
	 * for each socket read.
	 */
	public void getHttpGetBitmap(String url) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient client = new DefaultHttpClient(httpParams);
		// An empty, relative or malformed userPhotoUrl makes HttpGet or execute throw inside the
		// try, so the success flag is kept.
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			// A non-200 status leaves bitmap null and exception empty, which onPostExecute shows
			// as the upload prompt.
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				// decodeStream yields null for a body that is not an image, which also ends in the
				// upload prompt.
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (ClientProtocolException e) {
			exception = activity.getString(R.string.gethead_error);
		} catch (IOException e) {
			exception = activity.getString(R.string.gethead_error_io);
		} catch (OutOfMemoryError e) {
			exception = activity.getString(R.string.gethead_error);
		} catch (RuntimeException e) {
			// An unusable photo address is treated as no photo, so the user is asked to upload one.
		}
		// The connection manager is shut down after every attempt; abort runs only when the
		// HttpGet was created, which a bad address prevents.
		client.getConnectionManager().shutdown();
		if (get != null) {
			get.abort();
		}

	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			if (bitmap != null) {
				activity.setAvatar(ImageManager.compressImage(bitmap));
			} else {
				activity.setAvatar(null);
				// No bitmap and no error text covers a non-200 status, an undecodable body or an
				// unusable address, all shown as the upload prompt.
				if (!TextUtils.isEmpty(exception)) {
					Toast.makeText(activity.getActivity(), exception,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getActivity(), "请上传头像",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			// Here result is the server's message or a localized error from the lookup step, shown
			// as is.
			activity.setAvatar(null);
			Toast.makeText(activity.getActivity(), result, Toast.LENGTH_SHORT)
					.show();
		}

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
