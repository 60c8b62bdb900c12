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
	private Activity context;
	
	public interface GetResultData {
		public void getResultData(double walletBanlce,double Usable ,boolean flag);
	}
	
	public interface LockWallterData{
		public void getLockStatus(boolean status);
	}
	
	public WalletInfoTask(Activity paramContext) {
		this.context = paramContext;
	}
	/**
	 * 获取钱包余额信息
	 * @param paramGetResultData
	 */
	public void getWalletData(String buriks ,String type, final GetResultData paramGetResultData) {
		HttpTool localHttpTool = new HttpTool(this.context, 1, true);
		Map<String, String> localHashMap = new HashMap<String, String>();
		localHashMap.put("bukrs", buriks);
		localHashMap.put("transType", type);
		localHttpTool.postSend(URLS.GET_WALLET_INFO_URL, localHashMap, new HttpToolResult() {
					public void onHttpError(HttpException paramAnonymousHttpException,String paramAnonymousString) {
						if (paramGetResultData != null) {
							paramGetResultData.getResultData(0, 0, false);
						}
					}

					public void onHttpFullSucc(
							String paramAnonymousString) {
					}

					public void onHttpStart() {
					}

					public void onHttpSucc(String paramAnonymousString1,String paramAnonymousString2) {
						boolean flag =false;
						double walletBalance = 0;
						double usableBalance = 0;
						try {
							JSONObject localJSONObject = new JSONObject(paramAnonymousString1);
							flag = localJSONObject.getBoolean("flag");
							if (flag) {
								JSONObject localJSONObject2 = localJSONObject.getJSONObject("payways");
								if (localJSONObject2 != null) {
									JSONObject localJSONObject3 = localJSONObject2.getJSONObject("walletbalance");
									if (localJSONObject3 != null) {
										String total = localJSONObject3.getString("Total");
										String usable = localJSONObject3.getString("usable");
										if (!TextUtils.isEmpty(total)) {
											walletBalance = Double.parseDouble(total);
										}
										if (!TextUtils.isEmpty(usable)) {
											usableBalance = Double.parseDouble(usable);
										}
									}
								}
							}
						} catch (Exception localException) {
							localException.printStackTrace();
						}
						if (paramGetResultData != null) {
							paramGetResultData.getResultData(walletBalance/100, usableBalance/100, flag);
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
		HttpTool localHttpTool = new HttpTool(this.context, 1, true);
		Map<String, String> localHashMap = new HashMap<String, String>();
		localHashMap.put("ctype", ctype);
		localHashMap.put("localOrderNo", localOrderNo);
		localHashMap.put("transType", transType);
		localHashMap.put("orderAmount", payAmount);
		localHashMap.put("payAmount", payAmount);
		localHashMap.put("bukrs", bukrs);
		localHttpTool.postSend(URLS.LOCK_WALLET_STATUS_URL, localHashMap, new HttpToolResult() {
					public void onHttpError(HttpException paramAnonymousHttpException,String paramAnonymousString) {
						if (lockWallterData != null) {
							lockWallterData.getLockStatus(false);
						}
					}

					public void onHttpFullSucc(String paramAnonymousString) {
					}

					public void onHttpStart() {
					}

					public void onHttpSucc(String paramAnonymousString1,String paramAnonymousString2) {
						if (lockWallterData != null) {
							lockWallterData.getLockStatus(true);
						}
					}
				});
	}
	
}
