/*
 * Holds the static HTTP calls of the heating recharge flow, each reporting back to a
 * HotRechargeActivity: loading payment types, creating a payment order and checking an order's
 * result. Each call shows a progress dialog on start and dismisses it on completion. A failure
 * toast appears only when the HttpException code is 0. Response bodies are parsed into
 * CNGDataResult. On success, the raw body or decoded fields go back to the activity; otherwise
 * UserUtil.cancleUIToLogin runs and a message is shown. The two later calls pass their parameters
 * through XHttpTool.getJsonParams and decode the "data" field with XHttpTool.getDataString.
 */
package com.ralrovel.platformapp.ui.hotpower;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.pojo.HotPowerBean;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.urls.URLS;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class HotRechargeServer {

	/**
	 * POSTs corpCode, salesType and smartId; on success the raw body goes to initPaymentTypeData,
	 * which reads its "entity" array.
	 */
	public static void getPayStyleDatas(final HotRechargeActivity activity,String corpCode,String type) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("corpCode", corpCode);
		params.addQueryStringParameter("salesType", type);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.getServerUrl() + URLS.QUERY_PAYMENT_TYPE_TASKS,
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						activity.progressDialog(activity
								.getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						activity.dismissProgressDialog();
						// Failures with a non-zero exception code only dismiss the dialog and show
						// nothing.
						if (arg0.getExceptionCode() == 0) {
							activity.showToast(activity
									.getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						activity.dismissProgressDialog();
						Gson gson = new Gson();
						CNGDataResult dataResult = gson.fromJson(
								arg0.result, CNGDataResult.class);
						// Both a null parse result and an unsuccessful one land in the else
						// branch, which shows the "no recharge service" notice.
						if (dataResult != null && dataResult.isSuccess()) {
							activity.initPaymentTypeData(arg0.result);
						} else {
							UserUtil.cancleUIToLogin(activity, dataResult);
							activity.showToast("当前城市，没有开通充值业务，敬请期待！");
						}
					}
				});
	}

	/**
	 * Sends the bill's fields, the amount the user entered (price) and the user id taken from
	 * index 4 of UserUtil.getUserInfo.
	 */
	public static void getPayCodeDatas(final HotRechargeActivity activity,
			final HotPowerBean hotPowerBean) {
		RequestParams requestParams=new RequestParams();
		requestParams.addQueryStringParameter("cardName",
				hotPowerBean.getCardName());
		requestParams.addQueryStringParameter("cardAddress",
				hotPowerBean.getCardAddress());
		requestParams.addQueryStringParameter("codeId",
				hotPowerBean.getCodeId());
		requestParams.addQueryStringParameter("price",
				hotPowerBean.getPrice() + "");
		requestParams.addQueryStringParameter("type","H");
		requestParams.addQueryStringParameter("copyrightCode",hotPowerBean.getCopyrightCode());
		requestParams.addQueryStringParameter("copyrightName",hotPowerBean.getCopyrightName());
		requestParams.addQueryStringParameter("houseArea",hotPowerBean.getHouseArea());
		requestParams.addQueryStringParameter("unitPrice",hotPowerBean.getUnitPrice());
		requestParams.addQueryStringParameter("heatCost",hotPowerBean.getHeatCost());
		requestParams.addQueryStringParameter("lastBalance",hotPowerBean.getLastBalance());

		requestParams.addQueryStringParameter("userId",
				UserUtil.getUserInfo(activity)[4]);
		// smartId is added after getJsonParams returns, so it is not among the parameters passed
		// to it.
		requestParams=XHttpTool.getJsonParams(requestParams);
		requestParams.addQueryStringParameter(
				"smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://app.example:8081/heat/createPaymentOrder", requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						activity.progressDialog(activity
								.getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						activity.dismissProgressDialog();
						if (arg0.getExceptionCode() == 0) {
							activity.showToast(activity
									.getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						activity.dismissProgressDialog();
						Gson gson = new Gson();
						CNGDataResult dataResult = gson.fromJson(
								arg0.result, CNGDataResult.class);
						if (dataResult.isSuccess()) {
							try {
								// The decoded "data" object supplies localOrderNo, which becomes
								// the activity's orderCode, and orderId; a parse error shows the
								// network-error toast.
								String result=XHttpTool.getDataString(new JSONObject(arg0.result).getString("data"));
								LogOut.logTipsV("dataStr--"+result);
								activity.initOrederCode(new JSONObject(
										result).getString(
										"localOrderNo"), new JSONObject(
										result).getString(
										"orderId"));
							} catch (JSONException e) {
								e.printStackTrace();
								activity.showToast(activity
										.getString(R.string.socket_getdata_error));
							}
						} else {
							UserUtil.cancleUIToLogin(activity, dataResult);
							activity.showToast(dataResult.getMessage());
						}
					}
				});
	}

	/**
	 * 判断充值是否真的成功
	 * @param activity
	 * @param orderCode
	 */
	public static void getOrderResult(final HotRechargeActivity activity, String orderCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderId", orderCode);
		params.addQueryStringParameter("userId",
				UserUtil.getUserInfo(activity)[4]);
		params = XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId",
				UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://app.example:8081/comeservice/order/findOrderResult", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						activity.progressDialog(activity
								.getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						activity.dismissProgressDialog();
						if (arg0.getExceptionCode() == 0) {
							activity.showToast(activity
									.getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						activity.dismissProgressDialog();
						try {
							Gson gson = new Gson();
							CNGDataResult dataResult;
							dataResult = gson.fromJson(arg0.result,
									CNGDataResult.class);

							// On success the whole body is passed on, and the activity extracts
							// and decodes "data" itself. Any exception, including malformed JSON
							// from Gson, shows the network-error toast.
							if (dataResult.isSuccess()) {
								activity.getOrderResult(arg0.result);
							} else {
								UserUtil.cancleUIToLogin(activity, dataResult);
								activity.showToast(dataResult.getMessage());
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							activity.showToast(activity
									.getString(R.string.socket_getdata_error));
						}
					}
				});
	}
}
