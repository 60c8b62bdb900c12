/*
 * Binds a mobile number to an account after a captcha step and closes SuccessCellUpdateActivity
 * when the server accepts it. doInBackground encrypts the user name, mobile number and captcha
 * from params[0..2] and posts them to the CELL_SUCCESS path on the configured server. It returns
 * REQUEST_SUCCESS or an error text. onPostExecute then either toasts a confirmation and finishes
 * the activity or toasts the error, and in both cases dismisses the progress dialog.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.SuccessCellUpdateActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 手机号码绑定com.enn.platformapp.tasks.CellSuccessTask类.
 */

public class CellSuccessTask extends AsyncTask<String, String, String> {

	private SuccessCellUpdateActivity activity;

	private String message = "";

	public CellSuccessTask(SuccessCellUpdateActivity activity) {
		this.activity = activity;
	}

	/**
	 * At least three params are needed, in the order user name, mobile, captcha; with fewer, an
	 * ArrayIndexOutOfBoundsException is caught and reported as register_error.
	 */
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey public_key = RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu",
					"AQAB");

			String requestUrl = URLS.getServerUrl() + URLS.CELL_SUCCESS;
			List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
			// The key is lowercase "username", whereas CellphoneTasks sends "userName".
			registerParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], public_key)));// string
																														// 用户名
			registerParams.add(new BasicNameValuePair("mobile", RSAUtils.encryptByPublicKey(params[1], public_key))); // string
																												// 手机号
			registerParams.add(new BasicNameValuePair("captcha", RSAUtils.encryptByPublicKey(params[2], public_key))); // string
																													// 验证码

			
			HttpUtils_2 httputils = new HttpUtils_2();
               httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, registerParams);
			// An empty reply maps to the socket_error text.
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean flag = resultAllata.getBoolean("success");
				// It is read before the success check, so a successful reply without a "message"
				// key throws here and still ends as register_error.
				message = resultAllata.getString("message");
				if (flag) {
					resultFlag = URLS.REQUEST_SUCCESS;
				} else {
					resultFlag = resultAllata.getString("message");
				}
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, network or JSON, becomes the register_error text shown by
			// onPostExecute.
			resultFlag = activity.getString(R.string.register_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			activity.showToast("手机号绑定成功！");
			// On success the activity closes after the toast, and the progress dialog is then
			// dismissed on the finishing activity.
			activity.finish();
		} else {// 绑定失败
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
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

}
