package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.AccountNumberGASPojo;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.GasDetailsActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description: 删除气缴费账户
 */
public class DeleteGasAccountManageTask extends AsyncTask<String, String, String> {

    private GasDetailsActivity activity;
    private ArrayList<AccountNumberGASPojo> deviceDataList = new ArrayList<AccountNumberGASPojo>();

    private String message = "";

    public DeleteGasAccountManageTask(GasDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs off the UI thread. params[0] is the account id, sent RSA-encrypted. It returns
     * URLS.REQUEST_SUCCESS on success; otherwise it returns text that onPostExecute shows as a
     * toast.
     */
    @Override
    protected String doInBackground(String... params) {
        String resultFlag;
        try {
            RSAPublicKey pubKey = RSAUtils
                    .getPublicKey(
                            "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                            "AQAB");

            String url = URLS.getServerUrl() + URLS.DETELE_ACCOUNTNUMBER_GAS;

            final List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
            registerParams.add(new BasicNameValuePair("id", RSAUtils.encryptByPublicKey(params[0],
                    pubKey)));

            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient();
            String result = httputils.doPost(url, registerParams);
            // An empty body is reported as a socket error instead of being parsed, because new
            // JSONObject("") would throw.
            if (!result.toString().equals("")) {

                JSONObject resultAllata = new JSONObject(result.toString());
                boolean flag = resultAllata.getBoolean("success");
                message = resultAllata.getString("message");
                if (flag) {
                    resultFlag = URLS.REQUEST_SUCCESS;
                } else {
                    // The server message becomes the result, so onPostExecute can show it
                    // directly.
                    resultFlag = resultAllata.getString("message");
                }
            } else {
                resultFlag = activity.getString(R.string.socket_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception here, from key setup, encryption, the request or a missing
            // "success"/"message" field, yields the network-error string.
            resultFlag = activity.getString(R.string.socket_network_error);
        }
        return resultFlag;
    }

    /**
     * Runs on the UI thread. The progress dialog is dismissed on every path, after the success
     * callback or the toast.
     */
    @Override
    protected void onPostExecute(String result) {

        if (result.equals(URLS.REQUEST_SUCCESS)) {
            activity.deleteSuccess("删除成功");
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
