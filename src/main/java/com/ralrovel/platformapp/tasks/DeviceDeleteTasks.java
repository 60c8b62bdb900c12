package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;
import com.ralrovel.platformapp.ui.setting.BlueDetailsActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description: 解除绑定异步方法类
 */
public class DeviceDeleteTasks extends AsyncTask<String, String, String> {

    private BaseActivity activity;

    private DeviceDataService service;
    private String username;
    private String deviceno;
    private String Mark;

    public DeviceDeleteTasks(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * params are the device number, the user name and a mark that picks how the calling screen
     * refreshes. Only the first two are sent, both encrypted. All three are kept in fields for
     * onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        String resultFlag;
        try {
            RSAPublicKey pubKey = RSAUtils
                    .getPublicKey(
                            "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                            "AQAB");

            String url = URLS.getServerUrl() + URLS.DEVICE_DELETE_TASK;

            final List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
            // Stored before the request so onPostExecute deletes the same device and user locally.
            deviceno = params[0];
            username = params[1];
            Mark = params[2];
            loginParams.add(new BasicNameValuePair("equipId", RSAUtils.encryptByPublicKey(params[0], pubKey)));
            loginParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[1], pubKey)));
            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient();
            String result = httputils.doPost(url, loginParams);

            if (!result.toString().equals("")) {

                JSONObject resultAllata = new JSONObject(result.toString());
                boolean flag = resultAllata.getBoolean("success");

                if (flag) {
                    resultFlag = URLS.REQUEST_SUCCESS;
                } else {
                    resultFlag = resultAllata.getString("message");
                }
            } else {
                resultFlag = activity.getString(R.string.socket_error);
            }
        } catch (Exception e) {

            // Any exception, including a response without a "success" field, yields the
            // delete-error string.
            resultFlag = activity.getString(R.string.delete_devive_error);
        }
        return resultFlag;
    }

    /**
     * The local record is removed only after the server confirmed the delete. If the local delete
     * fails, the failure toast is shown even though the server side succeeded.
     */
    @Override
    protected void onPostExecute(String result) {
        if (result.equals(URLS.REQUEST_SUCCESS)) {
            service = DeviceDataService.getInstance(activity);
            boolean deletetag = service.deleteDevice(deviceno, username);
            if (deletetag) {
                // The mark decides the cast. "0" expects a DeviceSelectActivity. "1" expects a
                // BlueDetailsActivity, which is then closed. Any other mark only shows the success
                // toast.
                if ("0".equals(Mark)) {
                    ((DeviceSelectActivity) activity).initDeviceData();
                } else if ("1".equals(Mark)) {
                    ((BlueDetailsActivity) activity).obtainBlue();
                    activity.finish();
                }
                activity.showToast(activity.getString(R.string.device_delete_success));
            } else {
                activity.showToast(activity.getString(R.string.device_delete_failure));
            }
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
