/*
 * Fetches a user's most recent CNG recharge records and hands them to CNG_IndexActivity as a list
 * of CNGCard objects. doInBackground runs off the UI thread. It RSA-encrypts the user name, posts
 * it and parses the reply into dataResult, then returns either URLS.REQUEST_SUCCESS or an error
 * text ready for display. onPostExecute reads that same dataResult to choose between showing the
 * list, a "no recent recharge" toast and the server's message. Every path ends by dismissing the
 * activity's progress dialog.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGCard;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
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
 * 查询com.enn.platformapp.tasks.CNGCardListLasterTasks类.
 */

public class CNGCardListLasterTasks extends AsyncTask<String, String, String> {
    private CNG_IndexActivity cngactivity;

    private List<CNGCard> datas = new ArrayList<CNGCard>();

    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs the two in that order,
     * so the UI step sees the parsed reply.
     */
    private CNGDataResult dataResult = new CNGDataResult();

    private Gson gson = new Gson();

    public CNGCardListLasterTasks(CNG_IndexActivity cngactivity) {
        this.cngactivity = cngactivity;
    }

    /**
     * Only params[0], the user name, is read. Any non-empty reply returns REQUEST_SUCCESS, even
     * when the server's success flag is false; onPostExecute then separates the cases through
     * dataResult.getResult().
     */
    protected String doInBackground(String... params) {
        String resultFlag;
        try {
            // The key is rebuilt from its modulus and exponent strings through RSAUtils on every
            // run.
            RSAPublicKey public_key = RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu",
                    "AQAB");
            List<NameValuePair> registerParams = new ArrayList<NameValuePair>();
            registerParams.add(new BasicNameValuePair("username", RSAUtils.encryptByPublicKey(params[0], public_key)));
            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient();
            String result = httputils.doPost(URLS.CNG_LAST_LIST_URL, registerParams);
            // An empty body is treated as no response and reported with the socket_error text.
            if (!result.toString().equals("")) {
                // Gson fills the top-level fields, and the same text is parsed again as a
                // JSONObject so the "data" array can be kept as raw JSON.
                dataResult = gson.fromJson(result.toString(), CNGDataResult.class);
                JSONObject resultAllata = new JSONObject(result.toString());
                // The array is stored only when success is true and result is positive; if "data"
                // is then missing, getJSONArray throws JSONException and the catch returns
                // login_error.
                if (dataResult.isSuccess() && dataResult.getResult() > 0) {
                    dataResult.setJsonStr(resultAllata.getJSONArray("data").toString());
                }
                resultFlag = URLS.REQUEST_SUCCESS;
            } else {
                resultFlag = cngactivity.getString(R.string.socket_error);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether key building, encryption, network or parsing, becomes the
            // login_error text, which onPostExecute shows as a toast because it differs from
            // REQUEST_SUCCESS.
            resultFlag = cngactivity.getString(R.string.login_error);
        }
        return resultFlag;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.equals(URLS.REQUEST_SUCCESS)) {
            // A positive result means records are in jsonStr, zero means there are none, and a
            // negative result carries a failure message.
            if (dataResult.getResult() > 0) {
                try {
                    JSONArray array = new JSONArray(dataResult.getJsonStr());
                    // Each array element is turned into a CNGCard on its own, so a three-element
                    // array gives three cards in the server's order.
                    List<CNGCard> datas = new ArrayList<CNGCard>();
                    for (int i = 0; i < array.length(); i++) {
                        datas.add(gson.fromJson(array.getJSONObject(i).toString(), CNGCard.class));
                    }
                    cngactivity.showLasterCardList(datas);
                } catch (JSONException e) {
                    e.printStackTrace();
                    cngactivity.showToast("错误，请重试！");
                }
            } else if (dataResult.getResult() == 0) {
                cngactivity.showToast("没有最近的充值信息！");
            } else {// 操作失败
                // Concatenating with "" turns a null message into the text "null" instead of
                // passing null to showToast.
                cngactivity.showToast(dataResult.getMessage()+"");
            }
        } else {
            cngactivity.showToast(result);
        }
        // This runs after every branch, including the JSONException one.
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
