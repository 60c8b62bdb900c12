/*
 * Asks the server on a background thread whether a newer app version exists, then on the UI thread
 * records the answer and decides what SkipActivity does next. doInBackground encrypts the client
 * type and the current version (params[0]), posts them, and fills the apkNeedUpdate field with the
 * decrypted new version and URL plus the force and global flags. It returns URLS.REQUEST_SUCCESS
 * or a text to show. onPostExecute reads apkNeedUpdate only when the result equals
 * REQUEST_SUCCESS, which is the only case in which doInBackground filled it.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.view.View;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.ApkNeedUpdate;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.PushSharedPreferences;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.skip.SkipActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 检查更新任务
 * ClassName:CheckApkNeedUpdateTask
 */
public class CheckApkNeedUpdateTask extends AsyncTask<String, String, String> {
	private SkipActivity skipActivity; 
	private ApkNeedUpdate apkNeedUpdate;
	/**
	 * Saved as text under the deleteDB preference key. It becomes "true" only when an update
	 * exists and the server's global flag is set; otherwise "false" is saved.
	 */
	private String deleteDBFlag="false";
	public CheckApkNeedUpdateTask(SkipActivity skipActivity) {
		this.skipActivity=skipActivity;
		apkNeedUpdate=new ApkNeedUpdate();
	}


	@Override
	protected String doInBackground(String... params) {
		String resultFlag;
		try {
			// The public key encrypts the outgoing values and the private key decrypts the version
			// and url fields of the reply.
			RSAPublicKey myPublicKey =RSAUtils.getPublicKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",
					"AQAB");
			RSAPrivateKey myPrivate_key=RSAUtils.getPrivateKey("ALV5iJOYs0PiDDUFVyTp91a490kddYaRItVdi+E/0tZv3AaImQtXREzfXvSvxoszOyonM74q3Zk/j5VJLZuccVisY2vj/VTszPChLQ6+6DRa1mDiBZJSFbB5jUi1uINSQpgkPWbTq9dn/x8Ay26BxOZrD31VfruOVExS4Usv+Sgr",
					"PRIVATE_KEY_EXPONENT_PLACEHOLDER");
			String requestUrl =URLS.getServerUrl()+URLS.CHECK_APK_VERSION;
			List<NameValuePair> checkApkParams =new ArrayList<NameValuePair>();
			checkApkParams.add(new BasicNameValuePair("client",RSAUtils.encryptByPublicKey("CLIENT_TYPE_ANDROID", myPublicKey)));
			checkApkParams.add(new BasicNameValuePair("version",RSAUtils.encryptByPublicKey(params[0], myPublicKey)));
			HttpUtils_2 httputils=new HttpUtils_2();
			httputils.getHttpClient();
			// 获取返回数据
			String result = httputils.doPost(requestUrl,checkApkParams);
		    // An empty reply counts as a connection failure and gives socket_error. Bad JSON or a
		    // missing key ends in the catch block instead.
		    if(!result.toString().equals("")){
				JSONObject resultAllata=new JSONObject(result.toString());
				boolean flag=resultAllata.getBoolean("success");
				String checkMessage=resultAllata.getString("message");
				// When success is false, the server's message becomes the result, and
				// onPostExecute shows it as a toast.
				if(flag){
			    	// Kept as text: onPostExecute compares it with "1", ignoring case, to mean
			    	// that an update exists.
			    	String checkResult=resultAllata.getString("result");
			    	apkNeedUpdate.setCheckResult(checkResult);
				    apkNeedUpdate.setApkNamePre(params[0]);
					apkNeedUpdate.setApkNameNew(RSAUtils.decryptByPrivateKey(resultAllata.getString("version"), myPrivate_key));
					apkNeedUpdate.setApkDownLoadNew(RSAUtils.decryptByPrivateKey(resultAllata.getString("url"),myPrivate_key));
					apkNeedUpdate.setNeedUpdate(resultAllata.getBoolean("force"));
					apkNeedUpdate.setDeleteDB(resultAllata.getBoolean("global"));
					System.out.println("___version"+apkNeedUpdate.getApkNameNew());
					resultFlag = URLS.REQUEST_SUCCESS;
					}else{
						resultFlag=checkMessage;
					}
		    }else{
		    	 resultFlag = skipActivity.getString(R.string.socket_error);
		    }
		} catch (Exception e) {
			// Any exception, whether from network, JSON parsing or decryption, is reduced to the
			// single checkapk_error text.
			resultFlag=skipActivity.getString(R.string.checkapk_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// On any non-success result, sync still runs before the message is toasted.
		if(result.equals(URLS.REQUEST_SUCCESS)){
			    if (apkNeedUpdate.getCheckResult().equalsIgnoreCase("1")){
			    	//判断是否需要删除本地数据库
				if (apkNeedUpdate.isDeleteDB()) {
					deleteDBFlag="true";
				}
				// Version, URL and deleteDB are stored before a dialog appears, so they persist
				// whether the user accepts or declines.
				PushSharedPreferences sPreferences=new PushSharedPreferences(skipActivity,"newVersion");
				String[] keyCGI=new String[]{"newVersion","downLoadUrl","deleteDB"};
				String[] valuesCGI =new String[]{apkNeedUpdate.getApkNameNew(),apkNeedUpdate.getApkDownLoadNew(),deleteDBFlag};
				sPreferences.saveStringValuesToSharedPreferences(keyCGI, valuesCGI);
				// For a forced update, declining finishes SkipActivity instead of continuing.
				if (apkNeedUpdate.isNeedUpdate()) {
					final CustomDialog dialog=new CustomDialog(skipActivity);
					dialog.showUpdataDialog("您的系统需要升级才能正常使用,请确认是否立即升级?", new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							skipActivity.downloadNewVersionApk(apkNeedUpdate);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							skipActivity.finish();
						}
					});
				}else{
					// For an optional update, declining calls sync() so startup goes on.
					final CustomDialog dialog=new CustomDialog(skipActivity);
					dialog.showUpdataDialog(skipActivity.getString(R.string.update_apk), new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							skipActivity.downloadNewVersionApk(apkNeedUpdate);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
							skipActivity.sync();
						}
					});
				}
				}else{
					// With no update, the same three keys are still written, storing whatever
					// version and url came back with deleteDB left at "false".
					PushSharedPreferences sPreferences=new PushSharedPreferences(skipActivity,"newVersion");
					String[] keyCGI=new String[]{"newVersion","downLoadUrl","deleteDB"};
					String[] valuesCGI =new String[]{apkNeedUpdate.getApkNameNew(),apkNeedUpdate.getApkDownLoadNew(),deleteDBFlag};
					sPreferences.saveStringValuesToSharedPreferences(keyCGI, valuesCGI);
					skipActivity.sync();
				}
			}else{
				skipActivity.sync();
				skipActivity.showToast(result);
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
