/*
 * Fetches the gas purchase orders for one card and hands them to BuyGasHistoryActivity.
 * doInBackground first checks connectivity. It then RSA-encrypts four card fields from a
 * BuyGasHistoryVo, posts them, and turns each entry of the reply's "data" array into a
 * CreateOrderInfoPojo in gasrecordList. onPostExecute shows a toast unless the result is
 * URLS.REQUEST_SUCCESS. On every path it passes the list to initOrderData and dismisses the
 * progress dialog.
 */
package com.ralrovel.bluetableapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.bluetableapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.bluetableapp.tools.GetDateClass;
import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.NetWorkUtils;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.ui.buygas.BuyGasHistoryActivity;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.BuyGasHistoryVo;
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
 * 执行订单查询
 */
public class GasHistoryTasks extends AsyncTask<Object, String, String> {
	private BuyGasHistoryActivity gasHistoryActivity;
	
	/**
	 * Replaced by the caller's object in doInBackground; this initial instance only keeps the
	 * field non-null.
	 */
	private BuyGasHistoryVo gashistoryinfovo = new BuyGasHistoryVo();
	/**
	 * Filled on the worker thread and read in onPostExecute. After a failure it is handed over
	 * empty, or partly filled if parsing stopped partway through the array.
	 */
	private List<CreateOrderInfoPojo> gasrecordList = new ArrayList<CreateOrderInfoPojo>();
	
	public GasHistoryTasks(BuyGasHistoryActivity orderform) {
		this.gasHistoryActivity = orderform;
	}

	@Override
	protected String doInBackground(Object... args) {
		String resultFlag = "";
		HttpUtils_2 httputils;
		if(NetWorkUtils.isNetworkAvailable(gasHistoryActivity)){
			try {
				RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz","AQAB");
				String requestUrl = URLS.getServerUrl() + URLS.HISTORY_ORDER;
				// args[0] must be a BuyGasHistoryVo. A wrong type, or a null field reached by
				// trim(), throws and ends in the generic history error.
				gashistoryinfovo = (BuyGasHistoryVo) args[0];
				
				List<NameValuePair> orderFormParams = new ArrayList<NameValuePair>();
				orderFormParams.add(new BasicNameValuePair("IV_CARDID",RSAUtils.encryptByPublicKey(gashistoryinfovo.getCard_no().trim(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("IV_AGANO",RSAUtils.encryptByPublicKey(gashistoryinfovo.getIc_remark().trim(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("IV_FCANO",RSAUtils.encryptByPublicKey(gashistoryinfovo.getCard_count().trim(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("IV_BUKRS",RSAUtils.encryptByPublicKey(gashistoryinfovo.getCompany_code().trim(), pubKey)));
				
				httputils = new HttpUtils_2();
				httputils.getHttpClient(10000);
				String result = httputils.doPost(requestUrl, orderFormParams);
				if (!result.toString().equals(""))
				{
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					// message is read before success is checked, so a reply without it fails as a
					// whole even when success is true.
					String message = resultAllata.getString("message");
					if (flag) {
						JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
						for (int k = 0; k < mJsonArray.length(); k++) {
							JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
							CreateOrderInfoPojo orderinfo = new CreateOrderInfoPojo();
							// The user name and device number come from the request object, not
							// from the reply.
							orderinfo.setUser_name(gashistoryinfovo.getUser_name());
							orderinfo.setDevice_no(gashistoryinfovo.getDev_no());
							orderinfo.setCard_no(jsonObject.getString("cardId"));
							orderinfo.setOrder_number(jsonObject.getString("tradeId"));
							orderinfo.setCan_buy_gas(jsonObject.getString("gas"));
							orderinfo.setStandard_price(jsonObject.getString("price"));
							String payment = jsonObject.getString("payment");
							// org.json returns a JSON null from getString as the text "null", so
							// null amounts are skipped and the total price stays unset. Amounts
							// are rounded half-up to two places: "12.345" becomes "12.35" and "8"
							// becomes "8.00".
							if(!payment.equals("null")){
								BigDecimal  bd  = new BigDecimal(payment);          
	    						orderinfo.setTotal_price(bd.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
							}
							String totalpayment = jsonObject.getString("payable");
							// Same null check and two-place half-up rounding, here for the payable
							// amount.
							if(!totalpayment.equals("null")){
								BigDecimal  bd  = new BigDecimal(totalpayment);          
	    						orderinfo.setPayment_price(bd.setScale(2,BigDecimal.ROUND_HALF_UP).toString());
							}
							GetDateClass time = new GetDateClass();
							String dataTime =  jsonObject.getString("postDate");
							// postDate is read as a string and converted for display by
							// GetDateClass.
							orderinfo.setGas_datetime(time.getTimeFromTimestamp(dataTime));
							orderinfo.setPaymentCalculate(jsonObject.getString("paymentCalculate"));
							orderinfo.setWhetherstair(jsonObject.getBoolean("jtFlag"));
							gasrecordList.add(orderinfo);
						}
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag = message;
					}
				} else {
					resultFlag = gasHistoryActivity.getString(R.string.table_socket_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultFlag = gasHistoryActivity.getString(R.string.table_order_history_error);
			}
		}
		else{
			resultFlag = gasHistoryActivity.getString(R.string.table_no_network);
		}
		
		return resultFlag;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		 // On success no toast is shown. The list is still handed over on every path, so the
		 // screen is refreshed even when the list is empty.
		 if(!result.equals(URLS.REQUEST_SUCCESS))
			 gasHistoryActivity.showToast(result);
		 gasHistoryActivity.initOrderData(gasrecordList);
		 gasHistoryActivity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
	
}
