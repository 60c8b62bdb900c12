package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Description: 添加设备异步方法类
 */
public class DeviceTasks extends AsyncTask<Object, String, String> {

    private BaseActivity activity;
    private DeviceDataService service;
    private DeviceInfo deviceInfo = new DeviceInfo();
    private String type;

    public DeviceTasks(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * params[0] is a type string: "1" for a manual add, "2" for a scan add, "3" for a name change,
     * going by the toasts. params[1] is the DeviceInfo to submit and then store locally.
     */
    @Override
    protected String doInBackground(Object... params) {
        String resultFlag;
        try {
            RSAPublicKey pubKey = RSAUtils
                    .getPublicKey(
                            "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                            "AQAB");

            String url = URLS.getServerUrl() + URLS.DEVICE_TASK;
            type = (String) params[0];
            deviceInfo = (DeviceInfo) params[1];
            final List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
            // 设备IC卡参数信息
            // 加密过程
            loginParams.add(new BasicNameValuePair("cardId", RSAUtils.encryptByPublicKey(
                    deviceInfo.getCard_no(), pubKey)));
            // cardRemark and cardCount are sent in plain text. Every other field is RSA-encrypted
            // with the same public key.
            loginParams.add(new BasicNameValuePair("cardRemark", deviceInfo.getIc_remark()));
            loginParams.add(new BasicNameValuePair("cardCount", deviceInfo.getCard_count()));
            loginParams.add(new BasicNameValuePair("company", RSAUtils.encryptByPublicKey(
                    deviceInfo.getCompany_code(), pubKey)));
            loginParams.add(new BasicNameValuePair("bankCode", RSAUtils.encryptByPublicKey(
                    deviceInfo.getBank_code(), pubKey)));
            loginParams.add(new BasicNameValuePair("equipId", RSAUtils.encryptByPublicKey(deviceInfo.getDevice_no(), pubKey)));
            loginParams.add(new BasicNameValuePair("equipDesc", RSAUtils.encryptByPublicKey(
                    deviceInfo.getDevice_name(), pubKey)));
            loginParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(
                    deviceInfo.getUser_name(), pubKey)));
            // The terminal value comes from Constants.PHONEDEVICE_NUMBER, not from the DeviceInfo.
            loginParams.add(new BasicNameValuePair("terminal", RSAUtils.encryptByPublicKey(
                    Constants.PHONEDEVICE_NUMBER, pubKey)));
            loginParams.add(new BasicNameValuePair("encryptFactor", RSAUtils.encryptByPublicKey(
                    deviceInfo.getFeatureInfo(), pubKey)));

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
            // Any exception during key setup, encryption, posting or parsing yields the
            // submit-error string.
            resultFlag = activity.getString(R.string.submit_devive_error);
        }
        return resultFlag;

    }

    @Override
    protected void onPostExecute(String result) {

        if (result.equals(URLS.REQUEST_SUCCESS)) {
            service = DeviceDataService.getInstance(activity);
            // The device is saved locally only after the server accepted it, so this task never
            // stores a device the server rejected.
            boolean updatetag = service.updateDeviceData(deviceInfo);
            if (updatetag) {
                if (type.equals("1")) {
                    activity.showToast(activity.getString(R.string.manually_add_success));
                } else if (type.equals("2")) {
                    activity.showToast(activity.getString(R.string.scan_add_success));
                } else if(type.equals("3")){

                }
                // Every successful type, including "3" which shows no toast, records the device
                // number in Constants.BLUE_STATUE before the screen closes.
                Constants.BLUE_STATUE = deviceInfo.getDevice_no();
                activity.finish();
            } else {
                // The failure toast depends on the type. A type other than "1" to "3" shows
                // nothing.
                if (type.equals("1")) {
                    activity.showToast(activity.getString(R.string.manually_add_failure));
                } else if (type.equals("2")) {
                    activity.showToast(activity.getString(R.string.scan_add_failure));
                } else if(type.equals("3")){
                    activity.showToast(activity.getString(R.string.devicename_change_failure));
                }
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
