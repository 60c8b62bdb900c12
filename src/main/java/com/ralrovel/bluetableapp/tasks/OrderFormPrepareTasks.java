/*
 * Loads the first page of open orders for the given device cards and hands them to the order
 * screen, enriched with locally entered device data. doInBackground checks connectivity, builds
 * and RSA-encrypts the "company,card;..." list, and posts it with isComplete=false and pn=1. It
 * turns each entry of the reply's "data" array into a CreateOrderInfoPojo added to orderInfoList.
 * It returns either URLS.REQUEST_SUCCESS or a message to show. onPostExecute toasts any message
 * other than success and always passes orderInfoList to initOrderData.
 */
package com.ralrovel.bluetableapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.pojo.DeviceInfo;
import com.ralrovel.bluetableapp.tools.GetDateClass;
import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.ui.order.OrderFormActivity;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetoothtable.R;

import java.math.BigDecimal;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单列表
 */
public class OrderFormPrepareTasks extends AsyncTask<Object, String, String> {
    private OrderFormActivity orderFormActivity;
    /**
     * Holds the caller's device list; its card numbers are used both to build the request and to
     * match returned orders back to local data.
     */
    private  ArrayList<DeviceInfo> uploadCodeList=new ArrayList<DeviceInfo>();
    /**
     * Filled on the worker thread and read in onPostExecute. It stays empty on any failure before
     * parsing and can be partly filled if an exception stops the loop midway.
     */
    private  ArrayList<CreateOrderInfoPojo> orderInfoList =new ArrayList<CreateOrderInfoPojo>();

    public OrderFormPrepareTasks(OrderFormActivity orderform) {
        this.orderFormActivity=orderform;
    }

