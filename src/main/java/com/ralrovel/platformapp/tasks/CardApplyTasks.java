/*
 * Submits a card application described by a CardApplyVo and reports the outcome in
 * CardApplyActivity. doInBackground takes the value object as params[0] and RSA-encrypts every
 * field except the amount. It posts them to the CARDAPPLY_TASK path on the configured server and
 * maps the JSON reply to REQUEST_SUCCESS or to the server's message. On success, onPostExecute
 * shows a tip dialog whose button opens MyCardApplyActivity and finishes the form; otherwise it
 * toasts the error text. The progress dialog is dismissed in both cases, right after the tip
 * dialog appears.
 */
package com.ralrovel.platformapp.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.ralrovel.blueapp.R;
import com.ralrovel.platformapp.tools.HttpUtils_2;
import com.ralrovel.platformapp.tools.LogOut;
import com.ralrovel.platformapp.tools.RSAUtils;
import com.ralrovel.platformapp.ui.cardapply.CardApplyActivity;
import com.ralrovel.platformapp.ui.cardapply.MyCardApplyActivity;
import com.ralrovel.platformapp.urls.URLS;
import com.ralrovel.platformapp.vo.CardApplyVo;
import com.ralrovel.platformapp.widget.CustomDialog;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 业务提交com.enn.platformapp.tasks.CardApplyTasks类.
 */

public class CardApplyTasks extends AsyncTask<Object, String, String> {
	private CardApplyActivity activity;
	/**
	 * Replaced in doInBackground by the object passed to execute.
	 */
	private CardApplyVo cardApplyInfor = new CardApplyVo();
	public CardApplyTasks(CardApplyActivity activity) {
		this.activity = activity;
	}

	/**
	 * params[0] must be a CardApplyVo; any other type throws ClassCastException, which the catch
	 * turns into the submitinfor_error text.
	 */
	protected String doInBackground(Object... params) {
		String resultFlag;
		try {
			RSAPublicKey public_key = RSAUtils.getPublicKey("ALV5iJOYr4NoEYGLRmPb23q184gipHyTYsFim+F/0qOn8LmPfIdBGArdLcRpirroFzkmJ14p9Sf/i9ZKUEaugAkcH3zx/AJthTQpDD1+3SVn1iAaAKUNYyZ4yOj4fDKHSodfBQoDq6di/k3Pb08ZoBFsM23EounBQCeG8Gbd+Hpu",
					"AQAB");
			// A relative path is appended to URLS.getServerUrl(), unlike the CNG tasks, which post
			// to complete URLs.
			String requestUrl = URLS.getServerUrl() + URLS.CARDAPPLY_TASK;
			cardApplyInfor = (CardApplyVo)params[0];
			// The whole value object is logged through its toString before any field is encrypted.
			LogOut.logTipsI(cardApplyInfor.toString());
			List<NameValuePair> cardApplyParams = new ArrayList<NameValuePair>();
			cardApplyParams.add(new BasicNameValuePair("username",RSAUtils.encryptByPublicKey(cardApplyInfor.getUsername(), public_key)));
			cardApplyParams.add(new BasicNameValuePair("city",RSAUtils.encryptByPublicKey(cardApplyInfor.getCity_name(), public_key)));
			cardApplyParams.add(new BasicNameValuePair("customerName",RSAUtils.encryptByPublicKey(cardApplyInfor.getCustomer_name(), public_key)));
			// amount is the one field sent as plain text; all the others pass through
			// encryptByPublicKey.
			cardApplyParams.add(new BasicNameValuePair("amount",cardApplyInfor.getMargin_amount()));
			cardApplyParams.add(new BasicNameValuePair("mobile",RSAUtils.encryptByPublicKey(cardApplyInfor.getPhone_number(), public_key)));
			cardApplyParams.add(new BasicNameValuePair("address",RSAUtils.encryptByPublicKey(cardApplyInfor.getAddress(), public_key)));
			cardApplyParams.add(new BasicNameValuePair("paymentType",RSAUtils.encryptByPublicKey(cardApplyInfor.getPayment_type(), public_key)));
			cardApplyParams.add(new BasicNameValuePair("company",RSAUtils.encryptByPublicKey(cardApplyInfor.getCompany_code(), public_key)));
			HttpUtils_2 httputils = new HttpUtils_2();
			httputils.getHttpClient();
			String result =	httputils.doPost(requestUrl, cardApplyParams);
			if (!result.toString().equals("")) {
				JSONObject resultAllata = new JSONObject(result.toString());
				// getBoolean throws when "success" is missing or not boolean, which ends in the
				// submitinfor_error text.
				boolean flag = resultAllata.getBoolean("success");
				if (flag) {
                    resultFlag = URLS.REQUEST_SUCCESS;
                } else {
                    // The server's message is returned unchanged so that onPostExecute can toast
                    // it.
                    resultFlag = resultAllata.getString("message");
                }
            } else {
                // An empty reply is reported with the socket_error text.
                resultFlag = activity.getString(R.string.socket_error);
            }
			
		} catch (Exception e) {
			resultFlag = activity.getString(R.string.submitinfor_error);
		}
		return resultFlag;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result.equals(URLS.REQUEST_SUCCESS)) {
		    // It is final so the click listener below can dismiss it.
		    final CustomDialog dialog = new CustomDialog(activity);
            dialog.showTipDialog("业务已成功受理！", "温馨提示", new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent myintent = new Intent();
                    // Passed as a string extra, not an int.
                    myintent.putExtra("entry_type", "2");
                    myintent.setClass(activity, MyCardApplyActivity.class);
                    activity.startActivity(myintent);
                    // Finishing after startActivity takes the application form off the back stack,
                    // so Back does not return to it.
                    activity.finish();
                }
            });
		}else {

			// The result here is either the server message or one of the localized error strings.
			activity.showToast(result);

		}
		
		// This runs as soon as the tip dialog is shown, not when the user taps it.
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
