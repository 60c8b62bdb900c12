/*
 * Runs an Alipay payment in two stages. goAliPay or getOrderDatasStyleTwo posts the order details
 * to a server and reads back a signed orderInfo string. pay then hands that string to PayClient on
 * a worker thread, and payResult maps the returned status to one ALiPayInterface callback. Network
 * and JSON failures go through payFail, which shows a Toast and calls payError.
 */
package com.ralrovel.platformapp.alipay;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.client.PayClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.urls.URLS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付：先向后台取得订单的签名支付串，再交给支付宝客户端支付，结果经 ALiPayInterface 回调。
 */
public class AliPayUtils {

	private static final String ALIPAY_ORDER_URL = "http://payserver.example:8081/alipay/getOrderInfo";

	private Activity activity;
	/**
	 * Must be set through setPayInterface before any request, because every result path, failure
	 * included, calls it.
	 */
	private ALiPayInterface payInterface;

	public AliPayUtils(Activity activity) {
		this.activity = activity;
	}

	public void setPayInterface(ALiPayInterface payInterface) {
		this.payInterface = payInterface;
	}

	/**
	 * 购气、缴费、CNG订单：交易号、公司编码和用户名加密后提交，应答 {success, message, orderInfo}
	 * 
	 * @param type 支付方式（1 支付宝）
	 */
	public void goAliPay(String order, String company, int type) {
		RequestParams params = new RequestParams();
		// Every value except payType is passed through UserUtil.getRSAEncryptString.
		params.addQueryStringParameter("tradeId", UserUtil.getRSAEncryptString(order));
		params.addQueryStringParameter("company", UserUtil.getRSAEncryptString(company));
		// The username sent is the third entry of UserUtil.getUserInfo.
		params.addQueryStringParameter("username", UserUtil.getRSAEncryptString(UserUtil.getUserInfo(activity)[2]));
		params.addQueryStringParameter("smartId", UserUtil.getRSAEncryptString(UserUtil.getSmartId(activity)));
		params.addQueryStringParameter("payType", type + "");
		LogOut.logTipsV("支付宝支付..." + "订单号." + order);
		// The endpoint is the server base from URLS.getServerUrl plus the relative
		// ALIPAY_GETORDER_TASKS path.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, URLS.getServerUrl() + URLS.ALIPAY_GETORDER_TASKS, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						payFail("服务器无法连接，请检查网络！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogOut.logTipsV(URLS.ALIPAY_GETORDER_TASKS + "_result_" + arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							// A missing success, orderInfo or message key throws JSONException and
							// ends in the generic failure toast.
							if (json.getBoolean("success")) {
								pay(json.getString("orderInfo"));
							} else {
								payFail(json.getString("message"));
							}
						} catch (JSONException e) {
							payFail("支付宝支付异常！");
						}
					}
				});
	}

	/**
	 * 水费、热力、家庭服务订单：支付服务器按订单号生成支付串，应答 {success, message, data:{orderInfo}}
	 * 
	 * @param type 业务类型（W 水、H 热力、S 家庭服务）
	 */
	public void getOrderDatasStyleTwo(String orderId, String userId, String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", userId);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		params.addQueryStringParameter("orderId", orderId);
		params.addQueryStringParameter("type", type);
		// These four values go unencrypted and pass through XHttpTool.getJsonParams before
		// sending.
		params = XHttpTool.getJsonParams(params);
		// Unlike goAliPay, this posts to the fixed ALIPAY_ORDER_URL with XHttpTool's HttpUtils
		// instance.
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, ALIPAY_ORDER_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						payFail("服务器无法连接，请检查网络！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogOut.logTipsV("Alipay___" + arg0.result);
						try {
							JSONObject json = new JSONObject(arg0.result);
							if (json.getBoolean("success")) {
								// data is read as a string and parsed again as a JSON object, from
								// which orderInfo is taken; a missing key falls to the generic
								// failure.
								pay(new JSONObject(json.getString("data")).getString("orderInfo"));
							} else {
								payFail(json.getString("message"));
							}
						} catch (JSONException e) {
							payFail("支付宝支付异常！");
						}
					}
				});
	}

	/**
	 * 支付宝客户端的支付调用会阻塞，放在子线程，结果回到主线程
	 */
	private void pay(final String orderInfo) {
		new Thread() {
			@Override
			public void run() {
				final String resultStatus = new PayClient(activity).pay(orderInfo);
				// payResult shows a Toast and calls the listener, so it is posted to the UI
				// thread; the worker keeps activity referenced until PayClient returns.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						payResult(resultStatus);
					}
				});
			}
		}.start();
	}

	/**
	 * 9000 支付成功；8000 支付结果确认中；其他为支付失败或取消
	 */
	private void payResult(String resultStatus) {
		if (PayClient.RESULT_PAID.equals(resultStatus)) {
			payInterface.paySuccess();
		} else if (PayClient.RESULT_PROCESSING.equals(resultStatus)) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
			payInterface.payProgress();
		} else {
			payFail(activity.getString(R.string.pay_failure));
		}
	}

	private void payFail(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		payInterface.payError();
	}
}
