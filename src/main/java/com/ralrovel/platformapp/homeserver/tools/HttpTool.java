/*
 * Wraps xUtils POSTs for the server's protocol. The request object becomes JSON in a jsonData
 * parameter, plain when isDebug is set and passed through XXTEATool otherwise, plus smartId and
 * version. Replies are expected as a JSON envelope with success, data and message. On success the
 * data is decrypted if needed, reparsed by tag, and passed on. A message containing the logout
 * marker opens the login screen and finishes the activity. postSendFile repeats the reply handling
 * for uploads and reports progress.
 */
package com.ralrovel.platformapp.homeserver.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.Constants;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.UserUtil;
import com.ralrovel.platformapp.tools.XHttpTool;
import com.ralrovel.platformapp.ui.login.LoginActivity;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpTool {

	/**
	 * It must be an Activity so that logout can call finish.
	 */
	private Activity context;

	private Gson gson;

	/**
	 * OBJTAG reparses data as an object and LISTTAG as an array. Any other tag, such as STRINGTAG,
	 * passes data unchanged and never decrypts it.
	 */
	public static final int OBJTAG = 1;
	public static final int LISTTAG = 2;
	public static final int STRINGTAG = 3;

	private int tag;

	public static final boolean TAG_DEBUG = true;

	private boolean isDebug = TAG_DEBUG;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param tag
	 *            返回参数类别标示
	 * @param isDebug
	 *            是否调试模式，true：传递数据不加密，false：加密
	 */
	public HttpTool(Activity context, int tag, boolean isDebug) {
		this.context = context;
		this.tag = tag;
		this.isDebug = isDebug;
	}

	/**
	 * 
	 * @param url
	 *            请求地址
	 * @param obj
	 *            请求参数
	 * @param toolResult
	 *            回调接口
	 */
	public void postSend(final String url, final Object obj,
			final HttpToolResult toolResult) {
		RequestParams params = new RequestParams();
		// The plain JSON is logged below even when the sent value is encrypted.
		String jsonData = getGson().toJson(obj).toString();
		if (isDebug) {
			params.addQueryStringParameter("jsonData", jsonData);
			params.addQueryStringParameter("debug", "true");
		} else {
			params.addQueryStringParameter("jsonData",
					XXTEATool.encryptString(jsonData));
		}
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(context));
		params.addQueryStringParameter("v", "1.0");
		LogOut.logTipsV(url+"?debug="+isDebug+"&jsonData="+jsonData);
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (toolResult != null) {
							toolResult.onHttpStart();
						}
					}

					@Override
					public void onFailure(HttpException ex, String msg) {

						if (ex.getExceptionCode() == 0) {
							Toast.makeText(context, context
									.getString(R.string.socket_getdata_error),
									Toast.LENGTH_SHORT).show(); // 网络访问错误
						}

						if (toolResult != null)
							toolResult.onHttpError(ex, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogOut.logTipsV(url+"_SuccData:"+responseInfo.result);
						if (toolResult != null) {
							// The raw body goes out first, on every transport success, even if the
							// envelope later reports failure.
							toolResult.onHttpFullSucc(responseInfo.result);
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								// getBoolean throws when success is missing, which ends in the
								// catch as error.
								if (obj.getBoolean("success")) {
									// optString turns a missing data key into an empty string,
									// which passes on as an empty result.
									String dataStr = obj.optString("data");
									if (!TextUtils.isEmpty(dataStr)
											&& isDebug) {
										// Reparsing checks the shape. Example: with LISTTAG, data
										// holding an object throws and is reported as error.
										if (tag == OBJTAG) {
											dataStr = new JSONObject(dataStr)
													.toString();
										} else if (tag == LISTTAG) {
											dataStr = new JSONArray(dataStr)
													.toString();
										}
									} else if (!TextUtils.isEmpty(dataStr)
											&& !isDebug) {
										if (tag == OBJTAG) {
											dataStr = new JSONObject(XXTEATool.decryptString(dataStr))
													.toString();
										} else if (tag == LISTTAG) {
											dataStr = new JSONArray(XXTEATool.decryptString(dataStr))
													.toString();
										}
									} else if (TextUtils.isEmpty(dataStr)) {
										dataStr = "";
									}
									if (obj.opt("message") != null) {
										
											toolResult.onHttpSucc(dataStr,
													obj.getString("message"));
										
									} else {
										toolResult.onHttpSucc(dataStr, "");
									}

								} else {
									if (obj.getString("message")!=null &&obj.getString("message").length() != 0) {
										// A message of exactly 0 is reported as 0, with no toast,
										// and returns before the generic error.
										if(obj.getString("message").equals("0")){
											toolResult.onHttpError(new HttpException(), "0");
											return;
										}else if(obj.getString("message").contains("[LOGINOUT]")){
											Intent it = new Intent(context, LoginActivity.class);
											context.startActivity(it);
											Constants.fragmentmark = 1001;
											context.finish();
										}
										Toast.makeText(context,
												obj.getString("message")
														.toString(),
												Toast.LENGTH_SHORT).show();
									}
									if(toolResult != null){
										toolResult.onHttpError(new HttpException(), "error");
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
								if(toolResult != null){
									toolResult.onHttpError(new HttpException(), "error");
								}
							}

						}
					}

				});
	}

	// 文件的上传
	public void postSendFile(String url, RequestParams params,
			final HttpFileToolResult toolResult) {
		// Only smartId is added to the caller's params, changing that object in place; there is no
		// jsonData, debug or version here.
		params.addQueryStringParameter("smartId", UserUtil.getSmartId(context));
		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						if (toolResult != null) {
							toolResult.onHttpStart();
						}
					}

					@Override
					public void onFailure(HttpException ex, String msg) {
						if (ex.getExceptionCode() == 0) {
							Toast.makeText(context, context
									.getString(R.string.socket_getdata_error),
									Toast.LENGTH_SHORT).show(); // 网络访问错误
						}
						if (toolResult != null)
							toolResult.onHttpError(ex, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogOut.logTipsV(url+"_SuccData:"+responseInfo.result);
						if (toolResult != null) {
							toolResult.onHttpFullSucc(responseInfo.result);
							try {
								JSONObject obj = new JSONObject(
										responseInfo.result);
								if (obj.getBoolean("success")) {
									// Unlike postSend, getString throws on a missing data key; the
									// exception is printed and no further callback follows.
									String dataStr = obj.getString("data");
									if (!TextUtils.isEmpty(dataStr)
											&& isDebug) {
										if (tag == OBJTAG) {
											dataStr = new JSONObject(dataStr)
													.toString();
										} else if (tag == LISTTAG) {
											dataStr = new JSONArray(dataStr)
													.toString();
										}
									} else if (!TextUtils.isEmpty(dataStr)
											&& !isDebug) {
										if (tag == OBJTAG) {
											dataStr = new JSONObject(XXTEATool.decryptString(dataStr))
													.toString();
										} else if (tag == LISTTAG) {
											dataStr = new JSONArray(XXTEATool.decryptString(dataStr))
													.toString();
										}
									} else if (TextUtils.isEmpty(dataStr)) {
										dataStr = "";
									}
									toolResult.onHttpSucc(dataStr,
											obj.getString("message"));
								} else {
									// Failed envelopes show the message and handle logout as in
									// postSend, but no error callback is made.
									if (obj.getString("message")!=null &&obj.getString("message").length() != 0) {
										if(obj.getString("message").contains("[LOGINOUT]")){
											Intent it = new Intent(context, LoginActivity.class);
											context.startActivity(it);
											Constants.fragmentmark = 1001;
											context.finish();
										}
										Toast.makeText(context,
												obj.getString("message")
														.toString(),
												Toast.LENGTH_SHORT).show();
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// Uploads need a non-null toolResult, because progress is forwarded here
						// without a check.
						toolResult.onLoad(total, current);

						super.onLoading(total, current, isUploading);
					}
				});

	}

	/**
	 * The Gson instance is created on first use and then reused; HomeShowTime parses its list with
	 * it.
	 */
	public Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

}
