/*
 * Loads a user's card applications in the background and decides, on the UI thread, where to show
 * them. doInBackground takes the user name and a mode string, sends the encrypted name, and parses
 * each "data" entry into a CardApplyPojo. onPostExecute uses the saved mode: for "1" it opens the
 * apply form when the call failed or found nothing, otherwise it opens the list screen with the
 * records. Any other mode refreshes the MyCardApplyActivity that started the task.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.pojo.CardApplyPojo;
import com.ralrovel.platformapp.tools.GetDateClass;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.base.BaseActivity;
import com.ralrovel.platformapp.ui.cardapply.CardApplyActivity;
import com.ralrovel.platformapp.ui.cardapply.MyCardApplyActivity;
import com.ralrovel.platformapp.urls.URLS;

import java.math.BigDecimal;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCardApplyListTasks extends AsyncTask<String, String, String> {
	private BaseActivity activity;
	private ArrayList<CardApplyPojo> applyDataList = new ArrayList<CardApplyPojo>();
	/**
	 * Copied from params[1] in the background step; if an exception occurs before that copy it
	 * stays "", and onPostExecute then takes the non-"1" path that casts the activity to
	 * MyCardApplyActivity.
	 */
	private String type = "";

	public GetCardApplyListTasks(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		String resultFlag = "";
		try {

			RSAPublicKey pubKey = RSAUtils
					.getPublicKey(
							"ALV5iJOYe0ZuGJTMErYo07h628erzJoVHdLux+M/9nGb1XyLmEiMDMlmUhQpzgwsHuaiX34l2Vb/a0WFLGebhCbvT2tc/BNmgEEiED7+9NXu7dEfZLUXCaZ7aWj3dRVWUysvWUlNk3co/x2Qg01XjCAqN09IfbvWOIwR0Ijk+Yqz",
							"AQAB");
			String requestUrl = URLS.getServerUrl()
					+ URLS.GET_CARDAPPLY_LIST_TASK;
			List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
			// params[0] is the user name; with fewer than two parameters the read of params[1]
			// throws and the task reports getcardapply_error.
			loginParams.add(new BasicNameValuePair("username", RSAUtils
					.encryptByPublicKey(params[0], pubKey)));
			type = params[1];
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result = httputils.doPost(requestUrl, loginParams);
			// The raw response is logged before any parsing, including when it is empty.
			LogOut.logTipsI(result);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				// 从resultAllata中得到是否成功字段
				boolean flag = resultAllata.getBoolean("success");
				String message = resultAllata.getString("message");
				if (flag == true) {
					// 取得data字段值数组
					JSONArray mJsonArray = new JSONArray(
							resultAllata.getString("data"));
					// Records are appended one by one, so an exception partway through leaves the
					// earlier ones in applyDataList.
					for (int k = 0; k < mJsonArray.length(); k++) {
						// 取得数组中的每个对象
						JSONObject jsonObject = (JSONObject) mJsonArray.opt(k);
						CardApplyPojo cardapplypojo = new CardApplyPojo();
						cardapplypojo.setCardapply_id(jsonObject
								.getString("id"));
						cardapplypojo.setCustomer_name(jsonObject
								.getString("customerName"));
						GetDateClass time = new GetDateClass();
						String dataTime = jsonObject.getString("postDate");
						cardapplypojo.setApply_date(time
								.getTimeFromTimestamp(dataTime));
						cardapplypojo.setAddress(jsonObject
								.getString("postalAddress"));
						String amount = jsonObject.getString("paymentAmount");
						// A JSON null arrives as the text "null" and leaves the margin amount
						// unset; other values are rounded half up to two places, e.g. "100"
						// becomes "100.00".
						if (!amount.equals("null")) {
							BigDecimal bd = new BigDecimal(amount);
							cardapplypojo.setMargin_amount(bd.setScale(2,
									BigDecimal.ROUND_HALF_UP).toString());
						}
						cardapplypojo.setPayment_type(jsonObject
								.getString("paymentType"));
						cardapplypojo.setPayment_code(jsonObject
								.getString("paymentCode"));
						cardapplypojo.setSendperson_name(jsonObject
								.getString("sender"));
						cardapplypojo.setPhone_number(jsonObject
								.getString("senderMobile"));
						// The status code and name come from the nested "result" object; if that
						// object is missing, getJSONObject throws and the whole list fails.
						cardapplypojo.setApply_statue_code(jsonObject
								.getJSONObject("result").getString("code"));
						cardapplypojo.setApply_statue_name(jsonObject
								.getJSONObject("result").getString("name"));
						//提示信息
						cardapplypojo.setDescription(jsonObject
								.getString("description"));
						applyDataList.add(cardapplypojo);
					}
					// 通知执行成功
					resultFlag = URLS.REQUEST_SUCCESS;
				} else
					resultFlag = message;
			} else {
				resultFlag = activity.getString(R.string.socket_error);
			}
		} catch (Exception e) {
			// The exception detail is dropped; only the generic getcardapply_error text is
			// returned.
			resultFlag = activity.getString(R.string.getcardapply_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
			if (type.equals("1")) {
				// In mode "1" an empty successful list sends the user straight to the application
				// form instead of an empty list screen.
				if (applyDataList.size() == 0) {
					Intent card_applyintent = new Intent();
					card_applyintent.setClass(activity,
							CardApplyActivity.class);
					activity.startActivity(card_applyintent);
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The records travel to the next screen as a Serializable extra under
					// "applyDataList_key", together with entry_type "1".
					bundle.putSerializable("applyDataList_key", applyDataList);
					intent.putExtras(bundle);
					intent.putExtra("entry_type", "1");
					intent.setClass(activity, MyCardApplyActivity.class);
					activity.startActivity(intent);
				}
			} else if (type.equals("2")) {
				((MyCardApplyActivity) activity)
						.initCardApplyData(applyDataList);
			}
		} else {
			// On failure mode "1" also falls back to the form; any other mode refreshes the list
			// with whatever was parsed, possibly empty or partial.
			if (type.equals("1")) {
				Intent card_applyintent = new Intent();
				card_applyintent.setClass(activity, CardApplyActivity.class);
				activity.startActivity(card_applyintent);
			} else {
				((MyCardApplyActivity) activity)
						.initCardApplyData(applyDataList);
			}
		}

		// The dialog is dismissed on every path, after the navigation or refresh has been started.
		activity.dismissProgressDialog();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}
}
