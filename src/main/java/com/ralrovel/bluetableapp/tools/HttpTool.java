/*
 * Sends one JSON-encoded object as a POST request and routes the server's reply to an
 * HttpToolResult. postSend serialises the object with a lazily created Gson and sends it either as
 * plain text flagged with debug=true or XXTEA-encrypted. On success it unwraps a {success, data,
 * message} envelope. The tag given to the constructor decides whether data is decoded as a JSON
 * object, a JSON array, or left as the raw string. The activity is used for toasts and is finished
 * when the server's message signals a logout.
 */
package com.ralrovel.bluetableapp.tools;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralrovel.bluetoothtable.R;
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

	public static final int OBJTAG = 1;
	public static final int LISTTAG = 2;
	public static final int STRINGTAG = 3;

	public static final boolean TAG_DEBUG = true;
	private Activity context;
	private Gson gson;
	private int tag;
	private boolean isDebug = true;

	/**
	 * toDebug controls both directions: it decides whether the request data is encrypted and
	 * whether response data is decrypted.
	 */
	public HttpTool(Activity context, int tag, boolean toDebug) {
		this.context = context;
		this.tag = tag;
		this.isDebug = toDebug;
	}

	public void postSend(String url, Object obj, String smartId,
			final HttpToolResult toolResult) {
		RequestParams params = new RequestParams();
		String data = getGson().toJson(obj).toString();
		if (isDebug) {
			params.addQueryStringParameter("jsonData", data);
			params.addQueryStringParameter("debug", "true");
		} else {
			params.addQueryStringParameter("jsonData",
					XXTEATool.encryptString(data));
		}
		params.addQueryStringParameter("smartId", smartId);
		params.addQueryStringParameter("v", "1.0");

		XHttpTool.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// Exception code 0 is shown to the user as a data-fetch error toast; every
						// failure still reaches onHttpError.
						if (error.getExceptionCode() == 0) {
							Toast.makeText(
									context,
									context.getString(R.string.table_socket_getdata_error),
									Toast.LENGTH_SHORT).show();
						}
						if (toolResult != null)
							toolResult.onHttpError(error, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// All reply handling, including toasts and the logout finish, happens only
						// when a listener is supplied; the listener first gets the raw body via
						// onHttpFullSucc.
						if (toolResult != null) {
							toolResult.onHttpFullSucc(result.result);
							try {
								JSONObject obj = new JSONObject(result.result);

								if (obj.getBoolean("success")) {
									String dataStr = obj.optString("data");
									if (!TextUtils.isEmpty(dataStr)
											&& isDebug) {
										// With STRINGTAG, data passes through untouched, and in
										// non-debug mode it is also not decrypted.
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
											dataStr = new JSONObject(
													XXTEATool.decryptString(dataStr))
													.toString();
										} else if (tag == LISTTAG) {
											dataStr = new JSONArray(
													XXTEATool.decryptString(dataStr))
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
									// A failed reply without a message key makes getString throw,
									// which lands in the catch below and reports "error".
									if (obj.getString("message") != null
											&& obj.getString("message").length() != 0) {
										// Message "0" is reported as an error with msg "0" and
										// returns early, skipping the toast and the generic
										// "error" callback.
										if(obj.getString("message").equals("0")){
											toolResult.onHttpError(new HttpException(), "0");
											return;
										}
										// A message containing [LOGINOUT] finishes the activity,
										// after which the message is still toasted and onHttpError
										// is still called.
										if (obj.getString("message").contains(
												"[LOGINOUT]")) {
											context.finish();
										}
										Toast.makeText(context,
												obj.getString("message")
														.toString(),
												Toast.LENGTH_SHORT).show();
									}
									if (toolResult != null)
										toolResult.onHttpError(
												new HttpException(), "error");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (toolResult != null)
									toolResult.onHttpError(new HttpException(),
											"error");
							}
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (toolResult != null) {
							toolResult.onHttpStart();
						}
					}
				});
	}

	public Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}
}
