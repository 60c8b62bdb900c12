/*
 * Loads the list of CNG cards bound to a user, stores it locally through CNGDataMangage and shows
 * it in CNG_IndexActivity. doInBackground encrypts the user name, posts it, parses the reply into
 * dataResult and returns REQUEST_SUCCESS for any non-empty body, or else an error text.
 * onPostExecute decides from dataResult.getResult() on the UI thread. A positive result replaces
 * the stored list and displays it, and zero clears the stored list. Unlike the recent-recharge
 * task, this one keeps a local copy in step with the server. The progress dialog is dismissed on
 * every path.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.cng.CNGDataMangage;
import com.ralrovel.platformapp.ui.cng.CNG_IndexActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.google.gson.Gson;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡列表-数据请求com.enn.platformapp.tasks.CNGCardListTasks类.
 */

public class CNGCardListTasks extends AsyncTask<String, String, String> {

    private CNG_IndexActivity cngactivity;

    private List<CNGCard> datas = new ArrayList<CNGCard>();

    private CNGDataResult dataResult = new CNGDataResult();

    private Gson gson = new Gson();

    public CNGCardListTasks(CNG_IndexActivity cngactivity) {
        this.cngactivity = cngactivity;
    }

    /**
     * Only params[0] is read, as the user name to encrypt.
     */
    protected String doInBackground(String... params) {
        String resultFlag;
        try {
            // The RSA public key is built from modulus and exponent strings on each run.
            RSAPublicKey public_key = RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu",
                    "AQAB");

            List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
            registerParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], public_key)));

            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient();
            // URLS.CNG_BADING_LIST_URL is used as a complete URL; no server prefix is added,
            // unlike the card-apply and phone tasks.
            String result = httputils.doPost(URLS.CNG_BADING_LIST_URL, registerParams);
            // An empty reply counts as a connection problem and maps to the socket_error text.
            if (!result.toString().equals("")) {
                dataResult = gson.fromJson(result.toString(), CNGDataResult.class);
                JSONObject resultAllata = new JSONObject(result.toString());
                // The raw "data" array is kept only for a successful reply with a positive result;
                // a missing key throws and ends in the catch.
                if (dataResult.isSuccess() && dataResult.getResult() > 0) {
                    dataResult.setJsonStr(resultAllata.getJSONArray("data").toString());
                }
                resultFlag = URLS.REQUEST_SUCCESS;
            } else {
                resultFlag = cngactivity.getString(R.string.socket_error);
            }

        } catch (Exception e) {
            // The exception is dropped without a stack trace and shows up only as the login_error
            // toast.
            resultFlag = cngactivity.getString(R.string.login_error);
        }
        return resultFlag;
    }

    @Override
    protected void onPostExecute(String result) {
        // Anything other than REQUEST_SUCCESS is already a user-facing message.
        if (result.equals(URLS.REQUEST_SUCCESS)) {
            if (dataResult.getResult() > 0) {
                try {
                    JSONArray array = new JSONArray(dataResult.getJsonStr());
                    List<CNGCard> datas = new ArrayList<CNGCard>();
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed with Gson one at a time, so five elements yield
                        // five CNGCard entries in server order.
                        datas.add(gson.fromJson(array.getJSONObject(i).toString(), CNGCard.class));
                    }
                    // The list is saved only after every element has parsed; a JSONException
                    // inside the loop skips both saving and display and shows the retry toast.
                    CNGDataMangage.saveCardList(cngactivity, datas);
                    cngactivity.showCardList(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cngactivity.showToast("错误，请重试！");
                }
            } else if (dataResult.getResult() == 0) {// 减少为0或者一卡都没绑定时 清空本地数据
                // A result of zero wipes the stored list without a toast. Below zero is a failure:
                // the stored list is kept and the server message is shown.
                CNGDataMangage.cleanCngListData(cngactivity);
            } else {// 操作失败
                // The "" concatenation shows "null" if the server sent no message.
                cngactivity.showToast(dataResult.getMessage()+"");
            }
        } else {
            cngactivity.showToast(result);
        }
        // The dialog is dismissed whatever branch ran above.
        cngactivity.dismissProgressDialog();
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
