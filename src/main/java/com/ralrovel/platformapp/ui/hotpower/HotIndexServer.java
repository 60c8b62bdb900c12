/*
 * Sends the three GET requests behind the heating bill screen: the list of billing units, a bill
 * lookup by card number, and the payment history for a unit. Each method builds its query
 * parameters and passes them through XHttpTool.getJsonParams. It then appends smartId to what that
 * call returns and sends the request with XHttpTool's HTTP client. The callbacks drive the
 * activity's progress dialog. When the reply's success flag is set, they hand the raw response
 * text to the matching activity method. Otherwise UserUtil's login check runs and the server
 * message is shown as a toast.
 */
package com.ralrovel.platformapp.ui.hotpower;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.pojo.WaterCropBean;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** 热力首页网络操作
 */
public class HotIndexServer {

	/**
	 * 查询出账单位
	 * @param activity
	 */
	public static void getCropDatas(final HotIndexActivity activity) {
		RequestParams params = new RequestParams();
		// The city comes from UserUtil at send time, and busType is the fixed value "H".
		params.addQueryStringParameter("cityName",UserUtil.getCityName(activity));
		params.addQueryStringParameter("busType", "H");
		// The params object returned by getJsonParams is the one used from here on. smartId is
		// added to that result, so it is not part of what getJsonParams receives.
		params = XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://app.example:8081/company/findCopyrightList", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog is shown before the request goes out, and both
						// onFailure and onSuccess dismiss it first.
						activity.progressDialog(activity.getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Only exception code 0 produces a toast. Other failure codes just close
						// the progress dialog.
						activity.dismissProgressDialog();
						// 请求失败
						if (arg0.getExceptionCode() == 0) {
							activity.showToast(activity.getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						activity.dismissProgressDialog();
						LogOut.logTipsV("http://app.example:8081/company/findCopyrightList"+ arg0.result);
						// The catch takes any exception, including runtime ones escaping
						// initCropData, which itself catches only JSONException. All of them are
						// reported as a parse error.
						try {
							Gson gson = new Gson();
							// The reply is first read only as a CNGDataResult to check its success
							// flag. The activity then parses the same string again for its data.
							CNGDataResult cngResult = gson.fromJson(arg0.result, CNGDataResult.class);
							if (cngResult.isSuccess()) {
								//成功
								activity.initCropData(arg0.result);
							} else {
								// userTokenId过期请抛出Dialog提示登录过期，并且自动跳转到登录界面
								UserUtil.cancleUIToLogin(activity, cngResult);
								// The message is shown after cancleUIToLogin returns.
								// Concatenating with an empty string turns a null message into the
								// text "null".
								activity.showToast(cngResult.getMessage() + "");
							}
						} catch (Exception e) {
							//数据解析错误
							activity.showToast("数据解析错误，请重试！");
						}
					}
				});
	}
	
	/**
	 * 查询账单
	 * 
	 * @param activity
	 * @param codeId 卡号
	 * @param waterBean
	 */
	public static void getPayDeatilsDatas(final HotIndexActivity activity,final String codeId,WaterCropBean waterBean) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("copyrightCode",waterBean.getCopyrightCode());
		params.addQueryStringParameter("copyrightName",waterBean.getCopyrightName());
		params.addQueryStringParameter("codeId", codeId);
		params.addQueryStringParameter("cityName",UserUtil.getCityName(activity));
		// userId is element 4 of the array from UserUtil.getUserInfo, and codeId is the card
		// number as typed.
		params.addQueryStringParameter("userId", UserUtil.getUserInfo(activity)[4]);
		params = XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://app.example:8081/heat/findPaymentDetail", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						activity.progressDialog(activity.getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						activity.dismissProgressDialog();
						// 请求失败
						if (arg0.getExceptionCode() == 0) {
							activity.showToast(activity.getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogOut.logTipsV("http://app.example:8081/heat/findPaymentDetail"+ arg0.result);
						activity.dismissProgressDialog();
						// Runtime exceptions thrown inside findPaymentInfo, such as Gson syntax
						// errors, also end up in this catch.
						try {
							Gson gson = new Gson();
							CNGDataResult cngResult = gson.fromJson(arg0.result, CNGDataResult.class);
							// On success the activity builds the bill bean and opens
							// HotRechargeActivity.
							if (cngResult.isSuccess()) {
								//成功
								activity.findPaymentInfo(arg0.result);
							} else {
								// userTokenId过期请抛出Dialog提示登录过期，并且自动跳转到登录界面
								UserUtil.cancleUIToLogin(activity, cngResult);
								activity.showToast(cngResult.getMessage() + "");
							}
						} catch (Exception e) {
							//数据解析错误
							activity.showToast("数据解析错误，请重试！");
						}
					}
				});
	}
	
	/** 查询历史账户数据 */
	public static void getHisAccountDatas(final HotIndexActivity activity,WaterCropBean waterBean) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("copyrightCode",waterBean.getCopyrightCode());
		params.addQueryStringParameter("copyrightName",waterBean.getCopyrightName());
		// The fixed value "H" is sent here under the key type, not busType as in the unit request.
		params.addQueryStringParameter("type","H");
		params.addQueryStringParameter("cityName",UserUtil.getCityName(activity));
		// Same userId source as the bill lookup: element 4 of UserUtil.getUserInfo.
		params.addQueryStringParameter("userId", UserUtil.getUserInfo(activity)[4]);
		params = XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://app.example:8081/payhistory/hisPaymentList", params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						activity.progressDialog(activity.getString(R.string.syn_loading));
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						activity.dismissProgressDialog();
						// 请求失败
						if (arg0.getExceptionCode() == 0) {
							activity.showToast(activity.getString(R.string.socket_getdata_error));
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LogOut.logTipsV("http://app.example:8081/payhistory/hisPaymentList"+ arg0.result);
						activity.dismissProgressDialog();
						try {
							Gson gson = new Gson();
							CNGDataResult cngResult = gson.fromJson(arg0.result, CNGDataResult.class);
							// findHisAccount shows a toast when the data is empty and opens the
							// history dialog when the array has entries.
							if (cngResult.isSuccess()) {
								//成功
								activity.findHisAccount(arg0.result);
							} else {
								// userTokenId过期请抛出Dialog提示登录过期，并且自动跳转到登录界面
								UserUtil.cancleUIToLogin(activity, cngResult);
								activity.showToast(cngResult.getMessage() + "");
							}
						} catch (Exception e) {
							//数据解析错误
							activity.showToast("数据解析错误，请重试！");
						}
					}
				});
	}

}
