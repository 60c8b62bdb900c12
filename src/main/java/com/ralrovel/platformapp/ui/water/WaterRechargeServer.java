/*
 * Sends the water-recharge network requests and hands each reply back to the screen that asked for
 * it. The requests cover payment-type lookups for WaterRechargeActivity or HomeWaitPay, creating a
 * payment order, and querying an order's result. Every request opens a progress dialog in onStart
 * and closes it first in onFailure and onSuccess, so the caller must provide progressDialog,
 * dismissProgressDialog and showToast. Replies are parsed into CNGDataResult with Gson. On
 * success, the raw JSON or the parsed order ids go to the activity; otherwise
 * UserUtil.cancleUIToLogin gets the parsed result before a toast is shown. The order-related calls
 * pass their parameters through XHttpTool.getJsonParams and then append smartId.
 */
package com.ralrovel.platformapp.ui.water;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.activity.HomeWaitPay;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.pojo.WaterBean;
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

public class WaterRechargeServer {

	/**
	 * @param activity
	 * @param code
	 * @param type
	 */

	public static void getPayStyleDatas(final WaterRechargeActivity activity,String code,String type){
		// Each call builds its own HttpUtils, and the three parameters go into the query string
		// even though the request method is POST.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("corpCode", code);
		params.addQueryStringParameter("salesType", type);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		http.send(HttpRequest.HttpMethod.POST, URLS.getServerUrl()+URLS.QUERY_PAYMENT_TYPE_TASKS, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				activity.progressDialog(activity.getString(R.string.syn_loading));
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				activity.dismissProgressDialog();
				// Only failures that report exception code 0 show the data-error toast; for any
				// other code the dialog is just closed.
				if(arg0.getExceptionCode()==0){
					activity.showToast(activity.getString(R.string.socket_getdata_error));
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				activity.dismissProgressDialog();
				Gson gson = new Gson();
				CNGDataResult cdr = gson.fromJson(arg0.result, CNGDataResult.class);
				// The null check covers an empty body, for which Gson returns null. The whole raw
				// JSON string, not cdr, is handed to initPaymentTypeData, so the activity reads
				// the payment types from it itself.
				if(cdr != null && cdr.isSuccess()){	
					activity.initPaymentTypeData(arg0.result);
				}else {
					// Every reply that is not a success goes here, including the empty-body case
					// where cdr is null. It then shows the fixed message that recharge is not
					// available in the current city.
					UserUtil.cancleUIToLogin(activity ,cdr);
					activity.showToast("当前城市，没有开通充值业务，敬请期待！");						
				}
			}
		});
	}

	/**
	 * 
	 * @param activity
	 * @param code
	 * @param type
	 */
	public static void getHomePayStyleDatas(final HomeWaitPay activity,String code,String type){
		// Same request, parameters and reply handling as getPayStyleDatas, but it drives
		// HomeWaitPay instead of WaterRechargeActivity.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("corpCode", code);
		params.addQueryStringParameter("salesType", type);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		http.send(HttpRequest.HttpMethod.POST, URLS.getServerUrl()+URLS.QUERY_PAYMENT_TYPE_TASKS, params, new RequestCallBack<String>() {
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
				activity.dismissProgressDialog();
				Gson gson = new Gson();
				CNGDataResult cdr = gson.fromJson(arg0.result, CNGDataResult.class);
				if(cdr != null && cdr.isSuccess()){	
					activity.initPaymentTypeData(arg0.result);
				}else {
					UserUtil.cancleUIToLogin(activity ,cdr);
					activity.showToast("当前城市，没有开通充值业务，敬请期待！");						
				}
			}
		});
	}
	public static void getPayCodeDatas(final WaterRechargeActivity activity,WaterBean bean,double money){
		// Builds the payment order from the selected WaterBean. money is turned into text by
		// string concatenation, so 12.5 is sent as "12.5" and 20 as "20.0".
		RequestParams params=new RequestParams();	
		 params.addQueryStringParameter("cardName", bean.getCardName());//客户名
		    params.addQueryStringParameter("cardAddress", bean.getCardAddress());//客户地址
		    params.addQueryStringParameter("codeId", bean.getCodeId());//出售点代码
		    params.addQueryStringParameter("price", money+"");//价格
		    params.addQueryStringParameter("type", "W");//交易点类型(G加气点，W交易窗口)  交易窗口-W   加气点-G
		    params.addQueryStringParameter("copyrightCode", bean.getCopyrightCode());//公司代码
		    params.addQueryStringParameter("copyrightName", bean.getCopyrightName());//公司名
		    // Entry 4 of the array from UserUtil.getUserInfo is used as the user id, so that array
		    // must hold at least five entries.
		    params.addQueryStringParameter("userId", UserUtil.getUserInfo(activity)[4]);//用户的ID 
		
	    // The object returned by XHttpTool.getJsonParams replaces the one built above. smartId is
	    // added only afterwards, to the returned object.
	    params = XHttpTool.getJsonParams(params);
	    params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://platform.example:8081/comeservice/order/createPaymentOrder", params, new RequestCallBack<String>() {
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
	 				activity.dismissProgressDialog();
	 				Gson gson = new Gson();
	 				CNGDataResult cdr = gson.fromJson(arg0.result, CNGDataResult.class);
	 				if(cdr.isSuccess()){	
	 					try {
		 					// The data field is passed through XHttpTool.getDataString before it
		 					// is parsed again. The result must contain localOrderNo and orderId,
		 					// which go to activity.getOrderCode in that order. A missing key or
		 					// malformed JSON lands in the catch and shows the generic data-error
		 					// toast.
		 					String dataStr = XHttpTool.getDataString(new JSONObject(arg0.result).getString("data"));
		                	LogOut.logTipsV("dataStr--"+dataStr);
				 			activity.getOrderCode(new JSONObject(dataStr).getString("localOrderNo"),new JSONObject(dataStr).getString("orderId"));
						} catch (JSONException e1) {
							e1.printStackTrace();
							activity.showToast(activity.getString(R.string.socket_getdata_error));
						}
	 				}else {
	 					UserUtil.cancleUIToLogin(activity ,cdr);
	 					// Unlike the payment-type lookups, a failed order creation shows the
	 					// server's own message.
	 					activity.showToast(cdr.getMessage());						
	 				}
	 			}
			});
	}
	public static void getOrderResult(final WaterRechargeActivity activity,String orderCode){
		// Queries the result of one order. orderCode is sent as orderId, with the same userId
		// entry, parameter wrapping and smartId order as getPayCodeDatas.
		RequestParams params=new RequestParams();	
		 params.addQueryStringParameter("orderId", orderCode);
		 params.addQueryStringParameter("userId",  UserUtil.getUserInfo(activity)[4]);
		 
	    params = XHttpTool.getJsonParams(params);
	    params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://platform.example:8081/comeservice/order/findOrderResult", params, new RequestCallBack<String>() {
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
	 				activity.dismissProgressDialog();
	 				// The try covers Gson parsing, the isSuccess check and the activity callback.
	 				// Any exception from these shows the generic data-error toast rather than
	 				// leaving onSuccess.
	 				try {
	 				Gson gson = new Gson();
	 				CNGDataResult cdr = gson.fromJson(arg0.result, CNGDataResult.class);
	 				if(cdr.isSuccess()){	
	 					// The full raw reply string is passed on, not the parsed cdr.
	 					activity.getOrderResult(arg0.result);
	 				}else {
	 					UserUtil.cancleUIToLogin(activity ,cdr);
	 					activity.showToast(cdr.getMessage());						
	 				}
	 				}catch (Exception e) {
						activity.showToast(activity.getString(R.string.socket_getdata_error));
					}
	 			}
			});
	}
	public static void getOrderResultHome(final HomeWaitPay activity,String orderCode){
		// Same order-result query as getOrderResult, but reporting to HomeWaitPay; it also logs
		// the raw reply before parsing.
		RequestParams params=new RequestParams();	
		 params.addQueryStringParameter("orderId", orderCode);
		 params.addQueryStringParameter("userId",  UserUtil.getUserInfo(activity)[4]);
		 
	    params = XHttpTool.getJsonParams(params);
	    params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.GET,
				"http://platform.example:8081/comeservice/order/findOrderResult", params, new RequestCallBack<String>() {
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
	 				activity.dismissProgressDialog();
	 				try {
	 				LogOut.logTipsV("R___"+arg0.result);
	 				Gson gson = new Gson();
	 				CNGDataResult cdr = gson.fromJson(arg0.result, CNGDataResult.class);
	 				if(cdr.isSuccess()){	
	 					activity.getOrderResult(arg0.result);
	 				}else {
	 					UserUtil.cancleUIToLogin(activity ,cdr);
	 					activity.showToast(cdr.getMessage());						
	 				}
	 				}catch (Exception e) {
						activity.showToast(activity.getString(R.string.socket_getdata_error));
					}
	 			}
			});
	}
}
