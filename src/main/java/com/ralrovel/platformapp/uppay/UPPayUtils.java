/*
 * Obtains a UnionPay transaction number (tn) from the server, launches the UnionPay payment plugin
 * with it, and turns the plugin's returned Intent into integer result codes. Each request variant
 * builds its parameters, most of them RSA-encrypted with an embedded public key, and sends them
 * asynchronously. On a non-empty tn it calls doStartUnionPayPlugin. Most other outcomes (network
 * failure, server error text, missing tn, JSON error, or a wallet-direct payment) reach the
 * caller's Handler as a Message whose bundle holds a "message" string. The activity later passes
 * the plugin's result Intent to getUPPayResltDatas.
 */
package com.ralrovel.platformapp.uppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.pojo.CNGDataResult;
import com.ralrovel.platformapp.pojo.CreateOrderInfoPojo;
import com.ralrovel.platformapp.pojo.TnRqPojo;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.widget.CustomDialog;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.unionpay.UPPayAssistEx;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UPPayUtils {
	
	/**
	 * Sent as the message text when the server answers direct=true, so the handler must compare
	 * the "message" string with this constant to tell a wallet payment from an error text.
	 */
	public final static String UPPAY_PAY_WALLET="USER_WALLET";
	/**
	 * This and PLUGIN_NEED_UPGRADE are the startPay return values that trigger the install prompt.
	 */
	public final static int PLUGIN_NOT_INSTALLED=-1;
	public final static int PLUGIN_NEED_UPGRADE=2;
	/**
	 * Result codes of getUPPayResltDatas; ERROR is the default when the Intent is null or
	 * pay_result is none of the three known words.
	 */
	public final static int UPPAY_RESULT_ERROR=0;
	public final static int UPPAY_RESULT_SUCC=1;
	public final static int UPPAY_RESULT_CLOSE=2;
	public final static int UPPAY_RESULT_FAIL=3;
	

	public static void doStartUnionPayPlugin(final Activity activity, String tn) {
		// Starts the plugin with the tn and the fixed mode string "00"; any return other than -1
		// or 2 leaves nothing more to do here, and the payment outcome comes back later as an
		// Intent to the activity.
		int ret = UPPayAssistEx.startPay(activity, null, null, tn, "00");
		if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
			// 需要重新安装控件
			final CustomDialog dialog=new CustomDialog(activity);
			// Yes dismisses the dialog and starts the plugin install, No only dismisses; in
			// neither case is the payment retried automatically.
			dialog.showYesOrNoDialog(activity.getString(R.string.uppay_install),
					activity.getString(R.string.warning),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							UPPayAssistEx.installUPPayPlugin(activity);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * 处理银联手机支付控件返回的支付结果
	 * 
	 * @param data
	 */
	public static int getUPPayResltDatas(Context context, Intent data) {
		// 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		String str = "";
		int result=UPPAY_RESULT_ERROR;
		if (data != null) {
			Bundle bundle = data.getExtras();
			str = bundle.getString("pay_result");
			// The match ignores case, so "SUCCESS" also gives UPPAY_RESULT_SUCC (1); only the
			// success branch shows no toast.
			if (str.equalsIgnoreCase("success")) {
				result=UPPAY_RESULT_SUCC;
			} else if (str.equalsIgnoreCase("fail")) {
				Toast.makeText(context,
						context.getString(R.string.pay_failure),
						Toast.LENGTH_SHORT).show();
				result=UPPAY_RESULT_FAIL;
			} else if (str.equalsIgnoreCase("cancel")) {
				Toast.makeText(context,
						context.getString(R.string.pay_failure),
						Toast.LENGTH_SHORT).show();
				result=UPPAY_RESULT_CLOSE;
			}
		}
		return result;
	}
	/**
	 * Single-order variant: sends card and order fields from one CreateOrderInfoPojo plus the
	 * given username, and reads tn from the top level of the response.
	 */
	public static void getUPPayTnNumber(final Activity activity,
			final CreateOrderInfoPojo createorderpojo,final String username,final Handler myhandler) {

		RSAPublicKey publicKey = RSAUtils
				.getPublicKey(
						"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
						"AQAB");
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			// Each optional field is left out of the request when null; cardRemark and cardCount
			// go in plain text, while cardId, company, tradeId and username are encrypted.
			if (createorderpojo.getCard_no()!=null){
				params.addQueryStringParameter("cardId",RSAUtils.encryptByPublicKey(createorderpojo.getCard_no(), publicKey));
			}
			if (createorderpojo.getIc_remark()!=null){
				params.addQueryStringParameter("cardRemark",createorderpojo.getIc_remark());
			}
			if (createorderpojo.getCard_count()!=null){
				params.addQueryStringParameter("cardCount",createorderpojo.getCard_count());
			}
			if (createorderpojo.getCompany_code()!=null){
				params.addQueryStringParameter("company",RSAUtils.encryptByPublicKey(createorderpojo.getCompany_code(), publicKey));
			}
			if (createorderpojo.getOrder_number()!=null){
				params.addQueryStringParameter("tradeId",RSAUtils.encryptByPublicKey(createorderpojo.getOrder_number(), publicKey));
			}
			if (username!=null){
				params.addQueryStringParameter("username",RSAUtils.encryptByPublicKey(username, publicKey));
			}
			// smartId is always sent, encrypted, whatever the order fields hold.
			params.addQueryStringParameter("smartId",RSAUtils.encryptByPublicKey(UserUtil.getSmartId(activity), publicKey));
		} catch (Exception e) {
			// Any encryption exception stops the method before a request is made, so the handler
			// gets exactly one generic error message.
			myhandler.sendMessage(UPPayUtils.getMsg("银联支付异常！"));
			return;
		}
		LogOut.logTipsV("单独使用银联支付..."+"订单号."+createorderpojo.getOrder_number());
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.getServerUrl()+URLS.UPPPAY_GETTN_TASKS,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				myhandler.sendMessage(getMsg("服务器无法连接，请检查网络！"));
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogOut.logTipsV(URLS.UPPPAY_GETTN_TASKS+"_result_"+arg0.result);
				Gson gson=new Gson();
				// The body is parsed twice: Gson reads success and message into CNGDataResult, and
				// a JSONObject reads tn from the top level, e.g. {"success":true,"tn":"..."}.
				CNGDataResult tempdata=gson.fromJson(arg0.result, CNGDataResult.class);
				if (tempdata.isSuccess()) {
					try {
						JSONObject json=new JSONObject(arg0.result);
						String tn=json.getString("tn");
						if (tn!=null && tn.length()>0){
							doStartUnionPayPlugin(activity, tn);
						}else{
							myhandler.sendMessage(UPPayUtils.getMsg("获取订单号信息异常，请重试！"));
						}
					} catch (JSONException e) {
						myhandler.sendMessage(UPPayUtils.getMsg("银联支付异常！"));	
					}
				}else{
					// Appending "" turns a null server message into the text "null" rather than
					// passing null.
					myhandler.sendMessage(UPPayUtils.getMsg(tempdata.getMessage()+""));
				}
			}
		}); 
	}
	/**
	 * 银联支付接口
	 * @param activity
	 * @param tnRqPojos    tn请求业务单（整理业务数据）
	 * @param tradeId      交易号
	 * @param myhandler
	 */
	public static void getUPPayTnNumber(final Activity activity,
			final List<TnRqPojo> tnRqPojos,final String tradeId,final Handler myhandler) {

		RSAPublicKey publicKey = RSAUtils
				.getPublicKey(
						"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
						"AQAB");

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Collects the same fields in plain text, joined with "&", only for the log line before
		// sending.
		StringBuffer sb=new StringBuffer();
		try {
			if (tnRqPojos!=null){
				sb.append("size="+tnRqPojos.size());
				params.addQueryStringParameter("size", String.valueOf(tnRqPojos.size()));
			}
			if (tnRqPojos!=null){
				Gson gson=new Gson();
				sb.append("&");
				sb.append("data="+gson.toJson(tnRqPojos).toString());
				params.addQueryStringParameter("data",RSAUtils.encryptByPublicKey(gson.toJson(tnRqPojos).toString(), publicKey));
			}
			if (tradeId!=null){
				sb.append("&");
				sb.append("tradeId="+tradeId);
				params.addQueryStringParameter("tradeId",RSAUtils.encryptByPublicKey(tradeId, publicKey));
			}
			sb.append("&");
			// The username comes from index 2 of UserUtil.getUserInfo, which is called twice, once
			// for the log and once for the encrypted parameter.
			sb.append("username="+UserUtil.getUserInfo(activity)[2]);
			params.addQueryStringParameter("username",RSAUtils.encryptByPublicKey(UserUtil.getUserInfo(activity)[2], publicKey));
		} catch (Exception e) {
			myhandler.sendMessage(UPPayUtils.getMsg("银联支付异常！"));
			return;
		}
		LogOut.logTipsV("钱包使用银联支付..."+"数据."+sb.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, URLS.getServerUrl()+URLS.UPPPAY_GETTN_TASKS,params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				myhandler.sendMessage(getMsg("服务器无法连接，请检查网络！"));
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogOut.logTipsV(URLS.UPPPAY_GETTN_TASKS+"_result_"+arg0.result);
				try {
					JSONObject json=new JSONObject(arg0.result);
					// Only JSONObject is used here, so a missing "success" or, on success, a
					// missing "direct" key throws JSONException and ends in the generic error
					// message.
					boolean success=json.getBoolean("success");
					if (success){
						boolean direct=json.getBoolean("direct");
						// direct=true means no plugin is started; the caller receives
						// UPPAY_PAY_WALLET and handles the wallet payment itself.
						if (direct){//钱包使用
							myhandler.sendMessage(UPPayUtils.getMsg(UPPAY_PAY_WALLET));
						}else{
							String tn=json.getString("tn");
							if (tn!=null && tn.length()>0){//银联使用
								doStartUnionPayPlugin(activity, tn);
							}else{
								myhandler.sendMessage(UPPayUtils.getMsg("获取订单号信息异常，请重试！"));
							}
						}
					}else{
						myhandler.sendMessage(UPPayUtils.getMsg(json.getString("message")+""));
					}
				} catch (JSONException e) {
					myhandler.sendMessage(UPPayUtils.getMsg("银联支付异常！"));	
				}
			}
		}); 
	}
	/**
	 * 银联支付接口
	 * @param activity
	 * @param tnRqPojos    tn请求业务单（整理业务数据）
	 * @param tradeId      交易号
	 * @param myhandler
	 */
	public static void getUPPayTnNumberStyleTwo(final Activity activity,
			final List<TnRqPojo> tnRqPojos,final String tradeId,final Handler myhandler) {

		// Unlike the other list variant, nothing is encrypted here, and the trade number is sent
		// under "orderId" instead of "tradeId".
		final HttpTool httptool = new HttpTool(activity, 1, true);
		Map<String, String> uploadFileMap = new HashMap<String, String>();
		if (tnRqPojos!=null){			
			uploadFileMap.put("size", tnRqPojos.size()+"");
			}
		if (tnRqPojos!=null){
			Gson gson=new Gson();
			uploadFileMap.put("data", gson.toJson(tnRqPojos).toString());
			}
		if (tradeId!=null){
			uploadFileMap.put("orderId", tradeId);
			}
		httptool.postSend("http://payserver.example:8081/unionpay/getTnCode",
				uploadFileMap, new HttpToolResult() {
					@Override
					public void onHttpStart() {

					}
					@Override
					public void onHttpSucc(String fileName, String result) {
					}
					@Override
					public void onHttpError(HttpException paramHttpException,
							String paramString) {

					}
					@Override
					public void onHttpFullSucc(String paramString) {
						// Only onHttpFullSucc reads the response; the reply is handled with the
						// same success/direct branching as the other list variant.
						LogOut.logTipsV("http://payserver.example:8081/unionpay/getTnCode"+"_result_"+paramString);
						try {
							JSONObject json=new JSONObject(paramString);
							boolean success=json.getBoolean("success");
							if (success){
								boolean direct=json.getBoolean("direct");
								if (direct){//钱包使用
									myhandler.sendMessage(UPPayUtils.getMsg(UPPAY_PAY_WALLET));
								}else{
									// In this response the tn sits one level down: "data" holds a
									// JSON string or object that is parsed again to read "tnCode".
									JSONObject jsonObject = new JSONObject(json.getString("data"));
									String tn=jsonObject.getString("tnCode");
									
									if (tn!=null && tn.length()>0){//银联使用
										doStartUnionPayPlugin(activity, tn);
									}else{
										myhandler.sendMessage(UPPayUtils.getMsg("获取订单号信息异常，请重试！"));
									}
								}
							}else{
								myhandler.sendMessage(UPPayUtils.getMsg(json.getString("message")+""));
							}
						} catch (JSONException e) {
							myhandler.sendMessage(UPPayUtils.getMsg("银联支付异常！"));	
						}
					}
				});
		
	}
	/**
	 * 银联支付
	 * @param activity
	 * @param orderCode	订单号
	 * @param myhandler
	 */
	public static void getUPPayTnNumberStyleTwo(final Activity activity,
			 String orderCode,final Handler myhandler) {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", UserUtil.getUserInfo(activity)[4]);
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(activity));
		params.addQueryStringParameter("orderId", orderCode);
		params=XHttpTool.getJsonParams(params);
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://payserver.example:8081/unionpay/getTnCode",params,new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				myhandler.sendMessage(getMsg("服务器无法连接，请检查网络！"));
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				LogOut.logTipsV("Uppay___"+arg0.result);
				Gson gson=new Gson();
				CNGDataResult tempdata=gson.fromJson(arg0.result, CNGDataResult.class);
				// Success is decided by the Gson parse, while the tn is read from data.tnCode as
				// in the list version above; a failure message is passed on as is, without the ""
				// append.
				if (tempdata.isSuccess()) {
					try {
						JSONObject json=new JSONObject(arg0.result);
						JSONObject jsonObject = new JSONObject(json.getString("data"));
						String tn =jsonObject.getString("tnCode");
						System.out.println("***************银联支付TN号："+tn);
						if (tn!=null && tn.length()>0){
							doStartUnionPayPlugin(activity, tn);
						}else{
							myhandler.sendMessage(UPPayUtils.getMsg("获取订单号信息异常，请重试！"));
						}
					} catch (JSONException e) {
						myhandler.sendMessage(UPPayUtils.getMsg("银联支付异常！"));	
					}
				}else{
					myhandler.sendMessage(UPPayUtils.getMsg(tempdata.getMessage()));
				}
			}
		}); 
	}
	/**
	 * The Message carries no what code, so handlers can tell outcomes apart only by the "message"
	 * string, e.g. UPPAY_PAY_WALLET versus an error text.
	 */
	private static Message getMsg(String str) {
		Bundle data=new Bundle();
		data.putString("message", str);
		Message msg=new Message();
		msg.setData(data);
		return msg;
	}

}
