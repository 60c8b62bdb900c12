/*
 * Fetches the payment methods for a company and sales type and delivers them to the prepayment
 * screen. doInBackground posts corpCode and salesType and turns each element of the reply's
 * "entity" array into a PaymentTypePojo holding a name and numeric id. It returns REQUEST_SUCCESS
 * or a message. onPostExecute hands the list on only for sales type "I", toasts any failure, and
 * dismisses the progress dialog in every case.
 */
package com.ralrovel.bluetableapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.platformapp.pojo.PaymentTypePojo;
import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.ui.base.BaseActivity;
import com.ralrovel.bluetableapp.ui.buygas.PrePaymentActivity;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetoothtable.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取支付方式
 */
public class QueryPaymentTypeTasks extends AsyncTask<String, String, String> {
    private BaseActivity activity;
    /**
     * Set from paramType[1] in the background step and read again in onPostExecute to decide
     * whether to deliver the list.
     */
    private String type="";
    private ArrayList<PaymentTypePojo> paymentDataList=new ArrayList<PaymentTypePojo>();
    public QueryPaymentTypeTasks(BaseActivity activity) {
        this.activity=activity;
    }
    @Override
    protected String doInBackground(String ...paramType) {
        boolean resultFlag=false;
        String message="";
        try {
            //后台地址
            String requestUrl= URLS.getServerUrl()+URLS.QUERY_PAYMENT_TYPE_TASKS;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Expects two strings, the company code first and the sales type second. A missing
            // second argument throws and yields the payment-type error message.
            params.add(new BasicNameValuePair("corpCode",paramType[0]));
            type=paramType[1];
            params.add(new BasicNameValuePair("salesType",type));
            HttpUtils_2 httputils = new HttpUtils_2();
            httputils.getHttpClient(10000);
            String result = httputils.doPost(requestUrl, params);
            if (!result.toString().equals("")) {
                JSONObject resultAllata=new JSONObject(result.toString());
                resultFlag=resultAllata.getBoolean("success");
                if(resultFlag){
                    // Each element must carry a string "name" and an int "id"; a missing or
                    // non-numeric id throws and ends in the payment-type error.
                    JSONArray mJsonArray=new JSONArray(resultAllata.getString("entity"));
                    for(int k=0;k<mJsonArray.length();k++){
                        JSONObject jsonObject=(JSONObject)mJsonArray.opt(k);
                        PaymentTypePojo typepojo=new PaymentTypePojo();
                        typepojo.setPayment_name(jsonObject.getString("name"));
                        typepojo.setPayment_type(jsonObject.getInt("id"));
                        paymentDataList.add(typepojo);
                    }
                    message=URLS.REQUEST_SUCCESS;
                }else {
                    // 获取数据失败
                    message = resultAllata.getString("message");
                }
            }else {
                // An empty response body is reported as a connection error.
                message=activity.getString(R.string.table_socket_error);
            }
        }catch (Exception e){
            // Any parse failure or missing field ends here with the payment-type error string.
            message=activity.getString(R.string.table_get_payment_type_error);
        }
        return message;
    }
    @Override
    protected void onPostExecute(String aVoid) {
        if(aVoid.equals(URLS.REQUEST_SUCCESS)){
            // Only type "I" is delivered, and the activity must then be a PrePaymentActivity for
            // this cast to succeed. A successful load of any other type is dropped without a
            // message.
            if(type.equals("I")){
                ((PrePaymentActivity)activity).initPaymentTypeData(paymentDataList);
            }
        }else {
            activity.showToast(aVoid);
        }
        // Dismissed on every outcome, success or failure.
        activity.dismissProgressDialog();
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
