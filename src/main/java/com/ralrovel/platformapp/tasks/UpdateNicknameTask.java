/*
 * Changes a user's nickname in the background. On success it tells BasicActivity to submit and
 * then closes that screen. The user name and new nickname are RSA-encrypted and posted. A
 * server-side failure returns the server's message, and an empty reply returns the socket error.
 * Any exception returns the timeout text. onPostExecute toasts any non-success result and always
 * dismisses the progress dialog.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.BasicActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateNicknameTask extends AsyncTask<String, String, String> {

    private BasicActivity activity;
    /**
     * Set only when the server reports failure, to the same text that is returned as the result.
     */
    private String message = "";

    public UpdateNicknameTask(BasicActivity mBasicActivity) {
        this.activity = mBasicActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        String resultFlag = "";
        try {
            RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz", "AQAB");
            String requestUrl = URLS.getServerUrl() + URLS.UPDATE_NICKNAME;
            List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
            registerParams.add(new BasicNameValuePair("userName", RSAUtils.encryptByPublicKey(params[0], pubKey)));
            registerParams.add(new BasicNameValuePair("nickname", RSAUtils.encryptByPublicKey(params[1], pubKey)));
            HttpUtils_2 httputils = new HttpUtils_2();

            httputils.getHttpClient();
            String result = httputils.doPost(requestUrl, registerParams);

            // An empty reply is treated as a connection failure.
            if (!result.toString().equals("")) {
                JSONObject resultAllata = new JSONObject(result.toString());
                boolean flag = resultAllata.getBoolean("success");
                if (flag) {
                    resultFlag = URLS.REQUEST_SUCCESS;
                } else {
                    message = resultAllata.getString("message");
                    resultFlag = resultAllata.getString("message");
                }
            } else {
                resultFlag = activity.getString(R.string.socket_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Every exception maps to the timeout string, including JSON errors and missing
            // params, not only timeouts.
            resultFlag = activity.getString(R.string.socket_timeout_error);
        }
        return resultFlag;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals(URLS.REQUEST_SUCCESS)) {
            // submitBasic runs before finish, while the activity is still open. The dialog
            // dismissal below still runs after finish has been requested.
            activity.submitBasic();
            activity.finish();
        } else {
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
