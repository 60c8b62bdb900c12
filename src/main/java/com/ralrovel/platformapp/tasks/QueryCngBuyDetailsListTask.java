/*
 * Fetches a CNG card's purchase records over HTTP and returns them as a CNGBuyDetailsDataReturn.
 * The card code is RSA-encrypted and posted as "cardId". The JSON reply's "success" flag decides
 * whether "data" is mapped to CNGBuyDetailsInfoPojo items or "message" is passed back. Failures
 * are reported in the returned object rather than thrown. The method does its work synchronously
 * on the calling thread.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Context;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGBuyDetailsInfoPojo;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.CNGBuyDetailsDataReturn;

import java.math.BigDecimal;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class QueryCngBuyDetailsListTask {
	private Context mContext;
	/**
	 * Kept across calls and never cleared, so a second query on the same instance appends to the
	 * earlier records.
	 */
	private ArrayList<CNGBuyDetailsInfoPojo> buyDetailsInfoList = new ArrayList<CNGBuyDetailsInfoPojo>();

	public QueryCngBuyDetailsListTask(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public CNGBuyDetailsDataReturn queryBuyDetailsListTask(String cardCode) {
		CNGBuyDetailsDataReturn cngbuydetailsdatareturn = new CNGBuyDetailsDataReturn();

		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");

			// 請求地址
			String requestUrl = URLS.getServerUrl()
					+ URLS.QUERY_BUYDETAILSLIST_TASKS;

			// 請求參數集合
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Only the encrypted card code is sent; the key is built just above from fixed modulus
			// and exponent strings.
			params.add(new BasicNameValuePair("cardId", RSAUtils
					.encryptByPublicKey(cardCode, pubKey)));

			// 请求网络建立返回数据
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, params);
			// An empty reply is reported as socket_error; a null reply throws on toString and
			// falls into the catch.
			if (!result.toString().equals("")) {
				// 将返回数据转换成JSON对象
				JSONObject resultAllata = new JSONObject(result.toString());
				boolean obtainDetailsFlag = resultAllata.getBoolean("success");
				String dataMessage = resultAllata.getString("message");

				if (obtainDetailsFlag) {
					// "data" is read as a string and re-parsed as an array; each element must be
					// an object.
					JSONArray mJsonArray = new JSONArray(
							resultAllata.getString("data"));

					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
						CNGBuyDetailsInfoPojo buydetailsinfo = new CNGBuyDetailsInfoPojo();
						buydetailsinfo.setTradeId(jsonObject
								.getString("tradeId"));
						buydetailsinfo.setPayment_type(jsonObject
								.getString("tradeClass"));
						String money = jsonObject.getString("amount");
						// org.json returns the text "null" for a JSON null, so such amounts leave
						// the price unset. Other amounts are rounded half-up to two places, so
						// "12.345" becomes "12.35" and "5" becomes "5.00".
						if (!money.equals("null")) {
							BigDecimal bd = new BigDecimal(money);
							buydetailsinfo.setPayment_price(bd
									.setScale(2, BigDecimal.ROUND_HALF_UP)
									.toString());
						}
						buydetailsinfo.setRemark(jsonObject
								.getString("remark"));

						GetDateClass date = new GetDateClass();
						String timestamp = jsonObject.getString("postDate");
						// postDate is converted by GetDateClass.getFromTimestamp before being
						// stored as the payment date.
						buydetailsinfo.setPayment_date(date
								.getFromTimestamp(timestamp));
						buyDetailsInfoList.add(buydetailsinfo);
					}
					cngbuydetailsdatareturn.setDatalist(buyDetailsInfoList);
				} else {
					cngbuydetailsdatareturn.setMessage(dataMessage);
				}
				// On a false flag the list is left unset and only the server message is returned.
				cngbuydetailsdatareturn.setSuccess(obtainDetailsFlag);
			} else {
				cngbuydetailsdatareturn.setSuccess(false);
				cngbuydetailsdatareturn.setMessage(mContext
						.getString(R.string.socket_error));
			}
		} catch (Exception e) {
			// Any failure, such as a missing JSON key or a bad amount, is reported as
			// get_activitys_error.
			cngbuydetailsdatareturn.setSuccess(false);
			cngbuydetailsdatareturn.setMessage(mContext
					.getString(R.string.get_activitys_error));
		}
		return cngbuydetailsdatareturn;
	}
}
