/*
 * Loads one page of completed purchase records for a user into BuyDetailsActivity. doInBackground
 * first checks connectivity, then posts the encrypted user name with fixed flags and the page
 * number from Constants.buyDetailsPages. It converts each "data" element into a BuyDetailsPojo.
 * onPostExecute advances the shared page counter only on success, so the next run asks for the
 * following page, and it always hands the collected list to initSuccessOrderData.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.BuyDetailsPojo;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.setting.BuyDetailsActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.math.BigDecimal;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 历史购买详情异步
 * 
 * 
 */
public class BuyDetailsTasks extends AsyncTask<String, String, String> {

	private BuyDetailsActivity BuyDetailsTitleActivity;

	private ArrayList<BuyDetailsPojo> orderInfoList = new ArrayList<BuyDetailsPojo>();

	public BuyDetailsTasks(BuyDetailsActivity orderform) {
		this.BuyDetailsTitleActivity = orderform;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		// Without a network no request is made and the no_network text is returned, so the page
		// counter stays unchanged.
		if (NetWorkUtils.isNetworkAvailable(BuyDetailsTitleActivity)) {
			try {
				String publickey = "ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz";
				String privateKey = "RSA_PRIVATE_EXPONENT_PLACEHOLDER";
				RSAPublicKey pubKey = RSAUtils.getPublicKey(publickey, "AQAB");
				RSAUtils.getPrivateKey(publickey, privateKey);
				String requestUrl = URLS.getServerUrl() + URLS.ORDER_LIST;
				String username = params[0];
				List<NameValuePair> orderFormParams = new ArrayList<NameValuePair>();
				// Only the user name is encrypted; isComplete, downloadCount and the page number
				// are sent as plain text.
				orderFormParams.add(new BasicNameValuePair("isComplete", "TRUE"));
				orderFormParams.add(new BasicNameValuePair("username", RSAUtils
						.encryptByPublicKey(username, pubKey)));
				orderFormParams
						.add(new BasicNameValuePair("downloadCount", "false"));
				// Read from the static counter that onPostExecute increments; with a value of 1
				// this request asks for page 1, and a success moves the counter to 2.
				orderFormParams
						.add(new BasicNameValuePair("pn", String
								.valueOf(Constants.buyDetailsPages)));
				// 运行外部URL工具
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				// URL工具发送外部URL并把返回值传给JSON数组中
				String result = httputils.doPost(requestUrl, orderFormParams);
				if (!result.toString().equals("")) {
					JSONObject resultAllata = new JSONObject(result.toString());
					boolean flag = resultAllata.getBoolean("success");
					String message = resultAllata.getString("message");
					if (flag) {
						JSONArray mJsonArray = new JSONArray(
								resultAllata.getString("data"));
						for (int k = 0; k < mJsonArray.length(); k++) {
							JSONObject jsonObject = (JSONObject) mJsonArray
									.opt(k);
							BuyDetailsPojo orderinfo = new BuyDetailsPojo();
							orderinfo.setCustomer_name(jsonObject
									.getString("customer"));
							String cardno = jsonObject.getString("cardId");
							orderinfo.setPayment_no(cardno);
							String payment = jsonObject.getString("payment");
							// Android's org.json returns a JSON null from getString as the text
							// "null", and in that case the payment price stays unset instead of
							// failing in BigDecimal. Otherwise the value is rounded half-up to two
							// places, so "12.345" becomes "12.35" and "5" becomes "5.00".
							if (!payment.equals("null")) {
								BigDecimal bd = new BigDecimal(payment);
								orderinfo.setPayment_price(bd.setScale(2,
										BigDecimal.ROUND_HALF_UP).toString());
							}
							GetDateClass time = new GetDateClass();
							String dataTime = jsonObject.getString("postDate");
							orderinfo.setPayment_date(time
									.getTimeFromTimestamp(dataTime));
							// The status is a nested object, and only its "name" is kept.
							orderinfo.setStatue_name(jsonObject.getJSONObject(
									"status").getString("name"));
							orderinfo.setCard_type(jsonObject
									.getString("tradeType"));
							orderinfo.setRemark1(jsonObject.getString("cardNo"));
							orderInfoList.add(orderinfo);
						}
						resultFlag = URLS.REQUEST_SUCCESS;
					} else {
						resultFlag = message;
					}
				} else {
					resultFlag = BuyDetailsTitleActivity
							.getString(R.string.socket_error);
				}
			} catch (Exception e) {
				// Any parse or network exception, including a non-numeric payment, gives
				// get_buydetails_error, and records added before it stay in the list.
				resultFlag = BuyDetailsTitleActivity
						.getString(R.string.get_buydetails_error);
			}
		} else {
			resultFlag = BuyDetailsTitleActivity.getString(R.string.no_network);
		}

		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {

		// 返回码成功
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			// Incremented only here, so a failed or offline load retries the same page next time.
			Constants.buyDetailsPages++;
		} else {
			Toast.makeText(BuyDetailsTitleActivity, result,
					Toast.LENGTH_SHORT).show();
		}
		// Called on every outcome, possibly with an empty list after a failure.
		BuyDetailsTitleActivity.initSuccessOrderData(orderInfoList);
		BuyDetailsTitleActivity.dismissProgressDialog();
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
