package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.login.ForgetPasswordActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description: 忘记密码异步方法类
 */
public class ForgetPasswordTasks extends AsyncTask<String, String, String> {

    private ForgetPasswordActivity forgetpasswordActivity;

    public ForgetPasswordTasks(ForgetPasswordActivity forgetpasswordActivity) {
        this.forgetpasswordActivity = forgetpasswordActivity;
    }

    /**
     * params in order: mobile, captcha, new password, user name. Each is RSA-encrypted, and the
     * order must match the keys below.
     */
    @Override
    protected String doInBackground(String... params) {

        String resultFlag;
        try {
            RSAPublicKey pubKey = RSAUtils
                    .getPublicKey(
                            "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                            "AQAB");

            String url = URLS.getServerUrl() + URLS.FORGET_PASSWORD;

            final List<NameValuePair> forgetPasswordParams = new ArrayList<NameValuePair>();
            // 加密过程
            forgetPasswordParams.add(new BasicNameValuePair("mobile",RSAUtils.encryptByPublicKey(
                    params[0], pubKey)));
            forgetPasswordParams.add(new BasicNameValuePair("captcha",RSAUtils.encryptByPublicKey(
                    params[1], pubKey)));
            forgetPasswordParams.add(new BasicNameValuePair("password", RSAUtils.encryptByPublicKey(
                    params[2], pubKey)));
            forgetPasswordParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(
                    params[3], pubKey)));
            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient();
            String result = httputils.doPost(url, forgetPasswordParams);
            // An empty body is treated as no response and reported as a socket error without
            // parsing.
            if (!result.toString().equals("")) {

                JSONObject resultAllata = new JSONObject(result.toString());
                boolean flag = resultAllata.getBoolean("success");

                if (flag) {

                    resultFlag = URLS.REQUEST_SUCCESS;
                } else {
                    // The server's message is returned as is and shown to the user.
                    resultFlag = resultAllata.getString("message");
                }
            } else {
                resultFlag = forgetpasswordActivity.getString(R.string.socket_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the empty-body path, an exception returns URLS.REQUEST_FAILED, and
            // onPostExecute shows it as the toast text.
            resultFlag = URLS.REQUEST_FAILED;

        }
        return resultFlag;
    }

    /**
     * On success the activity's synlogin() runs, otherwise the result is toasted. The dialog is
     * dismissed in both cases, after that call.
     */
    @Override
    protected void onPostExecute(String result) {

        if (result.equals(URLS.REQUEST_SUCCESS)) {
            forgetpasswordActivity.synlogin();
        } else {
            forgetpasswordActivity.showToast(result);
        }
        forgetpasswordActivity.dismissProgressDialog();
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
