/*
 * Fetches one page of orders for the local cards and hands them to OrderFormActivity.
 * doInBackground first checks the network, joins the cards from paramType[0] into one encrypted
 * string and posts it together with the isComplete() and page() values. getOrderInfo turns each
 * returned item into a CreateOrderInfoPojo and matches it back to its local card by card number.
 * onPostExecute shows any text other than success in a toast and calls showOrders in every case.
 * isComplete, page and showOrders are the hooks that a subclass overrides to query a different set
 * of orders.
 */
package com.ralrovel.platformapp.tasks;

import android.os.AsyncTask;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.DeviceInfo;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.NetWorkUtils;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.order.OrderFormActivity;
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
 * 获取未完成订单列表（ORDER_LIST），如 bluetableapp 的同名任务；OrderFormSuccessTasks 继承本类分页取已完成订单。
 * paramType[0] 为 List&lt;DeviceInfo&gt;。
 */
public class OrderFormPrepareTasks extends AsyncTask<Object, String, String> {
	/**
	 * Protected so that a subclass's showOrders can reach the activity.
	 */
	protected OrderFormActivity orderFormActivity;
	/**
	 * Kept after the request so getOrderInfo can look up the local card for each order.
	 */
	private List<DeviceInfo> uploadCodeList = new ArrayList<DeviceInfo>();
	/**
	 * Filled only in the background; after a failure it may still hold the orders parsed before
	 * the error, and it is passed on either way.
	 */
	private ArrayList<CreateOrderInfoPojo> orderInfoList = new ArrayList<CreateOrderInfoPojo>();

	public OrderFormPrepareTasks(OrderFormActivity orderform) {
		this.orderFormActivity = orderform;
	}

	/**
	 * isComplete 参数：false 为未完成订单
	 */
	protected String isComplete() {
		return "false";
	}

	/**
	 * 页码：未完成订单总是第1页
	 */
	protected String page() {
		return "1";
	}

	/**
	 * 把结果交给订单页，失败时为空或部分列表
	 */
	protected void showOrders(String result, List<CreateOrderInfoPojo> orders) {
		orderFormActivity.initOrderData(orders);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... paramType) {
		String message = "";
		if (NetWorkUtils.isNetworkAvailable(orderFormActivity)) {
			try {
				RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu", "AQAB");
				String requestUrl = URLS.getServerUrl() + URLS.ORDER_LIST;
				uploadCodeList = (List<DeviceInfo>) paramType[0];
				// "公司编码,卡号;公司编码,卡号"
				StringBuffer stringBuffer = new StringBuffer();
				for (int k = 0; k < uploadCodeList.size(); k++) {
					DeviceInfo uploadcode = uploadCodeList.get(k);
					stringBuffer.append(uploadcode.getCompany_code()).append(",")
							.append(uploadcode.getCard_no()).append(";");
				}
				StringBuilder urlData = new StringBuilder(stringBuffer.toString());
				// Drops the trailing ";", e.g. "A,1;B,2;" becomes "A,1;B,2". With no cards the
				// buffer is empty, this call throws, and the result is order_error.
				urlData.deleteCharAt(urlData.length() - 1);

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("params", RSAUtils.encryptByPublicKey(urlData.toString(), pubKey)));
				params.add(new BasicNameValuePair("isComplete", isComplete()));
				params.add(new BasicNameValuePair("downloadCount", "false"));
				params.add(new BasicNameValuePair("pn", page()));
				HttpUtils_2 httputils = new HttpUtils_2();
				httputils.getHttpClient();
				String result = httputils.doPost(requestUrl, params);
				if (!result.equals("")) {
					JSONObject resultAllata = new JSONObject(result);
					// Read before success is checked, so a failed reply returns the server's text;
					// a reply without message throws and becomes order_error.
					message = resultAllata.getString("message");
					if (resultAllata.getBoolean("success")) {
						// One malformed item throws and stops the loop, leaving the orders parsed
						// so far in orderInfoList.
						JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
						for (int k = 0; k < mJsonArray.length(); k++) {
							orderInfoList.add(getOrderInfo((JSONObject) mJsonArray.opt(k)));
						}
						message = URLS.REQUEST_SUCCESS;
					}
				} else {
					message = orderFormActivity.getString(R.string.socket_error);
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = orderFormActivity.getString(R.string.order_error);
			}
		} else {
			message = orderFormActivity.getString(R.string.no_network);
		}
		return message;
	}