    @Override
    protected String doInBackground(Object... paramType) {
        boolean resultFlag=false;
        String message="";
        // With no network the request is skipped and the no-network string becomes the result.
        if (NetWorkUtils.isNetworkAvailable(orderFormActivity)) {
            try {
                RSAPublicKey pubKey= RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu","AQAB");
                //后台地址
                String requestUrl= URLS.getServerUrl()+URLS.ORDER_LIST;
                // paramType[0] must be an ArrayList<DeviceInfo>; anything else throws here and is
                // reported as the order error.
                uploadCodeList=(ArrayList<DeviceInfo>) paramType[0];
                StringBuffer stringBuffer = new StringBuffer();
                for (int k = 0; k < uploadCodeList.size(); k++) {
                    DeviceInfo uploadcode = uploadCodeList.get(k);
                    stringBuffer.append(uploadcode.getCompany_code()).append(",")
                            .append(uploadcode.getCard_no()).append(";");
                }
                StringBuilder urlData=new StringBuilder(stringBuffer.toString());
                // Removes the final ';', so "C1,100;C2,200;" becomes "C1,100;C2,200". An empty
                // device list makes this throw, and the catch reports the order error.
                urlData.deleteCharAt(urlData.length() - 1);

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("params", RSAUtils.encryptByPublicKey(urlData.toString(), pubKey)));
                params.add(new BasicNameValuePair("isComplete", "false"));
                // downloadCount=false asks for the order list itself, unlike OrderCountTasks,
                // which sends true and reads a count; pn=1 always requests the first page.
                params.add(new BasicNameValuePair("downloadCount", "false"));
                params.add(new BasicNameValuePair("pn", "1"));
                HttpUtils_2 httputils = new HttpUtils_2();
                httputils.getHttpClient(10000);
                String result = httputils.doPost(requestUrl, params);
                if (!result.toString().equals("")) {
                    JSONObject resultAllata = new JSONObject(result.toString());
                    resultFlag = resultAllata.getBoolean("success");
                    // The server's message stays as the result when success is false; it is
                    // replaced by REQUEST_SUCCESS only after every order has parsed.
                    message = resultAllata.getString("message");
                    if (resultFlag) {
                        JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
                        for (int k = 0; k < mJsonArray.length(); k++) {
                            JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
                            CreateOrderInfoPojo orderinfo = new CreateOrderInfoPojo();
                            orderinfo.setUser_name(jsonObject.getString("customer"));
                            String cardno = jsonObject.getString("cardId");
                            orderinfo.setCard_no(cardno);
                            //同时保存本地填写的充值码备注等信息
                            for (int i = 0; i < uploadCodeList.size(); i++) {
                                String appcardno = uploadCodeList.get(i).getCard_no();
                                // There is no break, so if several devices share a card number,
                                // the last match's fields win. An order whose card matches no
                                // device keeps these fields unset.
                                if (cardno.equals(appcardno)) {
                                    orderinfo.setDevice_no(uploadCodeList.get(i).getDevice_no());
                                    orderinfo.setIc_remark(uploadCodeList.get(i).getIc_remark());
                                    orderinfo.setCard_count(uploadCodeList.get(i).getCard_count());
                                    orderinfo.setCompany_code(uploadCodeList.get(i).getCompany_code());
                                    orderinfo.setDevice_name(uploadCodeList.get(i).getDevice_name());
                                    orderinfo.setFeatureInfo(uploadCodeList.get(i).getFeatureInfo());
                                    orderinfo.setUsername(uploadCodeList.get(i).getUsername());
                                    // The MAC address is taken from the device's ext1 field.
                                    orderinfo.setMacAddress(uploadCodeList.get(i).getExt1());
                                }
                            }
                            orderinfo.setOrder_number(jsonObject.getString("tradeId"));
                            String payment = jsonObject.getString("payment");
                            // A JSON null comes back from getString as the text "null", so the
                            // price is left unset rather than failing BigDecimal parsing.
                            if (!payment.equals("null")) {
                                BigDecimal bd = new BigDecimal(payment);
                                // Rounds half-up to two places, e.g. 12.345 becomes "12.35" and 5
                                // becomes "5.00"; the payable amount below is handled the same
                                // way.
                                orderinfo.setTotal_price(bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            }
                            String totalpayment = jsonObject.getString("payable");
                            if (!totalpayment.equals("null")) {
                                BigDecimal bd = new BigDecimal(totalpayment);
                                orderinfo.setPayment_price(bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
                            }
                            GetDateClass time = new GetDateClass();
                            String dataTime = jsonObject.getString("postDate");
                            orderinfo.setCan_buy_gas(jsonObject.getString("gas"));
                            orderinfo.setStandard_price(jsonObject.getString("price"));
                            orderinfo.setGas_datetime(time.getTimeFromTimestamp(dataTime));
                            String status_code = jsonObject.getJSONObject("status").getString("code");
                            orderinfo.setStatue_code(status_code);
                            // Known status codes get their display names; any other code is shown
                            // as 充表中.
                            if (status_code.equals("ORDER_STATUS_CARD")) {
                                orderinfo.setStatue_name("待充表");
                            } else if (status_code.equals("ORDER_STATUS_NOPAY")) {
                                orderinfo.setStatue_name("未支付");
                            }else if (status_code.equals("ORDER_STATUS_COMPLETED")) {
                                orderinfo.setStatue_name("已完成");
                            } else {
                                orderinfo.setStatue_name("充表中");
                            }
                            orderinfo.setPaymentCalculate(jsonObject.getString("paymentCalculate"));
                            orderinfo.setAccount_balance(jsonObject.getString("balance"));
                            orderinfo.setWhetherstair(jsonObject.getBoolean("jtFlag"));
                            orderinfo.setPaytype(jsonObject.getString("paymentType"));
                            orderInfoList.add(orderinfo);
                        }
                        message = URLS.REQUEST_SUCCESS;
                    }
                }else{
                    // An empty response body is reported as a connection error.
                    message= orderFormActivity.getString(R.string.table_socket_error);
                }
            }catch (Exception e){
                e.printStackTrace();
                // Any JSON parse error, missing field, bad number or failed cast ends here with
                // the generic order-error string.
                message= orderFormActivity.getString(R.string.table_order_error);
            }
        }else {
            message= orderFormActivity.getString(R.string.table_no_network);
        }
        return message;
    }
    @Override
    protected void onPostExecute(String aVoid) {
        // Only non-success results are toasted; duration 0 is Toast.LENGTH_SHORT.
        if(!aVoid.equals(URLS.REQUEST_SUCCESS)){
            Toast.makeText(orderFormActivity,aVoid,0).show();
        }
        // Called on every outcome, so after a failure the screen receives an empty or partial
        // list.
        orderFormActivity.initOrderData(orderInfoList);
        super.onPostExecute(aVoid);
    }
    /**
     * This and the remaining overrides only call super and add no behaviour.
     */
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
