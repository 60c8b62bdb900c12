/*
 * Fetches a card's gas purchase history off the UI thread and hands it to the history screen.
 * doInBackground checks the network, RSA-encrypts four fields of the BuyGasHistoryVo passed as the
 * first argument, and posts them. It then turns each entry of the JSON "data" array into a
 * CreateOrderInfoPojo in gasrecordList and returns either URLS.REQUEST_SUCCESS or a text to show.
 * onPostExecute, on the UI thread, reads that list after the background step has finished filling
 * it.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.buygas.GasHistoryFormActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.BuyGasHistoryVo;

import java.math.BigDecimal;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GasHistoryTasks extends AsyncTask<Object, String, String> {
	private GasHistoryFormActivity gasHistoryActivity;
	private BuyGasHistoryVo gashistoryinfovo = new BuyGasHistoryVo();
	/**
	 * Filled only in doInBackground and read in onPostExecute; when a request fails the screen
	 * gets this list as it stands, empty or holding the entries added before the failure.
	 */
	private List<CreateOrderInfoPojo> gasrecordList = new ArrayList<CreateOrderInfoPojo>();

	public GasHistoryTasks(GasHistoryFormActivity orderform) {
		this.gasHistoryActivity = orderform;
	}

	@Override
	protected String doInBackground(Object... params) {
		// The returned string doubles as the status: REQUEST_SUCCESS, the server's message, or a
		// localized error text, and each branch below sets one of them.
		String resultFlag = "";
		// 有网络时，连接服务器
		if (NetWorkUtils.isNetworkAvailable(gasHistoryActivity)) {
			try {
				RSAPublicKey pubKey = RSAUtils
						.getPublicKey(
								"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
								"AQAB");
				RSAUtils
						.getPrivateKey(
								"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
								"RSA_PRIVATE_EXPONENT_PLACEHOLDER");
				String requestUrl = URLS.getServerUrl() + URLS.HISTORY_ORDER;
				// params[0] must be a BuyGasHistoryVo; another type, or a getter returning null
				// before trim, throws and ends in order_history_error.
				gashistoryinfovo = (BuyGasHistoryVo) params[0];
				List<NameValuePair> orderFormParams = new ArrayList<NameValuePair>();
				// Each value is trimmed before encryption, so surrounding spaces never reach the
				// server.
				orderFormParams.add(new BasicNameValuePair("IV_CARDID",
						RSAUtils.encryptByPublicKey(gashistoryinfovo
								.getCard_no().trim(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("IV_AGANO",
						RSAUtils.encryptByPublicKey(gashistoryinfovo
								.getIc_remark().trim(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("IV_FCANO",
						RSAUtils.encryptByPublicKey(gashistoryinfovo
								.getCard_count().trim(), pubKey)));
				orderFormParams.add(new BasicNameValuePair("IV_BUKRS",
						RSAUtils.encryptByPublicKey(gashistoryinfovo
								.getCompany_code().trim(), pubKey)));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, orderFormParams);
				// An empty response body is reported as a socket error instead of being parsed.
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					// 从resultAllata中得到是否成功字段
					boolean flag = resultAllata.getBoolean("success");
					// getString throws when "message" is absent, so even a successful response
					// without it ends in order_history_error.
					String message = resultAllata.getString("message");
					if (flag == true) {
						// 取得data字段值数组
						JSONArray mJsonArray = new JSONArray(
								resultAllata.getString("data"));
						for (int k = 0; k < mJsonArray.length(); k++) {
							// 取得数组中的每个对象
							JSONObject jsonObject = (JSONObject) mJsonArray
									.opt(k);
							CreateOrderInfoPojo orderinfo = new CreateOrderInfoPojo();
							// The device number comes from the request object, not the response,
							// so every record in this list gets the same one.
							orderinfo.setDevice_no(gashistoryinfovo.getDev_no());
							orderinfo.setCard_no(jsonObject.getString("cardId"));
							orderinfo.setOrder_number(jsonObject
									.getString("tradeId"));
							orderinfo.setCan_buy_gas(jsonObject
									.getString("gas"));
							orderinfo.setStandard_price(jsonObject
									.getString("price"));
							String payment = jsonObject.getString("payment");
							// A JSON null comes back from getString as the text "null", so that
							// case leaves the total price unset; otherwise it is rounded half up
							// to two places, e.g. "12.345" becomes "12.35" and "7" becomes "7.00".
							if (!payment.equals("null")) {
								BigDecimal bd = new BigDecimal(payment);
								orderinfo.setTotal_price(bd.setScale(2,
										BigDecimal.ROUND_HALF_UP).toString());
							}
							String totalpayment = jsonObject
									.getString("payable");
							// Note the crossing: "payment" fills the total price above, while
							// "payable" fills the payment price here, with the same null check and
							// rounding.
							if (!totalpayment.equals("null")) {
								BigDecimal bd = new BigDecimal(totalpayment);
								orderinfo.setPayment_price(bd.setScale(2,
										BigDecimal.ROUND_HALF_UP).toString());
							}
							GetDateClass time = new GetDateClass();
							String dataTime = jsonObject.getString("postDate");
							orderinfo.setGas_datetime(time
									.getTimeFromTimestamp(dataTime));
							orderinfo.setPaymentCalculate(jsonObject
									.getString("paymentCalculate"));
							// getBoolean accepts a boolean or the strings "true"/"false"; anything
							// else throws and fails the whole history, not just this record.
							orderinfo.setWhetherstair(jsonObject
									.getBoolean("jtFlag"));
							gasrecordList.add(orderinfo);
						}
						// 通知执行成功
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag = message;
					}
				} else {
					resultFlag = gasHistoryActivity
							.getString(R.string.socket_error);
				}
			} catch (Exception e) {
				// Any network or parse failure loses its detail and is shown as
				// order_history_error.
				e.printStackTrace();
				resultFlag = gasHistoryActivity
						.getString(R.string.order_history_error);
			}

		} else {
			resultFlag = gasHistoryActivity.getString(R.string.no_network);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only non-success results are toasted; the list is handed over either way, so a failed
		// request shows an empty or partial history.
		if (!result.equals(URLS.REQUEST_SUCCESS)) {
			gasHistoryActivity.showToast(result);
		}
		gasHistoryActivity.initOrderData(gasrecordList);
		// The progress dialog is closed only after the data has been passed to the screen.
		gasHistoryActivity.dismissProgressDialog();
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
