/*
 * Uploads a local image as a multipart POST to the server's avatar endpoint, sending the user name
 * RSA-encrypted alongside the file. The background step takes params[0] as the user name and
 * params[1] as the file path, and reduces every outcome to one string: URLS.REQUEST_SUCCESS, the
 * server's own message, or a localized error text. On the UI thread onPostExecute compares that
 * string with REQUEST_SUCCESS, calls setIcon on success, shows the string or a success toast, and
 * always dismisses the hosting BaseActivity's progress dialog.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.setting.SettingActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

/**
 * Input is (userName, filePath); progress values are never published, and the result is a
 * marker-or-message string consumed by onPostExecute.
 */
public class UploadAvatarTask extends AsyncTask<String, Object, String> {

	private SettingActivity activity;
	
	public UploadAvatarTask(SettingActivity activity){
		this.activity=activity;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// Every branch below assigns this, so the task never returns null to onPostExecute.
		String resultFlag;
		try {
			// 加密数据
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz", "AQAB");
			// The endpoint is the server base URL with the upload path appended, with no separator
			// added between them.
			StringBuilder  strURl = new StringBuilder(String.valueOf(URLS.getServerUrl())).append(URLS.UPLOADAVATAR);
			// A bad path does not fail here but when the entity is written, which lands in the
			// catch below as updata_error.
			FileBody file = new FileBody(new File(params[1]));
			MultipartEntity mpEntity = new MultipartEntity();
			mpEntity.addPart("userfile", file);
			// Only the user name is encrypted; the image bytes go as a plain file part named
			// "userfile".
			mpEntity.addPart("userName", new StringBody(RSAUtils.encryptByPublicKey(params[0].toString(), pubKey)));
			HttpUtils_2 httputils=new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPostImage(strURl.toString(), mpEntity);
			// An empty body is reported as a socket error; a null result throws on toString and
			// ends in the generic catch instead.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				// getBoolean throws if "success" is missing or not boolean, which also falls
				// through to updata_error.
				boolean flag = resultAllata.getBoolean("success");
				if(flag){
					resultFlag=URLS.REQUEST_SUCCESS;
				}else{
					// A failed upload shows the server's "message" text verbatim in the toast.
					resultFlag = resultAllata.getString("message");
				}
			}else{
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// Encryption, multipart, network and JSON failures all collapse into this single
			// message.
			resultFlag= activity.getString(R.string.updata_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// Any string other than the success marker is treated as text to display.
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.setIcon();
			Toast.makeText(activity.getActivity(), "头像上传成功！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity.getActivity(), result, Toast.LENGTH_SHORT).show();
		}
		((BaseActivity)activity.getActivity()).dismissProgressDialog();
		super.onPostExecute(result);
	}
	
	/**
	 * These remaining overrides only delegate to the AsyncTask defaults.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}
	
}
