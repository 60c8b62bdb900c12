/*
 * Fetches a device's gas usage history and tiered-price status and packs them into a
 * UseHistoryRecordReturn. getHistoryRecord RSA-encrypts the user name, uuid and device number,
 * adds data unencrypted, and posts them, blocking the calling thread for the whole request. On
 * success it copies the balance fields and fills two lists: monthly usage and price tiers. On any
 * failure it sets returnCode to false with a message, so callers check the return code rather than
 * catch exceptions.
 */
package com.ralrovel.bluetableapp.tasks;

import android.content.Context;

import com.ralrovel.bluetableapp.pojo.StairGasPojo;
import com.ralrovel.bluetableapp.pojo.UseGasHistoryPojo;
import com.ralrovel.bluetableapp.tools.HttpUtils_2;
import com.ralrovel.bluetableapp.tools.RSAUtils;
import com.ralrovel.bluetableapp.urls.URLS;
import com.ralrovel.bluetableapp.vo.UseHistoryRecordReturn;
import com.ralrovel.bluetoothtable.R;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetUseHistoryRecordTask {
	
	/**
	 * Used only to look up error strings.
	 */
	private Context mContext;
	public GetUseHistoryRecordTask(Context context) {
		mContext = context;
	}
	public UseHistoryRecordReturn getHistoryRecord(String username,String uuid,  String device_no, String data){
		
		UseHistoryRecordReturn resultReturn = new UseHistoryRecordReturn();
		HttpUtils_2 httputils;
		boolean returnCode = false;
		
		try {
			RSAPublicKey pubKey = RSAUtils.getPublicKey("ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
					"AQAB");
			String requestUrl = URLS.getServerUrl() + URLS.GET_HISTORYRECORD_TASKS;
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("username", RSAUtils
					.encryptByPublicKey(username, pubKey)));
			nameValuePairs.add(new BasicNameValuePair("uuid", RSAUtils
					.encryptByPublicKey(uuid, pubKey)));
			nameValuePairs.add(new BasicNameValuePair("equipId", RSAUtils
					.encryptByPublicKey(device_no, pubKey)));
			nameValuePairs.add(new BasicNameValuePair("data", data));
			httputils = new HttpUtils_2();
			httputils.getHttpClient(10000);
			String result = httputils.doPost(requestUrl, nameValuePairs);
			// An empty body is reported as a connection error rather than parsed.
			if (!result.toString().equals("")) { // 数据不为空时,获取返回数据信息
				JSONObject resultAllata = new JSONObject(result.toString());
				returnCode = resultAllata.getBoolean("success");
				if (returnCode) {
					// amount, mayGas, flag and period are all required. A missing key throws, and
					// the catch turns the result into the generic history error.
					resultReturn.setAvailable_price(resultAllata.getString("amount"));
					resultReturn.setAvailable_amount(resultAllata.getString("mayGas"));
					resultReturn.setStair_type(resultAllata.getString("flag"));
					resultReturn.setStair_period(resultAllata.getString("period"));
					JSONArray mJsonArray = new JSONArray(resultAllata.getString("data"));
					ArrayList<UseGasHistoryPojo> gashistoryrecordList = new ArrayList<UseGasHistoryPojo>();
					for (int k = 0; k < mJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
						UseGasHistoryPojo info = new UseGasHistoryPojo();
						// Display labels are built here: yearOf Y gives "Y年", monthOf 3 gives "3",
						// and value "12.5" gives "12.5方".
						info.setYearOf(jsonObject.getInt("yearOf")+"年");
						info.setMonthOf(jsonObject.getInt("monthOf")+"");
						info.setAmount(jsonObject.getString("value")+"方");
						gashistoryrecordList.add(info);
					}
					
					JSONArray mStairJsonArray = new JSONArray(resultAllata.getString("amountInfo"));
					ArrayList<StairGasPojo> stairgaslist = new ArrayList<StairGasPojo>();
					for (int k = 0; k < mStairJsonArray.length(); k++) {
						JSONObject jsonObject = (JSONObject) mStairJsonArray.opt(k);
						
						StairGasPojo info = new StairGasPojo();
						
						info.setPrice(jsonObject.getString("price"));
						info.setTotal_amount(jsonObject.getString("gas"));
						info.setUsed_amount(jsonObject.getString("used"));
						stairgaslist.add(info);
					}
					// Both lists are attached only on success. After a failure they keep whatever
					// UseHistoryRecordReturn starts with.
					resultReturn.setStairgaslist(stairgaslist);
					resultReturn.setUsegashistorylist(gashistoryrecordList);
				}
				else{
					resultReturn.setMessage(resultAllata.getString("message"));
				}
				// Set after all parsing, so true reaches the caller only if every field and list
				// parsed.
				resultReturn.setReturnCode(returnCode);
			}
			else {
				resultReturn.setReturnCode(false);
				resultReturn.setMessage(mContext.getString(R.string.table_socket_error));
			}
		} catch (Exception e) {
			// Fields set before the failure stay on resultReturn; only the return code and message
			// are overwritten.
			resultReturn.setReturnCode(false);
			resultReturn.setMessage(mContext.getString(R.string.table_get_historyrecord_error));
		}
		return resultReturn;
		
	}
}
