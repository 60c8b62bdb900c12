package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.bluetableapp.tools.SaveSharedPreferences;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.service.DeviceDataService;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.blue.DeviceSelectActivity;
import com.ralrovel.platformapp.ui.setting.AccountManageActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 获取当前用户下设备异步操作
 */
public class DeviceInfoTasks extends AsyncTask<String, String, String> {

    private BaseActivity activity;
    private DeviceDataService service;
    private ArrayList<DeviceInfo> deviceDataList = new ArrayList<DeviceInfo>();//保存设备数据

    private String username = "";

    private SaveSharedPreferences userPreferences;

    private String distinguish;
    /**
     * Preference keys for "tableuserinfor". Their order must match tablevalues built in
     * onPostExecute.
     */
    private final String[] tablekeys = { "username", "smartId", "activity_no"};

    private String smartId = "";
    private String activity_number = "";
    public DeviceInfoTasks(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * params[0] is the user name, sent encrypted. params[1] is the mode "0", "1" or "2". In mode
     * "2", params[2] (smartId) and params[3] (activity number) are also required, and the request
     * adds meter=true in plain text.
     */
    @Override
    protected String doInBackground(String... params) {

        String resultFlag;
        try {
            RSAPublicKey pubKey = RSAUtils
                    .getPublicKey(
                            "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
                            "AQAB");
            String url = URLS.getServerUrl() + URLS.DEVICE_FIND_TASK;

            final List<NameValuePair> Params = new ArrayList<NameValuePair>();

            distinguish = params[1];
            username = params[0];
            Params.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], pubKey)));
            if(distinguish.equals("2")){
                Params.add(new BasicNameValuePair("meter", "true"));
                smartId = params[2];
                activity_number = params[3];
            }
            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient();
            String result = httputils.doPost(url, Params);

            if (!result.toString().equals("")) {

                JSONObject resultAllata = new JSONObject(result.toString());
                boolean flag = resultAllata.getBoolean("success");
                String message = resultAllata.getString("message");
                if (flag) {
                    // "data" is read as a string and parsed again as an array. Each element must
                    // carry every field read below, or getString throws and the whole task reports
                    // the device-data error.
                    JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
                    for(int k = 0;k<mJsonArray.length();k++){
                        JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
                        DeviceInfo deviceinfo = new DeviceInfo();
                        deviceinfo.setCard_no(jsonObject.getString("cardId"));
                        deviceinfo.setIc_remark(jsonObject.getString("cardRemark"));
                        deviceinfo.setCard_count(jsonObject.getString("cardCount"));
                        deviceinfo.setCompany_code(jsonObject.getString("company"));
                        deviceinfo.setBank_code(jsonObject.getString("bankCode"));
                        deviceinfo.setDevice_no(jsonObject.getString("equipId"));
                        deviceinfo.setDevice_name(jsonObject.getString("equipDesc"));
                        deviceinfo.setUser_name(jsonObject.getString("mobile"));
                        deviceinfo.setFeatureInfo(jsonObject.getString("encryptionFactor"));
                        // "mac" is optional. A JSON null or the literal text "null" leaves ext1
                        // unset.
                        if (!jsonObject.isNull("mac")){
                            String mac = jsonObject.getString("mac");
                            if (!mac.equals("null")) {
                                deviceinfo.setExt1(mac);
                            }
                        }
                        // Devices accumulate here and are written to local storage only in
                        // onPostExecute, on the UI thread.
                        deviceDataList.add(deviceinfo);
                    }
                    resultFlag = URLS.REQUEST_SUCCESS;
                } else {
                    resultFlag = message;
                }
            } else {
                resultFlag = activity.getString(R.string.socket_error);
            }
        } catch (Exception e) {
            resultFlag = activity.getString(R.string.devive_data_error);
        }
        return resultFlag;

    }

    @Override
    protected void onPostExecute(String result) {

        // Navigation happens only if the local update succeeds. If it fails, no toast is shown and
        // only the dialog is dismissed.
        if (result.equals(URLS.REQUEST_SUCCESS)) {
            service = DeviceDataService.getInstance(activity);
            boolean updatetag = service.updateDeviceDataList(deviceDataList);
            if (updatetag) {
                // Mode "0" opens device selection. Mode "1" expects the caller to be an
                // AccountManageActivity. Mode "2" saves the user name, smartId and activity number
                // before opening the table device screen.
                if ("0".equals(distinguish)) {
                    Intent intent = new Intent();
                    intent.setClass(activity, DeviceSelectActivity.class);
                    activity.startActivity(intent);
                } else if ("1".equals(distinguish)) {
                    ((AccountManageActivity) activity).obtainBlue();
                }else if (distinguish.equals("2")){
                    userPreferences = new SaveSharedPreferences(activity, "tableuserinfor");
                    String[] tablevalues = {username,smartId,activity_number};
                    userPreferences.saveStringValuesToSharedPreferences(tablekeys, tablevalues);
                    Intent intent = new Intent();
                    intent.setClass(activity, TableDeviceSelectActivity.class);
                    activity.startActivity(intent);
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
