/*
 * Fetches the number of orders for a set of device cards and hands it to the device-selection
 * screen. doInBackground runs on a worker thread. It joins each device's company code and card
 * number, encrypts that text with an RSA public key, and posts it with downloadCount=true. It
 * stores the int "result" field of the reply in the shared static Constants.ORDER_COUNT.
 * onPostExecute then runs on the UI thread and passes that static value to showOrderCount, so the
 * two steps share data only through Constants.
 */
package com.ralrovel.bluetableapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.tools.Constants;
import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.ui.blue.TableDeviceSelectActivity;
import com.ralrovel.bluetableapp.urls.URLS;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 订单总数
 */
public class OrderCountTasks extends AsyncTask<Object, String, String> {
    private TableDeviceSelectActivity deviceselectactivity;
    private ArrayList<DeviceInfo> deviceDataList=new ArrayList<DeviceInfo>();

    public OrderCountTasks(TableDeviceSelectActivity deviceselectactivity) {
        this.deviceselectactivity=deviceselectactivity;

    }

    @Override
    protected String doInBackground(Object... paramType) {
        String resultFlag="";
        try {
            RSAPublicKey pubKey= RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu","AQAB");
            //后台地址
            String requestUrl= URLS.getServerUrl()+URLS.ORDER_LIST;
            // paramType[0] must be an ArrayList<DeviceInfo>; any other argument makes this cast
            // throw, and the catch below swallows it.
            deviceDataList=(ArrayList<DeviceInfo>) paramType[0];
            StringBuffer stringBuffer = new StringBuffer();
            for (int k = 0; k < deviceDataList.size(); k++) {
                DeviceInfo uploadcode = deviceDataList.get(k);
                stringBuffer.append(uploadcode.getCompany_code()).append(",")
                        .append(uploadcode.getCard_no()).append(";");
            }
            StringBuilder urlData=new StringBuilder(stringBuffer.toString());
            // Drops the trailing ';', e.g. devices (A,1) and (B,2) give "A,1;B,2;" and then
            // "A,1;B,2". An empty device list makes this deleteCharAt(-1) throw, so no request is
            // sent.
            urlData.deleteCharAt(urlData.length() - 1);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("params", RSAUtils.encryptByPublicKey(urlData.toString(), pubKey)));
            params.add(new BasicNameValuePair("isComplete", "false"));
            params.add(new BasicNameValuePair("downloadCount", "true"));
            params.add(new BasicNameValuePair("pn", "1"));

            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient(10000);
            String result = httputils.doPost(requestUrl, params);
            if (!result.toString().equals("")) {
                JSONObject resultAllata = new JSONObject(result.toString());
                Constants.ORDER_COUNT=resultAllata.getInt("result");
            }
        }catch (Exception e){
        }
        // resultFlag is never changed, so the result is always the empty string and every failure
        // is silent.
        return resultFlag;
    }
    @Override
    protected void onPostExecute(String aVoid) {
        aVoid.equals(URLS.REQUEST_SUCCESS);
        // Reads the shared static, so after a failed request the screen shows whatever count an
        // earlier run stored.
        deviceselectactivity.showOrderCount(Constants.ORDER_COUNT);
        super.onPostExecute(aVoid);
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
