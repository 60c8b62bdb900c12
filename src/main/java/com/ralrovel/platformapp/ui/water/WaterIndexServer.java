/*
 * Issues the three GET requests behind WaterIndexActivity: the company list, payment details for
 * an account number, and payment history. Each method builds query parameters, runs them through
 * XHttpTool.getJsonParams, adds smartId afterwards and sends them with the shared HTTP client.
 * Every callback shows a progress dialog on start and dismisses it when the request ends. It then
 * parses the body as CNGDataResult; if isSuccess holds, the raw body goes to the matching activity
 * method, otherwise UserUtil.cancleUIToLogin receives the result and its message is shown as a
 * toast.
 */
package com.ralrovel.platformapp.ui.water;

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

public class WaterIndexServer {

	/**
	 * Lists the billing companies for the user's city with busType W; a successful reply goes to
	 * initCropData.
	 */
	public static void getCropDatas(final WaterIndexActivity activity) {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("cityName", UserUtil.getCityName(activity));
		params.addQueryStringParameter("busType", "W");
		// The result of getJsonParams replaces params, so smartId, added after this call, is not
		// part of what that call processed.
		params=XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example:8081/company/findCopyrightList",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				activity.progressDialog(activity.getString(R.string.syn_loading));
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				activity.dismissProgressDialog();
				// Only exception code 0 shows a toast; other failure codes just close the progress
				// dialog.
				if(arg0.getExceptionCode()==0){
					activity.showToast(activity.getString(R.string.socket_getdata_error));
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				activity.dismissProgressDialog();
				LogOut.logTipsV("http://app-server.example:8081/company/findCopyrightList"+arg0.result);
				try {
					Gson gson=new Gson();
					// The body is parsed twice: here only for the success flag and the message,
					// then again from the raw string by the activity method.
					CNGDataResult baseBean=gson.fromJson(arg0.result,CNGDataResult.class);
					if(baseBean.isSuccess()){
						activity.initCropData(arg0.result);
					}else{
						UserUtil.cancleUIToLogin(activity,baseBean);
						activity.showToast(baseBean.getMessage()+"");
					}
				} catch (Exception e) {
					activity.showToast("数据解析错误，请重试！");
				}
			}
		});
	}
	/**
	 * Fetches payment details for the account number codeId under the chosen company; on success
	 * findPaymentInfo opens the recharge screen.
	 */
	public static void getPayDeatilsDatas(final WaterIndexActivity activity, String codeId, WaterCropBean cropBean){
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("copyrightCode", cropBean.getCopyrightCode());
		params.addQueryStringParameter("copyrightName", cropBean.getCopyrightName());
		params.addQueryStringParameter("codeId", codeId);
		params.addQueryStringParameter("cityName", UserUtil.getCityName(activity));
		// The userId value is element 4 of the array returned by UserUtil.getUserInfo.
		params.addQueryStringParameter("userId", UserUtil.getUserInfo(activity)[4]);
		params=XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example:8081/water/findPaymentDetail",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				activity.progressDialog(activity.getString(R.string.syn_loading));
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				activity.dismissProgressDialog();
				if(arg0.getExceptionCode()==0){
					activity.showToast(activity.getString(R.string.socket_getdata_error));
				}

			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogOut.logTipsV("http://app-server.example:8081/water/findPaymentDetail"+arg0.result);
				activity.dismissProgressDialog();
				try {
					Gson gson=new Gson();
					CNGDataResult baseBean=gson.fromJson(arg0.result,CNGDataResult.class);
					if(baseBean.isSuccess()){
						// The raw body is passed on rather than the parsed CNGDataResult, because
						// findPaymentInfo reads the data field itself.
						activity.findPaymentInfo(arg0.result);
					}else{
						UserUtil.cancleUIToLogin(activity,baseBean);
						activity.showToast(baseBean.getMessage()+"");
					}
				} catch (Exception e) {
					activity.showToast("数据解析错误，请重试！");
				}
			}
		});
	}
	/**
	 * Requests payment history of type W for the given company, the user's city and the user; a
	 * successful reply goes to findHisAccount.
	 */
	public static void getHisAccountDatas(final WaterIndexActivity activity, WaterCropBean waterBean) {
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("copyrightCode", waterBean.getCopyrightCode());
		params.addQueryStringParameter("copyrightName", waterBean.getCopyrightName());
		params.addQueryStringParameter("type", "W");
		params.addQueryStringParameter("cityName", UserUtil.getCityName(activity));
		params.addQueryStringParameter("userId", UserUtil.getUserInfo(activity)[4]);
		params=XHttpTool.getJsonParams(params);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET, "http://app-server.example:8081/payhistory/hisPaymentList",params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				activity.progressDialog(activity.getString(R.string.syn_loading));
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				activity.dismissProgressDialog();
				// As in the other requests, a failure with any code other than 0 leaves the screen
				// unchanged apart from closing the progress dialog.
				if(arg0.getExceptionCode()==0){
					activity.showToast(activity.getString(R.string.socket_getdata_error));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogOut.logTipsV("http://app-server.example:8081/payhistory/hisPaymentList"+arg0.result);
				activity.dismissProgressDialog();
				try {
					Gson gson=new Gson();
					CNGDataResult baseBean=gson.fromJson(arg0.result,CNGDataResult.class);
					if(baseBean.isSuccess()){
						activity.findHisAccount(arg0.result);
					}else{
						UserUtil.cancleUIToLogin(activity,baseBean);
						activity.showToast(baseBean.getMessage()+"");
					}
				} catch (Exception e) {
					activity.showToast("数据解析错误，请重试！");
				}
			}
		});
	}
}
