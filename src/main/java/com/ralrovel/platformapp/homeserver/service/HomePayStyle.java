/*
 * Asks the server which payment types exist for a corp code and sales type, and hands the raw
 * reply to WaterRechargeActivity. The POST is sent with xUtils, and the activity's progress dialog
 * opens on start. On failure or success that dialog is dismissed before anything else happens. The
 * success flag of the parsed reply decides between passing the text on and showing a fixed toast.
 */
package com.ralrovel.platformapp.homeserver.service;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.ui.water.WaterRechargeActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HomePayStyle {
	
	
	 /**
     * 充值方式
     * @param salesType  销售项目
     */
    public static void getPayStyleDatas(final WaterRechargeActivity activity ,String corpCode, String salesType){
		
		// A new HttpUtils is made for each call, and the anonymous callback keeps a reference to
		// the activity until the request ends.
		HttpUtils httpUtils =  new HttpUtils();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("corpCode", corpCode);
		params.addQueryStringParameter("salesType", salesType);
		params.addQueryStringParameter("v", "1.0");
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
	
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.getServerUrl()+URLS.QUERY_PAYMENT_TYPE_TASKS, params, new RequestCallBack<String>() {
			
		
			@Override
			public void onStart() {
				super.onStart();	
				activity.progressDialog(activity.getString(R.string.syn_loading));
			}


			
			@Override
			public void onFailure(HttpException ex, String errorMsg) {
				activity.dismissProgressDialog();
				// Only exception code 0 shows the network-error toast; any other failure code just
				// closes the dialog.
				if(ex.getExceptionCode()==0){
					activity.showToast(activity.getString(R.string.socket_getdata_error));  //网络访问错误
				}
				
			
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				activity.dismissProgressDialog();
				
				Gson gson = new Gson();
				// The JSON is parsed here only to read the success flag; a null result, for
				// example from an empty body, takes the toast branch, and the activity gets the
				// original string, not this object.
				CNGDataResult cngDataResult = gson.fromJson(responseInfo.result, CNGDataResult.class);
				
				if (cngDataResult != null && cngDataResult.isSuccess()) {
					activity.initPaymentTypeData(responseInfo.result);
				}else{
					activity.showToast("当前城市，没有开通充值业务，敬请期待！");
				}
				
				
				
			}
		});
	}

}