	/**
	 * 一条订单；卡号相同的本地卡补上表号、卡备注、卡次数、公司编码、名称和特征值
	 */
	private CreateOrderInfoPojo getOrderInfo(JSONObject jsonObject) throws Exception {
		CreateOrderInfoPojo orderinfo = new CreateOrderInfoPojo();
		orderinfo.setUser_name(jsonObject.getString("customer"));
		String cardno = jsonObject.getString("cardId");
		orderinfo.setCard_no(cardno);
		// The loop does not stop at a match, so when several local cards share a number, the last
		// one wins; with no match these fields stay unset.
		for (int i = 0; i < uploadCodeList.size(); i++) {
			DeviceInfo device = uploadCodeList.get(i);
			if (cardno.equals(device.getCard_no())) {
				orderinfo.setDevice_no(device.getDevice_no());
				orderinfo.setIc_remark(device.getIc_remark());
				orderinfo.setCard_count(device.getCard_count());
				orderinfo.setCompany_code(device.getCompany_code());
				orderinfo.setDevice_name(device.getDevice_name());
				orderinfo.setFeatureInfo(device.getFeatureInfo());
			}
		}
		orderinfo.setOrder_number(jsonObject.getString("tradeId"));
		// When anlageNumber is missing, the text "null" is stored.
		orderinfo.setAnlageNumber(jsonObject.optString("anlageNumber", "null"));
		// JSON null 读出为 "null"，此时不设金额；否则四舍五入保留两位
		String payment = jsonObject.getString("payment");
		if (!payment.equals("null")) {
			// Example: "12.345" becomes "12.35" and "7" becomes "7.00"; a value that is not a
			// number throws and fails the whole request.
			orderinfo.setTotal_price(new BigDecimal(payment).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		}
		String totalpayment = jsonObject.getString("payable");
		if (!totalpayment.equals("null")) {
			orderinfo.setPayment_price(new BigDecimal(totalpayment).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
		}
		orderinfo.setCan_buy_gas(jsonObject.getString("gas"));
		orderinfo.setStandard_price(jsonObject.getString("price"));
		orderinfo.setGas_datetime(new GetDateClass().getTimeFromTimestamp(jsonObject.getString("postDate")));
		// status is a nested object whose code picks the label; any code not listed here falls to
		// the last label.
		String status_code = jsonObject.getJSONObject("status").getString("code");
		orderinfo.setStatue_code(status_code);
		if (status_code.equals("ORDER_STATUS_NOPAY")) {
			orderinfo.setStatue_name("未支付");
		} else if (status_code.equals("ORDER_STATUS_CARD")) {
			orderinfo.setStatue_name("支付成功");
		} else if (status_code.equals("ORDER_STATUS_METER")) {
			orderinfo.setStatue_name("待插表");
		} else if (status_code.equals("ORDER_STATUS_COMPLETED")) {
			orderinfo.setStatue_name("已完成");
		} else {
			orderinfo.setStatue_name("充卡中");
		}
		orderinfo.setPaymentCalculate(jsonObject.getString("paymentCalculate"));
		orderinfo.setAccount_balance(jsonObject.getString("balance"));
		// getBoolean throws if jtFlag is missing or is not a boolean, which fails the request like
		// any other missing field.
		orderinfo.setWhetherstair(jsonObject.getBoolean("jtFlag"));
		orderinfo.setPaytype(jsonObject.getString("paymentType"));
		return orderinfo;
	}

	@Override
	protected void onPostExecute(String result) {
		if (!result.equals(URLS.REQUEST_SUCCESS)) {
			Toast.makeText(orderFormActivity, result, Toast.LENGTH_SHORT).show();
		}
		// Called on failure too, so the screen always receives a list, which may be empty or
		// partial.
		showOrders(result, orderInfoList);
		super.onPostExecute(result);
	}
}
