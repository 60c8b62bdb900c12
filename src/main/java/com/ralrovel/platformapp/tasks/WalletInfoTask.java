/*
 * Wraps two wallet calls over HttpTool's asynchronous POST and reports results through small
 * callback interfaces. getWalletData sends bukrs and transType, then digs flag,
 * payways.walletbalance.Total and usable out of the JSON reply and passes both balances divided by
 * 100. lockWalletData posts order and amount fields and reports true for any successful HTTP reply
 * and false on an HTTP error, without reading the body. Both methods tolerate a null callback by
 * skipping the notification.
 */
package com.ralrovel.platformapp.tasks;

import android.app.Activity;
import android.text.TextUtils;

import com.ralrovel.platformapp.homeserver.tools.HttpTool;
import com.ralrovel.platformapp.homeserver.tools.HttpToolResult;
import com.ralrovel.platformapp.urls.URLS;
import com.lidroid.xutils.exception.HttpException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletInfoTask {
	/**
	 * Passed to every HttpTool the methods create; the class keeps no other state.
	 */
	private Activity context;
	
	/**
	 * Receives total and usable balances already divided by 100, plus the server's flag.
	 */
	public interface GetResultData {
		public void getResultData(double walletBanlce,double Usable ,boolean flag);
	}
	
	/**
	 * Receives true when the lock request got an HTTP success response, false on HTTP error.
	 */
	public interface LockWallterData{
		public void getLockStatus(boolean status);
	}
	
	public WalletInfoTask(Activity context) {
		this.context = context;
	}
	/**
	 * 获取钱包余额信息
	 * @param resultData
	 */
	public void getWalletData(String buriks ,String type, final GetResultData resultData) {
		// A new tool is built per call, so concurrent calls do not share request state.
		HttpTool tool = new HttpTool(this.context, 1, true);
		Map<String, String> map = new HashMap<String, String>();
		// The parameter named buriks is sent under the key "bukrs".
		map.put("bukrs", buriks);
		map.put("transType", type);
		tool.postSend(URLS.GET_WALLET_INFO_URL, map, new HttpToolResult() {
					public void onHttpError(HttpException ex,String message) {
						if (resultData != null) {
							resultData.getResultData(0, 0, false);
						}
					}

					public void onHttpFullSucc(
							String result) {
					}

					public void onHttpStart() {
					}

					public void onHttpSucc(String result,String desc) {
						// These defaults are what the callback sees when the reply is unparsable
						// or flag is false: zero balances and false.
						boolean flag =false;
						double walletBalance = 0;
						double usableBalance = 0;
						try {
							JSONObject object = new JSONObject(result);
							// org.json getBoolean throws when "flag" is missing, so the catch
							// leaves flag false and both balances zero.
							flag = object.getBoolean("flag");
							if (flag) {
								JSONObject paywaysObject = object.getJSONObject("payways");
								// getJSONObject throws rather than returning null on a missing
								// key, so a reply with flag true but no payways reaches the catch
								// with flag still true and balances zero.
								if (paywaysObject != null) {
									JSONObject walletObject = paywaysObject.getJSONObject("walletbalance");
									if (walletObject != null) {
										String total = walletObject.getString("Total");
										String usable = walletObject.getString("usable");
										// An empty Total string leaves that balance at zero; a
										// non-numeric one throws into the catch, keeping any value
										// parsed before it.
										if (!TextUtils.isEmpty(total)) {
											walletBalance = Double.parseDouble(total);
										}
										if (!TextUtils.isEmpty(usable)) {
											usableBalance = Double.parseDouble(usable);
										}
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (resultData != null) {
							// Raw values are scaled down by 100 here, so a Total of "1250" is
							// reported as 12.5.
							resultData.getResultData(walletBalance/100, usableBalance/100, flag);
						}
					}
				});
	}
	
	/**
	 * 锁定钱包余额
	 * @param localOrderNo
	 * @param bukrs
	 * @param ctype
	 * @param transType
	 * @param payAmount
	 * @param lockWallterData
	 */
	public void lockWalletData(String localOrderNo,String bukrs, String ctype,String transType,String payAmount, final LockWallterData lockWallterData) {
		HttpTool tool = new HttpTool(this.context, 1, true);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ctype", ctype);
		map.put("localOrderNo", localOrderNo);
		map.put("transType", transType);
		// The same payAmount string is sent as both orderAmount and payAmount.
		map.put("orderAmount", payAmount);
		map.put("payAmount", payAmount);
		map.put("bukrs", bukrs);
		tool.postSend(URLS.LOCK_WALLET_STATUS_URL, map, new HttpToolResult() {
					public void onHttpError(HttpException ex,String message) {
						if (lockWallterData != null) {
							lockWallterData.getLockStatus(false);
						}
					}

					public void onHttpFullSucc(String result) {
					}

					public void onHttpStart() {
					}

					// Success is decided by transport only; the response body and desc are
					// ignored.
					public void onHttpSucc(String result,String desc) {
						if (lockWallterData != null) {
							lockWallterData.getLockStatus(true);
						}
					}
				});
	}
	
}
