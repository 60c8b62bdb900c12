/*
 * Checks a user name with the server on a background thread, then routes the caller by the mode
 * passed as params[1]. doInBackground encrypts params[0], posts it, and stores the server's state
 * flag and the decrypted phone number in fields. onPostExecute reads those fields after the task
 * finishes. Mode "1" opens password reset, mode "2" opens UserSafaActivity, and mode "3" casts the
 * caller to UserSafaActivity to refresh its phone number.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.login.ForgetPasswordActivity;
import com.ralrovel.platformapp.ui.setting.UserSafaActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 验证手机号
 * ClassName:CheckUsernameTasks
 */
public class CheckUsernameTasks extends AsyncTask<String, String, String>{
	private BaseActivity activity;
	private String username="";
	private String phonenumber="";
	/**
	 * The default "0" matches no branch in onPostExecute, so a success in that mode only dismisses
	 * the progress dialog.
	 */
	private String mark="0";
	/**
	 * Holds the server's state field; when it is true, a telphone value is decrypted into
	 * phonenumber.
	 */
	private boolean phonenumberflag=true;
	public CheckUsernameTasks(BaseActivity activity) {
		this.activity=activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			RSAPublicKey myPublicKey =RSAUtils.getPublicKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",
					"AQAB");
			RSAPrivateKey myPrivate_key=RSAUtils.getPrivateKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",
					"PRIVATE_KEY_EXPONENT_PLACEHOLDER");
			// Requires at least two params; fewer throw inside the try block and produce
			// checkusername_error.
			username=params[0];
			mark=params[1];
			String requestUrl =URLS.getServerUrl()+URLS.CHECKUSERNAME;
			List<NameValuePair> loginParams =new ArrayList<NameValuePair>();
			loginParams.add(new BasicNameValuePair("userName",RSAUtils.encryptByPublicKey(params[0], myPublicKey)));
			HttpUtils_2 httputils=new HttpUtils_2();
			httputils.getHttpClient();
			// 获取返回数据
			String result = httputils.doPost(requestUrl,loginParams);
		    if(!result.toString().equals("")){
				JSONObject resultAllata=new JSONObject(result.toString());
				boolean flag=resultAllata.getBoolean("success");
				if(flag){
					phonenumberflag=resultAllata.getBoolean("state");
				if (phonenumberflag) {
					phonenumber=RSAUtils.decryptByPrivateKey(resultAllata.getString("telphone"),myPrivate_key);
					resultFlag = URLS.REQUEST_SUCCESS;
				}else {
					// In mode "2", a false state still counts as success, so UserSafaActivity
					// opens with phonenumber still empty.
					if (mark.equals("2")) {
						resultFlag = URLS.REQUEST_SUCCESS;
					}else{
						resultFlag=resultAllata.getString("message");
					}
				}
					}else{
						resultFlag=resultAllata.getString("message");
					}
		    }else{
		    	 resultFlag = activity.getString(R.string.socket_error);
		    }
		} catch (Exception e) {
			// Failures from network, JSON parsing or decryption all become the same
			// checkusername_error text.
			resultFlag=activity.getString(R.string.checkusername_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if(result.equals(URLS.REQUEST_SUCCESS)){
			if (mark.equals("1")) {
				//忘记密码
				if (phonenumberflag) {
					Intent intent=new Intent(activity, ForgetPasswordActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("phonenumber", phonenumber);
					activity.startActivity(intent);
					activity.finish();
				}else {
					activity.showToast(result);
				}
			}else if (mark.equals("2")) {
				//实名该认证--个人信息
				Intent intent=new Intent(activity, UserSafaActivity.class);
				intent.putExtra("phoneNumber", phonenumber);
	    	    activity.startActivity(intent);
			}else if (mark.equals("3")) {
				//安全设置--手机刷新
				((UserSafaActivity)activity).cellPhoneRefresh(phonenumber);
			}
		}else{
			activity.showToast(result);
		}
		// Runs on every outcome, success or error, so the progress dialog is closed each time.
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
